/*
 * Builds one of several unrelated objects from a single untyped argument, picked by the integer
 * kind given at construction, so an instance can be passed around as a no-argument function and
 * called later. Some kinds construct new objects (a torch controller or legacy camera holder, a
 * SQLite open helper, a navigation inflater or host controller), while others read a value or hand
 * the argument back. The factory keeps no state beyond its two constructor values, so each invoke
 * repeats the work.
 */
package app.torch.camera

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.view.View
import android.os.Bundle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.navigation.NavHostController
import androidx.navigation.NavInflater
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.AppLaunchActivity
import app.data.SettingsStore
import app.permission.PermissionRationaleDialog
import kotlinx.coroutines.flow.Flow

// kind selects which value this factory builds from argument
class DependencyFactory(
    private val argument: Any?,
    private val kind: Int
) : () -> Any? {

    /**
     * Each kind casts argument to one fixed type, and a mismatch throws ClassCastException. Every
     * kind other than 0 to 6, 9 and 10 falls through to the nav-host branch.
     */
    override fun invoke(): Any? {
        val target = argument

        when (kind) {
            0 -> {
                // API 24 and above get the camera2 TorchController. Because the test is strictly
                // greater than M, API 23 and below take the legacy android.hardware.Camera path
                // and receive a CameraHolder, so callers get different types depending on the
                // device.
                return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    TorchController(target as Context)

                } else {
                    val cameraHolder = CameraHolder()
                    cameraHolder.release()
                    try {
                        try {
                            val numberOfCameras = Camera.getNumberOfCameras()
                            // use the first back-facing camera, or camera 0 if there is none
                            var cameraIndex = 0
                            // Take a device with two cameras where camera 0 faces front and camera
                            // 1 faces back: index 0 is skipped and camera 1 opens. With only front
                            // cameras, the index reaches the count, is reset to 0, and camera 0
                            // opens. Facing 0 is CAMERA_FACING_BACK.
                            while (true) {
                                if (cameraIndex < numberOfCameras) {
                                    val info = Camera.CameraInfo()
                                    Camera.getCameraInfo(cameraIndex, info)
                                    if (info.facing != 0) {
                                        cameraIndex++
                                        continue
                                    }
                                } else {
                                    cameraIndex = 0
                                }
                                cameraHolder.camera = Camera.open(cameraIndex)
                                break
                            }
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                            Log.e("javaClass", "init:  Failed to open the camera")
                        }
                        // If opening failed, camera stays null, this block is skipped, and the
                        // holder is returned with no camera, texture or parameters. Otherwise
                        // preview starts on an offscreen texture and the camera's parameters are
                        // stored in the holder.
                        cameraHolder.camera?.let {
                            cameraHolder.texture = SurfaceTexture(0)
                            cameraHolder.parameters = it.parameters
                            it.setPreviewTexture(cameraHolder.texture)
                            it.startPreview()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("javaClass", "Failed to initiate Camera")
                    }

                    cameraHolder
                }
            }

            // The cast requires an AppLaunchActivity, so passing any other context type throws
            // here.
            1 -> { val activity = target as AppLaunchActivity
                        return SettingsStore.Companion.from(activity) }

            2 -> {
                val helperConfig = target as SupportSQLiteOpenHelper.Configuration
                // The framework open helper and its database reference are internal to
                // androidx.sqlite; its factory builds the same helper: a named database asking for
                // no-backup storage on API 23+ is opened by absolute path under noBackupFilesDir,
                // and a null name, meaning an in-memory database, keeps its name unchanged.
                // This only configures the helper and does not open the database.
                return FrameworkSQLiteOpenHelperFactory().create(helperConfig)
            }

            3 -> {
                val holder = target as Lazy<*>
                        // Reading value runs the lazy initializer on first access, and later calls
                        // return the same stored instance.
                        return holder.value
            }

            // The argument is returned unchanged, including when it is null.
            4 -> return target

            5 -> {
                val dialog = target as PermissionRationaleDialog

                        // Keys are permission names and values are localized rationale texts.
                        // Related permissions share one text: READ_SMS, SEND_SMS and RECEIVE_SMS
                        // all map to the sms rationale. Each call resolves the strings again
                        // through the dialog's getString.
                        val map = mapOf(
                            Manifest.permission.READ_CONTACTS to dialog.getString(R.string.permission_rationale_contacts),
                            Manifest.permission.WRITE_CONTACTS to dialog.getString(R.string.permission_rationale_contacts),
                            Manifest.permission.READ_PHONE_STATE to dialog.getString(R.string.permission_rationale_phone),
                            Manifest.permission.CALL_PHONE to dialog.getString(R.string.permission_rationale_phone),
                            Manifest.permission.READ_CALL_LOG to dialog.getString(R.string.permission_rationale_call_log),
                            Manifest.permission.WRITE_CALL_LOG to dialog.getString(R.string.permission_rationale_call_log),
                            Manifest.permission.CAMERA to dialog.getString(R.string.permission_rationale_camera),
                            Manifest.permission.ACCESS_COARSE_LOCATION to dialog.getString(R.string.permission_rationale_location),
                            Manifest.permission.ACCESS_FINE_LOCATION to dialog.getString(R.string.permission_rationale_location),
                            Manifest.permission.READ_SMS to dialog.getString(R.string.permission_rationale_sms),
                            Manifest.permission.SEND_SMS to dialog.getString(R.string.permission_rationale_sms),
                            Manifest.permission.RECEIVE_SMS to dialog.getString(R.string.permission_rationale_sms),
                            Manifest.permission.READ_EXTERNAL_STORAGE to dialog.getString(R.string.permission_rationale_storage),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE to dialog.getString(R.string.permission_rationale_storage)
                        )
                        return map
            }

            // Returns a new array with one null slot per flow, so three flows give an array of
            // three nulls. The flows themselves are never read.
            6 -> return arrayOfNulls<Any?>((target as Array<Flow<*>>).size)

            9 -> {
                // The entry keeps its context private; its default factory is the one built from
                // the entry's application, the entry and its arguments.
                val entry = target as NavBackStackEntry
                return entry.defaultViewModelProviderFactory
            }

            10 -> { val navController = target as NavController
                        // The inflater reads graph XML through the controller's context and uses
                        // its navigator provider to create a destination for each element. Any
                        // navigator a graph needs must therefore be registered before that graph
                        // is inflated.
                        return NavInflater(navController.context, navController.navigatorProvider) }

            else -> {
                // Builds a controller the way a host fragment would: register navigators, restore
                // saved state, then set a graph. This order must hold, because inflating a graph
                // needs its navigators, and setting a graph applies the back stack restored
                // beforehand.
                val hostFragment: NavHostFragment = target as NavHostFragment
                // context is null until the fragment attaches, so this throws early instead of
                // building a controller with no context.
                val context = hostFragment.context ?: throw IllegalStateException(
                    "NavController cannot be created before the fragment is attached"
                )
                val controller = NavHostController(context)
                // The controller follows the fragment's lifecycle and keeps its back stack view
                // models in the fragment's store; the store may only change before a graph is set.
                controller.setLifecycleOwner(hostFragment)
                controller.setViewModelStore(hostFragment.viewModelStore)

                val navigatorProvider = controller.navigatorProvider
                navigatorProvider.addNavigator(
                    DialogFragmentNavigator(
                        hostFragment.requireContext(),
                        hostFragment.childFragmentManager
                    )
                )

                // fall back to the default container id when the fragment has none
                val fragmentId = hostFragment.id
                // A fragment id of 0 or NO_ID means the fragment has no container id of its own,
                // so the fragment navigator is given a fixed fallback id instead.
                val containerId = if (fragmentId != 0 && fragmentId != View.NO_ID) fragmentId
                else 2131362727
                navigatorProvider.addNavigator(
                    FragmentNavigator(
                        hostFragment.requireContext(),
                        hostFragment.childFragmentManager, containerId
                    )
                )

                // Consuming a key returns the bundle saved under it once. It returns null on a
                // fresh start or on any later call, so this restore happens at most once per
                // restoration.
                val savedState = hostFragment.savedStateRegistry
                    .consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                if (savedState != null) {
                    // The class loader is set before restoring so that Parcelable arguments inside
                    // the bundle can be unmarshalled with the app's classes.
                    savedState.classLoader = context.classLoader
                    controller.restoreState(savedState)
                }

                // The provider runs whenever the fragment's state is saved. When the controller
                // has nothing to save, an empty bundle is written under the key.
                hostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:navControllerState"
                ) { controller.saveState() ?: Bundle.EMPTY }

                // The provider below captures this variable, so the value saved later is whatever
                // it holds at that time. It is only set from restored state.
                var graphId = 0
                val savedState2 = hostFragment.savedStateRegistry
                    .consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                if (savedState2 != null) {
                    graphId = savedState2.getInt("android-support-nav:fragment:graphId")
                }

                hostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:graphId"
                ) { Bundle().apply { if (graphId != 0) putInt("android-support-nav:fragment:graphId", graphId) } }

                // A restored graph id takes precedence. Otherwise the fragment arguments supply
                // the graph id and the start destination arguments. If neither yields a nonzero
                // id, the controller is returned with no graph set.
                if (graphId != 0) {
                    controller.setGraph(controller.navInflater.inflate(graphId), null)
                } else {
                    val args = hostFragment.arguments
                    val startDestId =
                        (args?.getInt("android-support-nav:fragment:graphId") ?: (0))
                    val startDestArgs =
                        args?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (startDestId != 0) {
                        controller.setGraph(controller.navInflater.inflate(startDestId), startDestArgs)
                    }
                }
                return controller
            }
        }
    }

}
