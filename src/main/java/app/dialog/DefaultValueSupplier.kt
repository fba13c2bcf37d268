/*
 * Builds one of three values for AlarmTypeDialog on each call, chosen by caseId. These are five
 * interval labels from plural resources, an Announcement assembled from three preference entries,
 * or the dialog's current Ringtone paired with a preference value.
 */
package app.dialog

import app.data.Announcement
import app.data.Ringtone
import app.monitor.CommonUtils
import app.alert.Repeat as RetryPolicy
import com.ralnezo.calleridspeaker.R

/**
 * Lazily computed values for [AlarmTypeDialog]: the interval labels, the
 * announcement read from the preferences and the selected ringtone.
 * [caseId] selects which one is built.
 */
class DefaultValueSupplier(
    val fragment: AlarmTypeDialog,
    val caseId: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (caseId) {
            // Quantities 15 and 30 use the Voice plural, and 1, 2 and 5 use the minutes plural, in
            // that order.
            0 -> fragment.run { arrayOf(CommonUtils.getFragmentQuantityString(this, R.plurals.Voice, 15), CommonUtils.getFragmentQuantityString(this, R.plurals.Voice, 30), CommonUtils.getFragmentQuantityString(this, R.plurals.minutes, 1), CommonUtils.getFragmentQuantityString(this, R.plurals.minutes, 2), CommonUtils.getFragmentQuantityString(this, R.plurals.minutes, 5)) }
            1 -> fragment.run {
                val text = prefs.getString("const_pref_125")
                val count = prefs.getInt("const_pref_126")
                // Multiplying by a Long keeps large stored values from overflowing Int; for
                // example, 3 becomes 3000L.
                val interval = prefs.getInt("const_pref_127") * 1000L
                val repeatPolicy = RetryPolicy(count, interval)
                Announcement(text, repeatPolicy)
            }
            else -> fragment.run { Ringtone(ringtoneUri!!, prefs.getInt("cis_pref_58")) }
        }
}
