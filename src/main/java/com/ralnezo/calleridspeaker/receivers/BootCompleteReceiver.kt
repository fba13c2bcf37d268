/*
 * Accepts a broadcast but takes no action, because onReceive has an empty body.
 */
package com.ralnezo.calleridspeaker.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Intentionally does nothing.
    }
}
