/*
 * Packs many small deferred actions into one Runnable that holds a kind code and two untyped
 * slots. run switches on kind and casts first and second to what that kind needs, so a wrong
 * pairing fails with ClassCastException only at run time. Kinds 20 and 21 work as a pair: 20 loads
 * and scales an icon on the calling thread, then posts a kind-21 task to the main looper, which
 * hands the bitmap to the callback. Other kinds complete futures and tasks, run work under a
 * thread priority, notify listeners, or apply a DAO update inside one database transaction.
 */
package app.startup

import activity.BackDispatcher
import activity.ComponentHost
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.RoomDatabase
import androidx.room.TransactionExecutor
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.applovin.exoplayer2.l.w_2
import com.calldorado.Calldorado
import com.calldorado.util.AppUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.datepicker.F_2
import common.WorkProcessor
import components.DeferredSet
import components.LateProvider
import concurrent.PriorityThreadFactory
import concurrent.ResultTask
import constraints.StateListener
import contacts.ContactPreference
import dao.ContactPreferenceDao
import dao.PreferenceUpdateAdapter
import fonts.TypefaceCallback
import futures.PendingResult
import logging.Logger
import messaging.IntentHandler
import messaging.ResultProducer
import providers.ValueProvider
import runners.ForegroundInfoTask
import runners.SerialRunner
import scheduling.WorkScheduler
import settable.CancelledState
import settable.SettableResult
import tasks.TaskHolder
import trackers.StateTracker
import viewmodel.ContactSettingsModel
import work.StartToken
import work.WorkRunner
import workers.TrackingTags
import java.util.Date
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.Future

class GenericTask : Runnable {

    val kind: Int
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Stores the callback in first and the context in second, the reverse of the parameter order,
     * because kind 20 reads them that way.
     */
    constructor(context: Context, callback: com.calldorado.ui.wic.a_2) {
        this.kind = 20
        this.second = context
        this.first = callback
    }

    /**
     * Under the set's lock, a value is added immediately once values exists. Otherwise the
     * provider itself is kept in pendingProviders and is not evaluated yet.
     */
    private fun deliverResult() {
        @Suppress("UNCHECKED_CAST")
        val resultExtractor = this.first as DeferredSet<Any?>
        @Suppress("UNCHECKED_CAST")
        val runnable = this.second as ValueProvider<Any?>
        synchronized(resultExtractor) {
            val taskSpec = resultExtractor.values
            if (taskSpec != null) {
                taskSpec.add(runnable.get())
            } else {
                resultExtractor.pendingProviders.add(runnable)
            }
        }
    }

    private fun completeInnerFuture() {
        val constraintTracker = this.first as ConstraintTrackingWorker
        val listenableFuture = this.second as PendingResult<*>
        // The check of e and the completion of f happen under the lock on d, so they cannot
        // interleave with other code that holds the same lock.
        synchronized(constraintTracker.d) {
            if (constraintTracker.e) {
                val settableFuture = constraintTracker.f
                TrackingTags.TAG
                settableFuture.set(androidx.work.n_2())
            } else {
                constraintTracker.f.setFuture(listenableFuture)
            }
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                first as ProfileInstallerInitializer
                // On API 28 and above the handler comes from AsyncHandlers.create; older versions
                // use a plain Handler on the main looper.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.create(Looper.getMainLooper())
                } else Handler(Looper.getMainLooper())
                // Math.max(1000, 1) is 1000, so extraDelay falls in 0..999 and the post delay in
                // 5000..5999 ms.
                val extraDelay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ContextTask(second as Context, 0), (extraDelay + 5000).toLong())
            }
            1 -> (first as TypefaceCallback).onTypefaceReady(second as Typeface)
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val valueHolder = first as LateProvider<Any?>
                @Suppress("UNCHECKED_CAST")
                val v = second as ValueProvider<Any?>
                // A second call fails here, before the lock, once a delegate other than NONE is
                // installed.
                if (valueHolder.delegate !== LateProvider.NONE) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is taken and the delegate is installed in one locked step,
                // so a concurrent reader sees either both old values or both new ones.
                val handler = synchronized(valueHolder) {
                    val pending = valueHolder.handler
                    valueHolder.handler = null
                    valueHolder.delegate = v
                    pending
                }
                // The pending handler gets the provider, outside the lock. This throws
                // NullPointerException when no handler was pending.
                handler!!.handle(v)
            }
            3 -> deliverResult()
            4 -> {
                val configs = first as PriorityThreadFactory
                // The priority and the StrictMode policy apply to the thread running this task and
                // stay on it after the runnable returns.
                android.os.Process.setThreadPriority(configs.priority)
                val policy = configs.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (second as Runnable).run()
            }
            5 -> {
                val callable = first as Callable<*>
                val taskHolder = second as TaskHolder
                try {
                    // Only Exception subclasses reach setException. An Error escapes run and
                    // leaves the task incomplete.
                    val call = callable.call()
                    (taskHolder.task as ResultTask).setResult(call)
                } catch (e: Exception) {
                    (taskHolder.task as ResultTask).setException(e)
                }
            }
            6 -> {
                val constraintTask = first as WorkRunner
                val deferred: Future<*> = second as PendingResult<*>
                // The pending future is cancelled with interruption only if the runner's result
                // already holds a CancelledState. Otherwise nothing happens.
                if (constraintTask.resultFuture.value is CancelledState) {
                    deferred.cancel(true)
                }
            }
            7 -> {
                JobInfoSchedulerService.c
                (first as JobInfoSchedulerService).jobFinished(second as JobParameters, false)
            }
            8 -> {
                val scheduler = first as WorkScheduler
                val token = second as StartToken
                (scheduler.processor as WorkProcessor).stopWork(token, 3)
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val list = first as List<StateListener>
                val tracker = second as StateTracker
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    // currentState is read again for each listener, so a change during the loop
                    // can reach later listeners.
                    iterator.next().onStateChanged(tracker.currentState)
                }
            }
            10 -> {
                val worker = first as ForegroundInfoTask
                @Suppress("UNCHECKED_CAST")
                val target = second as SettableResult<Any?>
                // Unless the worker's future is already cancelled, the target follows the worker's
                // foreground-info future. Otherwise the target is cancelled too.
                if (worker.future.value !is CancelledState) {
                    target.setFuture(worker.listenableWorker.getForegroundInfoAsync())
                } else {
                    target.cancel(true)
                }
            }
            11 -> {
                val runnable = second as Runnable
                val serialRunner = first as SerialRunner
                try {
                    runnable.run()
                } finally {
                    serialRunner.scheduleNext()
                }
            }
            12 -> `MultiInstanceInvalidationClient$callback$1`.a(
                first as MultiInstanceInvalidationClient,
                second as Array<String>
            )
            13 -> TransactionExecutor.a(first as Runnable, second as TransactionExecutor)
            14 -> completeInnerFuture()
            15 -> com.applovin.exoplayer2.b.g_2.a_2.a(first as com.applovin.exoplayer2.b.g_2.a_2, second as String)
            16 -> w_2.a(first as w_2, second as w_2.b_2)
            17 -> com.applovin.exoplayer2.m.n_2.a_2.j(first as com.applovin.exoplayer2.m.n_2.a_2, second as String)
            18 -> com.applovin.exoplayer2.m.n_2.a_2.f(
                first as com.applovin.exoplayer2.m.n_2.a_2,
                second as com.applovin.exoplayer2.m.o_2
            )
            19 -> com.applovin.exoplayer2.m.n_2.a_2.g(first as com.applovin.exoplayer2.m.n_2.a_2, second as Exception)
            20 -> {
                val context = this.second as Context
                var bitmap: Bitmap? = null
                try {
                    val bytes = AppUtils.c(context)
                    val decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    if (decodeByteArray != null) {
                        // The decoded logo is scaled to 100x100 with filtering. Any exception is
                        // printed, and the fallback below is used.
                        bitmap = Bitmap.createScaledBitmap(decodeByteArray, 100, 100, true)
                    } else {
                        Logger.log("Util", "xmlAttributes.getLogo() logoDecodeBmp is null!")
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
                if (bitmap == null) {
                    Calldorado.d(context, "wic_app_icon_load_error")
                    bitmap = BitmapFactory.decodeByteArray(ByteArray(0), 0, 0, BitmapFactory.Options())
                    if (bitmap == null) {
                        // A blank 100x100 ARGB_8888 bitmap is the last resort, so the callback is
                        // never handed null.
                        bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                    }
                }
                // Delivery moves to the main thread as a kind-21 task with the callback in first
                // and the bitmap in second.
                Handler(Looper.getMainLooper())
                    .post(GenericTask(21, this.first as AppUtils.IconLoadedAsyncCallback, bitmap))
            }
            21 -> (this.first as AppUtils.IconLoadedAsyncCallback).a(this.second as Bitmap)
            22 -> {
                val picker = this.first as com.google.android.material.datepicker.g_2
                val textInputLayout = picker.c
                val context = textInputLayout.context
                val title = context.getString(2132017744)
                val invalidDate = String.format(
                    context.getString(2132017746),
                    (this.second as String).replace(' ', '\u00a0')
                )
                val useFormat = context.getString(2132017745)
                val date = Date(F_2.h().timeInMillis)
                // The error shows three lines: the title, the invalid input, and the expected
                // format filled with an example date.
                textInputLayout.setError(
                    "$title\n$invalidDate\n" +
                            String.format(useFormat, picker.e.format(date).replace(' ', '\u00a0'))
                )
                picker.a()
            }
            23 -> {
                val host = this.first as ComponentHost
                host.addObserverForBackInvoker(this.second as BackDispatcher)
            }
            24 -> {
                this.first as IntentHandler
                IntentHandler.handleIntent(this.second as Intent)
            }
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val completionSource = this.second as TaskCompletionSource<Any?>
                val producer = this.first as ResultProducer
                try {
                    // An exception from produce completes the source with that exception instead
                    // of escaping the runnable.
                    completionSource.setResult(producer.produce())
                } catch (e3: Exception) {
                    completionSource.setException(e3)
                }
            }
            else -> {
                val model = this.first as ContactSettingsModel
                val contactList = this.second as ContactPreference
                val preferenceDao = model.dao as ContactPreferenceDao
                val workDatabase = preferenceDao.database as RoomDatabase
                // Room rejects this blocking call from inside a suspending transaction. The DAO
                // update then runs in its own transaction.
                workDatabase.assertNotSuspendingTransaction()
                workDatabase.beginTransaction()
                try {
                    (preferenceDao.updateAdapter as PreferenceUpdateAdapter).handle(contactList)
                    workDatabase.setTransactionSuccessful()
                } finally {
                    // endTransaction without setTransactionSuccessful rolls the update back, so a
                    // throwing handle leaves the table unchanged.
                    workDatabase.endTransaction()
                }
            }
        }
    }
}
