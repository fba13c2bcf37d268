/*
 * Volley success listener for posting the debug config. It logs the response when one is present,
 * then calls the done callback, and makes no other use of the response.
 */
package com.calldorado.android.ui.debugDialogItems;

import com.android.volley.Response;
import com.calldorado.android.CalldoradoLog;

import org.json.JSONObject;

public final class ConfigSendSuccessListener implements Response.Listener<JSONObject> {
    public final DebugUtils.DoneCallback callback;

    public ConfigSendSuccessListener(DebugUtils.DoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject response) {
        if (response != null) {
            CalldoradoLog.debug(DebugUtils.TAG, "onResponse: " + response.toString());
        }
        callback.onComplete();
    }
}
