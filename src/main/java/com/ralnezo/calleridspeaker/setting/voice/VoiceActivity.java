/*
 * Shows and edits the text-to-speech announcer settings: engine, language, speed, volume, announce
 * modes and a test phrase, with each row opening a dialog whose listener classes write the choice
 * back. onCreate loads preferences, builds a TextToSpeech on the stored engine and fills the
 * subtitles it can compute at once. The engine and language lists can only be read once the engine
 * is ready, so onInit fills the name maps and their subtitles later, and the engine and language
 * dialogs see empty lists until then. The test button and the utterance listener share the music
 * stream volume fields so a test phrase plays at full volume and the prior level is restored
 * afterwards.
 */
package com.ralnezo.calleridspeaker.setting.voice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppUtils;

import com.ralnezo.calleridspeaker.R;
import com.google.android.gms.ads.AdView;

import app.calldorado.AppPreferences;
import app.feedback.AdManager;
import app.settings.flash.PhoneModeDialog;
import app.voice.listeners.SpeechRateListener;
import app.voice.listeners.SpeechRateTestListener;
import app.voice.listeners.EngineSelectListener;
import app.voice.listeners.LanguageSelectListener;
import app.voice.listeners.TtsDismissListener;
import app.voice.listeners.VolumeSaveListener;
import app.voice.listeners.TtsVolumeDismissListener;
import app.voice.listeners.SpeakRunnable;
import app.voice.listeners.LanguageTextLoader;
import app.voice.listeners.VolumeSeekListener;
import app.shared.core.settings.voice.SmsVolumeSeekListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class VoiceActivity extends AppCompatActivity
        implements View.OnClickListener,
        TextToSpeech.OnInitListener,
        PhoneModeDialog.OnModeSavedListener {

    public static final String TAG = VoiceActivity.class.getSimpleName();

    /**
     * Speech rates matched by index to the speech_rate_list string array in speedLabels, so both
     * must keep the same length and order.
     */
    public final float[] speechRates = new float[]{0.1f, 0.7f, 1f, 1.7f, 2.5f};
    public TextToSpeech tts;
    public RelativeLayout googleTtsRow;
    public Button testVoiceButton;
    public TextView testingText;
    public TextView announceModeSubtitle;
    public TextView ttsEnginesSubtitle;
    public TextView speakLanguageSubtitle;
    /**
     * Display names of the usable locales, sorted, in the order the language dialog lists them.
     */
    public ArrayList<String> languageNames = new ArrayList<>();
    /**
     * Engine labels in engineLabels' iteration order, in the order the engine dialog lists them;
     * unlike languageNames they are not sorted.
     */
    public ArrayList<String> engineNames = new ArrayList<>();
    /**
     * Maps a locale's toString form, such as en_US, to its display name; the stored tts_language
     * value is looked up here.
     */
    public HashMap<String, String> localeDisplayNames = new HashMap<>();
    /**
     * Maps an engine package name, as stored in tts_engine, to its readable label.
     */
    public HashMap<String, String> engineLabels = new HashMap<>();
    public AppPreferences settings;
    /**
     * Music stream volume read in onCreate, restored after the test phrase ends; left at 0 if no
     * AudioManager was found.
     */
    public int originalVolume;
    public int maxVolume;
    public String[] speedLabels;
    public AdView adView;
    public AudioManager audioManager;

    @Override
    public void onModeSaved(String summary) {
        announceModeSubtitle.setText(summary);
    }

    /**
     * Scans every entry and returns the first key whose value matches, in HashMap iteration order,
     * or an empty string when none does; value must not be null, since equals is called on it.
     */
    public final String findKeyByValue(HashMap<String, String> map, String value) {
        for (String key : map.keySet()) {
            if (value.equals(map.get(key))) {
                return key;
            }
        }
        return "";
    }

    /**
     * Uses integer math, so the result is rounded down: progress 7 with max 15 gives 700 / 15 = 46
     * percent; max must be above 0 or the division throws.
     */
    public final String formatPercentage(int progress, int max) {
        return getString(R.string.percentage, progress * 100 / max);
    }

    /**
     * Hands the speech to AsyncTask's default serial executor, so the call returns at once and
     * queued requests run one after another off the UI thread.
     */
    public final void speakText(String text, String utteranceId) {
        AsyncTask.execute(new SpeakRunnable(this, text, utteranceId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_what_is_tts:
                AppUtils.showAlertDialog(VoiceActivity.this, getString(R.string.what_is_tts) + "?", getString(R.string.what_is_tts_answer));
                break;

            // The utterance listener set in onInit switches the label to playing on start and back
            // on done, error or stop; the test id is also what makes it raise and restore the
            // volume.
            case R.id.btn_test_voice:
                // Change text to connecting
                testVoiceButton.setText(getString(R.string.btn_test_voice_status_connecting));
                speakText(settings.getString("voice_testing_text"), "utterance_id_test");
                break;

            case R.id.tv_testing_text:
                AppUtils.showEditTextDialog(VoiceActivity.this,
                        getString(R.string.testing_text), testingText,
                        "voice_testing_text");

                break;

            case R.id.rl_tts_engines:
                MaterialAlertDialogBuilder engineBuilder = new MaterialAlertDialogBuilder(this);
                engineBuilder.setTitle(R.string.tts_engine_title);

                // The stored value is a package name, so it is turned into a label first; if the
                // engine is unknown or onInit has not run yet, indexOf gives -1 and no item starts
                // checked.
                String currentEngine = engineLabels.get(settings.getString("tts_engine"));
                int currentIndex = engineNames.indexOf(currentEngine);
                // The array comes from engineNames, so the index computed above points into the
                // same order the listener receives.
                String[] engineArray = engineNames.toArray(new String[0]);
                engineBuilder.setSingleChoiceItems(engineArray, currentIndex, new EngineSelectListener(this, currentIndex, engineArray));
                engineBuilder.setNegativeButton(android.R.string.cancel, null);
                engineBuilder.show();
                break;

            // Language
            case R.id.rl_tts_language:
                MaterialAlertDialogBuilder langBuilder = new MaterialAlertDialogBuilder(this);
                langBuilder.setTitle(R.string.speak_language);

                // Same lookup as the engine dialog, from the stored locale key to its display
                // name, giving -1 and no checked item when the language is not in the list.
                String currentLang = localeDisplayNames.get(settings.getString("tts_language"));
                int langIndex = languageNames.indexOf(currentLang);
                String[] langArray = languageNames.toArray(new String[0]);
                langBuilder.setSingleChoiceItems(langArray, langIndex, new LanguageSelectListener(this, langIndex, langArray));
                langBuilder.setNegativeButton(android.R.string.cancel, null);
                langBuilder.show();
                break;

            case R.id.rl_download_google_tts:
                AppUtils.openMarketPage(this, "market://details?id=com.google.android.tts");
                break;

            case R.id.rl_install_tts_voice_data:
                // setPackage limits the install request to the chosen engine; if that engine has
                // no such screen, startActivity throws and the user only sees a toast.
                Intent intent = new Intent("android.speech.tts.engine.INSTALL_TTS_DATA");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(settings.getString("tts_engine"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignoredException) {
                    String error = "Failed to open Activity : " + intent;
                    AppUtils.showShortToast(this, "Something went wrong.");
                    ignoredException.printStackTrace();
                }
                break;
            case R.id.rl_announce_speed:
                MaterialAlertDialogBuilder speedBuilder = new MaterialAlertDialogBuilder(this);
                speedBuilder.setTitle(R.string.announce_speed);
                TextView pitchSubtitle = (TextView) findViewById(R.id.tv_announce_speed_subtitle);
                float currentSpeed = settings.getFloat("tts_speech_rate");
                // Finds the stored rate in speechRates to check the matching label; the positive
                // button listener gets this starting index and the subtitle to update on save.
                int speedIndex = AppUtils.indexOfFloat(speechRates, currentSpeed);

                speedBuilder.setSingleChoiceItems(speedLabels, speedIndex, new SpeechRateTestListener(this));
                speedBuilder.setNegativeButton(android.R.string.cancel, null);
                speedBuilder.setPositiveButton(R.string.save, new SpeechRateListener(this, speedIndex, pitchSubtitle));
                Dialog speedDialog = speedBuilder.create();
                speedDialog.show();
                // The dismiss listener is attached after show, which still works because dismissal
                // can only happen later.
                speedDialog.setOnDismissListener(new TtsDismissListener(this));
                break;
            case R.id.rl_announce_volume:
                @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_announce_volume, null);
                SeekBar callVolumeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_call_announce_volume);
                SeekBar smsVolumeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekBar_sms_announce_volume);
                TextView callVolumeLabel = (TextView) dialogView.findViewById(R.id.tv_call_volume_progress);
                TextView smsVolumeLabel = (TextView) dialogView.findViewById(R.id.tv_sms_volume_progress);
                // Read afresh from the music stream each time the dialog opens, rather than taken
                // from the fields set in onCreate.
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Stored announce volumes default to the stream maximum, so a first opening shows
                // both bars full at 100 percent.
                int callVolume = settings.preferences.getInt("voice_call_announce_volume", maxVolume);
                int smsVolume = settings.preferences.getInt("voice_sms_announce_volume", maxVolume);

                callVolumeLabel.setText(formatPercentage(callVolume, maxVolume));
                smsVolumeLabel.setText(formatPercentage(smsVolume, maxVolume));

                // Builds the call phrase as before text, unknown-number name and after text joined
                // by single spaces, and passes it with the max to the call bar's listener.
                String callText = "";
                callText += settings.getString("call_text_before");
                callText += " ";
                callText += settings.getString("call_name_for_unknown_number");
                callText += " ";
                callText += settings.getString("call_text_after");

                // Same three-part phrase built from the SMS preferences for the SMS bar.
                String smsText = "";
                smsText += settings.getString("sms_text_before");
                smsText += " ";
                smsText += settings.getString("sms_name_for_unknown_number");
                smsText += " ";
                smsText += settings.getString("sms_text_after");


                callVolumeSeekBar.setMax(maxVolume);
                callVolumeSeekBar.setProgress(callVolume);
                callVolumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, callVolumeLabel, maxVolume, callText));
                smsVolumeSeekBar.setMax(maxVolume);
                smsVolumeSeekBar.setProgress(smsVolume);
                smsVolumeSeekBar.setOnSeekBarChangeListener(new SmsVolumeSeekListener(this, smsVolumeLabel, maxVolume, smsText));

                MaterialAlertDialogBuilder volumeBuilder = new MaterialAlertDialogBuilder(this);
                volumeBuilder
                        .setTitle(R.string.announce_volume)
                        .setView(dialogView)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.save, new VolumeSaveListener(this, callVolumeSeekBar, smsVolumeSeekBar));

                Dialog volumeDialog = volumeBuilder.create();
                volumeDialog.show();
                // The stream volume taken before the dialog opened goes to the dismiss listener
                // along with this activity.
                volumeDialog.setOnDismissListener(new TtsVolumeDismissListener(this, currentVolume));
                break;
            case R.id.rl_announce_mode:
                // The dialog gets the preference keys, not values, so it reads and writes the
                // three mode flags itself and reports a summary through onModeSaved.
                final Bundle args = new Bundle();
                args.putString("mode_key_title", getString(R.string.enable_announcer_in_which_mode));
                args.putString("mode_key_normal", "voice_announce_normal");
                args.putString("mode_key_vibrate", "voice_announce_vibrate");
                args.putString("mode_key_silent", "voice_announce_silent");
                PhoneModeDialog phoneModeDialog = new PhoneModeDialog();
                phoneModeDialog.setArguments(args);
                phoneModeDialog.show(getSupportFragmentManager(), "announcerModeDialog");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_setting);
        AppUtils.setupToolbar(this, getString(R.string.voice_settings));
        // Preferences must be loaded before the engine is built, since the stored engine package
        // chooses which engine to bind; onInit is called back later, not during this constructor.
        settings = AppPreferences.getInstanceWithContext(this);
        tts = new TextToSpeech(this, this, settings.getString("tts_engine"));

        googleTtsRow = (RelativeLayout) findViewById(R.id.rl_download_google_tts);
        testingText = (TextView) findViewById(R.id.tv_testing_text);
        ttsEnginesSubtitle = (TextView) findViewById(R.id.tv_tts_engines_subtitle);
        announceModeSubtitle = (TextView) findViewById(R.id.tv_announce_mode_subtitle);
        speakLanguageSubtitle = (TextView) findViewById(R.id.tv_speak_language_subtitle);
        testVoiceButton = (Button) findViewById(R.id.btn_test_voice);

        speedLabels = getResources().getStringArray(R.array.speech_rate_list);

        TextView announceSpeedSubtitle = (TextView) findViewById(R.id.tv_announce_speed_subtitle);
        String[] array = speedLabels;
        float[] floatArray = speechRates;
        float value = AppPreferences.getInstance().getFloat("tts_speech_rate");
        // A stored rate outside speechRates gives -1; the key is then removed and read again so
        // the preference's fallback is used, and if that too is missing from the array the
        // subtitle is left empty.
        int index = AppUtils.indexOfFloat(floatArray, value);
        String result;
        if (index == -1) {
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.beginEdit();
            preferences.editor.remove("tts_speech_rate");
            preferences.commit();
            float newValue = AppPreferences.getInstance().getFloat("tts_speech_rate");
            int newIndex = AppUtils.indexOfFloat(floatArray, newValue);
            result = newIndex == -1 ? "" : array[newIndex];
        } else {
            result = array[index];
        }
        announceSpeedSubtitle.setText(result);

        // Announce mode subtitle
        ArrayList<String> arrayList = new ArrayList<>();

        if (settings.getBoolean("voice_announce_normal")) {
            arrayList.add(getString(R.string.normal));
        }

        if (settings.getBoolean("voice_announce_vibrate")) {
            arrayList.add(getString(R.string.vibrate));
        }

        if (settings.getBoolean("voice_announce_silent")) {
            arrayList.add(getString(R.string.silent));
        }

        announceModeSubtitle.setText(TextUtils.join(", ", arrayList));

        testingText.setText(settings.getString("voice_testing_text"));

        findViewById(R.id.rl_announce_speed).setOnClickListener(this);
        findViewById(R.id.rl_announce_mode).setOnClickListener(this);
        findViewById(R.id.rl_announce_volume).setOnClickListener(this);
        findViewById(R.id.rl_tts_engines).setOnClickListener(this);
        findViewById(R.id.rl_tts_language).setOnClickListener(this);
        googleTtsRow.setOnClickListener(this);
        findViewById(R.id.rl_install_tts_voice_data).setOnClickListener(this);
        testingText.setOnClickListener(this);
        findViewById(R.id.btn_what_is_tts).setOnClickListener(this);
        testVoiceButton.setOnClickListener(this);
        this.adView = new AdManager(this).loadBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", true);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Without an AudioManager the volume fields stay 0, so later restores in the utterance
        // listener would set the music stream to 0.
        if (audioManager == null) return;
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }

        // stop ends any speech in progress and shutdown releases the engine; clearing the field
        // makes a second call skip this block.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Nothing below runs unless the engine started, so on failure the lists, subtitles and
        // utterance listener stay unset.
        if (status == TextToSpeech.SUCCESS) {
            // On first run no language is stored, so a default picked for this engine is saved,
            // the language texts are applied through LanguageTextLoader, and the testing text is
            // read again to show its current value.
            if (!settings.preferences.contains("tts_language")) {
                String value = AppUtils.defaultTtsLanguage(this, tts);
                settings.beginEdit();
                settings.editor.putString("tts_language", value);
                settings.commit();
                new LanguageTextLoader(this).applyLanguage(value);
                testingText.setText(settings.getString("voice_testing_text"));
            }

            tts.setLanguage(AppUtils.parseLocale(settings.getString("tts_language")));
            tts.setSpeechRate(settings.getFloat("tts_speech_rate"));

            // The engine calls these methods on its own thread, which is why button text changes
            // go through runOnUiThread.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                private void updateButtonText(final String str) {
                    runOnUiThread(() -> testVoiceButton.setText(str));
                }

                private void restoreVolume() {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                }

                @Override
                public void onDone(String utteranceId) {
                    updateButtonText(VoiceActivity.this.getString(R.string.btn_test_voice));
                    // Only the test phrase changes volume, so only its id triggers a restore to
                    // the level saved in onCreate.
                    if ("utterance_id_test".equals(utteranceId)) {
                        restoreVolume();
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    updateButtonText(VoiceActivity.this.getString(R.string.btn_test_voice));
                    if ("utterance_id_test".equals(utteranceId)) {
                        restoreVolume();
                    }
                }

                @Override
                public void onStart(String utteranceId) {
                    updateButtonText(VoiceActivity.this.getString(R.string.btn_test_voice_status_playing));
                    if ("utterance_id_test".equals(utteranceId)) {
                        // Raises the music stream to its maximum while the test phrase plays;
                        // done, error and stop all bring it back.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    }
                }

                @Override
                public void onStop(String utteranceId, boolean interrupted) {
                    super.onStop(utteranceId, interrupted);
                    updateButtonText(VoiceActivity.this.getString(R.string.btn_test_voice));
                    if ("utterance_id_test".equals(utteranceId)) {
                        restoreVolume();
                    }
                }

            });
            try {
                // Both collections are cleared first so a repeated init does not keep stale
                // engines; engineNames is filled from the map's values so the two stay in the same
                // set.
                engineLabels.clear();
                engineNames.clear();
                for (TextToSpeech.EngineInfo engineInfo : tts.getEngines()) {
                    engineLabels.put(engineInfo.name, engineInfo.label);
                }

                if (engineLabels.isEmpty()) {
                    AppUtils.showTtsNotFoundDialog(this);
                }

                engineNames.addAll(engineLabels.values());

                // The row offering the Google speech engine download stays hidden unless that
                // engine is missing from the installed list.
                if (!engineLabels.containsKey("com.google.android.tts")) {
                    googleTtsRow.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows the label of the stored engine; if its package is not in the map the lookup
            // gives null and the subtitle shows nothing.
            ttsEnginesSubtitle.setText(engineLabels.get(settings.getString("tts_engine")));

            try {
                localeDisplayNames.clear();
                languageNames.clear();
                // Locales with no country are skipped, so a plain en entry is left out while en_US
                // is kept under the key en_US with its display name in the device language.
                for (Locale lang : tts.getAvailableLanguages()) {
                    String displayCountry = lang.getDisplayCountry();
                    if (displayCountry.isEmpty()) {
                        continue;
                    }
                    localeDisplayNames.put(lang.toString(), lang.getDisplayName());
                }

                // Sorting only the display list leaves localeDisplayNames as the source for key
                // lookups.
                languageNames.addAll(localeDisplayNames.values());
                Collections.sort(languageNames);
            } catch (Exception ignoredException) {
                ignoredException.printStackTrace();
            }

            // Resolves the stored locale key to its display name; a key that was skipped or
            // missing gives null and an empty subtitle.
            speakLanguageSubtitle.setText(localeDisplayNames.get(settings.getString("tts_language")));
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses; onResume resumes it only after
        // super.onResume has run.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
