/*
 * Holds one object in value and serves many unrelated callback, factory and helper roles, each of
 * which casts value to the type that role expects. The integer type is fixed by the constructor,
 * and build, onApplyInsets, toString, onDecline and onAccept branch on it. Calling a role on a
 * holder whose value is of another kind fails with a ClassCastException. Each constructor fills
 * value: a DAO from a lazily built Room database, a pool deque, a loader cache, a content provider
 * client, an insets controller or a ContentInfo. The cache helpers work as a chain:
 * writeTempCacheFile asks getCacheDirectory for the folder and cacheFileName for the file name.
 */
package app.holder

import accessibility.ViewCommand

import adapter.NativeAdAdapter

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast

import androidx.appcompat.app.h_2
import androidx.appcompat.widget.a0_2
import androidx.appcompat.widget.e1_2
import androidx.appcompat.widget.m_2
import androidx.appcompat.widget.q_2
import androidx.appcompat.widget.v1_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.f_2
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.work.impl.WorkDatabase

import cache.CacheContext

import com.ralnezo.calleridspeaker.database.UserDatabase
import com.bumptech.glide.load.data.e_2
import com.bumptech.glide.load.data.k
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.ads.mediationtestsuite.activities.ConfigurationItemDetailActivity
import com.google.android.ads.mediationtestsuite.dataobjects.BatchAdRequestManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.SwipeDismissBehavior

import component.ComponentInstance
import component.ComponentSource

import concurrent.Monitor

import config.ComponentConfig

import contacts.ContactsFragment

import converters.NumberListConverter

import coreview.ContentInfoWrapper
import coreview.InsetsController
import coreview.InsetsListener
import coreview.InsetsWrapper
import coreview.ViewHelper

import dao.CustomContactDaoImpl

import dialog.DialogBuilder

import entity.ContactEntry
import entity.CustomContact

import factory.InstanceFactory

import fonts.FontApplier

import inject.ProviderPair

import items.ConfigItem

import layout.ChildLayoutParams

import legacy.LegacyInsetsController

import menu.MenuCallback
import menu.MenuTree
import menu.SubMenuTree

import model.AssetFetcherProvider
import model.AssetLoader
import model.CachedLoader
import model.Loader
import model.LoaderCache
import model.LoaderFactory
import model.LoaderRegistry

import prompt.PromptDialog

import provider.ContentQuery

import support.PooledObject

import testsuite.DialogClickHandler
import testsuite.FragmentTask
import testsuite.TestSuiteFragment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.Locale

/**
 * Shared implementation of many small callbacks; [type] selects which role [value] plays.
 */
class WrappedHolder : MediaViewListener, v1_2, InsetsListener, e1_2, ContentQuery, ContentInfoWrapper,
        InstanceFactory, ViewCommand, MenuCallback, a0_2, q_2, com.google.android.material.button.a_2,
        FontApplier, LoaderFactory, AssetFetcherProvider {

    /**
     * Set once by a constructor and never changed; any type without its own branch takes the else
     * path in the methods that switch on it.
     */
    @JvmField
    val type: Int

    /**
     * May be null, for example when acquireUnstableContentProviderClient finds no provider, or
     * when the Int-only constructor gets a type other than 23 or 29.
     */
    @JvmField
    var value: Any? = null

    constructor(value: Any?, type: Int) {
        this.type = type
        this.value = value
    }

    /**
     * value must be a ContentInfo, as the type 10 constructor sets it; the same holds for
     * getFlags, getSource and getWrapped.
     */
    override fun getClip(): ClipData = (value as ContentInfo).clip

    override fun onCloseMenu(menu: MenuTree?, allMenusAreClosing: Boolean) {
        // Closing a submenu closes the whole tree above it through the parent's root menu, with
        // false passed on, before the presenter's callback g, if set, hears of the close.
        if (menu is SubMenuTree) {
            menu.parentMenu.rootMenu().close(false)
        }
        val callback = (value as m_2).g
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    /**
     * Returns true only when behavior.x accepts the view. The view then slides a full width off
     * screen, goes fully transparent, and listener b, if set, is told of the dismissal.
     */
    override fun perform(view: View): Boolean {
        val behavior = value as SwipeDismissBehavior<*>
        if (behavior.x(view)) {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            val isRtl = view.layoutDirection == 1
            val direction = behavior.e
            // Offset is negative, so leftward, when direction 0 meets RTL or direction 1 meets
            // LTR; otherwise it is positive. Example: width 300, direction 0, LTR gives +300.
            ViewHelper.offsetHorizontally(
                    if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width, view)
            view.alpha = 0.0f
            behavior.b?.onDismiss(view)
            return true
        }
        return false
    }

    /**
     * A null client, meaning no provider was found, makes this a no-op.
     */
    override fun close() {
        (value as ContentProviderClient?)?.release()
    }

    override fun applyFont(typeface: Typeface) {
        val helper = value as com.google.android.material.internal.b_2
        // i(false) runs only when o reports true for the new typeface.
        if (helper.o(typeface)) {
            helper.i(false)
        }
    }

    /**
     * Each call builds a new ComponentInstance from the pair's source and config.
     */
    override fun create(): Any {
        val pair = value as ProviderPair
        return ComponentInstance(pair.source as ComponentSource, pair.config as ComponentConfig)
    }

    override fun f(index: Int) {}

    override fun buildFetcher(assetManager: AssetManager, path: String): e_2 = k(assetManager, path, 0)

    override fun getFlags(): Int = (value as ContentInfo).flags

    /**
     * Type 28 gives an AssetLoader that uses this holder as its fetcher provider through
     * buildFetcher. Every other type expects value to be a LoaderCache, such as the one the type
     * 29 constructor creates.
     */
    override fun build(registry: LoaderRegistry): Loader {
        return when (type) {
            28 -> AssetLoader(0, value as AssetManager, this)
            else -> CachedLoader(value as LoaderCache, 1)
        }
    }

    override fun getWrapped(): ContentInfo = value as ContentInfo

    /**
     * The selection is fixed to "query = ?", so selectionArgs must supply exactly one argument for
     * the placeholder. A RemoteException is logged and turned into null; other exceptions
     * propagate.
     */
    override fun query(uri: Uri, projection: Array<String>, selectionArgs: Array<String>): Cursor? {
        val client = value as ContentProviderClient? ?: return null
        return try {
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Type 5 serves a CoordinatorLayout and any other type an AppBarLayout. Both hand the incoming
     * insets back unchanged and skip all work when the stored insets already equal them.
     */
    override fun onApplyInsets(view: View, insets: InsetsWrapper): InsetsWrapper {
        when (type) {
            5 -> {
                val layout = value as CoordinatorLayout
                if (layout.p != insets) {
                    layout.p = insets
                    // The status bar background is drawn only for a positive top inset. Drawing
                    // stays enabled while either that background or a view background needs it.
                    val drawStatusBarBackground = insets.systemWindowInsetTop() > 0
                    layout.q = drawStatusBarBackground
                    layout.setWillNotDraw(!drawStatusBarBackground && layout.background == null)
                    val impl = insets.impl
                    // Consumed insets are not passed to the children at all, but the layout is
                    // still redone below.
                    if (!impl.isConsumed()) {
                        val childCount = layout.childCount
                        for (i in 0 until childCount) {
                            val child = layout.getChildAt(i)
                            // A child's behavior takes the insets first; once one consumes them, the rest get none.
                            val behavior = (child.layoutParams as ChildLayoutParams).behavior
                            if (child.fitsSystemWindows && behavior != null
                                    && behavior.onApplyWindowInsets(layout, child, insets).impl.isConsumed()) {
                                break
                            }
                        }
                    }
                    layout.requestLayout()
                }
                return insets
            }
            else -> {
                val appBar = value as AppBarLayout
                // An app bar that does not fit system windows stores null. A later switch to
                // fitting then shows up as a difference and triggers a relayout.
                val newInsets = if (appBar.fitsSystemWindows) insets else null
                if (appBar.i != newInsets) {
                    appBar.i = newInsets
                    // Drawing is enabled only when x is non-null and topInset is positive.
                    appBar.setWillNotDraw(!(appBar.x != null && appBar.topInset > 0))
                    appBar.requestLayout()
                }
                return insets
            }
        }
    }

    override fun m(index: Int) {}

    override fun getSource(): Int = (value as ContentInfo).source

    override fun o(index: Int, offset: Float) {}

    /**
     * Of all the media-view events, only video completion is forwarded, to the adapter's callback
     * if one is set.
     */
    override fun onComplete(view: MediaView?) {
        (value as NativeAdAdapter).callback?.onVideoComplete()
    }

    override fun onEnterFullscreen(view: MediaView?) {}

    override fun onExitFullscreen(view: MediaView?) {}

    override fun onFullscreenBackground(view: MediaView?) {}

    override fun onFullscreenForeground(view: MediaView?) {}

    /**
     * Only the one item id acts, but true is returned for every item, so all clicks count as
     * handled. The dialog is created and shown before the batch request starts, so it is already
     * visible when the request callback, which receives it, runs.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == 2131362397) {
            val activity = value as ConfigurationItemDetailActivity
            val builder = DialogBuilder(activity, 2132084001)
            val params = builder.params as h_2
            params.d = params.a.getText(2132017559)
            params.r = null
            params.q = 2131558590
            params.k = false
            val clickHandler = DialogClickHandler(activity, 0)
            params.i = params.a.getText(2132017526)
            params.j = clickHandler
            val dialog: Dialog = builder.create()
            dialog.show()
            // A set is used, so a request item shared by several entries of activity.h is
            // requested only once.
            val requestItems = HashSet<Any?>()
            for (entry in activity.h as HashSet<ConfigItem>) {
                requestItems.add(entry.requestItem)
            }
            val manager = BatchAdRequestManager(activity, requestItems, BatchRequestCallback(activity, dialog, false))
            // The manager is stored on the activity before c() is called.
            activity.k = manager
            manager.c()
        }
        return true
    }

    override fun onPause(view: MediaView?) {}

    override fun onPlay(view: MediaView?) {}

    /**
     * Filters case-insensitively on the name, or on all numbers joined with ", ". Example: query
     * "55" matches numbers [5551234, 789], because the joined text "5551234, 789" contains it. An
     * empty query matches every contact, and a null newText becomes the text "null".
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val text = newText.toString()
        val fragment = value as ContactsFragment
        val query = text.lowercase(Locale.ROOT)
        val matches = ArrayList<Any?>()
        for (element in fragment.contacts as Iterable<*>) {
            val contact = element as ContactEntry
            val numbers = (contact.numbers as Iterable<*>).joinToString(transform = { it.toString() })
            if (!contact.name.lowercase(Locale.ROOT).contains(query, false) && !numbers.contains(query, false)) {
                continue
            }
            matches.add(element)
        }
        // Throws if the list holder has not been set yet.
        val listHolder = fragment.listHolder!!
        (listHolder.adapter as f_2).b(matches)
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean = true

    override fun onVolumeChange(view: MediaView?, volume: Float) {}

    override fun onOpenSubMenu(subMenu: MenuTree?): Boolean {
        val presenter = value as m_2
        // Returns false for the presenter's own menu e. Any other submenu must be a SubMenuTree
        // with a non-null item, or this throws; the answer then comes from callback g, or false if
        // g is unset.
        if (subMenu === presenter.e) {
            return false
        }
        (subMenu as SubMenuTree).item!!
        val callback = presenter.g
        return callback?.onOpenSubMenu(subMenu) ?: false
    }

    /**
     * Runs the query synchronously on the calling thread. Room's assertNotSuspendingTransaction
     * throws if called inside a suspending transaction.
     */
    fun loadCustomContacts(): ArrayList<CustomContact> {
        val contactDao = value as CustomContactDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM customize_contacts", 0)
        val db = contactDao.db as RoomDatabase
        db.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(db, query, false, null)
        val list: ArrayList<CustomContact>
        try {
            // Column indexes are looked up once. getColumnIndexOrThrow throws
            // IllegalArgumentException if the table lacks a column.
            val numbersIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contact_numbers")
            val notAnnounceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_not_announce")
            val announceCustomNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_announce_custom_name")
            val customNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "custom_name")
            val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id")
            list = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                val numbersText = cursor.getString(numbersIndex)
                val numbers = (contactDao.converters as NumberListConverter).toNumberList(numbersText)
                // Booleans are stored as integers; any nonzero value reads as true.
                val notAnnounce = cursor.getInt(notAnnounceIndex) != 0
                val announceCustomName = cursor.getInt(announceCustomNameIndex) != 0
                val customName = cursor.getString(customNameIndex)
                val contact = CustomContact(numbers, notAnnounce, announceCustomName, customName)
                // The id is set after construction, because the constructor takes only the four
                // data columns.
                contact.id = cursor.getInt(idIndex)
                list.add(contact)
            }
        } finally {
            // Runs even if a row conversion throws, so the cursor is closed and the pooled query
            // is released on every path.
            cursor.close()
            query.release()
        }
        return list
    }

    fun obtain(): PooledObject {
        // Only the poll is locked. When the pool is empty, a fresh object is created outside the
        // lock.
        val pool = value as ArrayDeque<PooledObject>
        val item = synchronized(pool) {
            pool.poll()
        }
        return item ?: PooledObject()
    }

    /** Returns [item] to the pool, keeping at most 10 of them. */
    fun release(item: PooledObject) {
        // Locks the same deque that obtain locks, so taking and returning items never overlap. A
        // returned item is dropped when the pool is full.
        val pool = value as ArrayDeque<PooledObject>
        synchronized(pool) {
            if (pool.size < 10) {
                pool.offer(item)
            }
        }
    }

    /**
     * Example: type 13 with value "abc" gives "<abc>"; type 10 wraps the ContentInfo's own text.
     */
    override fun toString(): String {
        return when (type) {
            10 -> "ContentInfoCompat{" + (value as ContentInfo) + "}"
            13 -> "<" + (value as String) + ">"
            else -> super.toString()
        }
    }

    /**
     * Type 4 sets flag e on the x_2.d() instance and posts FragmentTask with 2 to the UI thread;
     * the fragment must be attached, or activity!! throws. Every other type forwards to the
     * PromptDialog listener, if one is set.
     */
    fun onDecline() {
        when (type) {
            4 -> {
                com.google.android.ads.mediationtestsuite.utils.x_2.d().e = true
                val fragment = value as TestSuiteFragment
                fragment.activity!!.runOnUiThread(FragmentTask(fragment, 2))
            }
            else -> (value as PromptDialog).listener?.onDecline()
        }
    }

    fun onAccept() {
        when (type) {
            4 -> {
                val fragment = value as TestSuiteFragment
                try {
                    val advertisingId = com.google.android.ads.mediationtestsuite.utils.f_2.a()
                    // A missing advertising ID shows a short toast and returns early, so the flag
                    // and task below are skipped.
                    if (advertisingId == null) {
                        Toast.makeText(fragment.context, "AdvertisingId not available", 0).show()
                        return
                    }
                    val url = com.google.android.ads.mediationtestsuite.utils.x_2.a().n(advertisingId)
                    fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    Log.w("gma_test", e.localizedMessage)
                    e.printStackTrace()
                }
                com.google.android.ads.mediationtestsuite.utils.x_2.d().e = true
                fragment.activity!!.runOnUiThread(FragmentTask(fragment, 2))
            }
            else -> (value as PromptDialog).listener?.onAccept()
        }
    }

    /**
     * Called on every cache write, so the folder is rebuilt if it was removed. A plain file with
     * the folder's name is deleted first so mkdirs can create the directory.
     */
    fun getCacheDirectory(): File {
        val cacheContext = value as CacheContext
        val dir = File(cacheContext.context.cacheDir, "lottie_network_cache")
        if (dir.isFile) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /** Waits until no other thread holds the monitor. */
    fun syncWithMonitor() {
        synchronized(value as Monitor) {}
    }

    @Throws(IOException::class)
    fun writeTempCacheFile(url: String, stream: InputStream, extension: CacheExtension): File {
        val fileName = cacheFileName(url, extension, true)
        val file = File(getCacheDirectory(), fileName)
        try {
            val output: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                output.close()
            }
        } finally {
            stream.close()
        }
        return file
    }

    /**
     * Double-checked lazy creation of the UserDatabase singleton: re-reading the instance inside
     * the lock keeps two racing threads from each building a database. The application context
     * keeps the database from holding on to the passed context.
     */
    constructor(context: Context) {
        type = 1
        var database = UserDatabase.instance
        if (database == null) {
            synchronized(UserDatabase.Companion) {
                database = UserDatabase.instance
                if (database == null) {
                    database = Room.databaseBuilder(context.applicationContext,
                            UserDatabase::class.java, "user_details").addMigrations(UserDatabase.migration).build()
                    UserDatabase.instance = database
                }
            }
        }
        value = database!!.dao()
    }

    constructor(workDatabase: WorkDatabase) {
        type = 16
        value = workDatabase
    }

    /**
     * API 30 and above gets an InsetsController bound to the view; older versions get the legacy
     * controller. The 14 is passed through unchanged.
     */
    constructor(view: View) {
        type = 12
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = InsetsController(view, 14)
            controller.view = view
            value = controller
        } else {
            value = LegacyInsetsController(view, 14)
        }
    }

    /**
     * This controller has no view, only the window's controller.
     */
    constructor(windowController: WindowInsetsController) {
        type = 12
        val controller = InsetsController(null, 14)
        controller.windowController = windowController
        value = controller
    }

    constructor(type: Int) {
        this.type = type
        // Only types 23 and 29 get a value here; all other types start with value null.
        when (type) {
            23 -> value = ArrayDeque<PooledObject>()
            29 -> value = LoaderCache(7)
        }
    }

    constructor(context: Context, uri: Uri) {
        type = 9
        // Returns null when no provider matches the URI, which close and query both allow for.
        value = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(info: ContentInfo) {
        type = 10
        value = info
    }

    companion object {

        /** Builds the cache file name; temporary files get ".temp" before the extension. */
        @JvmStatic
        fun cacheFileName(url: String, extension: CacheExtension, isTemp: Boolean): String {
            // Every run of non-word characters is stripped from the URL, so URLs that differ only
            // in punctuation share a name. For example, "a/b" and "a.b" both become
            // "lottie_cache_ab". With an extension string of ".json", the temp name ends in
            // ".temp.json".
            val builder = StringBuilder("lottie_cache_").append(url.replace(Regex("\\W+"), ""))
            val suffix = extension.extension
            return builder.append(if (isTemp) ".temp$suffix" else suffix).toString()
        }
    }
}
