/*
 * Static helpers read the device's preferred locale, compare the battery percentage with the
 * stored flash threshold, show a centred long toast, open a URL, and decide from the phone's
 * ringer mode whether voice announcing or the flash is on. The battery and ringer checks read
 * their limits and per-mode switches from AppPreferences on each call; nothing is cached between
 * calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.os.LocaleListCompat;

import app.calldorado.AppPreferences;

import com.ralnezo.calleridspeaker.R;

import java.util.Locale;
import java.util.Objects;

/**
 * The helpers of b/b0/q.java (left out) that About and the feedback e-mail call, moved here.
 */
public final class Utility {

  public static Locale currentLocale(Context context) {
    Configuration configuration = context.getResources().getConfiguration();
    LocaleListCompat locales;
    // API 24 and up keeps a locale list in the configuration, older versions a single locale;
    // either way entry 0, the preferred locale, is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      locales = LocaleListCompat.wrap(configuration.getLocales());
    } else {
      locales = LocaleListCompat.create(configuration.locale);
    }
    return locales.get(0);
  }

  public static boolean isBatteryBelowThreshold(Context context) {
    // A null receiver with the sticky battery broadcast returns its last intent without
    // registering anything.
    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = -1;
    int scale = -1;
    // This 50 stays when the level or scale is missing. Otherwise, for example, level 30 of scale
    // 200 gives (30 / 200) * 100 = 15.
    int batteryPercentage = 50;
    if (batteryStatus != null) {
      level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, level);
      scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    if (level != -1 && scale != -1) {
      batteryPercentage = (int) (((float) level / (float) scale) * 100.0f);
    }

    // The limit is inclusive: a percentage equal to "flash_battery_level" counts as below it.
    return (batteryPercentage <= AppPreferences.getInstanceWithContext(context).
        getInt("flash_battery_level"));
  }

  public static void showLongToast(Context context, String message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  public static void openUrl(Activity context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // A failed start, such as no app able to view the URL, shows an error toast instead of
    // crashing.
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      showLongToast(context.getApplicationContext(),
          context.getString(R.string.error_something_went_wrong));
    }
  }

  public static boolean isVoiceAnnounceEnabled(Context context) {
    final AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);

    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    Objects.requireNonNull(audioManager);

    // Each ringer mode checks only its own switch; a mode outside these three gives false.
    switch (audioManager.getRingerMode()) {
      case AudioManager.RINGER_MODE_NORMAL:
        if (appPreferences.getBoolean("voice_announce_normal")) {
          return true;
        }
        break;
      case AudioManager.RINGER_MODE_SILENT:
        if (appPreferences.getBoolean("voice_announce_silent")) {
          return true;
        }
        break;
      case AudioManager.RINGER_MODE_VIBRATE:
        if (appPreferences.getBoolean("voice_announce_vibrate")) {
          return true;
        }
        break;
    }
    return false;
  }

  public static boolean isFlashSwitchEnabled(Context context) {
    final AppPreferences appPreferences = AppPreferences.getInstanceWithContext(context);

    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    Objects.requireNonNull(audioManager);

    // The same per-mode lookup as the voice check, using the flash switch keys.
    switch (audioManager.getRingerMode()) {
      case AudioManager.RINGER_MODE_NORMAL:
        if (appPreferences.getBoolean("flash_switch_mode_normal")) {
          return true;
        }
        break;
      case AudioManager.RINGER_MODE_SILENT:
        if (appPreferences.getBoolean("flash_switch_mode_silent")) {
          return true;
        }
        break;
      case AudioManager.RINGER_MODE_VIBRATE:
        if (appPreferences.getBoolean("flash_switch_mode_vibrate")) {
          return true;
        }
        break;
    }
    return false;
  }
}
