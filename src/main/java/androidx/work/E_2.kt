/*
 * Static helpers for drawables, views, vector path data, WorkManager enqueueing, settings summary
 * text, URLs and contact lookup, plus abstract hooks that subclasses implement. The WorkManager
 * entry points work only when the receiver is a WorkManagerImpl, because they cast this before
 * building a WorkContinuationImpl. On old platforms, drawable layout direction is reached by
 * reflection, and the found Method objects and their attempted flags are kept in companion fields
 * shared by every caller. Navigator names are cached per class in a companion map. Contact lookup
 * reloads the repository's contact list on every call and compares numbers with the platform's
 * phone-number matching.
 */
package androidx.work

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.speech.tts.TextToSpeech
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.PathParser
import androidx.core.graphics.PathParser.PathDataNode
import androidx.core.graphics.drawable.TintAwareDrawable
import androidx.core.graphics.drawable.WrappedDrawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.KeyEventDispatcher
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.Navigator
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.model.WorkSpec
import app.data.SettingsStore
import app.monitor.CommonUtils
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.ralnezo.calleridspeaker.R
import contactmodel.Contact
import contacts.ContactsRepository
import http.ParsedUrl
import httpinternal.HttpUtils
import speech.TtsInitListener
import kotlin.reflect.KClass
import java.io.Closeable
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale

/**
 * Subclasses supply the abstract members, and the enqueue helpers below also require the instance
 * to be a WorkManagerImpl.
 */
abstract class E_2 {

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun g(): Boolean = false

    /**
     * Enqueues one request as a continuation with no unique name and the KEEP policy, so it is not
     * tied to any named chain.
     */
    open fun s(work: WorkRequest) {
        val works = listOf(work)
        // this must be a WorkManagerImpl, or the cast throws.
        val scheduler = this as WorkManagerImpl
        if (works.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        WorkContinuationImpl(scheduler, null, ExistingWorkPolicy.KEEP, works).enqueue()
    }

    /**
     * Builds a unique chain under the given name with the APPEND policy but does not enqueue it.
     * The caller must enqueue the returned continuation, or nothing is scheduled.
     */
    open fun a(name: String, work: OneTimeWorkRequest): WorkContinuationImpl {
        val works = listOf(work)
        val scheduler = this as WorkManagerImpl
        if (works.isEmpty()) {
            throw IllegalArgumentException("beginUniqueWork needs at least one OneTimeWorkRequest.")
        }
        return WorkContinuationImpl(scheduler, name, ExistingWorkPolicy.APPEND, works)
    }

    /**
     * A policy number outside 1 to the count of ExistingWorkPolicy values indexes past the array
     * and throws ArrayIndexOutOfBoundsException. For example, 2 gives index 1, which is KEEP.
     */
    open fun t(name: String, policy: Int, work: OneTimeWorkRequest) {
        val works = listOf(work)
        val scheduler = this as WorkManagerImpl
        // The policy number is the ExistingWorkPolicy position counted from 1 (1 REPLACE, 2 KEEP,
        // 3 APPEND, 4 APPEND_OR_REPLACE).
        WorkContinuationImpl(scheduler, name, ExistingWorkPolicy.values()[policy - 1], works).enqueue()
    }

    open fun Y() {}

    abstract fun c(params: ViewGroup.MarginLayoutParams): Int
    abstract fun g0()
    abstract fun h0()
    abstract fun k0(params: ViewGroup.MarginLayoutParams, value: Int)

    abstract fun x(params: ViewGroup.MarginLayoutParams): Int

    abstract fun l0(
        params: ViewGroup.MarginLayoutParams, startValue: Int,
        endValue: Int)

    abstract fun F(child: View): Int
    abstract fun G(parent: CoordinatorLayout): Int
    abstract fun R(t: Throwable?)
    abstract fun U(entry: Any?)
    abstract fun A(): Int
    abstract fun C(): Int
    abstract fun D(): Int
    abstract fun I(): Int
    abstract fun z(): Int
    abstract fun d(index: Int): Float
    abstract fun L(value: Float): Boolean
    abstract fun M(view: View): Boolean
    abstract fun N(first: Float, second: Float): Boolean
    abstract fun S(value: Int)
    abstract fun f0(view: View, value: Float): Boolean
    abstract fun T(typeface: Typeface, bold: Boolean)

    /**
     * Values in this companion are process-wide and shared by every subclass and caller.
     */
    companion object {
        @JvmField
        var a_5: Int = 0

        @JvmField
        var b: Int = 0

        @JvmField
        var c: Boolean = false

        @JvmField
        var setLayoutDirectionMethod: Method? = null

        // Set once the lookup for setLayoutDirectionMethod has been tried, whether or not it succeeded.
        @JvmField
        var setLayoutDirectionFetched: Boolean = false

        @JvmField
        var getLayoutDirectionMethod: Method? = null

        // Set once the lookup for getLayoutDirectionMethod has been tried.
        @JvmField
        var getLayoutDirectionFetched: Boolean = false

        @JvmField
        var h: ((Boolean) -> Unit)? = null

        @JvmField
        var i: Boolean = false

        @JvmField
        var j: Method? = null

        @JvmField
        var k: Boolean = false

        @JvmField
        var l: Field? = null

        // Navigator names read from their annotations, cached per class.
        private val navigatorNames = HashMap<Class<*>, String?>()

        @JvmStatic
        fun throwIfNull(obj: Any?, message: String) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        // From API 23 a single clearColorFilter call is used. Below that, the helper also descends
        // into the inner drawable of an InsetDrawable or WrappedDrawable and into every child of a
        // DrawableContainer, so nested drawables lose their filters too.
        @JvmStatic
        fun clearColorFilter(drawable: Drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable.clearColorFilter()
            } else {
                drawable.clearColorFilter()
                when {
                    drawable is InsetDrawable -> {
                        // A null inner drawable makes the !! throw NullPointerException.
                        clearColorFilter((drawable as InsetDrawable).drawable!!)
                    }
                    drawable is WrappedDrawable -> {
                        val wrapper =
                            drawable as WrappedDrawable
                        clearColorFilter(wrapper.wrappedDrawable!!)
                    }
                    drawable is DrawableContainer -> {
                        val container = drawable as DrawableContainer
                        val state =
                            container.constantState as DrawableContainer.DrawableContainerState?
                        if (state != null) {
                            for (index in 0 until state.childCount) {
                                val child = state.getChild(index)
                                if (child != null) {
                                    clearColorFilter(child)
                                }
                            }
                        }
                    }
                }
            }
        }

        // From API 23 the direction is set directly. Below that the hidden method is found by
        // reflection once, and setLayoutDirectionFetched records the attempt so a missing method is not looked up again.
        // After one failed invoke, setLayoutDirectionMethod is cleared and later calls return false without retrying. The
        // result is true only when the call went through.
        @JvmStatic
        fun setLayoutDirection(drawable: Drawable, layoutDirection: Int): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return drawable.setLayoutDirection(layoutDirection)
            }
            if (!setLayoutDirectionFetched) {
                try {
                    setLayoutDirectionMethod = Drawable::class.java.getDeclaredMethod(
                        "setLayoutDirection",
                        Int::class.javaPrimitiveType
                    )
                    setLayoutDirectionMethod!!.isAccessible = true
                } catch (ex: NoSuchMethodException) {
                    Log.i("DrawableCompat", "Failed to retrieve setLayoutDirection(int) method", ex)
                }
                setLayoutDirectionFetched = true
            }
            val method = setLayoutDirectionMethod
            if (method != null) {
                try {
                    method.invoke(drawable, layoutDirection)
                    return true
                } catch (ex: Exception) {
                    Log.i("DrawableCompat", "Failed to invoke setLayoutDirection(int) via reflection", ex)
                    setLayoutDirectionMethod = null
                    return false
                }
            }
            return false
        }

        // Same reflection scheme as setLayoutDirection, using getLayoutDirectionMethod and getLayoutDirectionFetched. It returns 0 (left-to-right) when the
        // method is missing or the call fails.
        @JvmStatic
        fun getLayoutDirection(drawable: Drawable): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return drawable.layoutDirection
            }
            if (!getLayoutDirectionFetched) {
                try {
                    getLayoutDirectionMethod = Drawable::class.java.getDeclaredMethod("getLayoutDirection")
                    getLayoutDirectionMethod!!.isAccessible = true
                } catch (ex: NoSuchMethodException) {
                    Log.i("DrawableCompat", "Failed to retrieve getLayoutDirection() method", ex)
                }
                getLayoutDirectionFetched = true
            }
            val method = getLayoutDirectionMethod
            if (method != null) {
                try {
                    // The reflected getter returns a boxed Integer, which the cast unboxes to Int.
                    return method.invoke(drawable) as Int
                } catch (ex: Exception) {
                    Log.i("DrawableCompat", "Failed to invoke getLayoutDirection() via reflection", ex)
                    getLayoutDirectionMethod = null
                    return 0
                }
            }
            return 0
        }

        // These three pass-throughs call the Drawable tint methods directly, with no version
        // branch.
        @JvmStatic
        fun setTint(drawable: Drawable, tint: Int) {
            drawable.setTint(tint)
        }

        @JvmStatic
        fun setTintList(drawable: Drawable, tintList: ColorStateList?) {
            drawable.setTintList(tintList)
        }

        @JvmStatic
        fun setTintMode(drawable: Drawable, tintMode: PorterDuff.Mode?) {
            drawable.setTintMode(tintMode)
        }

        // From API 23 the drawable is returned unchanged. Below that, any drawable that is not
        // TintAwareDrawable is wrapped by DrawableCompat so tint calls take effect. Callers must
        // keep using the returned object, since it may differ from the argument.
        @JvmStatic
        fun wrap(drawable: Drawable): Drawable {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return drawable
            }
            if (drawable !is TintAwareDrawable) {
                return DrawableCompat.wrap(drawable)
            }
            return drawable
        }

        // The first call for a class reads its Navigator.Name annotation and caches the value. A
        // missing annotation, or an empty value, throws IllegalArgumentException instead of
        // caching.
        @JvmStatic
        fun getNavigatorName(navigatorClass: Class<*>): String {
            val names = navigatorNames
            var name = names[navigatorClass]
            if (name == null) {
                val annotation = navigatorClass.getAnnotation(Navigator.Name::class.java)
                name = annotation?.value
                if (name == null || name.length <= 0) {
                    throw IllegalArgumentException(
                        "No @Navigator.Name annotation found for " + navigatorClass.simpleName
                    )
                }
                names[navigatorClass] = name
            }
            return name
        }

        // Mode 0 is Context.MODE_PRIVATE. The application context is used when present, and the
        // given context only when applicationContext is null.
        @JvmStatic
        fun getMessagingPreferences(context: Context): SharedPreferences {
            val applicationContext = context.applicationContext
            return (applicationContext ?: context)
                .getSharedPreferences("com.google.firebase.messaging", 0)
        }

        /** Returns whether at least one text-to-speech engine is installed. */
        @JvmStatic
        fun hasTtsEngine(context: Context): Boolean {
            var hasEngines = false
            try {
                val speech = TextToSpeech(context, TtsInitListener())
                speech.shutdown()
                val engines: Collection<TextToSpeech.EngineInfo>? = speech.engines
                hasEngines = !(engines == null || engines.isEmpty())
            } catch (ex: Exception) {
            }
            return hasEngines
        }

        @JvmStatic
        fun setGone(view: View) {
            view.visibility = View.GONE
        }

        // The intent is limited to the package saved under the "tts_engine" setting.
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. When no activity
        // handles the intent, a toast is shown instead of a crash.
        @JvmStatic
        fun installTtsData(context: Context) {
            val intent = Intent("android.speech.tts.engine.INSTALL_TTS_DATA")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage(SettingsStore.instance(context).getString("tts_engine"))
            try {
                context.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show()
                ex.printStackTrace()
            }
        }

        // Depth-first walk: the parent's state is set before each child, and nested ViewGroups are
        // descended fully.
        @JvmStatic
        fun setEnabledRecursively(view: View, enabled: Boolean) {
            view.isEnabled = enabled
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    setEnabledRecursively(view.getChildAt(index), enabled)
                }
            }
        }

        // With no dispatcher the event is reported as not handled (false) rather than dispatched.
        @JvmStatic
        fun dispatchKeyEvent(
            dispatcher: KeyEventDispatcher.Component?,
            v: View?,
            w: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            if (dispatcher == null) {
                return false
            }
            return KeyEventDispatcher.dispatchKeyEvent(dispatcher, v, w, event)
        }

        /** Pre-API 28 lookup of a view that captured the key of this event. */
        @JvmStatic
        fun dispatchBeforeHierarchy(view: View, event: KeyEvent): Boolean {
            return KeyEventDispatcher.dispatchBeforeHierarchy(view, event)
        }

        @JvmStatic
        fun Q(connection: InputConnection?, info: EditorInfo, view: View) {
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = view.parent
                while (parent is View) {
                    parent = (parent as View).parent
                }
            }
        }

        // The margin is changed in place on the existing params, keeping left, top and right.
        // Assigning layoutParams back makes the view request a new layout, so the new margin takes
        // effect. Params that are not MarginLayoutParams make the second cast throw
        // ClassCastException.
        @JvmStatic
        fun setBottomMargin(layout: ConstraintLayout, value: Int) {
            (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                setMargins(leftMargin, topMargin, rightMargin, value)
            }
            layout.layoutParams = (layout.layoutParams as ViewGroup.MarginLayoutParams)
        }

        // resolveRefs set to true makes outValue.resourceId the final drawable resource, not an
        // attribute reference. The view is made focusable so the pressed and focused states of
        // that background can show.
        @JvmStatic
        fun setSelectableItemBackground(view: View) {
            val outValue = TypedValue()
            view.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            view.setBackgroundResource(outValue.resourceId)
            view.isFocusable = true
        }

        // Both counts use the same plural resource. With counts 3 and 1, the result has the form
        // "<sms label>: <plural for 3>, <notification label>: <plural for 1>".
        @JvmStatic
        fun flashCountSummary(context: Context): String {
            val s = SettingsStore.instance(context)
            val smsLabel = CommonUtils.getQuantityString(context, R.plurals.cs, s.getInt("flash_count_sms"))
            val notifLabel = CommonUtils.getQuantityString(context, R.plurals.cs, s.getInt("flash_count_notification"))
            val smsTemplate = context.getString(R.string.settings_sms_setting)
            val notifTemplate = context.getString(R.string.settings_notification_setting)
            return "$smsTemplate: $smsLabel, $notifTemplate: $notifLabel"
        }

        // Three cases of the repeat count. A repeat of 1 gives only the plural for 1 and ignores
        // the delay. A repeat of 50 is shown as continuous, with the delay plural. Any other
        // value, for example 3 with delay 5, fills callerid_announce_x_interval with 3 and the
        // plural for 5.
        @JvmStatic
        fun announceRepeatSummary(context: Context): String {
            val s = SettingsStore.instance(context)
            val repeat = s.getInt("call_announce_repeat_times")
            val delay = s.getInt("call_delay_between")
            return when (repeat) {
                1 -> CommonUtils.getQuantityString(context, R.plurals.cs, repeat)
                50 -> context.getString(
                    R.string.settings_continuous,
                    CommonUtils.getQuantityString(context, R.plurals.ct, delay)
                )
                else -> context.getString(
                    R.string.callerid_announce_x_interval,
                    repeat,
                    CommonUtils.getQuantityString(context, R.plurals.ct, delay)
                )
            }
        }

        @JvmStatic
        fun pathAndQuery(parsedUrl: ParsedUrl): String {
            val url = parsedUrl.url
            var start = parsedUrl.scheme.length + "://".length
            start = url.indexOf('/', start)
            val end = HttpUtils.delimiterOffset(
                start,
                url.length,
                url,
                "?#"
            )
            val out = url.substring(start, end)
            val query = parsedUrl.encodedQuery()
            return if (query != null) "$out?$query" else out
        }

        // Builds a radio button for a RadioGroup, filling its width. The default button graphic is
        // removed, and a dot drawable is shown at the start instead.
        @JvmStatic
        fun createDotRadioButton(context: Context): AppCompatRadioButton {
            val button = AppCompatRadioButton(context, null, 0)
            button.layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            button.setButtonDrawable(null)
            button.setCompoundDrawablesWithIntrinsicBounds(
                android.support.v4.media.session.PermissionHelpers.getDrawable(button.context, R.drawable.dot),
                null, null, null
            )
            // 24 dp separates the dot from the text and is also used as start and end padding. The
            // existing top and bottom padding is kept.
            button.compoundDrawablePadding = dpToPx(24)
            val paddingStart = dpToPx(24)
            val paddingEnd = dpToPx(24)
            button.setPaddingRelative(paddingStart, button.paddingTop, paddingEnd, button.paddingBottom)
            TextViewCompat.setTextAppearance(button, R.style.DayCheckBoxText)
            setSelectableItemBackground(button)
            return button
        }

        // INVISIBLE and GONE both switch to VISIBLE. Only VISIBLE switches to GONE.
        @JvmStatic
        fun toggleVisibility(view: TextView) {
            view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun createNodesFromPathData(pathData: String): Array<PathDataNode> {
            return PathParser.createNodesFromPathData(pathData)
        }

        // Errors thrown by createNodesFromPathData propagate as they are. Only failures while building the Path are
        // wrapped with the whole path string.
        @JvmStatic
        fun createPathFromPathData(pathData: String): Path {
            val path = Path()
            val nodes = createNodesFromPathData(pathData)
            try {
                PathDataNode.nodesToPath(nodes, path)
            } catch (ex: RuntimeException) {
                throw RuntimeException("Error in parsing $pathData", ex)
            }
            return path
        }

        // Returns a copy resized to size, truncating or padding with zeros. resizedCopy([1, 2, 3], 2) gives
        // [1, 2] and resizedCopy([1], 3) gives [1, 0, 0]. A negative size throws IllegalArgumentException.
        @JvmStatic
        fun resizedCopy(source: FloatArray, size: Int): FloatArray {
            if (size < 0) throw IllegalArgumentException()
            val copyLen = source.size
            if (copyLen < 0) throw ArrayIndexOutOfBoundsException()

            val end = Math.min(size, copyLen)
            val result = FloatArray(size)
            System.arraycopy(source, 0, result, 0, end)
            return result
        }

        // The ViewModel is not created here. The producers are called when the lazy value is first
        // read, and the instance is then kept for later reads.
        @JvmStatic
        fun Fragment.createViewModelLazy(
            viewModelClass: KClass<ViewModel>,
            storeProducer: () -> ViewModelStore,
            factoryProducer: () -> ViewModelProvider.Factory,
            extrasProducer: () -> CreationExtras
        ): ViewModelLazy<ViewModel> {
            return ViewModelLazy(viewModelClass, storeProducer, factoryProducer, extrasProducer)
        }

        // The array is passed on as a list, and the callback receives the Boolean result.
        @JvmStatic
        fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, callback: (Boolean) -> Unit) {
            android.support.v4.media.session.PermissionHelpers.requestPermissions(activity, permissions.asList(), callback)
        }

        // Builds a new array holding a deep copy of each source node.
        @JvmStatic
        fun deepCopyNodes(nodes: Array<PathDataNode>): Array<PathDataNode> {
            return PathParser.deepCopyNodes(nodes)
        }

        // Two node lists can be interpolated only when they have the same length and each pair
        // matches in command type and parameter count. Parameter values are not compared. For
        // example, [M with 2, L with 2] against [M with 2, C with 6] fails at index 1, and a null
        // on either side returns false.
        @JvmStatic
        fun canMorph(nodesA: Array<PathDataNode>?, nodesB: Array<PathDataNode>?): Boolean {
            if (nodesA == null || nodesB == null || nodesA.size != nodesB.size) return false
            for (index in nodesA.indices) {
                if (nodesA[index].type != nodesB[index].type || nodesA[index].params.size != nodesB[index].params.size) return false
            }
            return true
        }

        // The configuration is copied before setLocale, so the context's own configuration is left
        // unchanged. If building or reading the localized context throws, the string is taken in
        // the context's current locale instead.
        @JvmStatic
        fun getStringInLocale(context: Context, resId: Int, locale: Locale?, vararg args: Any?): String {
            var text: String
            try {
                val configuration = Configuration(context.resources.configuration)
                configuration.setLocale(locale)
                text = context.createConfigurationContext(configuration).getString(resId, *args)
            } catch (ex: Exception) {
                text = context.getString(resId, *args)
            }
            return text
        }

        // With no earlier exception, a failure in close propagates to the caller. With a cause, a
        // close failure is attached to the cause as suppressed, so the original exception is not
        // replaced. A null closeable does nothing.
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        com.bumptech.glide.PermissionChecks.addSuppressed(cause, closeException)
                    }
                }
            }
        }

        // Builds a new shape drawable from the bottom-sheet shape style and copies fill, tint,
        // elevation and stroke from the view's current background. That background must be a
        // MaterialShapeDrawable, or the cast throws. The result is returned and not set on the
        // view.
        @JvmStatic
        fun copySheetBackground(view: View): MaterialShapeDrawable {
            val model = ShapeAppearanceModel.builder(view.context, 0, R.style.ShapeAppearanceBottomSheetDialog).build()
            val background = MaterialShapeDrawable(model)
            val oldBackground = view.background as MaterialShapeDrawable
            // The elevation overlay is set up before the elevation is copied, so the copied
            // elevation can use the overlay.
            background.initializeElevationOverlay(view.context)
            background.setFillColor(oldBackground.fillColor)
            background.setTintList(oldBackground.tintList)
            background.setElevation(oldBackground.elevation)
            background.setStrokeWidth(oldBackground.strokeWidth)
            background.setStrokeColor(oldBackground.strokeColor)
            return background
        }

        // Each call reloads the full contact list. A contact is added at most once, because
        // matching stops at its first equal number. The result comes from
        // the first of all matches.
        @JvmStatic
        fun findContactByNumber(context: Context, number: String): Contact? {
            val contacts = ContactsRepository(context).getContacts()
            val matches = ArrayList<Contact>()
            for (contact in contacts) {
                val numbers: Iterable<String> = contact.numbers
                // Contacts whose number collection is empty are skipped without any comparison.
                if (numbers is Collection<*> && numbers.isEmpty()) {
                    continue
                }
                for (candidate in numbers) {
                    val isSameNumber: Boolean
                    // On API 31 and later, numbers are compared with areSamePhoneNumber, using the
                    // network country code read from TelephonyManager for each candidate. Older
                    // versions use PhoneNumberUtils.compare with the context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        isSameNumber = PhoneNumberUtils.areSamePhoneNumber(
                            candidate, number,
                            telephonyManager.networkCountryIso
                        )
                    } else {
                        isSameNumber = PhoneNumberUtils.compare(context, candidate, number)
                    }
                    if (isSameNumber) {
                        matches.add(contact)
                        break
                    }
                }
            }
            return matches.firstOrNull()
        }

        // Numbers are tried in list order, and the first one that matches a contact wins. Each try
        // reloads the contacts, so a list of n numbers can load them up to n times. An empty list
        // returns null.
        @JvmStatic
        fun findContactByNumbers(context: Context, numberList: List<String>): Contact? {
            for (number in numberList) {
                val contact = findContactByNumber(context, number)
                if (contact != null) {
                    return contact
                }
            }
            return null
        }

        // Pairs the work id with its generation, so different generations of the same work give
        // distinct ids.
        @JvmStatic
        fun generationalId(record: WorkSpec): WorkGenerationalId {
            return WorkGenerationalId(record.id, record.generation)
        }

        // Uses the system display density, not a particular context's. The product is truncated
        // toward zero: at density 2.75, 24 gives 66, and at density 1.5, 3 gives 4.5, which
        // becomes 4.
        @JvmStatic
        fun dpToPx(value: Int): Int {
            return (value * Resources.getSystem().displayMetrics.density).toInt()
        }
    }
}
