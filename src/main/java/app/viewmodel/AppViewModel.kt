package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData

/**
 * Business logic for the main UI.
 *
 * @param application The application used to load the start-up data.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * status refers to this same instance, so values set here reach status observers too.
     */
    val statusLiveData = MutableLiveData<Any?>()

    /**
     * Observable status, backed by [statusLiveData].
     */
    val status: MutableLiveData<Any?> = statusLiveData

    // Runs the start-up loader while observed; it is cancelled 5 seconds after the last observer leaves.
    val cache = liveData<Any?>(block = StartupLoader(application))
}
