/*
 * Pairs a sound Uri with a duration as an AlertSound.
 */
package app.data

import android.net.Uri

data class Ringtone(var uri: Uri, var durationMillis: Int) : AlertSound
