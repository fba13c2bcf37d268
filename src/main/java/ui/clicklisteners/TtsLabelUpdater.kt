/*
 * Writes a received string into the TTS settings screen: ENGINE and LANGUAGE pick a subtitle, and
 * any other which code sets the test-announcement button.
 */
package ui.clicklisteners

import com.ralnezo.calleridspeaker.databinding.FragmentTtsSettingsBinding

class TtsLabelUpdater(private val binding: FragmentTtsSettingsBinding, private val which: Int) : (Any?) -> Unit{
	override fun invoke(value: Any?) {
		// A value that is not a String throws ClassCastException here.
		value as String
		when(which){
			ENGINE -> binding.tvTtsEnginesSubtitle.text = value
			LANGUAGE -> binding.tvTtsLanguageSubtitle.text = value
			else -> binding.btnTestAnnouncement.text = value
		}
	}

	companion object{
		const val ENGINE = 0
		const val LANGUAGE = 1
	}
}
