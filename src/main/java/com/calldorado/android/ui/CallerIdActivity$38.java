/*
 * Background thread whose only work is to post a CollapseAnimationRunnable, built with the given
 * percentage and a fixed 2.1f value, to the activity's UI thread.
 */
package com.calldorado.android.ui;

import app.settings.listeners.CollapseAnimationRunnable;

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
            // The runnable is posted with runOnUiThread, as view changes must run on the UI
            // thread.
            activity.runOnUiThread(new CollapseAnimationRunnable(this, percentage, 2.1f));
        }
    }
