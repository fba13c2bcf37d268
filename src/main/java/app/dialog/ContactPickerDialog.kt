/*
 * Shows a bottom sheet with a title and the contact IDs passed in its arguments, and wires the
 * title and cancel views to ContactPickerClickListener. Tapping the title (type 0) stores those
 * IDs through the repository and dismisses, while cancel (type 1) only dismisses. The listener
 * reads selectedContactsIDs and viewModel from this fragment, so both must be ready before any
 * click.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.CustomizeContactsViewModel
import com.ralnezo.calleridspeaker.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ContactPickerDialog : BottomSheetDialogFragment() {

    lateinit var title: String
    lateinit var selectedContactsIDs: IntArray
    /**
     * Lazy, so the ViewModel is resolved, scoped to this fragment, only when the click listener
     * first reads it.
     */
    val viewModel = lazy { ViewModelProvider(this)[CustomizeContactsViewModel::class.java] }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).behavior.addBottomSheetCallback(
            BackgroundStyler(
                0
            )
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_contact_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleTv = view.findViewById<TextView>(R.id.title)!!
        // Both keys must be present; if arguments is null the lateinit fields stay unset and
        // reading title below throws.
        arguments?.let {
            title = it.getString("cis_const_2")!!
            selectedContactsIDs = it.getIntArray("cis_const_1")!!
        }
        titleTv.text = title
        titleTv.setOnClickListener(ContactPickerClickListener(this, 0))
        view.findViewById<TextView>(R.id.cancel)!!.setOnClickListener(
            ContactPickerClickListener(
                this,
                1
            )
        )
    }
}
