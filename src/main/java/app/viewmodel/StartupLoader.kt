package app.viewmodel

import O4.E_2
import android.app.Application
import androidx.lifecycle.LiveDataScope
import app.source.loadStartupData
import kotlinx.coroutines.withContext

/**
 * Loads the start-up data off the main thread and emits it into the observing live data.
 */
class StartupLoader(private val application: Application) : suspend (LiveDataScope<Any?>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Any?>) {
        // Only the load switches to E_2.a; the result is emitted once, after loading completes.
        scope.emit(withContext(E_2.a) { loadStartupData(application) })
    }
}
