package app.dialog

import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.monitor.CommonUtils
import app.permission.PermissionRationaleDialog
import app.request.PermissionHostFragment
import com.ralnezo.calleridspeaker.ui.fragments.OverlayFragment
import com.ralnezo.calleridspeaker.ui.fragments.PermissionsFragment
import kotlinx.coroutines.launch
import utils.MathUtils

/**
 * Activity-result callback shared by several call sites. [target] is the object the callback
 * works on, and [caseId] selects the behaviour.
 */
class CallbackDispatcher(val target: Any, val caseId: Int) {

    fun onResult(result: Any?) {
        val target = target
        when (caseId) {
            0 -> {
                val activityResult = result as ActivityResult
                val alarmTypeDialog = target as AlarmTypeDialog
                val data = activityResult.data
                // Only RESULT_OK (-1) with data continues. A cancelled picker leaves the tone
                // unchanged.
                if (activityResult.resultCode != -1 || data == null) {
                    return
                }
                // API 33 and later read the extra through PlatformUtils, while earlier versions
                // call getParcelableExtra directly.
                val pickedRingtoneUri = (if (Build.VERSION.SDK_INT >= 33) PlatformUtils.getPickedRingtoneUri(data) as Parcelable? else data.getParcelableExtra<Parcelable>("android.intent.extra.ringtone.PICKED_URI")) as Uri?
                if (pickedRingtoneUri != null) {
                    val ringtone = alarmTypeDialog.toneSettings.value
                    // The uri is stored on the current tone before the coroutine is launched with
                    // the same uri.
                    ringtone.uri = pickedRingtoneUri
                    alarmTypeDialog.viewLifecycleOwner.lifecycleScope.launch { loadToneUri(alarmTypeDialog, pickedRingtoneUri) }
                }
                return
            }
            1 -> {
                val overlayFragment = target as OverlayFragment
                if (MathUtils.canDrawOverlays(overlayFragment.requireContext())) {
                    overlayFragment.setOverlayEnabled(true)
                } else {
                    Toast.makeText(overlayFragment.requireContext(), overlayFragment.getString(2132017824), 0).show()
                }
                return
            }
            2 -> {
                val permissionsFragment = target as PermissionsFragment
                permissionsFragment.checkPermissions()
                return
            }
            5 -> {
                val permissionRationaleDialog = target as PermissionRationaleDialog
                var allGranted = true
                val iterator = permissionRationaleDialog.permissions.iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        // The loop stops at the first permission that E reports as false.
                        if (!com.bumptech.glide.c_2.E(permissionRationaleDialog, iterator.next() as String)) {
                            allGranted = false
                            break
                        }
                    } else {
                        break
                    }
                }
                if (allGranted) {
                    permissionRationaleDialog.granted = true
                    permissionRationaleDialog.dismiss()
                    return
                } else {
                    val context = permissionRationaleDialog.context
                    if (context != null) {
                        Toast.makeText(context, context.getString(2132017824), 0).show()
                        return
                    }
                    return
                }
            }
            else -> {
                // The result maps each requested permission to whether it was granted.
                val map2 = result as Map<*, *>
                val permissionHostFragment = target as PermissionHostFragment
                // An empty map counts as all granted.
                val allGranted = map2.values.all { it as Boolean }
                // Set when a permission no longer offers a rationale, i.e. it can only be granted from the settings.
                var noRationale = false
                val keys = map2.keys
                val iterator = keys.iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        if (!permissionHostFragment.shouldShowRequestPermissionRationale(iterator.next() as String)) {
                            noRationale = true
                            break
                        }
                    } else {
                        break
                    }
                }
                // All-granted is checked first because shouldShowRequestPermissionRationale also
                // returns false for granted permissions, which sets noRationale.
                if (allGranted) {
                    val requireActivity = permissionHostFragment.requireActivity()
                    // The pending callback runs once and is then cleared, so a later result cannot
                    // call it again. Orientation 2 is SCREEN_ORIENTATION_USER.
                    val callback = android.support.v4.media.session.b_2.a_5
                    if (callback != null) {
                        callback.invoke(true)
                    }
                    requireActivity.requestedOrientation = 2
                    android.support.v4.media.session.b_2.a_5 = null
                } else if (noRationale) {
                    val activity = permissionHostFragment.activity
                    if (activity != null) {
                        val permissions = permissionHostFragment.permissions
                        val rationaleDialog = PermissionRationaleDialog()
                        rationaleDialog.arguments = CommonUtils.bundleOf(Pair("perm_const_1", permissions))
                        rationaleDialog.show(activity.supportFragmentManager, PermissionRationaleDialog::class.java.name)
                    }
                    val parentFragmentManager = permissionHostFragment.parentFragmentManager
                    val remove = parentFragmentManager.findFragmentByTag("InvisiblePermissionFragment")
                    if (remove != null) {
                        parentFragmentManager.beginTransaction().remove(remove).commitAllowingStateLoss()
                    }
                } else {
                    val requireActivity2 = permissionHostFragment.requireActivity()
                    val callback = android.support.v4.media.session.b_2.a_5
                    if (callback != null) {
                        callback.invoke(false)
                    }
                    requireActivity2.requestedOrientation = 2
                    android.support.v4.media.session.b_2.a_5 = null
                }
                return
            }
        }
    }
}
