/*
 * Routes callbacks from several Android and library interfaces to one target object.
 * performCommitContent turns content committed by an input method into a ContentInfoCompat payload
 * and hands it to the target view. onResult handles activity and permission results, with caseId
 * choosing how result and target are cast. The two create methods let the same object serve as a
 * Firebase component factory that returns target, and as a SQLite helper factory whose target is a
 * Context. Each path casts target unchecked, so the target must have the type that caseId and the
 * entry point expect, or a ClassCastException follows.
 */
package app.dialog

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.lifecycle.lifecycleScope
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.monitor.CommonUtils
import app.permission.PermissionRationaleDialog
import app.request.PermissionHostFragment
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.fragments.OverlayFragment
import com.ralnezo.calleridspeaker.ui.fragments.PermissionsFragment
import kotlinx.coroutines.launch
import utils.MathUtils

/**
 * Callback object shared by several call sites. [target] is the object the
 * callback works on; where an interface is used by more than one call site,
 * [caseId] selects the behaviour.
 */
class CallbackDispatcher(val target: Any, val caseId: Int) :
    SupportSQLiteOpenHelper.Factory, ComponentFactory<Any?> {

    /**
     * Returns true only when the receiving view consumes the whole payload. Returns false when the
     * permission request fails or some content is left over. The target must be a View.
     */
    fun performCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        var newBundle: Bundle? = bundle
        // The permission step runs only on API 25 and above, and only when bit 1 of flags is set;
        // otherwise the bundle passes through untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and 1) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (exc: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exc)
                // A failed grant stops the commit before any content reaches the view.
                return false
            }
            val parcelable = inputContentInfo.unwrap() as Parcelable?
            if (newBundle == null) {
                newBundle = Bundle()
            } else {
                // The caller's bundle is copied rather than written to, so adding the extra below
                // leaves it unchanged.
                newBundle = Bundle(newBundle)
            }
            // The unwrapped platform object travels in the extras under this key, where a receiver
            // can reach it.
            newBundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val clip = ClipData(inputContentInfo.getDescription(), ClipData.Item(inputContentInfo.getContentUri()))
        // Source 2, the input-method source. The builder picks the platform payload on API 31+
        // and the compat one below, so receivers see the same origin on both paths.
        val builder = ContentInfoCompat.Builder(clip, 2)
        builder.setLinkUri(inputContentInfo.getLinkUri())
        builder.setExtras(newBundle)
        // performReceiveContent returns whatever the view's receiver did not consume, so null
        // means everything was taken.
        return ViewCompat.performReceiveContent(target as View, builder.build()) == null
    }

    /**
     * caseId 0 takes a ringtone picker result for AlarmTypeDialog, 1 an overlay return for
     * OverlayFragment, 2 a refresh of PermissionsFragment and 5 a re-check in
     * PermissionRationaleDialog. Every other id, including 3 and 4, reaches the else branch, which
     * expects a Map of permission name to Boolean.
     */
    fun onResult(result: Any?) {
        val target = target
        when (caseId) {
            0 -> {
                val activityResult = result as ActivityResult
                val alarmTypeDialog = target as AlarmTypeDialog
                val data = activityResult.data
                // Any result code other than -1, or a result without an intent, is ignored.
                if (activityResult.resultCode != -1 || data == null) {
                    return
                }
                // A missing URI on either API path leaves the tone unchanged.
                val pickedRingtoneUri = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PlatformUtils.getPickedRingtoneUri(data) as Parcelable? else data.getParcelableExtra<Parcelable>("android.intent.extra.ringtone.PICKED_URI")) as Uri?
                if (pickedRingtoneUri != null) {
                    val ringtone = alarmTypeDialog.toneSettings.value
                    // The URI is written into the Ringtone already held in toneSettings; no new
                    // value is set.
                    ringtone.uri = pickedRingtoneUri
                    // The view lifecycle scope cancels loadToneUri if the dialog's view is
                    // destroyed, and viewLifecycleOwner throws if the view is already gone.
                    alarmTypeDialog.viewLifecycleOwner.lifecycleScope.launch { loadToneUri(alarmTypeDialog, pickedRingtoneUri) }
                }
                return
            }
            1 -> {
                val overlayFragment = target as OverlayFragment
                // The overlay is enabled only if the check passes on return; otherwise the user
                // sees the toast.
                if (MathUtils.canDrawOverlays(overlayFragment.requireContext())) {
                    overlayFragment.setOverlayEnabled(true)
                } else {
                    Toast.makeText(overlayFragment.requireContext(), overlayFragment.getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show()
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
                // Stays true for an empty permission list, so such a dialog is marked granted and
                // dismissed.
                var allGranted = true
                val iterator = permissionRationaleDialog.permissions.iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        // The loop stops at the first permission that fails the check.
                        if (!com.bumptech.glide.PermissionChecks.areAllGranted(permissionRationaleDialog, iterator.next() as String)) {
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
                        Toast.makeText(context, context.getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show()
                        return
                    }
                    return
                }
            }
            else -> {
                val map2 = result as Map<*, *>
                val permissionHostFragment = target as PermissionHostFragment
                // An empty map counts as all granted, and a null value would fail the Boolean
                // cast.
                val allGranted = map2.values.all { it as Boolean }
                // Set when a permission no longer offers a rationale, i.e. it can only be granted from the settings.
                var noRationale = false
                // Only denied entries are checked: for {a=true, b=false} only b is tested, and if
                // b offers no rationale, noRationale becomes true.
                val keys = map2.filterValues { it != true }.keys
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
                // All-granted is checked first; granted permissions are left out of the rationale
                // check above because shouldShowRequestPermissionRationale also returns false for them.
                if (allGranted) {
                    // The pending callback receives true and is then cleared, so a later result
                    // cannot call it again.
                    val requireActivity = permissionHostFragment.requireActivity()
                    val callback = android.support.v4.media.session.PermissionHelpers.pendingPermissionCallback
                    if (callback != null) {
                        callback.invoke(true)
                    }
                    requireActivity.requestedOrientation = 2
                    android.support.v4.media.session.PermissionHelpers.pendingPermissionCallback = null
                } else if (noRationale) {
                    // This path leaves the pending callback set and uninvoked. The rationale
                    // dialog is shown only while an activity is attached, and it gets the
                    // fragment's permission list under perm_const_1.
                    val activity = permissionHostFragment.activity
                    if (activity != null) {
                        val permissions = permissionHostFragment.permissions
                        val rationaleDialog = PermissionRationaleDialog()
                        rationaleDialog.arguments = CommonUtils.bundleOf(Pair("perm_const_1", permissions))
                        rationaleDialog.show(activity.supportFragmentManager, PermissionRationaleDialog::class.java.name)
                    }
                    val parentFragmentManager = permissionHostFragment.parentFragmentManager
                    // The host fragment then removes itself by tag; commitAllowingStateLoss lets
                    // this go through even after state was saved.
                    val remove = parentFragmentManager.findFragmentByTag("InvisiblePermissionFragment")
                    if (remove != null) {
                        parentFragmentManager.beginTransaction().remove(remove).commitAllowingStateLoss()
                    }
                } else {
                    // A denial that can still show a rationale reports false and clears the
                    // callback, the same way the granted path reports true.
                    val requireActivity2 = permissionHostFragment.requireActivity()
                    val callback = android.support.v4.media.session.PermissionHelpers.pendingPermissionCallback
                    if (callback != null) {
                        callback.invoke(false)
                    }
                    requireActivity2.requestedOrientation = 2
                    android.support.v4.media.session.PermissionHelpers.pendingPermissionCallback = null
                }
                return
            }
        }
    }

    /**
     * Ignores the container and returns the instance given at construction.
     */
    override fun create(container: ComponentContainer): Any? = target

    /**
     * Only the name and callback are carried into the new configuration, together with both flags;
     * the other settings of the passed configuration are dropped.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        if (name != null && name.length != 0) {
            // The framework helper's constructor is internal to androidx.sqlite; its factory
            // builds the same helper from a configuration with both flags set.
            return FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback)
                    .noBackupDirectory(true).allowDataLossOnRecovery(true).build()
            )
        }
        // Reached when the name is null or empty.
        throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString())
    }
}
