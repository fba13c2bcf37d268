/*
 * Holds a fixed in-memory table of default values for call and SMS announcement, speech, voice,
 * flash alert, audio restore and app-state keys, filled once when an instance is built. Values are
 * stored as Any and mix Boolean, Int, Float and String, so a caller reads one with getValue and
 * must cast it to the type its key was filled with.
 */
package app.calldorado

class DefaultSettings {
    /**
     * Returns null for any key the init block does not fill, so a caller must handle a missing key
     * as well as cast the result.
     */
    fun getValue(key: String): Any? {
        return values[key]
    }

    /**
     * Declared above the init block because property initializers and init blocks run in textual
     * order; declared below it, the map would still be null when init writes to it.
     */
    private val values = HashMap<String, Any>()

    init {
        values["call_announce_switch"] = true
        values["call_initial_delay"] = 2
        values["call_announce_repeat_times"] = 4
        values["call_delay_between"] = 4
        values["call_reduce_ring_volume"] = true
        values["call_announce_unknown_number_switch"] = true
        values["call_speak_number_of_unknown_number_switch"] = true
        values["call_name_for_unknown_number"] = "Unknown number"
        values["call_waiting_switch"] = false
        values["call_speak_name_only"] = false
        values["call_text_before"] = ""
        values["call_text_after"] = "is calling."

        values["sms_announce_switch"] = false
        values["sms_initial_delay"] = 2
        values["sms_announce_repeat_times"] = 1
        values["sms_delay_between"] = 4
        values["sms_announce_unknown_number_switch"] = true
        values["sms_speak_number_of_unknown_number_switch"] = true
        values["sms_name_for_unknown_number"] = "Unknown number"
        values["sms_read_content"] = false
        values["sms_speak_name_only"] = false
        values["sms_text_before"] = "SMS from:"
        values["sms_text_after"] = "Thank you."

        // Stored as a Float, unlike the Int delays and counts, so casting this value to Int fails.
        values["tts_speech_rate"] = 1.0f

        values["voice_announce_normal"] = true
        values["voice_announce_vibrate"] = false
        values["voice_announce_silent"] = false
        values["voice_testing_text"] = "Unknown number is calling you."

        values["flash_alert_switch"] = true
        values["flash_alert_switch_call"] = true
        values["flash_alert_switch_sms"] = false
        values["flash_notification_app_switch"] = false
        values["flash_switch_mode_normal"] = true
        values["flash_switch_mode_vibrate"] = false
        values["flash_switch_mode_silent"] = false
        values["flash_on_time"] = 300
        values["flash_off_time"] = 300
        values["flash_count_sms"] = 3
        values["flash_count_notification"] = 2
        values["flash_battery_level"] = 15
        values["disable_flash_by_shake"] = true
        values["disable_flash_by_power_button"] = true

        values["one_time_permission"] = true

        values["phone_call_status_picked"] = false

        values["audio_restore_ring_volume"] = false
        values["audio_restore_music_volume"] = false

        // app state
        values["is_tts_service_running"] = false
        values["is_flash_service_running"] = false
        values["auto_start_dialog_ok_pressed"] = false
        values["auto_start_dialog_show_count"] = 0
        values["last_state"] = 0
    }

}
