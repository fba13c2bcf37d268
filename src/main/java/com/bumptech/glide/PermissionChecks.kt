package com.bumptech.glide

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The app's permission checks.
 */
object PermissionChecks {

    /** Whether [permission] is granted to the app. */
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Whether every one of [permissions] is granted, checked through the fragment's context. */
    @JvmStatic
    fun areAllGranted(fragment: Fragment, vararg permissions: String): Boolean =
        permissions.all { isGranted(fragment.requireContext(), it) }

    /**
     * Repeat summary from a count key and an interval key: one announcement shows only the
     * count ("1 time"); more show the count and the interval ("3 times, 5 seconds apart").
     */
    @JvmStatic
    fun repeatSummary(context: Context, timesKey: String, intervalKey: String): String {
        val settings = app.data.SettingsStore.getInstance(context)
        val times = settings.getInt(timesKey)
        val interval = settings.getInt(intervalKey)
        return if (times == 1) app.monitor.CommonUtils.getQuantityString2(context, com.ralnezo.calleridspeaker.R.plurals.x_times, times)
        else context.getString(
            com.ralnezo.calleridspeaker.R.string.times_with_interval, times,
            app.monitor.CommonUtils.getQuantityString2(context, com.ralnezo.calleridspeaker.R.plurals.x_seconds, interval)
        )
    }

    /** Records [suppressed] on [cause] (an error while closing after [cause] was thrown). */
    @JvmStatic
    fun addSuppressed(cause: Throwable, suppressed: Throwable) {
        cause.addSuppressed(suppressed)
    }
}
