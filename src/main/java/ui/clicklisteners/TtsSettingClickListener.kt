/*
 * Dispatches clicks on the TTS settings screen by action code: it opens the engine store, edits
 * the test announcement text, or shows the engine picker, and any code beyond the three constants
 * opens the language picker.
 */
package ui.clicklisteners

import android.view.View
import app.dialog.EditTextDialog
import app.dialog.TtsEngineDialog
import app.dialog.TtsLanguageDialogFragment
import app.monitor.CommonUtils
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment

class TtsSettingClickListener(private val fragment: TTSSettingFragment, private val action: Int) : View.OnClickListener{
	override fun onClick(v: View?) {
		when(action){
			ACTION_SETUP_TTS_ENGINE -> {
				CommonUtils.navigateSafe(fragment, R.id.tts_engine_store_graph)
				// The hosting activity is finished right after the navigation call.
				fragment.requireActivity().finish()
			}
			ACTION_TEST_ANNOUNCEMENT -> {
				val title = fragment.getString(R.string.edit_testing_text)
				val dialog = EditTextDialog()
				// Arguments carry the localized title under cis_const_1 and the string
				// voice_testing_text under cis_const_2.
				dialog.arguments = CommonUtils.bundleOf(Pair("cis_const_1", title), Pair("cis_const_2", "voice_testing_text"))
				CommonUtils.showDialogInFragment(dialog, fragment)
			}
			ACTION_CHANGE_TTS_ENGINES -> CommonUtils.showDialogInFragment(TtsEngineDialog(), fragment)
			else -> CommonUtils.showDialogInFragment(TtsLanguageDialogFragment(), fragment)
		}
	}

	companion object{
		const val ACTION_SETUP_TTS_ENGINE = 0
		const val ACTION_TEST_ANNOUNCEMENT = 1
		const val ACTION_CHANGE_TTS_ENGINES = 2
	}
}
