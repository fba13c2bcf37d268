/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and forwards home-key presses to a listener.
 * The constructor prepares the intent filter. Callers supply receiver and listener through the
 * public fields, and unregister detaches the receiver from the stored context.
 */
package com.calldorado.android.search_dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calldorado.android.CalldoradoLog;

public class HomeKeyWatcher {

    public OnHomeKeyListener listener;
    public InnerRecevier receiver;
    public Context context;
    public IntentFilter filter;

    public interface OnHomeKeyListener{
        public void onHomeKey();
    }

    public HomeKeyWatcher(Context context){
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public class InnerRecevier extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // System-dialog broadcasts carry a "reason" extra naming what closed them.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra("reason");

                if (reason != null) {

                    CalldoradoLog.debug("hg", "action:" + action + ",reason:" + reason);

                    if (listener != null) {
                        // Only "homekey" triggers the callback. "recentapps" is matched but does
                        // nothing.
                        if (reason.equals("homekey")) {

                            listener.onHomeKey();

                        } else if (reason.equals("recentapps")) {

                        }
                    }
                }

            }

        }
    }


    /**
     * Does nothing when no receiver is set. Errors, such as unregistering a receiver that is not
     * registered, are logged instead of thrown.
     */
    public final void unregister(){
        try {
            if (receiver != null)
                context.unregisterReceiver(receiver);

        } catch (Exception e) {
            CalldoradoLog.error("hg", e.getMessage());
        }
    }
}
