/*
 * Logs the action of each broadcast it receives, tagged with the class's simple name; it starts no
 * work and changes no state.
 */
package com.ralnezo.calleridspeaker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BootCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.i(
            BootCompleteReceiver::class.java.simpleName,
            "Boot completed. Received action: ${intent.action}"
        )
    }

}
