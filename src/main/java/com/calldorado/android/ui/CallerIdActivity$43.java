/*
 * Runnable that starts the given intent from the activity, so that whatever runs it can post or
 * delay the launch.
 */
package com.calldorado.android.ui;

import android.content.Intent;

public final class CallerIdActivity$43 implements Runnable {
        public final CallerIdActivity owner;
        public final Intent intent;

        public CallerIdActivity$43(CallerIdActivity callerIdActivity, Intent intent) {
            this.owner = callerIdActivity;
            this.intent = intent;
        }

        @Override
        public final void run() {
            owner.startActivity(intent);
        }
    }
