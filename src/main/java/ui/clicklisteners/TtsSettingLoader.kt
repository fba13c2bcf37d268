package ui.clicklisteners

import R4.x_2
import app.monitor.PreferenceWatcher
import app.observers.ContentUpdater
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment

class TtsSettingLoader(private val fragment: TTSSettingFragment) {
	/**
	 * Must be called from a coroutine. requireContext throws if the fragment is detached.
	 */
	suspend fun load(){
		x_2.b(PreferenceWatcher(fragment.requireContext())).a(ContentUpdater(fragment, 2))
	}
}
