package com.calldorado.android.ui;

import android.app.Activity;

import app.settings.listeners.CollapseAnimationRunnable;

    /**
     * Background thread that only posts the collapse animation to the UI thread, with the given
     * coverage fraction and a factor of 2.1. View work must run on the UI thread.
     */
    public final class CallerIdActivity$38 extends Thread {
        public static final int ZERO = 0;
        public final CallerIdActivity activity;
        public final double percentage;

        public CallerIdActivity$38(CallerIdActivity callerIdActivity, double percentage) {
            this.activity = callerIdActivity;
            this.percentage = percentage;
        }

        @Override
        public final void run() {
            Activity targetActivity = this.activity;
            double coverage = this.percentage;
            targetActivity.runOnUiThread(new CollapseAnimationRunnable(this, coverage, 2.1f));
        }
    }
