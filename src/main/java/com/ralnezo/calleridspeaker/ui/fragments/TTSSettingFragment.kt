/*
 * Shows and edits text-to-speech settings through a data-bound layout. The binding and
 * SettingsStore are created in onCreateView and cleared in onDestroyView, so they are valid only
 * between those two calls. onViewCreated loads settings in a view-scoped coroutine, binds the
 * TtsManager engine label, language name and status LiveData to labels, and sends clicks to
 * listeners selected by index.
 */
package com.ralnezo.calleridspeaker.ui.fragments

import app.ads.TtsManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ui.clicklisteners.TtsLabelUpdater
import ui.clicklisteners.TtsSettingClickListener
import ui.clicklisteners.TtsSettingLoader
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.FragmentTtsSettingsBinding
import app.contacts.FunctionObserver
import app.data.SettingsStore
import app.dialog.MultiClickListener
import kotlinx.coroutines.launch

class TTSSettingFragment : Fragment() {

    var binding: ViewDataBinding? = null
    var appPref: SettingsStore? = null
    val layoutId = R.layout.fragment_tts_settings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        appPref = SettingsStore.getInstance(requireContext())
        return (binding as ViewDataBinding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        appPref = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored binding is cast to the generated type so its views can be reached as fields.
        // This works only while layoutId is the data-binding layout that generates
        // FragmentTtsSettingsBinding.
        val binding = this.binding as FragmentTtsSettingsBinding

        // The load runs in the view lifecycle scope, so it is cancelled when the view is destroyed
        // and cannot reach a binding that has been cleared.
        viewLifecycleOwner.lifecycleScope.launch { TtsSettingLoader(this@TTSSettingFragment).load() }

        binding.tvTextSubtitle.text = (appPref as SettingsStore).getString("voice_testing_text")
        // Observing with viewLifecycleOwner stops updates at onDestroyView, which is the same
        // point where binding is set to null.
        TtsManager.getInstance(requireContext()).engineLabel.observe(viewLifecycleOwner,
            FunctionObserver(3, TtsLabelUpdater(binding, 0)))

        TtsManager.getInstance(requireContext()).languageName.observe(viewLifecycleOwner,
            FunctionObserver(3, TtsLabelUpdater(binding, 1)))

        TtsManager.getInstance(requireContext()).status.observe(viewLifecycleOwner,
            FunctionObserver(3, TtsLabelUpdater(binding, 2)))

        binding.btnTestAnnouncement.setOnClickListener(MultiClickListener(7, binding, this))
        binding.btnDone.setOnClickListener(TtsSettingClickListener(this, 0))
        binding.rlText.setOnClickListener(TtsSettingClickListener(this,1))
        binding.rlTtsEngines.setOnClickListener(TtsSettingClickListener(this,2))
        binding.rlTtsLanguage.setOnClickListener(TtsSettingClickListener(this,3))
    }
}
