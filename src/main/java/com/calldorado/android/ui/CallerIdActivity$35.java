/*
 * Marks the after-call ad as rendered on the first layout pass of the given view group. It logs a
 * millisecond timestamp, sets the ad-rendered flag on the activity's client config and records an
 * investigation time under a fixed key. It then unregisters itself so this happens once.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calldorado.util.CalldoradoHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

    public final class CallerIdActivity$35 implements ViewTreeObserver.OnGlobalLayoutListener {

        public final CallerIdActivity owner;
        public final ViewGroup viewGroup;

        public CallerIdActivity$35(CallerIdActivity callerIdActivity, ViewGroup viewGroup) {
            this.owner = callerIdActivity;
            this.viewGroup = viewGroup;
        }

        @Override
        public final void onGlobalLayout() {
            // The pattern prints hours down to milliseconds and is used only for the log line.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
            CalldoradoLog.debug(CallerIdActivity.TAG2, "onGlobalLayout: adview view is rendered timestamp = " + simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())));
            owner.clientConfig.setAdRendered(true);
            CalldoradoHelper.recordInvestigationTime(owner, "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED");
            viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
