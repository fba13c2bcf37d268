package app.adapters

import android.widget.CompoundButton
import app.ads.AppInfo
import app.settings.notification.SelectedAppStore

/**
 * The check box of an app row: marks the app and stores the choice. Only selected apps keep a key
 * in the store.
 */
internal class AppCheckListener(
    private val adapter: ContactAdapter,
    private val holder: AppViewHolder
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Read at toggle time, so a recycled holder updates the app it shows now.
        val info = (adapter.items as ArrayList<*>)[holder.bindingAdapterPosition] as AppInfo
        info.isSelected = isChecked
        val store = adapter.differ as SelectedAppStore
        val packageName = info.appPackage ?: return
        if (isChecked) store.setSelected(packageName, true) else store.removeSelected(packageName)
    }
}
