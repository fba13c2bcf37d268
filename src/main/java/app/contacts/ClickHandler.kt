/*
 * Handles clicks with one listener class, where the type given at construction picks what happens
 * to target. The actions are opening the add-contacts dialog, dismissing one of many dialogs,
 * accepting the terms and moving on, working a text field's end icon, and passing a row click to
 * its checkbox. Any type not listed, including 15, 16 and anything above 21, goes to the
 * after-call view's root click. Each branch casts target, so type and target must match or the
 * click throws ClassCastException.
 */
package app.contacts

import app.adapters.ContactViewHolder
import app.adapters.AppViewHolder
import app.dialog.AddContactsDialog
import app.dialog.AnnounceTimeDialog
import app.dialog.AnnounceVolumeDialog
import app.dialog.BatteryLevelDialog
import app.dialog.BatteryThresholdDialog
import app.dialog.CisPercentageDialog
import app.dialog.DndAllowListDialog
import app.dialog.EditTextDialog
import app.dialog.FlashBatteryLevelDialog
import app.dialog.FlashCountDialogFragment
import app.dialog.RepeatTimeDialog
import app.dialog.RepeatTimeDialogFragment
import app.dialog.UnknownNumberDialog
import app.dialog.VoiceSliderDialog
import app.data.SettingsStore
import app.calldorado.settings.TermsAcceptRunnable
import app.monitor.CommonUtils
import app.monitor.CommonUtils.Companion.showDialogInActivity
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.callerID.AfterCallCustomView
import com.google.android.material.textfield.TextInputLayout
import android.text.method.PasswordTransformationMethod
import android.widget.AutoCompleteTextView
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import com.ralnezo.calleridspeaker.ui.fragments.TermsFragment
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClickHandler(val target: Any?, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val target: Any? = this.target
        when (type) {
            0 -> {
                // The activity is both the host and the cast target, so this type is only valid
                // with a CustomizeContactsActivity.
                showDialogInActivity(AddContactsDialog(), target as CustomizeContactsActivity)
            }
            // Types 1 to 13 only dismiss the dialog passed as target and do nothing else.
            1 ->
                (target as BatteryLevelDialog).dismiss()
            2 ->
                (target as AnnounceTimeDialog).dismiss()
            3 ->
                (target as AnnounceVolumeDialog).dismiss()
            4 ->
                (target as BatteryThresholdDialog).dismiss()
            5 ->
                (target as RepeatTimeDialog).dismiss()
            6 ->
                (target as DndAllowListDialog).dismiss()
            7 ->
                (target as EditTextDialog).dismiss()
            8 ->
                (target as FlashBatteryLevelDialog).dismiss()
            9 ->
                (target as CisPercentageDialog).dismiss()
            10 ->
                (target as FlashCountDialogFragment).dismiss()
            11 ->
                (target as RepeatTimeDialogFragment).dismiss()
            12 ->
                (target as VoiceSliderDialog).dismiss()
            13 ->
                (target as UnknownNumberDialog).dismiss()
            14 -> {
                val fragment: TermsFragment = target as TermsFragment
                // put takes the value first and the key second, so the terms flag is saved as true
                // before anything else runs.
                SettingsStore.getInstance(fragment.requireContext()).put(true, "is_backtracking_terms_accepted")
                // The context is read here on the click thread, so the IO block works with this
                // value and never calls requireContext itself.
                val context = fragment.requireContext()
                // The runnable runs on Dispatchers.IO inside the fragment's lifecycleScope, so it
                // stays off the main thread.
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    TermsAcceptRunnable(context).run()
                }
                // Navigation does not wait for the IO work and happens right after the launch.
                CommonUtils.navigateSafe(fragment, R.id.action_terms_to_special_app_access)
            }
            // 17 to 19 are the end-icon clicks of a text field. Material keeps their delegates
            // internal, so target is the field's public TextInputLayout (or, for 18, the dropdown
            // field) and the layout refreshes its end icon.
            17 -> {
                val layout = target as TextInputLayout
                val editText = layout.editText
                // Clearing and the refresh happen only when the field exists.
                if (editText != null) {
                    // A null text is skipped. The end icon is refreshed after clearing so it
                    // matches the empty field.
                    editText.text?.clear()
                    layout.refreshEndIconDrawableState()
                }
            }
            18 -> {
                val field = target as AutoCompleteTextView
                // Each click flips the dropdown: it closes an open popup and opens a closed one.
                if (field.isPopupShowing) field.dismissDropDown() else field.showDropDown()
            }
            19 -> {
                val layout = target as TextInputLayout
                val editText1 = layout.editText
                if (editText1 != null) {
                    // The cursor position is saved before the swap and restored afterwards. It is
                    // restored only when it is 0 or more, since -1 means there is no selection.
                    val selectionEnd = editText1.selectionEnd
                    // A masked field becomes plain, and any other transformation state becomes
                    // masked.
                    if (editText1.transformationMethod is PasswordTransformationMethod) {
                        editText1.transformationMethod = null
                    } else {
                        editText1.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        editText1.setSelection(selectionEnd)
                    }
                    layout.refreshEndIconDrawableState()
                }
            }
            20 -> {
                (target as ContactViewHolder).checkBox.performClick()
            }
            21 -> {
                (target as AppViewHolder).appCheck.performClick()
            }
            else -> {
                // Any other type is routed to the root click handler.
                AfterCallCustomView.onRootClick(target as AfterCallCustomView, view)
            }
        }
    }
}
