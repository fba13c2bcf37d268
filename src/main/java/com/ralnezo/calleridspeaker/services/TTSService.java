/*
 * Runs a foreground service that speaks a text from an intent through TextToSpeech for a call or
 * an SMS, repeating it a set number of times with delays between. onCreate marks the service as
 * running, posts the notification, registers a TtsStopReceiver for screen off, creates the engine
 * and saves the ring volume. onStartCommand stores the text and the per-type delay, count and
 * volume. When the engine finishes initializing, onInit sets language and rate, installs a
 * progress listener and posts the first speak after initialDelay seconds on handler. The listener
 * changes the ring and music volumes as each announcement starts and restores them when it ends,
 * then posts the next repeat or stops the service.
 */
package com.ralnezo.calleridspeaker.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.core.content.ContextCompat;

import android.support.v4.media.session.PermissionHelpers;
import androidx.core.app.NotificationCompat;

import com.ralnezo.calleridspeaker.R;

import app.calldorado.AppPreferences;
import app.calldorado.services.TtsStopReceiver;

import java.util.Objects;

public class TTSService extends Service implements TextToSpeech.OnInitListener {

    public static final String TAG = TTSService.class.getSimpleName();
    /**
     * Created in onCreate, and created again in speak if it is null; each construction leads to an
     * onInit call.
     */
    public TextToSpeech tts; // Our tts variable
    /**
     * Replaced by the text_to_speech extra, which is null when the extra is missing.
     */
    public String text = ""; // the string text that will be spoken
    public int initialDelay;
    /**
     * Built with the service on the main thread, so the posted speech runs on the main looper.
     */
    public Handler handler = new Handler();
    /**
     * Stays null until onInit posts the first announcement; onStartCommand uses non-null to know
     * the engine is ready.
     */
    public Runnable pendingSpeech; // scheduled announcement of the text
    public AppPreferences prefs;
    public float speechRate; // The speed of the speaking voice
    /**
     * The Reduced flags are true from the moment onStart changes a stream until restoreVolumes
     * puts it back; this stops the next onStart from overwriting the saved level.
     */
    public boolean ringVolumeReduced;
    /**
     * Captured once in onCreate and compared with the 40% level before the ring is lowered.
     */
    public int savedRingVolume; // ring volume before tts started
    public boolean musicVolumeReduced;
    /**
     * Defaults to the maximum music volume and is replaced by the voice announce-volume preference
     * when one is stored.
     */
    public int musicVolume; // volume to max/desired level
    /**
     * announceCount is lowered by one after each finished announcement; delayBetween and
     * initialDelay are seconds.
     */
    public int announceCount, delayBetween;
    // mean announce how many times complete sms/call fields will be announced
    // delay between is the silent time between the announcements
    public BroadcastReceiver screenOffReceiver;
    public AudioManager audioManager;
    /**
     * Unlike the Reduced flags, these stay true after the first change and are written to
     * preferences in onDestroy.
     */
    public boolean restoreMusicVolume;
    public boolean restoreRingVolume;
    /**
     * Only the tts_for_call branch sets this, and nothing resets it.
     */
    public boolean isCallAnnouncement;

    /**
     * Below M it asks the wired-headset and A2DP flags; from M on it scans output devices for
     * wired headphones or a wired headset, or Bluetooth A2DP or SCO.
     */
    public final boolean isHeadsetConnected() {
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo dev : devices) {
            if (dev.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || dev.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    // restore any modified volume levels
    public final void restoreVolumes() {
        if (audioManager == null) {
            return;
        }
        // Levels come back from preferences written in onCreate (ring) and onStart (music), not
        // from fields; if the ring change throws, its flag stays true so a later call tries again.
        if (ringVolumeReduced) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, prefs.getInt("audio_user_ring_volume"), 0);
                ringVolumeReduced = false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (musicVolumeReduced) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, prefs.getInt("audio_user_music_volume"), 0);
            musicVolumeReduced = false;
        }
    }

    /**
     * With a headset, the speech goes to STREAM_VOICE_CALL. The single-space message uses the stop
     * id, which the listener skips for volume and repeat handling, so its QUEUE_FLUSH only cuts
     * off current speech.
     */
    public final void speak(String message) {
        Bundle params = new Bundle();
        if (isHeadsetConnected()) {
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_VOICE_CALL);
        }

        String tts_id = "utterance_id_announce";
        if (" ".equals(message)) {
            tts_id = "utterance_id_stop";
        }
        if (tts == null) { // in case not initialized
            // A recreated engine uses the current tts_engine preference and this service as its
            // init listener, so onInit runs again for it.
            tts = new TextToSpeech(this, this, prefs.getString("tts_engine"));
        }
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, params, tts_id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = AppPreferences.getInstanceWithContext(this);
        prefs.beginEdit();
        // onDestroy clears this flag as its last step.
        prefs.editor.putBoolean("is_tts_service_running", true); // setting status of service running
        prefs.applyPending();

        // When user taps on the notification, it stops service
        Context context = getApplicationContext();
        Intent notificationIntent = new Intent(context, TTSService.class);
        notificationIntent.setAction("action_stop_service_tts");
        // A tap restarts the service with action_stop_service_tts, which onStartCommand turns into
        // a stop.
        PendingIntent intent = PendingIntent.getService(this, 51, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // api level 26+ needs notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.announcer); // user visible
            // The id must match the one passed to the builder below.
            NotificationChannel notificationChannel = new NotificationChannel("com.example.TTSService", name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false); // do not attach the dot for new notification for this channel
            // Register the channel with the system
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.example.TTSService");
        builder.setOngoing(true); // set this to ongoing notification
        builder.setContentTitle(getString(R.string.notification_title_tts));
        builder.setContentText(getString(R.string.notification_subtitle));
        builder.setSmallIcon(R.drawable.ic_notification_tts);
        builder.setColor(ContextCompat.getColor(this, R.color.appThemeColor));
        builder.setContentIntent(intent);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setShowWhen(false);

        startForeground(1, builder.build());

        // Intent filter for pressing power button to stop service
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new TtsStopReceiver(this);
        // Registered on every create and unregistered in onDestroy.
        registerReceiver(screenOffReceiver, filter);

        String engine = prefs.getString("tts_engine");
        // Initialization is asynchronous; speaking starts only from onInit.
        tts = new TextToSpeech(this, this, engine);
        speechRate = prefs.getFloat("tts_speech_rate");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager, the volume setup is skipped; isHeadsetConnected then returns
        // false and restoreVolumes returns at once.
        if (audioManager == null) {
            return;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        musicVolume = maxVolume; // 100%

        int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // The ring level is kept both in the field and in audio_user_ring_volume, which
        // restoreVolumes reads back.
        savedRingVolume = ringVolume;
        // store the user ringer volume choice
        prefs.beginEdit();
        prefs.editor.putInt("audio_user_ring_volume", ringVolume);
        prefs.applyPending();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // clean up the tts engine
        if (tts != null) {
            // Current speech is stopped before the engine is released.
            tts.stop();
            tts.shutdown();
        }

        // The restore flags are persisted before restoreVolumes runs and stay set in preferences
        // after it.
        if (restoreRingVolume) {
            prefs.beginEdit();
            prefs.editor.putBoolean("audio_restore_ring_volume", true);
            prefs.applyPending();
        }

        if (restoreMusicVolume) {
            prefs.beginEdit();
            prefs.editor.putBoolean("audio_restore_music_volume", true);
            prefs.applyPending();
        }

        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }

        restoreVolumes();

        // Cancels a queued announcement or repeat so that nothing speaks after shutdown.
        handler.removeCallbacks(pendingSpeech);

        prefs.beginEdit();
        prefs.editor.putBoolean("is_tts_service_running", false);
        prefs.applyPending();

        super.onDestroy();
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only when one is stored; otherwise the engine keeps its own.
            if (prefs.prefs.contains("tts_language")) {
                String lang = prefs.getString("tts_language");
                int result = tts.setLanguage(PermissionHelpers.toLocale(lang)); // set the tts language
                // result -1 : currently set language of tts is not available in device install
                if (result == TextToSpeech.LANG_MISSING_DATA) {
                    stopSelf();
                    return;
                }
            }
            tts.setSpeechRate(speechRate); // Set our speaking rate

            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onDone(String utteranceId) {
                    // Only announcements count; the stop utterance does nothing here.
                    if (utteranceId.equals("utterance_id_announce")) {
                        restoreVolumes(); // after each announcing attempt done, restore volume if changed
                        // With announceCount 3: after the first done it is 2, so it reposts; after
                        // the second, 1, so it reposts; after the third, 0, so the service stops.
                        // A stored 0 still allows one announcement.
                        announceCount--;// decrement whenever announcement done
                        if (announceCount > 0) {
                            // after one announcing attempt, re-announce if more required
                            String message = text;
                            // Captures the text as it is now; a new text arrives only through
                            // onStartCommand's reschedule.
                            pendingSpeech = () -> speak(message);
                            // delayBetween is in seconds so multiply by 1000 to get ms
                            handler.postDelayed(pendingSpeech, delayBetween * 1000);
                        }
                        else { // free all resources and stop service
                            stopSelf();
                        }
                    }

                }

                @Override
                public void onError(String utteranceId) {
                    // Volumes are restored only for an announcement, but an error on any utterance
                    // stops the service.
                    if (utteranceId.equals("utterance_id_announce")) {
                        restoreVolumes();
                    }
                    stopSelf();
                }

                @Override
                public void onStart(String utteranceId) {
                    if (utteranceId.equals("utterance_id_announce")) {
                        // before announcement starts, check if needed to reduce any volume
                        if (!isHeadsetConnected()) {
                            // The ring is lowered only for a call, with the preference on and the
                            // ringer in normal mode.
                            if (isCallAnnouncement && prefs.getBoolean("call_reduce_ring_volume")) {
                                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                boolean ringerModeNormal = Objects.requireNonNull(am).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
                                if (ringerModeNormal) {
                                    if (audioManager != null && !ringVolumeReduced) {
                                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                                        // Example: with max 7, (int)(7 × 0.40) = 2; a saved ring
                                        // of 5 drops to 2, while a saved ring of 2 or less is left
                                        // alone.
                                        int reducedVolume = (int) (maxVolume * 0.40);
                                        // when silence mode, saved ring would be 0 so no reducing needed
                                        if (savedRingVolume > reducedVolume) {
                                            try {
                                                // set to 40% max ring volume
                                                audioManager.setStreamVolume(AudioManager.STREAM_RING, reducedVolume, 0);
                                                ringVolumeReduced = true;
                                                restoreRingVolume = true;
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                            }
                            // set music volume to the desired level
                            if (audioManager != null && !musicVolumeReduced) {
                                // restoreVolumes clears musicVolumeReduced after each
                                // announcement, so every repeat saves the current level again
                                // before setting musicVolume.
                                int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                prefs.beginEdit();
                                prefs.editor.putInt("audio_user_music_volume", currentMusicVolume);
                                prefs.applyPending();

                                // musicVolume may be above or below the current level; it is the
                                // maximum or the stored announce volume.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
                                musicVolumeReduced = true;
                                restoreMusicVolume = true;
                            }
                        }
                    }
                }
            });
            // After initializing tts, announce the required text
            String message = text;
            // The first announcement waits initialDelay seconds, for example 3 gives 3000 ms.
            pendingSpeech = () -> speak(message);
            // initialDelay is in seconds so multiply by 1000 to get ms
            handler.postDelayed(pendingSpeech, initialDelay * 1000);
        }
        else if (status == TextToSpeech.ERROR) {
            stopSelf();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        if ("action_stop_service_tts".equals(intent.getAction())) {
            // The flushing empty utterance interrupts an ongoing announcement before stopping.
            speak(" ");
            stopSelf(); // to stop tts service by tapping tap to close notification
            return super.onStartCommand(intent, flags, startId);
        }

        text = intent.getStringExtra("text_to_speech"); // retrieving our speaking text
        String type = intent.getStringExtra("tts_for"); // call or sms
        // A missing tts_for leaves the delay, count and volume as they were, which start at 0 for
        // the counters.
        if (type != null) {
            switch (type) {
                case "tts_for_call":
                    initialDelay = prefs.getInt("call_initial_delay");
                    announceCount = prefs.getInt("call_announce_repeat_times");
                    delayBetween = prefs.getInt("call_delay_between");
                    // If no announce volume is stored, musicVolume keeps its current value.
                    musicVolume = prefs.prefs.getInt("voice_call_announce_volume", musicVolume);
                    isCallAnnouncement = true;
                    break;
                case "tts_for_sms":
                    initialDelay = prefs.getInt("sms_initial_delay");
                    announceCount = prefs.getInt("sms_announce_repeat_times");
                    delayBetween = prefs.getInt("sms_delay_between");
                    musicVolume = prefs.prefs.getInt("voice_sms_announce_volume", musicVolume);
                    break;
                default:
                    // Execution continues after stopSelf, so the reschedule below can still run.
                    stopSelf();
                    break;
            }
        }
        // Before onInit, pendingSpeech is null and onInit picks up the stored text itself; after
        // it, the old post is removed, speech stopped and the new text posted with the new
        // initialDelay.
        if (pendingSpeech != null) {
            // onInit has already run, so the new text is scheduled here in place of the old one.
            handler.removeCallbacks(pendingSpeech);
            tts.stop();
            String message = text;
            pendingSpeech = () -> speak(message);
            handler.postDelayed(pendingSpeech, initialDelay * 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
