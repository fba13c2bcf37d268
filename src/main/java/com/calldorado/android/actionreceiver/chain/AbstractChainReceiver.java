package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;

import core.ThreadPool;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A link of the SDK's receiver chain: dispatch handles the intents the link takes and passes
 * the others to nextHandler.
 */
public abstract class AbstractChainReceiver {

    public static final ReentrantLock searchLock = new ReentrantLock();

    public static volatile boolean searchInProgress = false;
    /** Threads started by the handlers that wait on searchLock for a search result. */
    public static final ThreadPool sharedHelper = new ThreadPool();

    public Context context;
    public CalldoradoApplication calldoradoApplication;
    /** The same object as calldoradoApplication (the call flow's name for it). */
    public CalldoradoApplication application;
    public AbstractChainReceiver nextHandler;
    /** True when the link was made after the SDK's activation date. */
    public boolean isActive;
    public Intent currentIntent;
    public final Date createdDate = Calendar.getInstance(TimeZone.getDefault()).getTime();
    public final Date configDate;

    public AbstractChainReceiver(Context context) {
        this.context = context;
        calldoradoApplication = CalldoradoApplication.getInstance(context.getApplicationContext());
        application = calldoradoApplication;
        configDate = new Date(calldoradoApplication.getClientConfig().getActivationDate().getTime());
        isActive = createdDate.after(configDate);
    }

    public abstract void dispatch(Intent intent);
}
