/*
 * Volley error listener for posting the debug config. It logs the error under DebugUtils.TAG and
 * still calls the done callback, so the caller finishes just as it would on success.
 */
package com.calldorado.android.ui.debugDialogItems;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calldorado.android.CalldoradoLog;

public final class ConfigSendErrorListener implements Response.ErrorListener {
    public final DebugUtils.DoneCallback callback;

    public ConfigSendErrorListener(DebugUtils.DoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        CalldoradoLog.error(DebugUtils.TAG, "error=" + error.toString());
        callback.onComplete();
    }
}
