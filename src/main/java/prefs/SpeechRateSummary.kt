package prefs

import android.content.Context
import app.data.SettingsStore
import app.dialog.SpeechRateDialog
import com.ralnezo.calleridspeaker.R

/** The name of the stored speech rate, as listed in the speech-rate dialog. */
object SpeechRateSummary {
    fun summary(context: Context): String {
        val index = SpeechRateDialog.SPEECH_RATES.indexOfFirst { it == SettingsStore.getInstance(context).getFloat() }
        return context.resources.getStringArray(R.array.speech_rate_names).getOrElse(index) { "" }
    }
}
