/*
 * Walks the announce settings screen as a user would. It is opened from HomeActivity, each row's
 * click shows a dialog fragment whose controls are set and saved, and the test then checks the
 * stored SettingsStore values, the shown testing text and the shadow TextToSpeech's last
 * utterance. Other tests cover the engine and language pickers and the onboarding flow that ends
 * on the voice settings page. Helpers idle the main looper, find a shown fragment by type and
 * register fake TTS engine services. After each test, TtsManager's private singleton is cleared
 * and the settings preferences are wiped.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.slider.Slider;
import com.ralnezo.calleridspeaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.ads.TtsLanguage;
import app.ads.TtsManager;
import app.dialog.DownloadTtsLanguageDialog;
import app.dialog.TtsLanguageDialogFragment;
import java.util.Locale;
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment;
import app.data.SettingsStore;
import app.dialog.AlertDialogFragment;
import app.dialog.AnnounceVolumeDialog;
import app.dialog.EditTextDialog;
import app.dialog.ShakeAndPowerSettingsDialog;
import app.dialog.ModeSelectDialogFragment;
import app.dialog.SpeechRateDialog;
import app.dialog.TtsEngineDialog;
import app.dialog.TtsNotFoundDialog;

/** Announce settings: opened from Home; its dialogs store what the announcements read; the test button speaks. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceSettingsActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Makes the package manager answer the TTS service intent with a system-flagged service. Its
     * label is the name itself, so lists show the package name.
     */
    static void addEngine(String name) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name;
        info.serviceInfo.name = name + ".Service";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.nonLocalizedLabel = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
    }

    @After
    public void reset() throws Exception {
        // The field is private, so it is cleared by reflection; the next getInstance then builds a
        // fresh manager.
        java.lang.reflect.Field instance = TtsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The settings singleton outlives the test's application.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).getPrefs().edit().clear().commit();
    }

    /**
     * Checks that the row's click really starts AnnounceSettingsActivity, then builds the activity
     * from the captured intent instead of a new one.
     */
    private AnnounceSettingsActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.clAnnounceSettings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnounceSettingsActivity.class.getName(), next.getComponent().getClassName());
        AnnounceSettingsActivity activity = Robolectric.buildActivity(AnnounceSettingsActivity.class, next).setup().get();
        idle();
        return activity;
    }

    @Test
    public void homeWithoutEngineOffersOne() {
        // No engine is registered in this test, so Home offers one through TtsNotFoundDialog.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(shown(home, TtsNotFoundDialog.class));
    }

    @Test
    public void dialogsStoreTheVoiceSettingsAndTheTestButtonSpeaks() {
        SettingsStore settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        AnnounceSettingsActivity activity = openFromHome();

        // Speed: a checked rate is previewed and saved.
        activity.findViewById(R.id.rlAnnounceSpeed).performClick();
        SpeechRateDialog rate = shown(activity, SpeechRateDialog.class);
        ((RadioGroup) rate.requireView().findViewById(R.id.rgSpeechRate)).check(3);
        rate.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(1.4f, settings.getFloat(), 0f);

        // Mode: announce in vibrate mode too.
        activity.findViewById(R.id.rlAnnounceMode).performClick();
        ModeSelectDialogFragment mode = shown(activity, ModeSelectDialogFragment.class);
        ((CheckBox) mode.requireView().findViewById(R.id.cbVibrate)).setChecked(true);
        mode.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(settings.getBoolean("voice_announce_vibrate"));

        // Volume: the three sliders are saved on dismiss.
        activity.findViewById(R.id.rlAnnounceVolume).performClick();
        AnnounceVolumeDialog volume = shown(activity, AnnounceVolumeDialog.class);
        ((Slider) volume.requireView().findViewById(R.id.sliderCallVolume)).setValue(5f);
        ((Slider) volume.requireView().findViewById(R.id.sliderSMSVolume)).setValue(4f);
        ((Slider) volume.requireView().findViewById(R.id.sliderWhatsAppVolume)).setValue(3f);
        volume.dismiss();
        idle();
        assertEquals(5, settings.getInt("voice_call_announce_volume"));
        assertEquals(4, settings.getInt("voice_sms_announce_volume"));
        // The WhatsApp slider's value is stored under cis_pref_60.
        assertEquals(3, settings.getInt("cis_pref_60"));

        // Gestures: shake and triple power press are stored.
        activity.findViewById(R.id.rlGestures).performClick();
        ShakeAndPowerSettingsDialog gestures = shown(activity, ShakeAndPowerSettingsDialog.class);
        ((CheckBox) gestures.requireView().findViewById(R.id.check_box_shake_phone)).setChecked(true);
        ((CheckBox) gestures.requireView().findViewById(R.id.check_box_power_button_click)).setChecked(false);
        gestures.requireView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(settings.getBoolean("const_pref_97"));
        assertFalse(settings.getBoolean("const_pref_98"));

        // "What is TTS?" explains.
        activity.findViewById(R.id.btnWhatIsTts).performClick();
        assertNotNull(shown(activity, AlertDialogFragment.class));

        // Testing text: edited, shown, then spoken by the test button.
        activity.findViewById(R.id.tvTestingText).performClick();
        EditTextDialog text = shown(activity, EditTextDialog.class);
        ((EditText) text.requireView().findViewById(R.id.etEditText)).setText("Alice is calling");
        text.requireView().findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Alice is calling", settings.getString("voice_testing_text"));
        // Saving updates both the stored text and the label on the screen.
        assertEquals("Alice is calling", ((TextView) activity.findViewById(R.id.tvTestingText)).getText().toString());

        activity.findViewById(R.id.btnTestAnnouncement).performClick();
        idle();
        // The test button speaks through TtsManager's shared engine, so that engine is where the
        // utterance is read.
        ShadowTextToSpeech tts = shadowOf(TtsManager.getInstance(activity).getTts());
        assertEquals("Alice is calling", tts.getLastSpokenText());
    }

    @Test
    public void anEnginePickedIsStored() {
        // The engine is added before the screen opens, so that TtsManager can find it.
        addEngine("com.example.tts");
        AnnounceSettingsActivity activity = openFromHome();
        TtsManager manager = TtsManager.getInstance(activity);
        // The engine finishes binding.
        shadowOf(manager.getTts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Busy-waits up to 5 s for the engine list to fill. On timeout the test goes on and fails
        // at the row count.
        long end = System.currentTimeMillis() + 5000;
        while (manager.getEngines().isEmpty() && System.currentTimeMillis() < end) Thread.yield();

        activity.findViewById(R.id.rlTtsEngines).performClick();
        TtsEngineDialog dialog = shown(activity, TtsEngineDialog.class);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // One registered engine gives one row.
        assertEquals(1, alert.getListView().getCount());
        shadowOf(alert.getListView()).performItemClick(0);
        idle();
        assertEquals("com.example.tts", SettingsStore.getInstance(activity).getString("tts_engine"));
        // Picking an engine stores its package and leaves no language stored; reset wiped the
        // preferences beforehand.
        assertFalse(SettingsStore.getInstance(activity).getPrefs().contains("tts_language"));
    }

    @Test
    public void onboardingWithAnEngineEndsOnTheVoiceSettingsPage() {
        addEngine("com.example.tts");
        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        idle();
        launch.findViewById(R.id.i_agree).performClick();
        idle();
        // Permissions, the call-screening role and the overlay are skipped with next.
        for (int step = 0; step < 3 && launch.findViewById(R.id.btnDone) == null; step++) {
            launch.findViewById(R.id.next).performClick();
            idle();
        }
        TTSSettingFragment page = null;
        // The voice settings page is a child fragment of a hosting fragment, so the search looks
        // one level down.
        for (Fragment host : launch.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof TTSSettingFragment) page = (TTSSettingFragment) f;
            }
        }
        assertNotNull(page);
        page.requireView().findViewById(R.id.btnTestAnnouncement).performClick();
        idle();
        // The spoken text is compared with whatever testing text is stored, default or not.
        assertEquals(SettingsStore.getInstance(launch).getString("voice_testing_text"),
                shadowOf(TtsManager.getInstance(launch).getTts()).getLastSpokenText());
        page.requireView().findViewById(R.id.btnDone).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aLanguagePickedIsAppliedOrOfferedForDownload() throws Exception {
        AnnounceSettingsActivity activity = openFromHome();
        TtsManager manager = TtsManager.getInstance(activity);
        // The engine's languages (Robolectric's engine reports none): British English installed,
        // German not.
        java.lang.reflect.Field voices = TtsManager.class.getDeclaredField("voices");
        voices.setAccessible(true);
        voices.set(manager, java.util.Arrays.asList(new TtsLanguage(Locale.UK, true), new TtsLanguage(Locale.GERMANY, false)));

        activity.findViewById(R.id.rlTtsLanguage).performClick();
        TtsLanguageDialogFragment dialog = shown(activity, TtsLanguageDialogFragment.class);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // Row 0 is British English, which is installed: it is applied to the engine and stored as
        // "en_GB", the form Locale.toString gives.
        shadowOf(alert.getListView()).performItemClick(0);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("en_GB", SettingsStore.getInstance(activity).getString("tts_language"));
        assertEquals(Locale.UK, shadowOf(manager.getTts()).getCurrentLanguage());

        activity.findViewById(R.id.rlTtsLanguage).performClick();
        dialog = shown(activity, TtsLanguageDialogFragment.class);
        alert = (AlertDialog) dialog.getDialog();
        // Row 1 is German, which is not installed: the download dialog is offered instead, its
        // button asks the engine to install data, and the stored language stays "en_GB".
        shadowOf(alert.getListView()).performItemClick(1);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadTtsLanguageDialog download = shown(activity, DownloadTtsLanguageDialog.class);
        download.requireView().findViewById(R.id.btnGoToSettings).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
        assertEquals("en_GB", SettingsStore.getInstance(activity).getString("tts_language"));
    }
}
