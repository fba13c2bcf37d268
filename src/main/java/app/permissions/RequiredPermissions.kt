package app.permissions

import android.Manifest
import android.os.Build

object RequiredPermissions {
    /**
     * Asked for during onboarding: phone state and contacts always, CAMERA up to API 23 and
     * READ_CALL_LOG from API 28.
     */
    @JvmField
    val permissions: Array<String> = ArrayList<String>().apply {
        add(Manifest.permission.READ_PHONE_STATE)
        add(Manifest.permission.READ_CONTACTS)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) add(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) add(Manifest.permission.READ_CALL_LOG)
    }.toTypedArray()
}
