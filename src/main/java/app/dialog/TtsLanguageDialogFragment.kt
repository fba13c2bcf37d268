/*
 * Builds a single-choice dialog listing every text-to-speech voice by locale name, with the
 * current locale checked. The chosen index is kept in a shared mutable holder that
 * TtsLanguageClickListener reads when OK is pressed.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ads.TtsManager
import com.ralnezo.calleridspeaker.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref

class TtsLanguageDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val voices = TtsManager.getInstance(requireContext()).voices
        // Languages that are not downloaded yet are marked with a down arrow
        val items = voices.map { it.run { locale.displayName + if(isDownloaded) "" else " \ua71c"} }.toTypedArray()
        // Shared by the choice callback and the OK listener; -1 when the current locale is not in
        // the list, so no item starts checked.
        val selected = Ref.IntRef().apply {
            element = voices.indexOfFirst { it.locale == TtsManager.getInstance(requireContext()).currentLocale }
        }

        return MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.choose_preferred_language)
            setSingleChoiceItems(items, selected.element) { _ , which -> selected.element = which }
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(R.string.ok, TtsLanguageClickListener(selected, voices, this@TtsLanguageDialogFragment))
        }.create()
    }
}
