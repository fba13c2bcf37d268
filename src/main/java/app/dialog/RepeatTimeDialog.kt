/*
 * Lets the user pick how many times an announcement repeats and the delay between repeats, from
 * two drop-downs whose labels are built from numeric option lists. The two preference keys come
 * from arguments, and the stored values preselect the texts. On save, DialogSaveClickListener type
 * 0 maps the chosen labels back to these numbers.
 */
package app.dialog

import androidx.databinding.ViewDataBinding
import app.text.toDropDownListAdapter
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogRepeatTimeBinding

class RepeatTimeDialog : BaseBottomSheetDialog<ViewDataBinding>(R.layout.dialog_repeat_time, 0) {

    /**
     * 50 is labelled with the infinite string rather than a plural.
     */
    val repeatTimeOptions = listOf(1, 2, 3, 4, 50)
    val delayBetweenOptions = (0..10).toList()
    lateinit var repeatTimePrefKey: String
    lateinit var timeDelayPrefKey: String

    override fun bindViews(binding: ViewDataBinding) {
        val localBinding = binding as DialogRepeatTimeBinding
        arguments?.let {
            repeatTimePrefKey = it.getString("const_1")!!
            timeDelayPrefKey = it.getString("const_2")!!
        }
        val currentRepeatTime = prefs.getInt(repeatTimePrefKey)
        val delayBetweenTime = prefs.getInt(timeDelayPrefKey)
        // The delay field starts disabled when the stored repeat count is 1.
        setEnabledRecursively(localBinding.tilDelayBetween, currentRepeatTime != 1)
        val repeatOptions = arrayListOf<String>().apply {
            repeatTimeOptions.forEach {
                add(
                    if (it == 50) {
                        getString(R.string.infinite)
                    } else {
                        quantityString(requireContext(), R.plurals.repeat_times, it)
                    }
                )
            }
        }
        val delayOptions = arrayListOf<String>().apply {
            delayBetweenOptions.forEach {
                add(quantityString(requireContext(), R.plurals.delay_between, it))
            }
        }
        localBinding.atvRepeatTime.setAdapter(toDropDownListAdapter(requireContext(), repeatOptions))
        localBinding.atvDelayBetween.setAdapter(toDropDownListAdapter(requireContext(), delayOptions))
        // A threshold of Integer.MAX_VALUE keeps typed text from ever filtering, so the fields act
        // as plain pickers.
        localBinding.atvRepeatTime.threshold = Integer.MAX_VALUE
        localBinding.atvDelayBetween.threshold = Integer.MAX_VALUE
        val selectedRepeatTimeOption =
            if (currentRepeatTime == 50) getString(R.string.infinite) else getQuantityString(
                R.plurals.repeat_times,
                currentRepeatTime
            )
        // Passing false sets the text without filtering, so the list does not pop up.
        localBinding.atvRepeatTime.setText(
            selectedRepeatTimeOption,
            false
        )
        localBinding.atvDelayBetween.setText(
            getQuantityString(R.plurals.delay_between, delayBetweenTime),
            false
        )
        // Position 0 is the first repeat option, 1, so picking it disables the delay field and any
        // other choice enables it.
        localBinding.atvRepeatTime.setOnItemClickListener { _, _, position, _ ->
            setEnabledRecursively(localBinding.tilDelayBetween, position != 0)
        }
        localBinding.included.btnCancel.setOnClickListener { dismiss() }
        localBinding.included.btnSave.setOnClickListener(
            DialogSaveClickListener(
                repeatOptions,
                localBinding,
                delayOptions,
                this,
                0
            )
        )
    }

}
