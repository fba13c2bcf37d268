/*
 * Asks the user to add speech data for one language, then checks whether that data arrived.
 * bindViews reads a display name and a locale string from "const_1" and "const_2" and wires both
 * buttons to DownloadTtsClickListener; the settings button sets pendingTtsInit. The next onResume
 * replaces tts with a new engine that reports to onInit. onInit either applies the language to
 * TtsManager and closes the dialog, or shows a snackbar. onDestroy shuts the engine down.
 */
package app.dialog

import android.speech.tts.TextToSpeech
import androidx.databinding.ViewDataBinding
import app.ads.TtsManager
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.databinding.DialogDownloadTtsLanguageBinding
import com.google.android.material.snackbar.Snackbar
import com.ralnezo.calleridspeaker.R

class DownloadTtsLanguageDialog() : BaseBottomSheetDialog<ViewDataBinding>(
    layoutResId = R.layout.dialog_download_tts_language,
),
    TextToSpeech.OnInitListener {

    // region Properties
    lateinit var name: String
    /**
     * Compared with Voice.locale.toString(), so it must use that form, such as "en_US".
     */
    lateinit var local: String
    var tts: TextToSpeech? = null
    var pendingTtsInit = false
    // endregion

    // region Data Binding
    override fun bindViews(
        binding: ViewDataBinding,
    ) {
        val downloadBinding = binding as DialogDownloadTtsLanguageBinding

        arguments?.let { bundle ->
            name = bundle.getString(
                "const_1",
            )!!

            local = bundle.getString(
                "const_2",
            )!!

            (downloadBinding).tvDownloadLanguageTitle.text =
                (this).getString(
                    R.string.download_language_title,
                    name,
                )

            (downloadBinding).tvDownloadLanguageSubtitle.text =
                (this).getString(
                    R.string.download_language_subtitle,
                    name,
                )
        }

        (downloadBinding).btnCancel.setOnClickListener(
            DownloadTtsClickListener(
                this,
                0,
            ),
        )

        (downloadBinding).btnGoToSettings.setOnClickListener(
            DownloadTtsClickListener(
                this,
                1,
            ),
        )
    }
    // endregion

    // region Events
    override fun onInit(status: Int) {
        // True only if init succeeded and some voice both lacks the "notInstalled" feature and has
        // a locale string exactly equal to local; any other result shows the snackbar.
        val isAvailable =
            status == TextToSpeech.SUCCESS &&
                tts != null &&
                (tts)!!.voices.any { voice ->
                    voice != null && "notInstalled" !in voice.features && voice.locale.toString() == local
                }

        if (isAvailable) {
            TtsManager
                .getInstance(requireContext())
                .setLocale(android.support.v4.media.session.PermissionHelpers.toLocale(local))

            // Recreate the speech engine with the configured engine, if any
            val ttsManager = TtsManager.getInstance(requireContext())
            val engine = ttsManager.prefs.getString("tts_engine")
            // A blank "tts_engine" uses the default-engine constructor. In both cases TtsManager
            // is the new engine's init listener.
            ttsManager.tts = if (!engine.isBlank()) {
                TextToSpeech(ttsManager.context, ttsManager, engine)
            } else {
                TextToSpeech(ttsManager.context, ttsManager)
            }

            (this).dismiss()
        } else {
            // With no window there is nothing to anchor the message to, so nothing is shown and
            // the dialog stays open.
            dialog?.window?.decorView?.let { rootView ->

                val snackbar =
                    Snackbar.make(
                        rootView,
                        (this).getString(
                            R.string.voice_not_installed,
                            name,
                        ),
                        0,
                    )
                snackbar.setAnchorView(
                    (binding as DialogDownloadTtsLanguageBinding).btnGoToSettings,
                )
                snackbar.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Only a return from the settings path rebuilds the engine; any other resume does nothing
        // here.
        if (!pendingTtsInit) {
            return
        }

        // The previous engine is shut down before it is replaced, so only one stays bound.
        tts?.shutdown()
        tts = TextToSpeech(
            requireContext(),
            this,
            prefs.getString(
                "tts_engine",
            ),
        )

        pendingTtsInit = false
    }

    override fun onDestroy() {
        // Released before super, so the engine does not outlive the fragment.
        tts?.shutdown()
        tts = null
        super.onDestroy()
    }
    // endregion
}
