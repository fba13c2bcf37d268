package callbacks

import android.content.Intent
import android.provider.Telephony
import android.view.View
import app.adapters.ContactAdapter
import app.ads.AppInfo
import app.settings.notification.SelectedAppStore
import com.ralnezo.calleridspeaker.databinding.ActivityNotificationBinding
import com.ralnezo.calleridspeaker.ui.activities.NotificationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the apps with a launcher activity off the main thread (leaving out this app and the
 * default SMS app, whose notifications are handled on their own), selected apps first, each group
 * by name, and then shows them in the list.
 */
internal class LoadNotificationAppsCoroutine(
    private val binding: ActivityNotificationBinding,
    private val activity: NotificationActivity
) {
    suspend operator fun invoke() {
        val apps = withContext(Dispatchers.IO) {
            val packageManager = activity.packageManager
            val store = SelectedAppStore.getInstance(activity)
            val excluded = setOf(activity.packageName, Telephony.Sms.getDefaultSmsPackage(activity))
            val launcherIntent = Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER)
            packageManager.queryIntentActivities(launcherIntent, 0)
                .filter { it.activityInfo.packageName !in excluded }
                .map {
                    val packageName = it.activityInfo.packageName
                    AppInfo(it.loadLabel(packageManager).toString(), packageName,
                        it.loadIcon(packageManager), store.prefs.getBoolean(packageName, false))
                }
                .sortedWith(compareBy<AppInfo> { !it.isSelected }.thenBy(String.CASE_INSENSITIVE_ORDER) { it.appName })
        }
        activity.appsAdapter = ContactAdapter(activity, ArrayList<AppInfo?>(apps))
        binding.rvNotificationApps.adapter = activity.appsAdapter
        binding.progressLoadApp.visibility = View.GONE
    }
}
