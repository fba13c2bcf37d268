package app.torch.camera

import android.Manifest
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.i0_2
import androidx.lifecycle.j_2
import androidx.lifecycle.m0_2
import androidx.lifecycle.p0_2
import androidx.lifecycle.v0_2
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.fragment.NavHostFragment
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.AppLaunchActivity
import app.data.SettingsHolder
import app.data.SettingsStore
import app.sqlite.DatabaseHelper
import app.sqlite.DatabaseReference
import app.sqlite.OpenHelper
import app.permissions.PermissionRationaleDialog
import app.flows.ValueSource
import app.values.SourceValue
import app.core2.BackStackEntry
import app.core2.GraphInflater
import app.core2.NavigationController
import app.navfragment.ContainerNavigator
import app.navfragment.ManagerNavigator
import app.store.StoreModels
import java.io.File

// kind selects which value this factory builds from argument
class DependencyFactory(
    private val argument: Any?,
    private val kind: Int
) : () -> Any? {

    /**
     * Each kind casts argument to one fixed type, and a mismatch throws ClassCastException. Every
     * kind other than 0 to 10 falls through to the nav-host branch.
     */
    override fun invoke(): Any? {
        val target = argument

        when (kind) {
            0 -> {
                // API 24 and above use the camera2 torch. Older versions drive the legacy Camera
                // through a running preview.
                return if (Build.VERSION.SDK_INT > 23) {

                    TorchController(target as Context)

                } else {
                    val cameraHolder = CameraHolder()
                    cameraHolder.release()
                    try {
                        try {
                            val numberOfCameras = Camera.getNumberOfCameras()
                            // use the first back-facing camera, or camera 0 if there is none
                            var cameraIndex = 0
                            // Facing 0 is CAMERA_FACING_BACK. Cameras [front, back] open index 1.
                            // A lone front camera reaches the end and opens index 0.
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
                                // With no cameras, open(0) throws RuntimeException, which is
                                // caught, and camera stays null.
                                cameraHolder.camera = Camera.open(cameraIndex)
                                break
                            }
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                            Log.e("javaClass", "init:  Failed to open the camera")
                        }
                        // Preview setup runs only when a camera opened. The SurfaceTexture gives
                        // startPreview a target without any view.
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

                    // The holder is returned even when opening failed, so callers must allow a
                    // null camera.
                    cameraHolder
                }
            }

            1 -> { val activity = target as AppLaunchActivity
                        return SettingsStore.Companion.from(activity) }

            2 -> {
                val helperConfig = target as DatabaseHelper
                val helper: SQLiteOpenHelper
                // A named database asking for no-backup storage on API 23+ is opened by absolute
                // path under noBackupFilesDir. A null name, meaning an in-memory database, keeps
                // its name unchanged.
                if (Build.VERSION.SDK_INT >= 23 && helperConfig.name != null && helperConfig.useNoBackupDirectory) {
                    val noBackupFilesDir = helperConfig.context.noBackupFilesDir
                    val absolutePath = File(noBackupFilesDir, helperConfig.name).absolutePath
                    helper = OpenHelper(
                        helperConfig.context, absolutePath, DatabaseReference(),
                        helperConfig.callback, helperConfig.allowDataLossOnRecovery
                    )
                } else {
                    helper = OpenHelper(
                        helperConfig.context, helperConfig.name, DatabaseReference(),
                        helperConfig.callback, helperConfig.allowDataLossOnRecovery
                    )
                }
                // This only configures the helper and does not open the database.
                helper.setWriteAheadLoggingEnabled(helperConfig.writeAheadLoggingEnabled)
                return helper
            }

            3 -> {
                val holder = target as SettingsHolder
                        return holder.value
            }

            // Kind 4 returns the argument unchanged.
            4 -> return target

            5 -> {
                val dialog = target as PermissionRationaleDialog

                        // Permissions in the same area share one rationale string, and unlisted
                        // permissions get no entry.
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

            // Returns one empty slot per source, so indices line up with the input array.
            6 -> return arrayOfNulls<SourceValue>((target as Array<ValueSource>).size)

            7 -> { val owner = target as j_2
                        // Kind 7 exists for this side effect; its return value carries nothing.
                        owner.b = null
                        return Unit }

            8 -> { return m0_2.h(target as v0_2) }

            9 -> {
                val entry = target as BackStackEntry
                // The safe cast yields null when the entry has no context or its application
                // context isn't an Application.
                val app = entry.context?.applicationContext as? Application
                val args = entry.arguments()
                return p0_2(app, entry, args)
            }

            10 -> { val navController = target as NavigationController
                        return GraphInflater(navController.context, navController.navigatorProvider) }

            else -> {
                val hostFragment: NavHostFragment = target as NavHostFragment
                // Creation needs an attached fragment, because the navigators below call
                // requireContext.
                val context = hostFragment.context ?: throw IllegalStateException(
                    "NavController cannot be created before the fragment is attached"
                )
                val controller = NavigationController(context)
                // Moves the lifecycle observer from any previous owner, so it is never attached to
                // two owners at once.
                if (hostFragment != controller.owner) {
                    val previousOwner = controller.owner
                    val observer = controller.lifecycleObserver
                    if (previousOwner != null) {
                        previousOwner.lifecycle?.b(observer)
                    }
                    controller.owner = hostFragment
                    hostFragment.lifecycle.a(observer)
                }

                val viewModelStore = hostFragment.getViewModelStore()
                if (controller.viewModelStore != StoreModels.forStore(
                        viewModelStore
                    )
                ) {
                    // The view model store may only change before any graph is set; otherwise this
                    // throws IllegalStateException.
                    check(controller.graphs.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                    controller.viewModelStore =
                        StoreModels.forStore(viewModelStore)
                }

                val navigatorProvider = controller.navigatorProvider
                val navControllerPackedStateKey = "android-support-nav:controller:navigatorState"
                // Both navigators share the child fragment manager, so their transactions stay
                // scoped to this host.
                navigatorProvider.addNavigator(
                    ManagerNavigator(
                        hostFragment.requireContext(),
                        hostFragment.childFragmentManager
                    )
                )

                // fall back to the default container id when the fragment has none
                val fragmentId = hostFragment.id
                // A fragment id of 0 or NO_ID falls back to the fixed container id.
                val containerId = if (fragmentId != 0 && fragmentId != View.NO_ID) fragmentId
                else 2131362727
                navigatorProvider.addNavigator(
                    ContainerNavigator(
                        hostFragment.requireContext(),
                        hostFragment.childFragmentManager, containerId
                    )
                )

                // Restored state for a key is read before the provider for that key is registered
                // below.
                val savedState = hostFragment.savedStateRegistry
                    .a("android-support-nav:fragment:navControllerState")
                if (savedState != null) {
                    savedState.classLoader = context.classLoader
                    controller.navigatorState =
                        savedState.getBundle(navControllerPackedStateKey)
                    controller.backStack =
                        savedState.getParcelableArray("android-support-nav:controller:backStack")
                    val backStacks = controller.backStackMap
                    // Cleared first, so after a restore only saved stacks remain.
                    backStacks.clear()
                    val backStackDestinationIds =
                        savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                    val backStackIds =
                        savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                    // The two lists are index-aligned. The string list must be at least as long as
                    // the id array, or indexing throws.
                    if (backStackDestinationIds != null && backStackIds != null) {
                        var index = 0
                        for (id in backStackDestinationIds) {
                            controller.backStackIds[id] = backStackIds[index++]
                        }
                    }
                    val backStackStates =
                        savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                    if (backStackStates != null) {
                        for (id in backStackStates) {
                            // Each id has its own key. For example, id "a" reads
                            // "android-support-nav:controller:backStackStates:a". Ids with no
                            // saved array are skipped.
                            val states =
                                savedState.getParcelableArray("android-support-nav:controller:backStackStates:$id")
                            if (states != null) {
                                val backStack = ArrayDeque<NavBackStackEntryState>(states.size)
                                for (parcelable in states) {
                                    backStack.add(parcelable as NavBackStackEntryState)
                                }
                                backStacks[id] = backStack
                            }
                        }
                    }
                    controller.deepLinkHandled =
                        savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
                }

                hostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:navControllerState",
                    i0_2(controller, 2)
                )

                val savedState2 = hostFragment.savedStateRegistry
                    .a("android-support-nav:fragment:graphId")
                if (savedState2 != null) {
                    // The restored id goes into e, which is read again below.
                    hostFragment.e =
                        savedState2.getInt("android-support-nav:fragment:graphId")
                }

                hostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:graphId",
                    i0_2(hostFragment, 3)
                )

                // A graph id from saved state wins over arguments. With neither, no graph is set
                // and the controller is returned without one.
                val graphId = hostFragment.e
                val graph = controller.graphHost
                if (graphId != 0) {
                    controller.setGraph((graph.value as GraphInflater).inflate(graphId), null)
                } else {
                    val args = hostFragment.arguments
                    val startDestId =
                        (args?.getInt("android-support-nav:fragment:graphId") ?: (0))
                    val startDestArgs =
                        args?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (startDestId != 0) {
                        controller.setGraph((graph.value as GraphInflater).inflate(startDestId), startDestArgs)
                    }
                }
                return controller
            }
        }
    }

}
