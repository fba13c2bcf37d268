/*
 * Shows a bottom sheet with a 0 to 10 slider for one integer voice setting; its title and
 * preference key come from the fragment arguments. onViewCreated reads the saved value, shows it
 * as plural text and places the slider on it. Save hands appPref and the slider to
 * DialogClickListener2, which writes the value under prefKey and dismisses the dialog.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.contacts.ClickHandler
import app.monitor.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.utils.AppPref
import com.google.android.material.slider.Slider

class VoiceSliderDialog : BottomSheetDialogFragment() {

    private lateinit var dialogTitle: String
    /**
     * Public so DialogClickListener2 can read the key when saving.
     */
    lateinit var prefKey: String
    lateinit var valueView: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val dialogView = inflater.inflate(R.layout.dialog_slider_single, container, false)
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appPref = AppPref.getInstance(requireContext())
        arguments?.let {

            // A missing string turns into the text "null" through toString, and with no arguments
            // at all dialogTitle is never set, so reading it below throws.
            dialogTitle = it.getString("TDD_const_1").toString()
            prefKey = it.getString("TDD_const_2").toString()
        }

        view.findViewById<TextView>(R.id.tvDialogTitle)!!.text = dialogTitle
        val savedValue = appPref.getInt(key = prefKey)
        valueView = view.findViewById<TextView>(R.id.tvBatteryPercent)!!

        val displayText = CommonUtils.getFragmentQuantityString(this, R.plurals.Voice, savedValue)
        valueView.text = displayText
        val battery = view.findViewById<Slider>(R.id.sliderBatteryLevel)!!

        // With step 1 the slider lands only on whole numbers, so the Int conversion on save loses
        // nothing; a saved 14 is shown at 10.
        battery.valueFrom = 0f
        battery.valueTo = 10f
        battery.stepSize = 1f

        // A key with no stored value reads -1, outside the range, which the slider rejects.
        battery.value = savedValue.coerceIn(0, 10).toFloat()

        battery.addOnChangeListener(FlashSliderChangeListener(this, 2))

        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(ClickHandler(this, 12))
        view.findViewById<Button>(R.id.btnSave)!!.setOnClickListener(
            DialogClickListener2(
                appPref,
                this,
                0,
                battery
            )
        )
    }


}
