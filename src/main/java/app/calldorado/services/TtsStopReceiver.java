/*
 * Broadcast receiver that stops the TTS service on any broadcast, but only while the service's
 * isCallAnnouncement flag is true. Otherwise the broadcast is ignored and the service keeps
 * running.
 */
package app.calldorado.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnezo.calleridspeaker.services.TTSService;

public class TtsStopReceiver extends BroadcastReceiver {
    public final TTSService service;

    public TtsStopReceiver(final TTSService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String tag = TTSService.TAG;
        if (service.isCallAnnouncement) {
            service.stopSelf();
        }
    }
}
