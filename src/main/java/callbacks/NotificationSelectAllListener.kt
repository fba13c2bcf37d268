package callbacks

import android.annotation.SuppressLint
import android.widget.CompoundButton
import app.ads.AppInfo
import app.data.SettingsStore
import app.settings.notification.SelectedAppStore
import com.ralnezo.calleridspeaker.ui.activities.NotificationActivity

/**
 * The "select all" check box of the notification apps screen (kind 0): selects or clears every
 * listed app in one batch and stores the box's state.
 */
class NotificationSelectAllListener(
    private val activity: NotificationActivity,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (kind != 0) return
        SettingsStore.getInstance(activity).put(isChecked, "notification_select_all_switch")
        // The list is still loading until the adapter is set; only the state is stored then.
        if (!activity.isAppsAdapterReady()) return
        val adapter = activity.appsAdapter
        val store = SelectedAppStore.getInstance(activity)
        store.batchMode = true
        store.editor = store.prefs.edit()
        for (app in adapter.items as ArrayList<*>) {
            val info = app as AppInfo
            info.isSelected = isChecked
            val packageName = info.appPackage ?: continue
            if (isChecked) store.setSelected(packageName, true) else store.removeSelected(packageName)
        }
        store.batchMode = false
        store.editor.apply()
        store.editor = null
        adapter.notifyDataSetChanged()
    }
}
