/*
 * Shows a bottom sheet where one contact's announcement can be switched off or replaced by a
 * custom spoken name. onViewCreated first looks up the views and attaches listeners, then fills
 * them from the arguments "cis_const_1" to "cis_const_7": index, name, numbers, photo, saved text
 * and both flags. The two checkboxes share onCheckedChanged, which stops both being checked at
 * once and shows the name field only while the custom-name box is checked. Save, cancel and the
 * field's end icon go to CustomNameClickListener. viewModel holds a Lazy, so callers read it
 * through its value.
 */
package app.dialog

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.contacts.ActionLambda
import app.image.loadImage
import app.viewmodel.CustomizeContactsViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralnezo.calleridspeaker.R

class CustomNameDialog : com.google.android.material.bottomsheet.BottomSheetDialogFragment(), CompoundButton.OnCheckedChangeListener {

    // region Properties
    val viewModel = lazy { ViewModelProvider(this)[CustomizeContactsViewModel::class.java] }
    /**
     * Read from "cis_const_1"; getInt leaves it 0 when that key is missing.
     */
    var contactIndex = 0
    var imageUri: Uri? = null
    lateinit var name: String
    lateinit var numberList: List<String>
    lateinit var cbNotAnnounce: CheckBox
    lateinit var cbAnnounceCustomName: CheckBox
    lateinit var etCustomName: TextInputEditText
    lateinit var etTilCustomName: TextInputLayout
    lateinit var imgInfoNotAnnounce: AppCompatImageButton
    lateinit var imgInfoCustomNameAnnounce: AppCompatImageButton
    // endregion

    // region Lifecycle
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        (dialog as BottomSheetDialog).behavior.addBottomSheetCallback(BottomSheetStateCallback(dialog, 1))

        return dialog
    }
    // endregion

    // region UI / Views
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(
        R.layout.dialog_custom_name,
        container,
        false,
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(
            view,
            savedInstanceState,
        )

        cbNotAnnounce =
            view.findViewById<CheckBox>(
                R.id.cbDontAnnounce,
            )!!
        cbAnnounceCustomName =
            view.findViewById<CheckBox>(
                R.id.cbAnnounceCustomName,
            )!!
        etTilCustomName =
            view.findViewById<TextInputLayout>(
                R.id.tilCustomName,
            )!!
        etCustomName =
            view.findViewById<TextInputEditText>(
                R.id.etCustomName,
            )!!
        imgInfoNotAnnounce =
            view.findViewById<AppCompatImageButton>(
                R.id.ivInfoDontAnnounce,
            )!!
        imgInfoCustomNameAnnounce =
            view.findViewById<AppCompatImageButton>(
                R.id.ivInfoCustomName,
            )!!

        // Null when the dialog or its window is absent; both info listeners receive it as it is.
        val parentView = dialog?.window?.decorView

        imgInfoNotAnnounce.setOnClickListener(
            SnackbarActionListener(parentView, 0),
        )

        imgInfoCustomNameAnnounce.setOnClickListener(
            SnackbarActionListener(parentView, 1),
        )

        (etTilCustomName).setEndIconOnClickListener(
            CustomNameClickListener(
                this,
                0,
            ),
        )
        (cbNotAnnounce).setOnCheckedChangeListener(this)
        (cbAnnounceCustomName).setOnCheckedChangeListener(this)

        // Read contact info passed as arguments
        arguments?.let { args ->

            contactIndex = args.getInt("cis_const_1")

            // Both name and numberList must be supplied: a missing key fails at !!, and with no
            // arguments at all they stay unset, so the header code below throws on first read.
            name = args.getString(
                "cis_const_2",
            )!!

            numberList = args.getStringArray(
                "cis_const_3",
            )!!.toList()

            val imageUriString =
                args.getString(
                    "cis_const_4",
                )

            // A missing "cis_const_4" leaves imageUri null, and loadImage receives that null.
            imageUri =
                imageUriString
                    ?.let { Uri.parse(it) }

            // The checkbox listeners are already attached, so the flags set next run
            // onCheckedChanged. A true "cis_const_7" unchecks the other box and shows the name
            // field. If both flags are true, the custom-name box wins. A flag equal to the box's
            // current state fires nothing, so the layout's own visibility stays.
            etCustomName.setText(
                args.getString(
                    "cis_const_5",
                    "",
                ),
            )

            (cbNotAnnounce).isChecked = args.getBoolean(
                "cis_const_6",
            )

            (cbAnnounceCustomName).isChecked = args.getBoolean(
                "cis_const_7",
            )
        }

        view.findViewById<TextView>(
            R.id.contactName,
        )!!.text = name

        view.findViewById<TextView>(
            R.id.contactNumber,
        )!!.apply {
            // Each number goes through ActionLambda(this, 2), and the results are joined one per
            // line.
            val joinedNumbers = numberList.joinToString(
                "\n",
                transform = { ActionLambda(this@CustomNameDialog, 2)(it) as CharSequence },
            )
            text = joinedNumbers

            // Hidden when the name equals the joined text, e.g. name "555 0100" and a single
            // number rendered as "555 0100", so the same text is not shown twice.
            visibility = if (name != joinedNumbers) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        view
            .findViewById<ImageView>(
                R.id.contactImage,
            )!!.loadImage(imageUri)

        (etCustomName).addTextChangedListener(FieldTextWatcher(this))

        view
            .findViewById<Button>(
                R.id.btnCancel,
            )!!.setOnClickListener(
                CustomNameClickListener(
                    this,
                    1,
                ),
            )

        view
            .findViewById<Button>(
                R.id.btnSave,
            )!!.setOnClickListener(
                CustomNameClickListener(
                    this,
                    2,
                ),
            )

        dialog?.setOnShowListener(BottomSheetShowListener(0))
    }
    // endregion

    // region Events
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean,
    ) {
        // A null buttonView matches no branch, so nothing changes.
        when (buttonView?.id) {
            // Only checking a box acts; unchecking either leaves the other as it is, so both may
            // end up unchecked. Unchecking cbAnnounceCustomName here re-enters this method with
            // false, which hides the name field.
            R.id.cbDontAnnounce -> if (isChecked) {
                (cbAnnounceCustomName).isChecked = !isChecked
            }

            R.id.cbAnnounceCustomName -> {
                if (isChecked) {
                    (cbNotAnnounce).isChecked =
                        !isChecked
                }

                (etTilCustomName).visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
    // endregion
}
