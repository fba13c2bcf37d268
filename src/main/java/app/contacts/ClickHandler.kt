package app.contacts

import app.adapters.ContactViewHolder
import app.adapter.SelectableContactHolder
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
import app.prefs.PreferenceStore
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.callerID.AfterCallCustomView
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import com.ralnezo.calleridspeaker.ui.fragments.TermsFragment
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage
import com.google.android.material.datepicker.t_2
import android.view.View
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dispatches on type, and target must be the class the chosen branch casts to. Types 1 to 13 only
 * dismiss their dialog.
 */
class ClickHandler(val target: Any?, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val target: Any? = this.target
        when (type) {
            0 -> {
                showDialogInActivity(AddContactsDialog(), target as CustomizeContactsActivity)
            }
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
                // The acceptance flag is stored before navigation, so it is persisted even though
                // the fragment is left straight away.
                PreferenceStore.getInstance(fragment.requireContext()).put(true, "is_backtracking_terms_accepted")
                // Context is read here on the main thread, so the IO coroutine never calls
                // requireContext itself.
                val context = fragment.requireContext()
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    onTermsAccepted(context)
                }
                navigateTo(fragment, R.id.action_terms_to_special_app_access)
            }
            15 -> {
                CardsViewPage.a(target as CardsViewPage, view)
            }
            16 -> {
                val picker = target as t_2
                picker.C.isEnabled = picker.i().w()
                picker.A.toggle()
                // Flips p between 0 and 1; any value other than 1 becomes 1.
                picker.p = if (picker.p != 1) 1 else 0
                picker.m(picker.A)
                picker.l()
            }
            17 -> {
                val delegate = target as com.google.android.material.textfield.c_2
                val editText = delegate.i
                // Clearing and the q call happen only when the field exists.
                if (editText != null) {
                    editText.text?.clear()
                    delegate.q()
                }
            }
            18 -> {
                (target as com.google.android.material.textfield.i_2).u()
            }
            19 -> {
                val delegate = target as com.google.android.material.textfield.t_2
                val editText1 = delegate.f
                if (editText1 != null) {
                    // The cursor position is saved before the transformation method is swapped and
                    // restored afterwards. A negative value means no selection and is not
                    // restored.
                    val selectionEnd = editText1.selectionEnd
                    val textView = delegate.f
                    // A null transformation shows plain text. Otherwise the field is masked with
                    // the shared PasswordTransformationMethod instance.
                    if (textView != null && textView.transformationMethod is PasswordTransformationMethod) {
                        delegate.f.transformationMethod = null
                    } else {
                        delegate.f.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd)
                    }
                    delegate.q()
                }
            }
            // performClick goes through the checkbox's own click handling rather than just setting
            // isChecked.
            20 -> {
                (target as SelectableContactHolder).checkBox.performClick()
            }
            21 -> {
                (target as ContactViewHolder).checkBox.performClick()
            }
            else -> {
                // Any type above 21 is routed to the root click handler.
                AfterCallCustomView.onRootClick(target as AfterCallCustomView, view)
            }
        }
    }
}
