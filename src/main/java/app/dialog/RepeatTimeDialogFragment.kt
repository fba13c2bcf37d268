/*
 * Bottom sheet for a repeat count (1 to 10) and a delay between repeats (0 to 10), each stored
 * under a preference key passed as const_1 and const_2. bindViews fills two dropdowns with
 * plural-formatted labels and shows the stored values. It keeps the delay field disabled while the
 * count is 1. Save hands both label lists and the binding to DialogSaveClickListener in mode 2,
 * and cancel goes through ClickHandler in mode 11.
 */
package app.dialog

import androidx.work.E_2
import app.contacts.ClickHandler
import app.monitor.CommonUtils
import app.text.AutoCompleteAdapters
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogRepeatTimeBinding

class RepeatTimeDialogFragment : app.ui.BaseBottomSheetDialog<DialogRepeatTimeBinding>(R.layout.dialog_repeat_time, 0) {
    lateinit var prefKeyRepeatTimes: String
    lateinit var prefKeyDelayBetween: String
    /**
     * A label's position maps back to the option at the same index. For example, position 0 is one
     * repeat and position 3 of the delays is 3.
     */
    val repeatTimeOptions = (1..10).toList()
    val delayBetweenOptions = (0..10).toList()

    override fun bindViews(binding: DialogRepeatTimeBinding) {
        arguments?.let {
            prefKeyRepeatTimes = it.getString("const_1")!!
            prefKeyDelayBetween = it.getString("const_2")!!
        }

        val repeatTimes = prefs.getInt(prefKeyRepeatTimes)
        val delayBetween = prefs.getInt(prefKeyDelayBetween)
        // With a single repeat there is nothing to wait between, so the delay field and its
        // children start disabled.
        E_2.setEnabledRecursively(binding.tilDelayBetween, repeatTimes != 1)

        val repeatTimeAdapter = repeatTimeOptions.map { CommonUtils.getQuantityString2(requireContext(), R.plurals.repeat_times, it) }
        val delayBetweenAdapter = delayBetweenOptions.map { CommonUtils.getQuantityString2(requireContext(), R.plurals.repeat_delay_between, it) }

        binding.atvRepeatTime.setAdapter(AutoCompleteAdapters.create(requireContext(), repeatTimeAdapter))
        binding.atvDelayBetween.setAdapter(AutoCompleteAdapters.create(requireContext(), delayBetweenAdapter))

        // no filtering required
        binding.atvRepeatTime.threshold = Int.MAX_VALUE
        binding.atvDelayBetween.threshold = Int.MAX_VALUE

        // Passing false for the filter shows the stored label without filtering the list or
        // opening the dropdown.
        binding.atvRepeatTime.setText(context?.let { CommonUtils.getQuantityString2(it, R.plurals.repeat_times, repeatTimes) }, false)
        binding.atvDelayBetween.setText(context?.let { CommonUtils.getQuantityString2(it, R.plurals.repeat_delay_between, delayBetween) }, false)
        // Position 0 is one repeat, so any later position re-enables the delay field. This matches
        // the repeatTimes != 1 check made at bind time.
        binding.atvRepeatTime.setOnItemClickListener { _, _, position, _ -> E_2.setEnabledRecursively(binding.tilDelayBetween, position != 0) }

        binding.included.btnCancel.setOnClickListener(ClickHandler(this, 11))
        binding.included.btnSave.setOnClickListener(DialogSaveClickListener(repeatTimeAdapter, delayBetweenAdapter, binding, this, 2))
    }
}
