/*
 * Collects static helpers for alarm settings, role and permission checks, dialogs and navigation,
 * theme colors, UTC date text, Bundle and SQLite argument binding, and small coroutine-context and
 * precondition checks. Alarm choices go one way: saveAlarmType writes an AlertSound into
 * SettingsStore under fixed keys, and buildAlarmWorkRequest reads those same keys back when it
 * gets no sound, then packs the sound into worker input Data. The date helpers chain from
 * getDateRangeString to getDateString to getMonthDay or getYearMonthDay, and findInPattern backs
 * the pre-N path. The only shared state touched is the static callback slot on RoleRequestFragment
 * and the settings store.
 */
package app.monitor

import android.app.AppOpsManager
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.Size
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.work.Data
import androidx.work.OneTimeWorkRequest

import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.workers.FullChargerAlarmWorker
import compat.RoleHelper
import app.data.AlertSound
import app.data.Announcement
import app.data.Ringtone
import app.data.SettingsStore
import app.alert.Repeat as RetryPolicy
import role.RoleRequestFragment
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.ImageViewCompat
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.work.OutOfQuotaPolicy
import com.google.firebase.components.Component
import com.google.firebase.components.Dependency
import com.google.android.material.resources.MaterialAttributes
import java.util.TimeZone

import java.io.Serializable
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Abstract base whose instance hooks default to doing nothing; subclasses must supply onReset, and
 * all the static helpers live in the companion.
 */
abstract class CommonUtils {
    abstract fun onReset()

    companion object {
        @JvmStatic
        fun isMediaUri(
            sequence: Uri?
        ): Boolean =
            sequence != null && "content" == sequence.scheme && "media" == sequence.authority

        // Scales the overlay's own alpha by overlayAlpha and then composites it over the
        // background; for example, an opaque overlay (alpha 255) with overlayAlpha 0.5 gets alpha
        // round(127.5) = 128 before blending.
        @JvmStatic
        fun layerColor(overlayAlpha: Float, backgroundColor: Int, overlayColor: Int): Int {
            return ColorUtils.compositeColors(
                ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)),
                backgroundColor
            )
        }

        // Acts as minusKey for a context holding just this element: removing its own key leaves
        // the empty context, and any other key leaves the element unchanged.
        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        @JvmStatic
        fun navigateSafe(fragment: Fragment, destinationId: Int) {
            try {
                NavHostFragment.findNavController(fragment).navigate(destinationId)
            } catch (e: IllegalArgumentException) {
                // Navigation is skipped when the destination cannot be reached.
            }
        }

        // Adding the empty context returns the element as is; otherwise every element of context
        // is folded onto the element, so entries of context replace the element when their keys
        // match.
        @JvmStatic
        fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            return if (context !== EmptyCoroutineContext) {
                context.fold(element as CoroutineContext) { acc, item -> acc + item }
            } else element
        }

        // The quantity is passed both to choose the plural form and as the single format argument,
        // so the string resource should hold one integer placeholder.
        @JvmStatic
        fun getQuantityString2(
            context: Context,
            resId: Int,
            quantity: Int
        ): String {
            return context.resources.getQuantityString(
                resId,
                quantity,
                quantity
            )
        }

        // Same plural lookup as getQuantityString2, but through the fragment's resources, so the
        // fragment must be attached.
        @JvmStatic
        fun getFragmentQuantityString(
            fragment: Fragment,
            resId: Int,
            quantity: Int
        ): String {
            return fragment.resources.getQuantityString(
                resId,
                quantity,
                quantity
            )
        }

        // Shows a role request through the headless RoleRequestFragment and reports the outcome
        // through booleanCallback.
        @JvmStatic
        fun requestRole(
            fragment: Fragment,
            booleanCallback: ((Boolean) -> Unit)?
        ) {
            val requireActivity: FragmentActivity = fragment.requireActivity()
            // The callback is put into a shared static slot before anything else, and a later
            // request overwrites it.
            RoleRequestFragment.callback =
                booleanCallback
            val supportFragmentManager =
                requireActivity.supportFragmentManager
            val roleRequestFragment =
                RoleRequestFragment.getRoleFragment(supportFragmentManager)
            // From Android Q on, the role intent is launched; when RoleManager is not available,
            // null is handed to the launcher instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = ContextCompat.getSystemService(
                    roleRequestFragment.requireContext(),
                    RoleManager::class.java
                )
                roleRequestFragment.roleLauncher.launch(
                    if (roleManager != null) RoleHelper.requestRoleIntent(
                        roleManager
                    ) else null
                )
                return
            }
            // Below Q the role cannot be requested, so the stored callback is answered with false,
            // the slot is cleared and the fragment ends its request.
            val pendingCallback =
                RoleRequestFragment.callback
            if (pendingCallback != null) {
                pendingCallback.invoke(false)
            }
            RoleRequestFragment.callback = null
            roleRequestFragment.finishRequest()
        }

        // Persists the chosen alarm sound; the type tag in const_pref_124 must be written along
        // with its fields, because buildAlarmWorkRequest picks which keys to read from that tag.
        @JvmStatic
        fun saveAlarmType(
            context: Context,
            alarmSound: AlertSound
        ) {
            val settingsStoreForContext: SettingsStore =
                SettingsStore.forContext(context)
            if (alarmSound is Ringtone) {
                // SettingsStore.put takes the value first and the key second.
                settingsStoreForContext.put("alarm_type_ringtone", "const_pref_124")
                settingsStoreForContext.put(
                    alarmSound.uri.toString(),
                    "cis_pref_57"
                )
                settingsStoreForContext.put(
                    alarmSound.durationMillis,
                    "cis_pref_58"
                )
            } else if (alarmSound is Announcement) {
                settingsStoreForContext.put("alarm_type_announcement", "const_pref_124")
                settingsStoreForContext.put(
                    alarmSound.text,
                    "const_pref_125"
                )
                // The delay is truncated to whole seconds here, so 2500 ms is stored as 2 and
                // comes back as 2000 ms in buildAlarmWorkRequest.
                settingsStoreForContext.put(
                    alarmSound.repeat.maxRetries,
                    "const_pref_126"
                )
                // Stored in seconds.
                settingsStoreForContext.put(
                    (alarmSound.repeat.delayMillis / 1000L).toInt(),
                    "const_pref_127"
                )
            }
        }

        // Builds a summary such as "Sun, Tue, Thu" from the digits stored in cis_pref_69, which
        // follow Calendar's weekday numbers, 1 for Sunday to 7 for Saturday.
        @JvmStatic
        fun getWeekdaysSummary(context: Context): String {
            val settingsStoreForContext = SettingsStore.forContext(context)
            val shortWeekdays = DateFormatSymbols().shortWeekdays
            val selectedDays = settingsStoreForContext.getString("cis_pref_69")
            val arrayList = ArrayList<String>()
            // Index 0 is skipped because Calendar weekday numbers start at 1; each later index
            // counts as selected when its digit appears anywhere in the stored string, so "135"
            // picks indices 1, 3 and 5.
            for (index in shortWeekdays.indices) {
                if (index != 0 && selectedDays.contains(
                        index.toString(),
                        false
                    )
                ) {
                    arrayList.add(shortWeekdays[index])
                }
            }
            // Only when all seven days are selected does the text become the everyday resource;
            // otherwise the short names are joined with ", ", and no selection gives an empty
            // text.
            return if (arrayList.size == 7) context.getString(R.string.everyday) else
                arrayList.joinToString()
        }

        // Applies the tint through ImageViewCompat for all versions.
        @JvmStatic
        fun setImageTintList(view: ImageView, tintList: ColorStateList?) {
            val sdkInt = Build.VERSION.SDK_INT
            ImageViewCompat.setImageTintList(view, tintList)
            // On API 21 only, when both a drawable and a tint are present, the drawable's state is
            // synced to the view and the drawable is set again, so it is redrawn with the tint.
            if (sdkInt == 21) {
                val drawable = view.drawable
                if (drawable != null && ImageViewCompat.getImageTintList(view) != null) {
                    if (drawable.isStateful) {
                        drawable.setState(view.drawableState)
                    }
                    view.setImageDrawable(drawable)
                }
            }
        }

        // Uses the dialog's class name as its fragment tag, so a second dialog of the same class
        // is not shown while one with that tag is still in the parent fragment manager.
        @JvmStatic
        fun showDialogInFragment(
            alertDialog: DialogFragment,
            fragment: Fragment
        ) {
            val name: String = alertDialog.javaClass.name
            val parentFragmentManager =
                fragment.parentFragmentManager
            try {
                if (parentFragmentManager.findFragmentByTag(
                        name
                    ) == null
                ) {
                    alertDialog.show(
                        parentFragmentManager,
                        name
                    )
                }
            } catch (e: Exception) {
                // Showing the dialog is best effort; failures are ignored.
            }
        }

        // Same tag check as showDialogInFragment, but through the activity's support fragment
        // manager.
        @JvmStatic
        fun showDialogInActivity(
            alertDialog: DialogFragment,
            componentActivity: FragmentActivity
        ) {
            val name: String = alertDialog.javaClass.name
            val supportFragmentManager =
                componentActivity.supportFragmentManager
            try {
                if (supportFragmentManager.findFragmentByTag(
                        name
                    ) == null
                ) {
                    alertDialog.show(
                        supportFragmentManager,
                        name
                    )
                }
            } catch (e: Exception) {
                // Showing the dialog is best effort; failures are ignored.
            }
        }

        /** Spreads the bits of a hash code. */
        @JvmStatic
        fun smear(hashCode: Int): Int {
            // Multiplies in Long, keeps the low 32 bits, rotates left by 15 and multiplies again,
            // so nearby hash codes end up spread over many bits.
            return (Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        @JvmStatic
        fun smearedHash(value: Any?): Int {
            // A null value hashes as 0 before smearing.
            return smear(value?.hashCode() ?: 0)
        }

        // Resolves a theme attribute, following references, and returns the raw data word, which
        // is the value itself for colors, integers and booleans.
        @JvmStatic
        fun resolveAttributeData(attr: Int, context: Context): Int {
            val value = TypedValue()
            context.theme.resolveAttribute(attr, value, true)
            return value.data
        }

        // Adds an explicit intent that targets only the given package and class, with no action or
        // data.
        @JvmStatic
        fun addComponentIntent(packageName: String, className: String, intents: ArrayList<Intent>) {
            intents.add(Intent().setComponent(ComponentName(packageName, className)))
        }

        /** Binds the arguments to the statement, using 1-based indexes. */
        @JvmStatic
        fun bindArgs(statement: SupportSQLiteProgram, bindArgs: Array<Any?>?) {
            // A null array binds nothing and leaves the statement untouched.
            if (bindArgs == null) {
                return
            }
            val length = bindArgs.size
            var index = 0
            while (index < length) {
                val arg = bindArgs[index]
                // The index is raised before binding, so array slot 0 binds to placeholder 1, as
                // SQLite's numbering requires.
                index++
                when (arg) {
                    // Whole numbers and Booleans are bound as Long (true as 1, false as 0), Float
                    // is widened to Double, and any other type throws IllegalArgumentException.
                    null -> statement.bindNull(index)
                    is ByteArray -> statement.bindBlob(index, arg)
                    is Float -> statement.bindDouble(index, arg.toDouble())
                    is Double -> statement.bindDouble(index, arg)
                    is Long -> statement.bindLong(index, arg)
                    is Int -> statement.bindLong(index, arg.toLong())
                    is Short -> statement.bindLong(index, arg.toLong())
                    is Byte -> statement.bindLong(index, arg.toLong())
                    is String -> statement.bindString(index, arg)
                    is Boolean -> statement.bindLong(index, if (arg) 1L else 0L)
                    else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index $index Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                    )
                }
            }
        }

        // Builds the one-time work request for FullChargerAlarmWorker; a null alarmType means the
        // sound last stored by saveAlarmType is loaded from settings.
        @JvmStatic
        fun buildAlarmWorkRequest(
            context: Context,
            alarmType: AlertSound?
        ): OneTimeWorkRequest {
            var alarmSound: AlertSound? = alarmType
            if (alarmSound == null) {
                val settingsStoreForContext =
                    SettingsStore.forContext(context)
                val string =
                    settingsStoreForContext.getString("const_pref_124")
                // Any tag other than the ringtone or announcement value, including one never
                // saved, throws IllegalStateException.
                if (string == "alarm_type_ringtone") {
                    alarmSound = Ringtone(
                        Uri.parse(
                            settingsStoreForContext.getString(
                                "cis_pref_57"
                            )
                        ),
                        settingsStoreForContext.getInt("cis_pref_58")
                    )
                } else {
                    if (string != "alarm_type_announcement") throw IllegalStateException(
                        "Unknown alarm type found. Passed key -> [null]"
                    )
                    val string2 =
                        settingsStoreForContext.getString("const_pref_125")
                    val repeatCount: Int = settingsStoreForContext.getInt("const_pref_126")
                    // The delay is stored in seconds, so it is multiplied back to milliseconds; a
                    // stored 3 gives 3000.
                    val delayMillis: Long =
                        settingsStoreForContext.getInt("const_pref_127") * 1000L
                    val retryPolicy = RetryPolicy(repeatCount, delayMillis)
                    val announcement = Announcement(string2, retryPolicy)
                    alarmSound = announcement
                }
            }
            // The const_1 entry tells the worker which type it gets; ringtone fields go under
            // const_2 and const_3, announcement fields under const_4 to const_6, with the delay
            // kept in milliseconds.
            val inputData: Data = when (alarmSound) {
                is Ringtone -> {
                    val map = HashMap<String, Any?>()
                    map["const_1"] = "alarm_type_ringtone"
                    map["const_2"] = alarmSound.uri.toString()
                    map["const_3"] = alarmSound.durationMillis
                    val data = Data(map)
                    // The byte form is computed and discarded, so the only way this call affects
                    // the result is by throwing during conversion.
                    Data.toByteArrayInternal(data)
                    data
                }

                is Announcement -> {
                    val map = HashMap<String, Any?>()
                    map["const_1"] = "alarm_type_announcement"
                    map["const_4"] = alarmSound.text
                    map["const_5"] = alarmSound.repeat.maxRetries
                    map["const_6"] = alarmSound.repeat.delayMillis
                    val data = Data(map)
                    Data.toByteArrayInternal(data)
                    data
                }
            }
            val alarmWorkRequest = OneTimeWorkRequest.Builder(
                FullChargerAlarmWorker::class.java
            )
            // Asks for expedited work, and if the expedited quota runs out the request still runs
            // as normal work instead of being dropped.
            alarmWorkRequest.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            alarmWorkRequest.setInputData(inputData)
            return alarmWorkRequest.build()
        }

        // Puts each pair into a Bundle with the putter matching the value's runtime type; a null
        // value is stored as a null String.
        @JvmStatic
        fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
            val bundle = Bundle(pairs.size)
            for ((key, value) in pairs) {
                @Suppress("UNCHECKED_CAST")
                when (value) {
                    null -> bundle.putString(key, null)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Byte -> bundle.putByte(key, value)
                    is Char -> bundle.putChar(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Short -> bundle.putShort(key, value)
                    is Bundle -> bundle.putBundle(key, value)
                    is CharSequence -> bundle.putCharSequence(key, value)
                    is Parcelable -> bundle.putParcelable(key, value)
                    is BooleanArray -> bundle.putBooleanArray(key, value)
                    is ByteArray -> bundle.putByteArray(key, value)
                    is CharArray -> bundle.putCharArray(key, value)
                    is DoubleArray -> bundle.putDoubleArray(key, value)
                    is FloatArray -> bundle.putFloatArray(key, value)
                    is IntArray -> bundle.putIntArray(key, value)
                    is LongArray -> bundle.putLongArray(key, value)
                    is ShortArray -> bundle.putShortArray(key, value)
                    is Array<*> -> {
                        // The element type decides the putter; String is tested before
                        // CharSequence, so a String array goes through putStringArray, and an
                        // array whose element type is not Serializable throws.
                        val componentType = value.javaClass.componentType!!
                        if (Parcelable::class.java.isAssignableFrom(componentType)) {
                            bundle.putParcelableArray(key, value as Array<Parcelable>)
                        } else if (String::class.java.isAssignableFrom(componentType)) {
                            bundle.putStringArray(key, value as Array<String>)
                        } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                            bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                        } else {
                            if (!Serializable::class.java.isAssignableFrom(componentType)) {
                                val canonicalName = componentType.canonicalName
                                throw IllegalArgumentException(
                                    "Illegal value array type $canonicalName for key \"$key\""
                                )
                            }
                            bundle.putSerializable(key, value as Serializable)
                        }
                    }

                    is Serializable -> bundle.putSerializable(key, value)
                    is IBinder -> bundle.putBinder(key, value)
                    is Size -> bundle.putSize(key, value)
                    is SizeF -> bundle.putSizeF(key, value)
                    else -> {
                        val canonicalName = value.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $canonicalName for key \"$key\"")
                    }
                }
            }
            return bundle
        }

        // Throws IllegalArgumentException with the message when the condition is false; true
        // passes silently.
        @JvmStatic
        fun checkArgument(message: String?, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        // Zero is allowed; only negative values throw, and they throw with no message.
        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNullValue(value: Any?, message: String?) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        // Bounds are checked before order: (-1, 3, 10) throws IndexOutOfBoundsException, while (5,
        // 3, 10) passes the bounds and then throws IllegalArgumentException; an empty range such
        // as (4, 4, 10) is allowed.
        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /** Returns 0 when granted, -1 when denied and -2 when denied by the app op. */
        @JvmStatic
        fun checkSelfPermissionCompat(context: Context, permission: String): Int {
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            // A platform denial (-1) is returned at once; a grant then has to pass the matching
            // app op, if the permission has one.
            val checkPermission = context.checkPermission(permission, myPid, myUid)
            var result = -1
            if (checkPermission != -1) {
                val sdkInt = Build.VERSION.SDK_INT
                // Before API 23 no app op is looked up, so a granted permission gives 0.
                val op: String? = if (sdkInt >= 23) {
                    AppOpsManager.permissionToOp(permission)
                } else {
                    null
                }
                if (op != null) {
                    // Without a context package name, the first package sharing this UID is used,
                    // and when there is none the result stays -1.
                    if (packageName == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return result
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val currentPackageName = context.packageName
                    var mode = 1
                    // Mode starts at 1 so that any path that never asks AppOpsManager counts as
                    // not allowed; only mode 0 counts as allowed.
                    if (currentUid == myUid && Objects.equals(currentPackageName, packageName)) {
                        if (sdkInt >= 29) {
                            val manager = context.getSystemService(AppOpsManager::class.java)!!
                            // On API 29 and later the op has to be allowed both for the calling
                            // UID and for this process under its op package name; the second check
                            // runs only when the first gives 0.
                            mode = manager.checkOpNoThrow(op, Binder.getCallingUid(), packageName!!)
                            if (mode == 0) {
                                mode = manager.checkOpNoThrow(op, myUid, context.opPackageName)
                            }
                        } else if (sdkInt >= 23) {
                            mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName!!)
                        }
                    } else if (sdkInt >= 23) {
                        mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName!!)
                    }
                    // A granted permission whose op is not allowed gives -2, separate from a plain
                    // denial.
                    if (mode != 0) {
                        return -2
                    }
                }
                result = 0
            }
            return result
        }

        @JvmStatic
        fun createLibraryVersionComponent(sdkName: String, version: String): Component<*> {
            val libraryVersion = LibraryVersion(sdkName, version)
            // A set component whose factory hands out this one version.
            return Component.intoSet(libraryVersion, LibraryVersion::class.java)
        }

        // Needs a public no-argument constructor; missing or unusable constructors are rethrown as
        // RuntimeException naming the class.
        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel {
            try {
                return modelClass.getDeclaredConstructor().newInstance() as ViewModel
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        @JvmStatic
        fun objectsEqual(first: Any?, second: Any?): Boolean {
            // The identity check comes first, so two nulls are equal; a null first argument
            // against a non-null second gives false without calling equals.
            return first === second || first != null && first.equals(second)
        }

        /** Follows nested graphs down to the innermost start destination. */
        @JvmStatic
        fun findStartDestination(graph: NavGraph): NavDestination {
            // Starts at the graph's start node and keeps descending while the node is itself a
            // graph; if the start node cannot be found, the sequence is empty and last() throws
            // NoSuchElementException.
            return generateSequence<NavDestination>(graph.findNode(graph.startDestinationId, true)) { destination ->
                if (destination is NavGraph) destination.findNode(destination.startDestinationId, true) else null
            }.last()
        }

        @JvmStatic
        fun formatPhoneNumber(
            context: Context,
            number: String
        ): String {
            // Formats for the country of the current network, uppercased with the root locale as
            // formatNumber expects an ISO code; when formatNumber returns null, the raw number is
            // returned unchanged.
            val telephonyManager = context.getSystemService(
                "phone"
            ) as TelephonyManager
            val formatted = PhoneNumberUtils.formatNumber(
                number,
                telephonyManager.networkCountryIso.uppercase(
                    Locale.ROOT
                )
            )
            return formatted ?: number
        }

        // Unlike createLibraryVersionComponent, the version is not fixed at call time; the
        // extractor runs inside the factory against the container's Context.
        @JvmStatic
        fun libraryVersionFromContext(sdkName: String, extractor: VersionExtractor<Context>): Component<*> {
            // The version is read from the Context the container provides when the set is built.
            return Component.intoSetBuilder(LibraryVersion::class.java)
                .add(Dependency.required(Context::class.java))
                .factory { container -> LibraryVersion(sdkName, extractor.extract(container.get(Context::class.java))) }
                .build()
        }

        // Acts as get for a context holding just this element: it returns the element for its own
        // key and null for any other.
        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            return if (element.key != key) null else element
        }

        @JvmStatic
        fun getColorForView(attr: Int, view: View): Int {
            val context = view.context
            // Throws when the attribute does not resolve, with the view's class name in the
            // message.
            val value = MaterialAttributes.resolveTypedValueOrThrow(view.context, attr, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            // A nonzero resource id means the attribute points to a color resource, which is
            // loaded through ContextCompat; otherwise the inline color in data is used.
            return if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
        }

        @JvmStatic
        fun getThemeColorOrDefault(context: Context, attr: Int, defaultColor: Int): Int {
            // An attribute that does not resolve gives defaultColor instead of throwing.
            val value = MaterialAttributes.resolve(context, attr)
            val color: Int? = if (value != null) {
                val resourceId = value.resourceId
                if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
            } else {
                null
            }
            return color ?: defaultColor
        }

        @JvmStatic
        fun getThemeColor(context: Context, attr: Int, errorMessage: String?): Int {
            // A null errorMessage is replaced by an empty text before the lookup, which throws on
            // a missing attribute.
            val value = MaterialAttributes.resolveTypedValueOrThrow(context, attr, errorMessage ?: "")
            val resourceId = value.resourceId
            return if (resourceId != 0) ContextCompat.getColor(context, resourceId) else value.data
        }

        // Formats a start and end pair in UTC; a missing side stays null, a lone side is formatted
        // like getDateString, and a year is shown only where it is needed.
        @JvmStatic
        fun getDateRangeString(start: Long?, end: Long?): androidx.core.util.Pair<String?, String?> {
            val range: androidx.core.util.Pair<String?, String?>
            if (start == null && end == null) {
                range = androidx.core.util.Pair(null, null)
            } else if (start == null) {
                val endString = getDateString(end!!)
                range = androidx.core.util.Pair(null, endString)
            } else if (end == null) {
                val startString = getDateString(start)
                range = androidx.core.util.Pair(startString, null)
            } else {
                val today = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                val startCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                startCalendar.timeInMillis = start
                val endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                endCalendar.timeInMillis = end
                // With both dates in the current year neither shows a year; with both in another
                // year only the end does; across years both do. For example, Mar 3 to Mar 9 of the
                // current year gives ("Mar 3", "Mar 9").
                if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                    if (startCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                        val startString = getMonthDay(start, Locale.getDefault())
                        val endString = getMonthDay(end, Locale.getDefault())
                        range = androidx.core.util.Pair(startString, endString)
                    } else {
                        val startString = getMonthDay(start, Locale.getDefault())
                        val endString = getYearMonthDay(end, Locale.getDefault())
                        range = androidx.core.util.Pair(startString, endString)
                    }
                } else {
                    val startString = getYearMonthDay(start, Locale.getDefault())
                    val endString = getYearMonthDay(end, Locale.getDefault())
                    range = androidx.core.util.Pair(startString, endString)
                }
            }
            return range
        }

        // Leaves out the year when the date falls in the current UTC year, and otherwise includes
        // it.
        @JvmStatic
        fun getDateString(timeInMillis: Long): String {
            val today = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = timeInMillis
            if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                return getMonthDay(timeInMillis, Locale.getDefault())
            }
            return getYearMonthDay(timeInMillis, Locale.getDefault())
        }

        @JvmStatic
        fun getMonthDay(timeInMillis: Long, locale: Locale): String {
            // From Android N on, the ICU skeleton picks the locale's own month-and-day order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return android.icu.text.DateFormat.getInstanceForSkeleton("MMMd", locale).apply { timeZone = android.icu.util.TimeZone.getTimeZone("UTC") }.format(Date(timeInMillis))
            }
            val format = java.text.DateFormat.getDateInstance(2, locale).apply { timeZone = TimeZone.getTimeZone("UTC") } as SimpleDateFormat
            var pattern = format.toPattern()
            // Strip the year from the medium date pattern.
            val yearStart = findInPattern(1, 0, pattern, "yY")
            // A result equal to the pattern length means the pattern has no year, and it is used
            // as is.
            if (yearStart < pattern.length) {
                val yearEnd = findInPattern(1, yearStart, pattern, "EMd")
                pattern = pattern.replace(
                    pattern.substring(
                        findInPattern(
                            -1, yearStart, pattern,
                            if (yearEnd < pattern.length) "EMd," else "EMd"
                        ) + 1, yearEnd
                    ), " "
                ).trim { it <= ' ' }
            }
            format.applyPattern(pattern)
            return format.format(Date(timeInMillis))
        }

        @JvmStatic
        fun getYearMonthDay(timeInMillis: Long, locale: Locale): String {
            // Below N, the medium date style of the locale is used as is, so it includes the year.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return android.icu.text.DateFormat.getInstanceForSkeleton("yMMMd", locale).apply { timeZone = android.icu.util.TimeZone.getTimeZone("UTC") }.format(Date(timeInMillis))
            }
            return java.text.DateFormat.getDateInstance(2, locale).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(timeInMillis))
        }

        /**
         * Steps through pattern by step from start until a char of chars is found, skipping quoted
         * text; returns that index, or an index outside the pattern when there is none.
         */
        private fun findInPattern(step: Int, start: Int, pattern: String, chars: String): Int {
            // Quoted text is skipped so letters inside quotes are never matched; a backward scan
            // that runs off the start returns -1, and a forward one returns the length.
            var position = start
            while (position >= 0 && position < pattern.length && chars.indexOf(pattern[position]) == -1) {
                if (pattern[position] == '\'') {
                    position += step
                    while (position >= 0 && position < pattern.length && pattern[position] != '\'') {
                        position += step
                    }
                }
                position += step
            }
            return position
        }

        // Roles only exist from Android Q, so earlier versions and a missing RoleManager both
        // report false.
        @JvmStatic
        fun isRoleHeld(context: Context): Boolean {
            var held = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = ContextCompat.getSystemService(context, RoleManager::class.java) ?: return false
                held = RoleHelper.holdsRole(roleManager)
            }
            return held
        }

        // Other names the callers use for the helpers above.
        @JvmStatic
        fun isDefaultRoleHeld(context: Context): Boolean = isRoleHeld(context)

        // Forwards to getQuantityString2 unchanged.
        @JvmStatic
        fun getQuantityString(context: Context, resId: Int, quantity: Int): String =
            getQuantityString2(context, resId, quantity)

        // Forwards to resolveAttributeData; note the argument order is attr first, then context.
        @JvmStatic
        fun getThemeAttrValue(attr: Int, context: Context): Int = resolveAttributeData(attr, context)

        // Forwards to formatPhoneNumber, so a number that cannot be formatted comes back
        // unchanged.
        @JvmStatic
        fun formatNumber(context: Context, number: String): String = formatPhoneNumber(context, number)

        // Color 0 is always treated as not light; otherwise the relative luminance must be above
        // 0.5, so white (1.0) is light and mid gray 0xFF808080 (about 0.22) is not.
        @JvmStatic
        fun isColorLight(color: Int): Boolean {
            return color != 0 && ColorUtils.calculateLuminance(color) > 0.5
        }
    }

    /**
     * No-op by default; subclasses override it to react to hidden changes.
     */
    open fun onHiddenChangedSafe(hidden: Boolean) {
    }

    /**
     * No-op by default; subclasses override it to react to visibility changes.
     */
    open fun onUserVisibilityChanged(visible: Boolean) {
    }

    /**
     * Defaults to false, so nothing is intercepted unless a subclass overrides this.
     */
    open fun shouldIntercept(): Boolean {
        return false
    }
}
