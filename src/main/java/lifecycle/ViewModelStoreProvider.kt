package lifecycle

import android.app.Application
import com.ralnezo.calleridspeaker.MyApplication

/**
 * Start-up hook of [com.ralnezo.calleridspeaker.App]: hands the running application to the
 * helpers of the older generation, which read it through [MyApplication.appContext].
 */
object ViewModelStoreProvider {
    @JvmStatic
    fun initialize(application: Application) {
        MyApplication.instance = application
    }
}
