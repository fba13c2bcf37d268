/*
 * Holds one process-wide TextToSpeech engine, built with the engine name saved in SettingsStore,
 * and publishes its engine label, language name and playback status as LiveData. Construction
 * starts the engine asynchronously, and onInit then runs a background pass. On first run that pass
 * saves a default engine and rebuilds it, which calls onInit again. Otherwise it loads the engine
 * list, resolves and saves a locale, builds the sorted language list and applies the saved
 * language and rate. Until that pass ends, engines and voices stay empty and locale null.
 * UtteranceListener feeds statusData.
 */
package app.ads

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v4.media.session.PermissionHelpers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import util.updateTestingText
import java.util.Locale

class TtsManager(context: Context) : TextToSpeech.OnInitListener {

    companion object {

        @Volatile
        private var instance: TtsManager? = null

        /**
         * Builds the manager on the first call under the companion's lock and returns the stored
         * one after that; a failed init sets instance back to null so a later call builds a fresh
         * one.
         */
        fun instance(context: Context): TtsManager? {
            synchronized(this) {
                if (instance == null) {
                    instance = TtsManager(context)
                }
                return instance
            }
        }

        // Other names the callers use for instance(); they expect a manager.
        @JvmStatic
        fun getInstance(context: Context): TtsManager = instance(context)!!
        operator fun get(context: Context): TtsManager = getInstance(context)

        /** Java callers reach the companion through this name. */
        @JvmField
        val initLock = this
    }

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Storing the application context keeps the singleton from holding on to whatever Activity or
     * Service was passed in.
     */
    val context = context.applicationContext
    val preferences = SettingsStore.instance(this.context)

    lateinit var tts: TextToSpeech
    var engines = emptyList<TextToSpeech.EngineInfo>()
        private set
    var voices = emptyList<TtsLanguage>()
        private set
    var locale: Locale? = null
        // setLocale(Locale) below is the full locale change; this setter only stores the value.
        @JvmName("assignLocale") set
    val engine get() = tts
    val prefs get() = preferences
    val currentLocale get() = locale

    private val engineLabelData = MutableLiveData<String>()
    private val languageNameData = MutableLiveData<String>()
    val statusData = MutableLiveData<String>()

    val engineLabel: LiveData<String> = engineLabelData
    val languageName: LiveData<String> = languageNameData
    val status: LiveData<String> = statusData

    init {
        // A missing or blank saved engine name falls back to the platform's default engine.
        tts = preferences.getString("tts_engine").let { engine ->
            if (engine.isNullOrBlank()) TextToSpeech(this.context, this)
            else TextToSpeech(this.context, this, engine)
        }
    }

    fun setLocale(locale: Locale) {
        // The locale goes to the engine first, then is stored, published as a display name, used
        // for the test text by its ISO3 code and saved; put takes the value first and the key
        // second.
        tts.setLanguage(locale)
        this.locale = locale
        languageNameData.postValue(locale.displayName ?: "")
        updateTestingText(context, locale.isO3Language)
        preferences.put(locale.toString(), "tts_language")
    }

    fun speak(text: String?) {
        // QUEUE_FLUSH drops anything queued or playing, and every utterance shares one id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, Bundle(), "const_1")
    }

    override fun onInit(status: Int) {
        // tts is shut down and the singleton is cleared so the next caller retries.
        if (status != TextToSpeech.SUCCESS) {
            // The isInitialized check avoids an exception if this runs before the field is
            // assigned.
            if (::tts.isInitialized) tts.shutdown()
            instance = null
            return
        }
        // The SupervisorJob keeps one failed launch from cancelling the scope for later onInit
        // passes.
        scope.launch {
            try {
                engines = tts.engines
                // Set default engine
                if (preferences.prefs.contains("tts_engine").not()) {
                    val engineName =
                        engines.firstOrNull { engine -> engine.name == "com.google.android.tts" }?.name ?: tts.defaultEngine
                    preferences.put(engineName, "tts_engine")
                    preferences.getString("tts_engine").let { engine ->
                        tts.shutdown()
                        if (engine.isNullOrBlank()) tts = TextToSpeech(context, this@TtsManager)
                        else tts = TextToSpeech(context, this@TtsManager, engine)
                    }
                    return@launch
                }
                // Posts an empty label when the saved engine is not in the list.
                engineLabelData.postValue(engines.firstOrNull { engine -> engine.name ==  preferences.getString("tts_engine") }?.label ?: "")
            } catch (ignored: Exception) {
                // A failure leaves engines empty but the locale setup below still runs.
                engines = emptyList()
            }
            // Set default language
            locale = if (preferences.prefs.contains("tts_language")) {
                PermissionHelpers.toLocale(preferences.getString("tts_language"))
            } else {
                val defaultLanguage = try {
                    tts.defaultVoice?.locale
                } catch (e: Exception) {
                    tts.defaultLanguage
                }
                defaultLanguage?.let { preferences.put(it.toString(), "tts_language") }
                defaultLanguage
            }
            languageNameData.postValue(locale?.displayName ?: "")
            // Prepare the testing text when none is saved yet
            if (preferences.prefs.contains("voice_testing_text").not())
                locale?.let { updateTestingText(context, it.isO3Language) }

            try {
                // Available locales with a country, plus bare ar, are each marked downloaded when
                // an installed voice's locale prints the same, and are sorted by display name;
                // en_US counts only if some installed voice prints en_US, not en.
                voices = tts.voices.filter { voice ->
                    @Suppress("DEPRECATION")
                    voice != null && TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED !in voice.features
                }.let { installed ->
                    tts.availableLanguages.filter { locale: Locale -> locale.displayCountry.isNotBlank() || locale.toString() == "ar" }.map { locale: Locale ->
                        TtsLanguage(locale, isDownloaded = installed.any { it.locale.toString() == locale.toString() })
                    }.sortedBy { it.locale.displayName }
                }
            } catch (e: Exception) {
                voices = emptyList()
            }
            // Apply the saved language and speech rate
            val language = preferences.getString("tts_language")
            val rate = preferences.getFloat()
            if (language.isNullOrBlank().not()) tts.setLanguage(PermissionHelpers.toLocale(language))
            // A rate of zero or below is treated as unset and leaves the engine's rate unchanged.
            if (rate > 0f) tts.setSpeechRate(rate)
            // Event listener for speaker status
            tts.setOnUtteranceProgressListener(UtteranceListener(this@TtsManager))
        }
    }
}
