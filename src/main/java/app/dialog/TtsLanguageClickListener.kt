/*
 * Applies the language picked in the language list when its OK button is pressed. A language whose
 * voice is downloaded becomes the text-to-speech locale at once; otherwise a download dialog is
 * shown, given the locale's display name and its string form.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import app.ads.TtsLanguage
import app.ads.TtsManager
import app.monitor.CommonUtils
import kotlin.jvm.internal.Ref

class TtsLanguageClickListener(private val selected: Ref.IntRef, private val languages: List<TtsLanguage>, private val fragment: TtsLanguageDialogFragment): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // -1 means no item was chosen, as when the current locale matched no voice and the user
        // picked nothing.
        when(selected.element) {
            -1 -> return
            else -> languages[selected.element].run {
                (isDownloaded to locale).run {
                    when(first) {
                        true -> TtsManager.getInstance(fragment.requireContext()).setLocale(second)
                        else -> {
                            val downloadDialog = DownloadTtsLanguageDialog()
                            downloadDialog.arguments = Bundle().apply {
                                // Display name for the user, toString form of the locale for
                                // lookup.
                                putString("const_1", second.displayName)
                                putString("const_2", second.toString())
                            }
                            CommonUtils.showDialogInFragment(downloadDialog, fragment)
                        }
                    }
                }
            }
        }
    }
}
