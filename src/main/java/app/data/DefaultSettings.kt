package app.data

import app.calldorado.DefaultSettings

/**
 * Default value of each setting key, used by [SettingsStore] while a key was never stored: the
 * first app generation's [DefaultSettings] (it shares the settings file), then the keys it lacks.
 */
val defaultSettings = DefaultSettings()

operator fun DefaultSettings.get(key: String): Any? = getValue(key) ?: addedDefaults[key]

private val addedDefaults: Map<String, Any> = hashMapOf(
    // Battery screen sliders: announce step 5..25, low level 5..50, full charge 50..100.
    "cis_pref_50" to 10,
    "const_pref_128" to 20,
    "cis_pref_56" to 100,
    // Full-charge alarm ringtone length, one of the alarm dialog's durations.
    "cis_pref_58" to 30000,
    // Quiet hours: every day, 22:00 to 07:00 (epoch ms; only the time of day counts).
    "cis_pref_67" to timeOfDay(22),
    "cis_pref_68" to timeOfDay(7),
    "cis_pref_69" to "1, 2, 3, 4, 5, 6, 7",
    // Repeat dialog counts 1..10 and delays 0..10 s: battery announcements (52/53) and the
    // full-charge announcement (const_pref_126/127).
    "cis_pref_52" to 1,
    "cis_pref_53" to 4,
    "const_pref_126" to 1,
    "const_pref_127" to 4,
    // Full-charge alarm before the alarm-type dialog was saved: the default alarm tone (what that
    // dialog shows for no stored tone), so CommonUtils.buildAlarmWorkRequest has a known type.
    "const_pref_124" to "alarm_type_ringtone",
    "cis_pref_57" to "content://settings/system/alarm_alert",
    // WhatsApp announcer, as the call and SMS ones: call delay (s), message repeats and interval,
    // the name for unknown numbers, call repeats and interval.
    "cis_37" to 2,
    "cis_38" to 4,
    "cis_39" to 1,
    "cis_41" to "Unknown number",
    "cis_pref_73" to 4,
    "cis_pref_74" to 4
)

/** Today's [hour]:00 in local time, in epoch ms. */
private fun timeOfDay(hour: Int): Long = java.util.Calendar.getInstance().run {
    set(java.util.Calendar.HOUR_OF_DAY, hour)
    set(java.util.Calendar.MINUTE, 0)
    timeInMillis
}
