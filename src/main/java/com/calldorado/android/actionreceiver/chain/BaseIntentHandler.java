/*
 * Abstract base for a chain of intent handlers: each instance holds the context, the application
 * singleton, a link to the next handler and the intent being processed, and subclasses implement
 * dispatch. The constructor reads the client config's activation date once and marks the handler
 * active only if it was created after that date. runStartupChecks reads currentIntent, so it must
 * run after a dispatch has set that field. It requests an install sync while the handshake is not
 * done and, for a power-connected broadcast on an active handler, sends a charging stat and starts
 * sending.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.data.SendManager;
import core.ThreadPool;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.AppLog;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.util.SyncHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseIntentHandler {

    /**
     * Static, so one pool is shared by every handler instance.
     */
    public static final ThreadPool sharedHelper = new ThreadPool();

    /**
     * Static, so every handler instance shares the same lock object.
     */
    public static final ReentrantLock searchLock = new ReentrantLock();
    public Context context;
    public CalldoradoApplication application;
    public BaseIntentHandler nextHandler;
    public boolean isActive;
    public Intent currentIntent;
    /**
     * Taken once at construction. A Date holds an instant, so the default time zone does not
     * affect the later comparison.
     */
    public final Date createdDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
    public final Date configDate;

    /**
     * Volatile, so a value set on one thread is seen by reads on other threads.
     */
    public static volatile boolean searchInProgress = false;

    public BaseIntentHandler(Context context) {
        this.context = context;

        application = CalldoradoApplication.getInstance(context.getApplicationContext());
        // Copies the activation instant into a new Date, so later changes to the config's Date
        // object do not reach this handler.
        configDate = new Date(application.getClientConfig().getActivationDate().getTime());
        // Strictly after: a handler created at exactly the activation instant stays inactive, and
        // handlers that check isActive then forward their intents instead of handling them.
        isActive = createdDate.after(configDate);
    }

    public abstract void dispatch(Intent intentIn);

    public final void runStartupChecks() {
        ClientConfig config = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
        if (!config.isHandshakeDone()) {
            // Resets the settings revision to 0 before the install sync is requested, while no
            // handshake has been done.
            config.setSettingsRevision(0);
            SyncHelper.requestSync(context, "install");
            CalldoradoEventsManager manager = CalldoradoEventsManager.getInstance();
            AppLog.debug("CalldoradoEventsManager", "Loading started... callback = " + manager.callback);
            CalldoradoEventsManager.CalldoradoEventCallback callback = manager.callback;
            if (callback != null) {
                callback.onLoadingStarted();
            }
            AppLog.debug(SyncHelper.TAG, "handshake is false");
        } else {
            AppLog.debug(SyncHelper.TAG, "handshake is true");
        }
        // The action is null-checked before equals. currentIntent itself must already be set by
        // dispatch, or this line throws.
        if (currentIntent.getAction() != null
                && currentIntent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED") && isActive) {
            String statsTag = StatsReceiver.TAG;
            AppLog.debug(statsTag, "ACTION_SYSTEM_CHARGE. Dispatching stat events");
            StatsCommunicationService.dispatchEvent(context.getApplicationContext(), "Charging");
            SyncHelper.requestStatsSync(context, statsTag);
            // The instance is not kept; startSending is called statically.
            new SendManager();
            SendManager.startSending(context);
        }
    }
}
