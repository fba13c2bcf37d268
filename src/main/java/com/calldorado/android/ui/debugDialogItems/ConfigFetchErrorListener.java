/*
 * Volley error listener for the debug-config fetch. It logs the error under DebugUtils.TAG and
 * still calls the done callback, so the caller finishes the same way as on success.
 */
package com.calldorado.android.ui.debugDialogItems;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calldorado.android.CalldoradoLog;

public final class ConfigFetchErrorListener implements Response.ErrorListener {
    public final DebugUtils.DoneCallback callback;

    public ConfigFetchErrorListener(DebugUtils.DoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        CalldoradoLog.error(DebugUtils.TAG, "error=" + error.toString());
        callback.onComplete();
    }
}
