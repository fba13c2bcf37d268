/*
 * Drives the overlay step of setup. The two buttons hand their clicks to OverlayClickListener.
 * setOverlayEnabled stores the chosen overlay state and then moves to the TTS settings screen if
 * E_2.hasTtsEngine passes, or opens home if it does not. The result launcher is a property so that
 * it is registered before the fragment starts, which the Activity Result API requires.
 */
package com.ralnezo.calleridspeaker.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.work.E_2
import ui.clicklisteners.OverlayClickListener
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.AppLaunchActivity
import com.google.android.material.button.MaterialButton
import app.dialog.CallbackDispatcher
import app.monitor.CommonUtils
import callerid.CalldoradoToggle

class OverlayFragment : Fragment(R.layout.fragment_overlay) {

    val overlayResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(this, 1)::onResult)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val enableNowButton = view.findViewById<MaterialButton>(R.id.enable_now)!!
        val nextButton = view.findViewById<MaterialButton>(R.id.next)!!
        enableNowButton.setOnClickListener(OverlayClickListener(this, 0))
        nextButton.setOnClickListener(OverlayClickListener(this, 1))
    }

    /**
     * The preference is written before either branch runs, so it is stored even when the engine
     * check fails and home opens instead.
     */
    fun setOverlayEnabled(enabled: Boolean) {
        CalldoradoToggle.setEnabled(requireContext(), enabled)
        if (E_2.hasTtsEngine(requireContext())) {
            CommonUtils.navigateSafe(this, R.id.action_overlayFragment_to_ttsSettingFragment)
        } else (requireActivity() as AppLaunchActivity).openHome()
    }
}
