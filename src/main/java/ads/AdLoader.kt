package ads

import android.content.Context
import android.media.AudioManager
import android.text.format.DateFormat
import androidx.fragment.app.FragmentActivity
import app.ads.AdBanners
import app.data.SettingsStore
import app.dialog.DialogSaveClickListener
import app.monitor.CommonUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.ralnezo.calleridspeaker.R
import java.util.Calendar
import java.util.Date

/**
 * Banner loading for the screens, and the quiet-hours (do not disturb) texts and checks.
 *
 * Quiet-hours settings: cis_pref_61 on/off, cis_pref_62..65 which announcers may still speak
 * (call, SMS, battery, WhatsApp), cis_pref_67/68 start and end time (epoch ms, only the time of
 * day counts), cis_pref_69 the weekdays (Calendar day numbers 1..7 as digits).
 */
object AdLoader {

    /** Audio mode last seen by the notification listener, and the one before it. */
    @JvmField
    var currentMode: Int = AudioManager.MODE_NORMAL

    @JvmField
    var previousMode: Int = AudioManager.MODE_NORMAL

    /** Loads the banner of [adUnitId] into [adContainer] (hidden for ad-free users). */
    @JvmStatic
    fun loadBanner(adContainer: MaterialCardView, adUnitId: String) =
        AdBanners.loadBannerAd(adUnitId, AdSize.ADAPTIVE, adContainer)

    @JvmStatic
    fun load(adContainer: MaterialCardView, adUnitId: String) = loadBanner(adContainer, adUnitId)

    @JvmStatic
    fun loadAd(adContainer: MaterialCardView, adUnitId: String) = loadBanner(adContainer, adUnitId)

    private fun formatTime(context: Context, millis: Long): String =
        DateFormat.getTimeFormat(context).format(Date(millis))

    /** Minutes after midnight of the time stored under [key]. */
    private fun minuteOfDay(settings: SettingsStore, key: String): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = settings.getLong(key)
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    @JvmStatic
    fun getStartTimeText(context: Context): String =
        formatTime(context, SettingsStore.getInstance(context).getLong("cis_pref_67"))

    /** The end time; marked as the next day when it is not after the start time. */
    @JvmStatic
    fun getEndTimeText(context: Context): String {
        val settings = SettingsStore.getInstance(context)
        val text = formatTime(context, settings.getLong("cis_pref_68"))
        return if (minuteOfDay(settings, "cis_pref_68") <= minuteOfDay(settings, "cis_pref_67")) {
            context.getString(R.string.dnd_next_day, text)
        } else {
            text
        }
    }

    /** The announcers allowed to speak during quiet hours, or "none". */
    @JvmStatic
    fun getDndAllowText(context: Context): String {
        val settings = SettingsStore.getInstance(context)
        val allowed = ArrayList<String>()
        if (settings.getBoolean("cis_pref_62")) allowed.add(context.getString(R.string.dnd_allow_call))
        if (settings.getBoolean("cis_pref_63")) allowed.add(context.getString(R.string.dnd_allow_sms))
        if (settings.getBoolean("cis_pref_64")) allowed.add(context.getString(R.string.dnd_allow_battery))
        if (settings.getBoolean("cis_pref_65")) allowed.add(context.getString(R.string.dnd_allow_whatsapp))
        return if (allowed.isEmpty()) context.getString(R.string.dnd_allow_none) else allowed.joinToString()
    }

    /** The quiet-hours days, for the home screen status. */
    @JvmStatic
    fun getDndSummary(context: Context): String = CommonUtils.getWeekdaysSummary(context)

    /** The quiet-hours time span, for the home screen status. */
    @JvmStatic
    fun getDndTimeSummary(context: Context): String =
        context.getString(R.string.dnd_time_span, getStartTimeText(context), getEndTimeText(context))

    /**
     * Opens a time picker titled [title] on the time stored under [key]; OK stores the picked
     * time there.
     */
    @JvmStatic
    fun showTimePicker(activity: FragmentActivity, title: String, key: String) {
        val settings = SettingsStore.getInstance(activity)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = settings.getLong(key)
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(if (DateFormat.is24HourFormat(activity)) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .setTitleText(title)
            .build()
        picker.addOnPositiveButtonClickListener(DialogSaveClickListener(calendar, picker, settings, key, 3))
        picker.show(activity.supportFragmentManager, key)
    }

    /**
     * Whether quiet hours silence an announcer now: they are on, today is one of their days, the
     * time lies between start and end (across midnight when the end is not after the start), and
     * the announcer's allow key is off.
     */
    @JvmStatic
    fun isSuppressed(context: Context, allowKey: String): Boolean {
        val settings = SettingsStore.getInstance(context)
        if (!settings.getBoolean("cis_pref_61") || settings.getBoolean(allowKey)) {
            return false
        }
        val now = Calendar.getInstance()
        if (!settings.getString("cis_pref_69").contains(now.get(Calendar.DAY_OF_WEEK).toString())) {
            return false
        }
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val start = minuteOfDay(settings, "cis_pref_67")
        val end = minuteOfDay(settings, "cis_pref_68")
        return if (start < end) minute in start until end else minute >= start || minute < end
    }
}
