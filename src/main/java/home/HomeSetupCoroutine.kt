package home

import app.ads.TtsManager
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Set-up run when the home screen starts: it brings up the speech engine, which on the first run
 * stores the engine and language the announcements use.
 */
class HomeSetupCoroutine(private val activity: HomeActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TtsManager.instance(activity.applicationContext)
    }
}
