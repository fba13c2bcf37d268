package app.observers

import com.ralnezo.calleridspeaker.databinding.FragmentTtsSettingsBinding
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the keys of changed settings for a screen; kind 2 is the TTS settings fragment.
 */
class ContentUpdater(private val target: Any, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Kind 2: a new testing text is shown under its row while the view exists.
        val fragment = target as TTSSettingFragment
        if (value == "voice_testing_text") {
            val binding = fragment.binding as FragmentTtsSettingsBinding? ?: return
            binding.tvTextSubtitle.text = fragment.appPref?.getString("voice_testing_text")
        }
    }
}
