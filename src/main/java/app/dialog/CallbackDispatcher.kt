package app.dialog

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Display
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsEventLogger
import app.analytics.AnalyticsEventLoggerImpl
import app.callback.ReminderAlarmListener
import app.compat.AnnouncerSettings
import app.compat.DatabaseHelper
import app.compat.DatabaseHelperFactory
import app.component.ConsentListener
import app.config.FetchResult
import app.config.RemoteConfigResponse
import app.content.ContentBuilder
import app.content.ContentBuilderCompat
import app.content.OnReceiveContentViewBehavior
import app.contentinfo.ContentInfoCompat
import app.core2.DebugLog
import app.coroutine.Launcher
import app.database.NoBackupSqliteOpenHelper
import app.events.EventDropReason
import app.events.LogEventDroppedCounts
import app.filter.RecordFilter
import app.inject.ValueProvider
import app.input.InputContentInfo
import app.mapper.CursorMapper
import app.messaging.CounterState
import app.messaging.DeferredSignal
import app.messaging.IntentHelper
import app.monitor.CommonUtils
import app.permission.PermissionRationaleDialog
import app.personalization.DependencyContainer
import app.personalization.PersonalizationState
import app.request.PermissionHostFragment
import app.store.EventStore
import app.store.EventStoreCleaner
import app.store.EventStoreHolder
import app.store.EventStoreListener
import app.sync.EventSink
import app.transport.EventRecord
import app.tuple.KeyValue
import app.upload.EventStoreHost
import app.upload.EventUploadTask
import app.util.MathUtils
import com.ralnezo.calleridspeaker.ui.fragments.OverlayFragment
import com.ralnezo.calleridspeaker.ui.fragments.PermissionsFragment
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page.ReminderViewPage
import com.calldorado.ui.views.custom.DateTimePicker
import com.calldorado.util.StringUtil
import com.calldorado.util.workmanagers.CalldoradoCommunicationWorker
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.android.volley.Response
import com.android.volley.VolleyError
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ScheduledFuture

/**
 * Callback object shared by several call sites. [target] is the object the
 * callback works on; where an interface is used by more than one call site,
 * [caseId] selects the behaviour.
 */
class CallbackDispatcher(val target: Any, val caseId: Int) :
    ReminderAlarmListener, ConsentListener, DatabaseHelperFactory, EventSink, EventStoreListener,
    com.applovin.exoplayer2.e.a_2.d_2, com.applovin.exoplayer2.c.i_2.a_2, com.applovin.exoplayer2.m.m_2.b_2.a_2,
    StringUtil.CalculateSunTimeFinished, DateTimePicker.OnDateChangeListener, Continuation<Any?, Any?>, OnCompleteListener<Any?>, BiConsumer<Any?, Any?>, SuccessContinuation<Any?, Any?>, Response.ErrorListener {

    /**
     * The time is forwarded unchanged to the page's static handler.
     */
    override fun a(time: Long) = ReminderViewPage.a(target as ReminderViewPage, time)

    /**
     * Logs a personalization assignment for key at most once per distinct choiceId. It does
     * nothing when no logger is available, when the metadata or configs are empty, or when the key
     * has no entry or an empty choiceId.
     */
    override fun accept(obj: Any?, obj2: Any?) {
        val state = target as PersonalizationState
        val key = obj as String
        val response = obj2 as RemoteConfigResponse
        val cachedAnalyticsEventLogger = (state.analyticsProvider as ValueProvider).get() as AnalyticsEventLogger?
        if (cachedAnalyticsEventLogger != null) {
            val activeStateMap = response.personalizationMetadata
            if (activeStateMap.length() >= 1) {
                val configs = response.configs
                if (configs.length() >= 1) {
                    val optJSONObject = activeStateMap.optJSONObject(key)
                    if (optJSONObject != null) {
                        val choiceId = optJSONObject.optString("choiceId")
                        if (choiceId.isNotEmpty()) {
                            val loggedChoiceIds = state.loggedChoiceIds as MutableMap<Any?, Any?>
                            // The check and the store happen under one lock, so two concurrent
                            // calls with the same choiceId log only once. A new choiceId for the
                            // same key replaces the old one and is logged again.
                            synchronized(loggedChoiceIds) {
                                if (choiceId == (state.loggedChoiceIds as MutableMap<Any?, Any?>)[key]) {
                                    return
                                }
                                (state.loggedChoiceIds as MutableMap<Any?, Any?>)[key] = choiceId
                            }
                            val bundle2 = Bundle()
                            bundle2.putString("arm_key", key)
                            bundle2.putString("arm_value", configs.optString(key))
                            bundle2.putString("personalization_id", optJSONObject.optString("personalizationId"))
                            // -1 marks an entry with no armIndex.
                            bundle2.putInt("arm_index", optJSONObject.optInt("armIndex", -1))
                            bundle2.putString("group", optJSONObject.optString("group"))
                            val loggerImpl = cachedAnalyticsEventLogger as AnalyticsEventLoggerImpl
                            // Two events go out: the full assignment, then the choice id alone
                            // under _fpc.
                            loggerImpl.logEvent("fp", "personalization_assignment", bundle2)
                            val bundle3 = Bundle()
                            bundle3.putString("_fpid", choiceId)
                            loggerImpl.logEvent("fp", "_fpc", bundle3)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands content committed by an input method to the view's receive-content handling. Returns
     * true only when nothing is left over (null remainder), and false when the read permission
     * could not be obtained.
     */
    fun performCommitContent(contentInfoCompat: ContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        var newBundle: Bundle? = bundle
        // Bit 1 of flags asks for URI read permission. It is requested before the content is
        // exposed, and if it fails nothing is inserted.
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                (contentInfoCompat.wrapped as InputContentInfo).requestPermission()
            } catch (exc: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exc)
                return false
            }
            val parcelable = (contentInfoCompat.wrapped as InputContentInfo).unwrap() as Parcelable?
            if (newBundle == null) {
                newBundle = Bundle()
            } else {
                // The caller's bundle is copied, not modified, so the added extra stays out of it.
                newBundle = Bundle(newBundle)
            }
            newBundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val inputContentInfo = contentInfoCompat.wrapped as InputContentInfo
        val clip = ClipData(inputContentInfo.getDescription(), ClipData.Item(inputContentInfo.getContentUri()))
        val builder: ContentBuilder
        if (Build.VERSION.SDK_INT >= 31) {
            // Source 2, the input-method source, is used on both API paths so receivers see the
            // same origin.
            builder = ContentInfoCompat(clip, 2)
        } else {
            val compat = ContentBuilderCompat()
            compat.clip = clip
            compat.source = 2
            builder = compat
        }
        builder.setLinkUri(inputContentInfo.getLinkUri())
        builder.setExtras(newBundle)
        return OnReceiveContentViewBehavior.performReceiveContent(target as View, builder.build()) == null
    }

    override fun onDefaultDisplayChanged(display: Display?) = com.applovin.exoplayer2.m.m_2.a(target as com.applovin.exoplayer2.m.m_2, display)

    override fun onErrorResponse(volleyError: VolleyError) {
        val string = "CalldoradoCommunication"
        val worker = target as CalldoradoCommunicationWorker
        DebugLog.log(string, "Volley Error")
        DebugLog.log(string, volleyError.toString())
        worker.e = true
        worker.b()
    }

    /**
     * Case 15 releases through c_2's static a, and every other case releases through d_2.
     */
    override fun releaseOutputBuffer(buffer: com.applovin.exoplayer2.c.i_2) {
        val outputBuffer = buffer as com.applovin.exoplayer2.i.k
        when (caseId) {
            15 -> com.applovin.exoplayer2.i.c_2.a(target as com.applovin.exoplayer2.i.c_2, outputBuffer)
            else -> (target as com.applovin.exoplayer2.i.d_2).a(outputBuffer)
        }
    }

    /**
     * Case 7 reads the dropped-event counts, case 8 deletes events older than the clean-up age,
     * and case 9 clears the dropped counts and stamps the upload time. Any other case schedules
     * each record the store returns.
     */
    override fun execute(): Any? {
        val target = target
        when (caseId) {
            7 -> {
                val eventStore = (target as EventStoreHolder) as EventStore
                val defaultCount = LogEventDroppedCounts.DEFAULT_COUNT
                val counter = CounterState(1)
                val hashMap = HashMap<Any?, Any?>()
                val writableDatabase = eventStore.getDatabase()
                // The read runs in a transaction, and the finally block ends it even if the mapper
                // throws.
                writableDatabase.beginTransaction()
                val counts = try {
                    val result = EventStore.withCursor(
                        writableDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        CursorMapper(eventStore, hashMap, 4, counter)
                    ) as LogEventDroppedCounts
                    writableDatabase.setTransactionSuccessful()
                    result
                } finally {
                    writableDatabase.endTransaction()
                }
                return counts
            }
            8 -> {
                val eventStore2 = (target as EventStoreCleaner) as EventStore
                // For example, a clock of 10,000,000 ms and a clean-up age of 3,600,000 ms give a
                // cutoff of 6,400,000. Events stamped earlier than that are removed.
                val cutoff = eventStore2.eventClock.getTime() - eventStore2.config.eventCleanUpAge
                return eventStore2.getDatabase().let { database ->
                    database.beginTransaction()
                    try {
                        val arrayOf = arrayOf<String?>(cutoff.toString())
                        // Per-transport drop counts are recorded before the delete and in the same
                        // transaction, so the counted rows are exactly the deleted ones. The
                        // result is the number of rows deleted.
                        EventStore.withCursor(database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", arrayOf), CallbackDispatcher(eventStore2, 12))
                        val delete = database.delete("events", "timestamp_ms < ?", arrayOf)
                        database.setTransactionSuccessful()
                        delete
                    } finally {
                        database.endTransaction()
                    }
                }
            }
            9 -> {
                val eventStore3 = (target as EventStoreHost).metricsStore as EventStore
                val writableDatabase2: SQLiteDatabase = eventStore3.getDatabase()
                // Clearing the counts and stamping the upload time commit together or not at all.
                writableDatabase2.beginTransaction()
                try {
                    writableDatabase2.compileStatement("DELETE FROM log_event_dropped").execute()
                    writableDatabase2.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore3.eventClock.getTime()).execute()
                    writableDatabase2.setTransactionSuccessful()
                    return null
                } finally {
                    writableDatabase2.endTransaction()
                }
            }
            else -> {
                val eventUploadTask = target as EventUploadTask
                // Records are collected inside the store's transaction and then scheduled one at a
                // time after it returns.
                for (record in (eventUploadTask.eventStore as EventStore).runInTransaction(RecordFilter(18)) as Iterable<EventRecord>) {
                    eventUploadTask.scheduler.schedule(record, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Case 22 completes the intent, case 23 resolves the deferred signal with null, and any other
     * case cancels the future without interrupting it.
     */
    override fun onComplete(task: Task<Any?>) {
        val target = target
        if (caseId != 22) {
            if (caseId != 23) {
                (target as ScheduledFuture<*>).cancel(false)
            } else {
                val signal = target as DeferredSignal
                signal.taskSource.trySetResult(null)
            }
        } else {
            IntentHelper.completeIntent(target as Intent)
        }
    }

    override fun timeUsToTargetTime(timeUs: Long): Long = (target as com.applovin.exoplayer2.e.p_2).a(timeUs)

    override fun onResult(result: Any?) {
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
                    Launcher.launch(alarmTypeDialog.viewLifecycleOwner.lifecycleScope, null, 0, LoadToneUriCoroutine(alarmTypeDialog, pickedRingtoneUri, null), 3)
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
                        rationaleDialog.arguments = CommonUtils.bundleOf(KeyValue("perm_const_1", permissions))
                        rationaleDialog.show(activity.supportFragmentManager, PermissionRationaleDialog::class.java.name)
                    }
                    val parentFragmentManager = permissionHostFragment.parentFragmentManager
                    val remove = parentFragmentManager.findFragmentByTag("InvisiblePermissionFragment")
                    if (remove != null) {
                        val transaction = androidx.fragment.app.BackStackRecord(parentFragmentManager)
                        transaction.h(remove)
                        transaction.f(true)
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

    override fun provide(container: DependencyContainer): Any? = target

    /**
     * A null or empty name is rejected, because the helper is created for the no-backup directory.
     */
    override fun create(configuration: AnnouncerSettings): DatabaseHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        if (name != null && name.length != 0) {
            return NoBackupSqliteOpenHelper(context, name, callback, true, true)
        }
        throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString())
    }

    override fun d(str: String) = CardsViewPage.d(target as CardsViewPage, str)

    /**
     * Turns the registration reply into a string: registration_id first, then unregistered.
     * Otherwise an error of RST becomes INSTANCE_ID_RESET, any other error text becomes the
     * message, and a missing bundle or missing error gives SERVICE_NOT_AVAILABLE.
     */
    override fun then(task: Task<Any?>): Any? {
        // If the task failed with an IOException, getResult rethrows it as is.
        val response = task.getResult(IOException::class.java) as Bundle?
        if (response == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        var string = response.getString("registration_id")
        if (string == null) {
            string = response.getString("unregistered")
            if (string == null) {
                val string3 = response.getString("error")
                if ("RST" == string3) {
                    throw IOException("INSTANCE_ID_RESET")
                } else if (string3 != null) {
                    throw IOException(string3)
                } else {
                    Log.w("FirebaseMessaging", "Unexpected response: " + response, Throwable())
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
            }
        }
        return string
    }

    override fun then(result: Any?): Task<Any?> {
        // The incoming result is ignored, and an already completed task holding target is
        // returned.
        return Tasks.forResult<Any?>(target as FetchResult)
    }

    /**
     * Each row is a (count, transport_name) pair from the GROUP BY query in case 8, and each is
     * recorded as dropped with MESSAGE_TOO_OLD.
     */
    override fun apply(string: Any): Any? {
        val eventStore = target as EventStore
        val cursor = string as Cursor
        while (cursor.moveToNext()) {
            eventStore.recordLogEventDropped(cursor.getInt(0), EventDropReason.MESSAGE_TOO_OLD, cursor.getString(1))
        }
        return null
    }
}
