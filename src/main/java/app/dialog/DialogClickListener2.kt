/*
 * Serves two click roles chosen by type, and casts target, contextRef and slider to different
 * classes in each. Type 0 saves a voice slider dialog's value under that dialog's prefKey and
 * closes it. Any other type handles a tap on a contact row: the tap toggles the row's selection
 * while any contact is selected, and otherwise opens a dialog for that contact.
 */
package app.dialog

import android.view.View
import androidx.lifecycle.ViewModelProvider
import model.SelectableContact
import app.adapters.SelectableViewHolder
import app.adapters.SelectableAdapter
import app.monitor.CommonUtils
import app.text.AutoCompleteAdapters
import app.viewmodel.CustomizeContactsViewModel
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import com.ralnezo.calleridspeaker.utils.AppPref
import com.google.android.material.slider.Slider

class  DialogClickListener2(
    private val target: Any, private val contextRef: Any, private val type: Int, private val slider: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val ext = contextRef as VoiceSliderDialog
                val slider = slider as Slider
                target as AppPref
                target.put(slider.value.toInt(), ext.prefKey)
                ext.dismiss()

            }
            else -> {

                val adapter = target as SelectableAdapter
                val contact = contextRef as SelectableContact
                val viewholder = slider as SelectableViewHolder
                val listener = adapter.listener
                // With no listener nothing happens; a listener must be a
                // CustomizeContactsActivity, or the cast below throws.
                if (listener != null) {
                    val position = viewholder.absoluteAdapterPosition

                    val activity = listener as CustomizeContactsActivity
                    // ViewModelProvider on the activity returns the view model scoped to that
                    // activity, so this count is the activity's shared selection state.
                    val size = ViewModelProvider(activity)[CustomizeContactsViewModel::class.java].countSelected()

                    if (size > 0 ) {
                        activity.toggleContactSelection(position)

                    } else {
                        val data = AutoCompleteAdapters.buildDialogData(contact)
                        CommonUtils.showDialogInActivity(data, activity)

                    }
                }

            }
        }
    }
}
