package com.calldorado.android.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * Base of the SDK's queued background services: work enqueued here runs one item at a time in
 * onHandleWork.
 */
public abstract class JobIntentServiceCDO2 extends JobIntentService {

    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        JobIntentService.enqueueWork(context, cls, jobId, work);
    }
}
