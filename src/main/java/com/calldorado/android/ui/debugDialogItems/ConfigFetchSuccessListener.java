/*
 * Volley success listener for the debug-config fetch. It turns the response's debug_config object
 * into commands with CommandParser. It marks each ParsedConfig among them as a debug config and
 * hands the whole list to CommEndReplyReceiver.processReply2. The done callback runs in every
 * case, including when parsing fails.
 */
package com.calldorado.android.ui.debugDialogItems;

import android.content.Context;

import com.android.volley.Response;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.CommEndReplyReceiver;
import com.calldorado.data.ParsedConfig;
import com.calldorado.util.CommandParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigFetchSuccessListener implements Response.Listener<JSONObject> {
    public final Context context;
    public final DebugUtils.DoneCallback callback;

    public ConfigFetchSuccessListener(Context context, DebugUtils.DoneCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject response) {
        CalldoradoLog.info(DebugUtils.TAG, "Response: " + response.toString());
        ArrayList<Object> replyList = null;
        JSONObject jsonElement = null;
        try {
            // A missing debug_config key only prints a trace and leaves jsonElement null, which is
            // still passed to parseCommands.
            jsonElement = response.getJSONObject("debug_config");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If parseCommands throws, replyList stays null, the reply step is skipped, and an
            // error is logged instead.
            replyList = CommandParser.parseCommands(context, jsonElement);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (replyList != null) {
            for (Object object : replyList) {
                // The flag is set on each parsed config before the list goes to processReply2.
                // Other reply objects pass through unchanged.
                if (object instanceof ParsedConfig) {
                    ((ParsedConfig) object).isDebugConfig = true;
                }
            }
            CalldoradoLog.debug(DebugUtils.TAG, "Debug config parsed: " + replyList.toString());
            new CommEndReplyReceiver(context).processReply2(null, replyList, null);
        } else {
            CalldoradoLog.error(DebugUtils.TAG, "Parsing error, replylist is null");
        }

        callback.onComplete();
    }
}
