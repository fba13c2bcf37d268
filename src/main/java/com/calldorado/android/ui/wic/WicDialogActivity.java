package com.calldorado.android.ui.wic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.wic.tasks.WicDialogPauseCallback;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.BaseActivity;

/**
 * The activity form of the WIC, used when the overlay window is not enabled: a small window at the
 * screen's end edge holding the WICController's layout. WICController.destroy ends it with the
 * local "stop_activity" broadcast; paused behind the lock screen, it comes back once the user
 * unlocks (WicDialogPauseCallback).
 */
public class WicDialogActivity extends BaseActivity {

    public static final String TAG = WicDialogActivity.class.getSimpleName();

    /** The window's attributes; y is the vertical position kept across relaunches. */
    public WindowManager.LayoutParams windowParams;
    public boolean isCollapsed;
    public boolean isBadge;

    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalldoradoLog.debug(TAG, "stop_activity received");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        ClientConfig config = CalldoradoApplication.getInstance(this).getClientConfig();
        isCollapsed = intent.getBooleanExtra("isCollapsed", false);
        isBadge = intent.getBooleanExtra("isBadge", false);
        CalldoradoLog.debug(TAG, "onCreate isBadge=" + isBadge + ", enableWicStats=" + intent.getBooleanExtra("enableWicStats", false));

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        windowParams = getWindow().getAttributes();
        windowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.y = intent.getIntExtra("yLocation", config.isFirstTimeWic() ? 0 : config.getWicPosition());
        getWindow().setAttributes(windowParams);

        WICController controller = CalldoradoApplication.getInstance(this).getWicController();
        WICLayoutType layout = controller == null ? null : controller.layout;
        if (layout == null) {
            CalldoradoLog.debug(TAG, "no WIC layout to show");
            finish();
            return;
        }
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        setContentView(layout);
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("stop_activity"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused by the lock screen: come back where it was once the user unlocks.
        if (!isFinishing() && isKeyguardLocked()) {
            userPresentListener = new WicDialogPauseCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        super.onDestroy();
    }
}
