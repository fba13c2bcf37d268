package announce

import android.content.Intent
import android.os.BatteryManager
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import ads.AdLoader
import app.data.SettingsStore
import app.monitor.CommonUtils
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.services.BatteryService
import kotlinx.coroutines.launch
import tts.TtsSpeaker

/**
 * While the battery master switch (cis_pref_48, Home and the battery screen) is on, turns one
 * battery broadcast into the announcements the battery screen switched on: the level
 * every cis_pref_50 percent (cis_pref_49), the low level const_pref_128 while discharging
 * (cis_pref_51), charger plugged and unplugged (cis_pref_54), and the full-charge alarm work once
 * the level reaches cis_pref_56 while charging (cis_pref_55). Each announcement is spoken
 * cis_pref_52 times, cis_pref_53 seconds apart, unless Do Not Disturb holds it back (battery
 * allowed through under cis_pref_64).
 */
class BatteryEventHandler(private val intent: Intent, private val service: BatteryService) {
    fun process() {
        val settings = SettingsStore.getInstance(service)
        if (!settings.getBoolean("cis_pref_48")) return
        when (intent.action) {
            Intent.ACTION_BATTERY_CHANGED -> {
                val rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                if (rawLevel < 0 || scale <= 0) return
                val level = rawLevel * 100 / scale
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL
                val previous = lastLevel
                lastLevel = level
                // The first broadcast only records the level; later ones announce changes.
                if (previous == -1 || previous == level) return
                val step = settings.getInt("cis_pref_50")
                if (settings.getBoolean("cis_pref_49") && step > 0 && level % step == 0) {
                    speak(settings, service.getString(R.string.battery_level_speech, level))
                }
                if (settings.getBoolean("cis_pref_51") && !charging &&
                    level == settings.getInt("const_pref_128")) {
                    speak(settings, service.getString(R.string.battery_low_speech, level))
                }
                if (!charging) {
                    fullChargeAlarmed = false
                } else if (settings.getBoolean("cis_pref_55") && !fullChargeAlarmed &&
                    level >= settings.getInt("cis_pref_56")) {
                    fullChargeAlarmed = true
                    WorkManager.getInstance(service).enqueueUniqueWork(
                        "com.ralnezo.FullChargeAlarmWorker",
                        ExistingWorkPolicy.KEEP,
                        CommonUtils.buildAlarmWorkRequest(service, null)
                    )
                }
            }
            Intent.ACTION_POWER_CONNECTED ->
                if (settings.getBoolean("cis_pref_54"))
                    speak(settings, service.getString(R.string.charger_connected_speech))
            Intent.ACTION_POWER_DISCONNECTED ->
                if (settings.getBoolean("cis_pref_54"))
                    speak(settings, service.getString(R.string.charger_disconnected_speech))
        }
    }

    /**
     * Speaks in the service's scope, so a newer broadcast does not cut the announcement short.
     */
    private fun speak(settings: SettingsStore, text: String) {
        if (AdLoader.isSuppressed(service, "cis_pref_64")) return
        val times = settings.getInt("cis_pref_52").coerceAtLeast(1)
        val delayMillis = settings.getInt("cis_pref_53").coerceAtLeast(0) * 1000L
        service.lifecycleScope.launch {
            val speaker = TtsSpeaker.create(service)
            try {
                speaker.speak(text, times, delayMillis, null)
            } finally {
                speaker.shutdown()
            }
        }
    }

    companion object {
        /** The level of the last BATTERY_CHANGED broadcast, -1 before the first. */
        @Volatile
        var lastLevel = -1

        /** Set once the full-charge alarm is enqueued, cleared when charging stops. */
        @Volatile
        var fullChargeAlarmed = false
    }
}
