/*
 * Handles a click from a choice dialog in one of two modes picked by type. Type 0 treats the held
 * object as a TtsEngineDialog: it dismisses the dialog, stores the chosen engine name and rebuilds
 * the TTS instance with it. Any other type writes the clicked index into a Ref.IntRef.
 */
package app.dialog

import android.content.DialogInterface
import android.speech.tts.TextToSpeech
import app.ads.TtsManager
import kotlin.jvm.internal.Ref

class DialogClickListener(private val editText: Any, private val type: Int)
    : DialogInterface.OnClickListener
{

  override fun onClick(dialog: DialogInterface, item: Int)
  {
    when (type) {
    0 -> {
        val fragment = editText as TtsEngineDialog
        dialog.dismiss()
        // An item of -1 (DialogInterface.BUTTON_POSITIVE) is not a list row, so the stored engine
        // is left unchanged.
        if (item != -1) run {
          val manager = TtsManager[fragment.requireContext()]
          val engine = fragment.engineNames[item]
          val appPref = manager.preferences

          // same engine as before
          if (appPref.getString("tts_engine") == engine) return

          // other engine: store it and drop the settings tied to the previous one
            appPref.prefs.edit().apply {
                putString("tts_engine", engine)
                remove("tts_language")
                remove("voice_testing_text")
            }.apply()

            // recreate the TTS instance with the stored engine
            val ttsEngineName = appPref.getString("tts_engine")
            // A blank stored name uses the two-argument constructor, which selects the platform
            // default engine. The manager is passed as the init listener in both cases.
            manager.tts =
                if (ttsEngineName.isBlank()) TextToSpeech(manager.context, manager)
                else TextToSpeech(manager.context, manager, ttsEngineName)
        }
    }

      else -> (editText as Ref.IntRef).element = item
    }
  }

}
