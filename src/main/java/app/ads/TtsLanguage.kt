/*
 * Value type pairing a text-to-speech locale with whether its voice data is installed; equality
 * and hashing use both fields.
 */
package app.ads

import java.util.Locale

class TtsLanguage(
    val locale: Locale,
    val isDownloaded: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return (other is TtsLanguage && locale == other.locale && isDownloaded == other.isDownloaded)
    }

    override fun hashCode(): Int {
        var result = locale.hashCode()
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = 31 * result + (if (isDownloaded) 1231 else 1237)
        return result
    }

    override fun toString(): String {
        return "TTSLanguage(locale=$locale, isDownloaded=$isDownloaded)"
    }
}
