/*
 * Broadcast receiver that stops the flashlight service it was built with whenever it gets a
 * broadcast, whatever the intent's action or extras.
 */
package app.calldorado.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnezo.calleridspeaker.services.FlashLightService;

public class FlashLightStopReceiver extends BroadcastReceiver {
    public final FlashLightService service;

    public FlashLightStopReceiver(final FlashLightService flashLightService) {
        this.service = flashLightService;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String tag = FlashLightService.TAG;
        this.service.stopSelf();
    }
}
