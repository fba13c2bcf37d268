package app.data

/** A full-charge alarm sound: a [Ringtone] or a spoken [Announcement]. */
sealed interface AlertSound

/** The same type under the name the alarm helpers use. */
typealias AlarmSound = AlertSound
