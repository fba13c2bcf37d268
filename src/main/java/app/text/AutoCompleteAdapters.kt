package app.text

import android.content.Context
import android.widget.ArrayAdapter
import app.dialog.CustomNameDialog
import app.monitor.CommonUtils
import model.SelectableContact

/** Adapters for the drop-down (exposed menu) fields of the dialogs. */
object AutoCompleteAdapters {
    /** One plain row per label. */
    @JvmStatic
    fun create(context: Context, items: List<String>): ArrayAdapter<String> =
        ArrayAdapter(context, android.R.layout.simple_list_item_1, items)

    /**
     * The custom-name dialog for one contact row. The row's subtitle is its custom name and its
     * icon marks a contact that is not announced.
     */
    @JvmStatic
    fun buildDialogData(contact: SelectableContact): CustomNameDialog = CustomNameDialog().apply {
        arguments = CommonUtils.bundleOf(
            "cis_const_1" to contact.id.toInt(),
            "cis_const_2" to contact.name,
            "cis_const_3" to contact.numbers.toTypedArray(),
            "cis_const_4" to contact.photo,
            "cis_const_5" to contact.subtitle.orEmpty(),
            "cis_const_6" to contact.showIcon,
            "cis_const_7" to contact.hasSubtitle
        )
    }
}

/** Same adapter, under the name RepeatTimeDialog uses. */
fun toDropDownListAdapter(context: Context, items: List<String>): ArrayAdapter<String> =
    AutoCompleteAdapters.create(context, items)
