package com.ralnezo.calleridspeaker

import android.app.Application
import android.content.Context

class MyApplication : Application() {

    /**
     * Reading appContext before onCreate has set instance throws a NullPointerException.
     */
    companion object {
        /**
         * Application context of the running [Application] object.
         */
        @JvmStatic
        val appContext: Context
            get() = instance!!.applicationContext

        /**
         * Get a reference to the running [Application] object.
         */
        /**
         * onCreate assigns this, or lifecycle.ViewModelStoreProvider when App is the manifest's
         * application, so it stays null until the application object is created.
         */
        var instance: Application? = null
    }

    override fun onCreate() {
        super.onCreate()

        // Keep a reference to a new created application object
        instance = this
    }

}
