/*
 * Click handler that switches off the activity's isCardEnabled flag and then asks the activity to
 * request the overlay permission.
 */
package com.calldorado.android.ui;

import android.view.View;

public final class CallerIdActivity$6 implements View.OnClickListener {
        public final CallerIdActivity owner;

        public CallerIdActivity$6(CallerIdActivity callerIdActivity) {

            this.owner = callerIdActivity;
        }

        @Override
        public final void onClick(View view) {

            CallerIdActivity callerIdActivity = owner;
            // The flag is cleared before the permission request starts.
            callerIdActivity.isCardEnabled = false;


            callerIdActivity.requestOverlayPermission();
        }
    }
