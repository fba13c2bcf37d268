package app.data

/**
 * Default value of each setting key, used by [SettingsStore] while a key was never stored. The
 * values are Boolean, Int, Float or String; the keys and values are those of the first app
 * generation (app.calldorado.DefaultSettings), which shares the settings file.
 */
val defaultSettings: Map<String, Any> = hashMapOf(
    "call_announce_switch" to true,
    "call_initial_delay" to 2,
    "call_announce_repeat_times" to 4,
    "call_delay_between" to 4,
    "call_reduce_ring_volume" to true,
    "call_announce_unknown_number_switch" to true,
    "call_speak_number_of_unknown_number_switch" to true,
    "call_name_for_unknown_number" to "Unknown number",
    "call_waiting_switch" to false,
    "call_speak_name_only" to false,
    "call_text_before" to "",
    "call_text_after" to "is calling.",

    "sms_announce_switch" to false,
    "sms_initial_delay" to 2,
    "sms_announce_repeat_times" to 1,
    "sms_delay_between" to 4,
    "sms_announce_unknown_number_switch" to true,
    "sms_speak_number_of_unknown_number_switch" to true,
    "sms_name_for_unknown_number" to "Unknown number",
    "sms_read_content" to false,
    "sms_speak_name_only" to false,
    "sms_text_before" to "SMS from:",
    "sms_text_after" to "Thank you.",

    // Stored as a Float, unlike the Int delays above.
    "tts_speech_rate" to 1.0f,

    "voice_announce_normal" to true,
    "voice_announce_vibrate" to false,
    "voice_announce_silent" to false,
    "voice_testing_text" to "Unknown number is calling you.",

    "flash_alert_switch" to true,
    "flash_alert_switch_call" to true,
    "flash_alert_switch_sms" to false,
    "flash_notification_app_switch" to false,
    "flash_switch_mode_normal" to true,
    "flash_switch_mode_vibrate" to false,
    "flash_switch_mode_silent" to false,
    "flash_on_time" to 300,
    "flash_off_time" to 300,
    "flash_count_sms" to 3,
    "flash_count_notification" to 2,
    "flash_battery_level" to 15,
    "disable_flash_by_shake" to true,
    "disable_flash_by_power_button" to true,

    "one_time_permission" to true,

    "phone_call_status_picked" to false,

    "audio_restore_ring_volume" to false,
    "audio_restore_music_volume" to false,

    // app state
    "is_tts_service_running" to false,
    "is_flash_service_running" to false,
    "auto_start_dialog_ok_pressed" to false,
    "auto_start_dialog_show_count" to 0,
    "last_state" to 0,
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
