/*
 * Puts back the ring and media volumes saved before a call, when the receiver's preferences flag
 * them for restoring. Each flag is cleared right after its volume is set, so each saved level is
 * applied once. The receiver's preferences hold the flags and levels, and its handler is used to
 * retry the whole run when setting a volume throws.
 */
package app.calldorado.call;

import android.content.Context;
import android.media.AudioManager;

import com.ralnezo.calleridspeaker.setting.call.CallReceiver;

import app.calldorado.AppPreferences;

import java.util.Objects;

public final class RestoreVolumeRunnable implements Runnable {
    public final CallReceiver receiver;
    public final Context context;

    public RestoreVolumeRunnable(final CallReceiver callReceiver, final Context context) {
        this.receiver = callReceiver;
        this.context = context;
    }

    @Override
    public final void run() {
        CallReceiver receiver = this.receiver;
        Context context = this.context;
        Objects.requireNonNull(receiver);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both flags are read before any change, so clearing the ring flag below has no effect on
        // the music branch.
        boolean isRestoringRingVolume = receiver.prefs.getBoolean("audio_restore_ring_volume");
        boolean isRestoringMusicVolume = receiver.prefs.getBoolean("audio_restore_music_volume");
        // With no audio service, nothing is restored and no retry is scheduled.
        if (audioManager != null) {
            try {
                if (isRestoringRingVolume) {
                    int level = receiver.prefs.getInt("audio_user_ring_volume");
                    // A saved ring level of 0 or less is not applied and its flag stays set, so a
                    // stored 0 leaves the ring stream and the flag unchanged.
                    if (level > 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, level, 0);
                        AppPreferences prefs = receiver.prefs;
                        // The put must come between beginEdit and applyPending, because it writes
                        // through the editor that beginEdit opens.
                        prefs.beginEdit();
                        prefs.editor.putBoolean("audio_restore_ring_volume", false);
                        prefs.applyPending();
                    }
                }

                if (isRestoringMusicVolume) {
                    // Unlike the ring level, the music level has no lower bound check, so a saved
                    // 0 is applied as well.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, receiver.prefs.getInt("audio_user_music_volume"), 0);
                    AppPreferences prefs = receiver.prefs;
                    prefs.beginEdit();
                    prefs.editor.putBoolean("audio_restore_music_volume", false);
                    prefs.applyPending();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Try again a little later
                receiver.handler.postDelayed(new RestoreVolumeRunnable(receiver, context), 1992L);
            }
        }
    }
}
