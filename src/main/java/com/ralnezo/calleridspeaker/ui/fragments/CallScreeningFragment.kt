package com.ralnezo.calleridspeaker.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.work.E_2
import ui.clicklisteners.CallScreeningClickListener
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.AppLaunchActivity
import com.google.android.material.button.MaterialButton
import app.monitor.CommonUtils
import callerid.CalldoradoToggle
import utils.MathUtils

class CallScreeningFragment : Fragment(R.layout.fragment_call_screening) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val settingsButton = view.findViewById<MaterialButton>(R.id.settings)!!
        val nextButton = view.findViewById<MaterialButton>(R.id.next)!!
        // The integer selects the action inside the shared listener: 0 for settings, 1 for next.
        settingsButton.setOnClickListener(CallScreeningClickListener(this, 0))
        nextButton.setOnClickListener(CallScreeningClickListener(this, 1))
    }

    /**
     * Overlay permission picks the branch. The overlay preference is switched on only when
     * permission is granted and E_2.hasTtsEngine passes, after the destination id is set. Without permission,
     * the other id is used.
     */
    fun checkCallScreeningSetup() {
        if (MathUtils.canDrawOverlays(requireContext())) {
            if (E_2.hasTtsEngine(requireContext())) {
                CommonUtils.navigateSafe(this, R.id.action_callScreeningFragment_to_ttsSettingFragment)
                CalldoradoToggle.setEnabled(requireContext(), true)
            } else (requireActivity() as AppLaunchActivity).openHome()
            return
        }
        CommonUtils.navigateSafe(this, R.id.action_callScreeningFragment_to_overlayFragment)
    }
}
