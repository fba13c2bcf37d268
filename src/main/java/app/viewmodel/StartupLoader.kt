package app.viewmodel

import kotlinx.coroutines.Dispatchers
import android.app.Application
import androidx.lifecycle.LiveDataScope
import app.source.loadStartupData
import kotlinx.coroutines.withContext

/**
 * Loads the start-up data off the main thread and emits it into the observing live data.
 */
class StartupLoader(private val application: Application) : suspend (LiveDataScope<Any?>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Any?>) {
        // Only the load switches to Dispatchers.IO; the result is emitted once, after loading completes.
        scope.emit(withContext(Dispatchers.IO) { loadStartupData(application) })
    }
}
