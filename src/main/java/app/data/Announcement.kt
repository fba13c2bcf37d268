/*
 * Holds a spoken alert's text and Repeat setting as an AlertSound.
 */
package app.data

import app.alert.Repeat

data class Announcement(
    var text: String,
    var repeat: Repeat
) : AlertSound
