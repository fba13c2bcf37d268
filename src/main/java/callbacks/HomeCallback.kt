package callbacks

import android.content.Intent
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity

/**
 * Result callbacks of the home screen. Kind 0 answers the READ_CONTACTS request made from the
 * customize-contacts card: once granted, that screen opens. Kind 1 answers the call-screening role
 * request: the status cards are refreshed either way.
 */
class HomeCallback(private val activity: HomeActivity, private val kind: Int) : ResultCallback {
    override fun invoke(granted: Boolean) {
        when (kind) {
            0 -> if (granted) {
                activity.startActivity(Intent(activity, CustomizeContactsActivity::class.java))
            }
            else -> activity.updateStatusViews(activity.binding)
        }
    }
}
