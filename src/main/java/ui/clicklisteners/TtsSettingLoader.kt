/*
 * Sends the values a PreferenceWatcher puts into a callbackFlow on to a ContentUpdater, and load
 * suspends for as long as it collects.
 */
package ui.clicklisteners

import app.monitor.PreferenceWatcher
import app.observers.ContentUpdater
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment
import kotlinx.coroutines.flow.callbackFlow

class TtsSettingLoader(private val fragment: TTSSettingFragment) {
	suspend fun load(){
		callbackFlow<Any?> { PreferenceWatcher(fragment.requireContext()).watch(this) }.collect(ContentUpdater(fragment, 2))
	}
}
