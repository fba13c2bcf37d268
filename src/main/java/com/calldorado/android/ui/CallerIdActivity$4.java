/*
 * Click handler that either behaves like Back or opens the app's own launcher activity, depending
 * on the activity's isNetworkReady flag.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import android.content.Intent;
import android.view.View;


    public final class CallerIdActivity$4 implements View.OnClickListener {
        public final CallerIdActivity owner;

        public CallerIdActivity$4(CallerIdActivity callerIdActivity) {

            this.owner = callerIdActivity;
        }

        @Override
        public final void onClick(View view) {

            CalldoradoLog.debug(CallerIdActivity.TAG2,"isTriggeredFromHost "+ owner.isNetworkReady);

            Intent launchIntent;
            try {
                // When the flag is false, the launch intent is started with onAppIconClick set to
                // true and this activity finishes. Any exception, including a null launch intent,
                // is caught and printed and leaves the screen open.
                if (owner.isNetworkReady) {
                    owner.onBackPressed();
                } else {
                    launchIntent = owner.getPackageManager().getLaunchIntentForPackage(owner.getPackageName());
                    launchIntent.putExtra("onAppIconClick", true);
                    owner.startActivity(launchIntent);
                    owner.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
