/*
 * Lists the seven weekdays as checkboxes so repeat days can be picked. onCreateView builds one
 * checkbox per day name from DateFormatSymbols, gives it the day number as its id, and checks it
 * if that number appears in "cis_pref_69". bindViews wires cancel and save to
 * RepeatDaysClickListener, which finds the boxes by those same ids and writes the selection back.
 */
package app.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.databinding.ViewDataBinding
import androidx.work.E_2
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogRepeatDaysBinding
import java.text.DateFormatSymbols

class RepeatDaysDialog() : BaseBottomSheetDialog<ViewDataBinding>(
    layoutResId = R.layout.dialog_repeat_days,
) {

    // region Data Binding
    override fun bindViews(
        binding: ViewDataBinding,
    ) {
        val repeatDaysBinding = binding as DialogRepeatDaysBinding

        repeatDaysBinding.btnCancel.setOnClickListener(RepeatDaysClickListener(this, 0))
        repeatDaysBinding.btnSave.setOnClickListener(RepeatDaysClickListener(this, 1))
    }
    // endregion

    // region UI / Views
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Its return value is discarded; the view returned at the end comes from binding.
        super.onCreateView(
            inflater,
            container,
            savedInstanceState,
        )

        // weekdays holds an empty entry at index 0 and names at 1 to 7 in Calendar order, where
        // Sunday is 1. The names follow the default locale.
        val dayNames = (DateFormatSymbols().weekdays)
        val selectedDays =
            prefs.getString(
                "cis_pref_69",
            )

        // Build a checkbox for each day (skip index 0)
        for (i in dayNames.indices) {
            if (i == 0) {
                continue
            }

            val checkBox = AppCompatCheckBox(
                requireContext(),
                null,
            ).apply {
                // Expand to full width
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )

                // Styling
                buttonDrawable = null

                // The standard box is removed, and the theme's multi-choice indicator is drawn on
                // the right side instead.
                val value = TypedValue()

                context.theme.resolveAttribute(
                    android.R.attr.listChoiceIndicatorMultiple,
                    value,
                    true,
                )

                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    androidx.core.content.ContextCompat.getDrawable(context, value.resourceId),
                    null,
                )

                compoundDrawablePadding = E_2.dpToPx(24)

                setPadding(
                    E_2.dpToPx(24),
                    paddingTop,
                    E_2.dpToPx(24),
                    paddingBottom,
                )
                androidx.core.widget.TextViewCompat.setTextAppearance(
                    this,
                    R.style.DayCheckBoxText,
                )

                E_2.setSelectableItemBackground(this)

                // Each CheckBox ID equals its day number (1..7)
                id = i
                text = dayNames[i]

                // A substring test on the stored text: "2, 4, 6" checks days 2, 4 and 6, and an
                // empty value checks none.
                isChecked = selectedDays.contains(
                    i.toString(),
                    false,
                )
            }

            (binding as DialogRepeatDaysBinding).llCheckboxContainer.addView(checkBox)
        }

        return (binding as DialogRepeatDaysBinding).root
    }
    // endregion
}
