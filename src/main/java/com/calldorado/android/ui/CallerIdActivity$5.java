/*
 * Runnable that dismisses the activity's dialog; the field is dereferenced without a check, so it
 * must be non-null when this runs.
 */
package com.calldorado.android.ui;

public final class CallerIdActivity$5 implements Runnable {
        public final CallerIdActivity activity;

        public CallerIdActivity$5(CallerIdActivity callerIdActivity) {
            this.activity = callerIdActivity;

        }

    @Override
    public final void run() {
            CallerIdActivity callerIdActivity = activity;
            callerIdActivity.dialog.dismiss();
        }
    }
