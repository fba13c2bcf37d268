/*
 * Bottom sheet for two flash counts, one for SMS and one for incoming-call notifications, each
 * picked from 1 to 10. Both pickers start from the values stored in SettingsStore. Saving hands
 * the store and both pickers to DialogSaveClickListener in mode 1, and cancelling goes through
 * ClickHandler in mode 10. The fragment also listens to both pickers, only to give a tick of
 * haptic feedback on each change.
 */
package app.dialog

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.NumberPicker.OnValueChangeListener
import app.contacts.ClickHandler
import app.data.SettingsStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnezo.calleridspeaker.R

class FlashCountDialogFragment : BottomSheetDialogFragment(),
    OnValueChangeListener {

    override fun onCreateView(i: LayoutInflater, v: ViewGroup?, b: Bundle?): View {
        return i.inflate(R.layout.dialog_flash_count, v, false)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        val appPref = SettingsStore.get(requireContext())
        // The range is set before value, so the stored count is placed within 1..10.
        val npSms = view.findViewById<NumberPicker>(R.id.npSms)!!.apply {
            minValue = 1
            maxValue = 10
            value = appPref.getInt("flash_count_sms")
            setOnValueChangedListener(this@FlashCountDialogFragment)
        }

        val npIncomingCall = view.findViewById<NumberPicker>(R.id.npIncomingCall)!!.apply {
            minValue = 1
            maxValue = 10
            value = appPref.getInt("flash_count_notification")
            setOnValueChangedListener(this@FlashCountDialogFragment)
        }
        // Each picker's first child is cast to EditText and made unfocusable, so the number cannot
        // be typed and changes only by scrolling.
        npSms
            .getChildAt(0).let { (it as EditText).isFocusable = false }
        npIncomingCall
            .getChildAt(0).let { (it as EditText).isFocusable = false }

        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(ClickHandler(this, 10))
        view.findViewById<Button>(R.id.btnSave)!!
            .setOnClickListener(DialogSaveClickListener(appPref, npSms, npIncomingCall, this, 1))
    }

    /**
     * Fires on every step of a scroll, so a fling from 1 to 10 gives one tick per value passed.
     */
    override fun onValueChange(numberPicker: NumberPicker?, oldValue: Int, newValue: Int) {
        numberPicker?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
