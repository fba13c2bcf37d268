package util

import android.content.Context
import android.content.res.Configuration
import app.data.SettingsStore
import com.ralnezo.calleridspeaker.R
import java.util.Locale

/**
 * Stores the sample sentence for [language] (an ISO 639 code) as voice_testing_text, read from
 * the app's strings in that language (the default text when there is no translation).
 */
fun updateTestingText(context: Context, language: String) {
    val config = Configuration(context.resources.configuration)
    // Resource folders use two-letter codes, so the three-letter code is mapped back first.
    val code = Locale.getISOLanguages().firstOrNull { Locale(it).isO3Language == language } ?: language
    config.setLocale(Locale(code))
    val text = context.createConfigurationContext(config).getString(R.string.default_testing_text)
    SettingsStore.getInstance(context).put(text, "voice_testing_text")
}
