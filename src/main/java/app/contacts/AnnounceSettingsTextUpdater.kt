package app.contacts

import com.ralnezo.calleridspeaker.databinding.ActivityAnnounceSettingsBinding

/**
 * Shows the received text in the announce-settings view picked by [target].
 */
class AnnounceSettingsTextUpdater(private val binding: ActivityAnnounceSettingsBinding, private val target: Int) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        // Targets other than 0 and 1 all update the test button. A null message is set as is.
        when(target) {
            0 -> binding.tvTtsEnginesSubtitle.text = message
            1 -> binding.tvTtsLanguageSubtitle.text = message
            else -> binding.btnTestAnnouncement.text = message
        }
    }
}
