package com.calldorado.permissions;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;

/**
 * What the opt-in page's JavaScript calls as "Android": it asks for permissions (answered through
 * the page's permissionCallback), asks yes/no questions (answered through dialogResponse), shows a
 * linked page in a dialog, and accepts or declines the terms.
 */
public class OptinJavascriptInterface {

    private final DynamicOptIn activity;

    public OptinJavascriptInterface(DynamicOptIn activity) {
        this.activity = activity;
    }

    /** Comma-separated permission names, asked in one system dialog (request code 2800). */
    @JavascriptInterface
    public void requestPermissions(String permissions) {
        CalldoradoLog.debug(DynamicOptIn.TAG, "page requests " + permissions);
        if (TextUtils.isEmpty(permissions)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions.split(","), 2800);
    }

    @JavascriptInterface
    public void showDialog(final String title, final String message, final String yes, final String no) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setPositiveButton(yes, new DynamicOptIn$5(activity))
                        .setNegativeButton(no, new DynamicOptIn$3(activity))
                        .show();
            }
        });
    }

    /** Shows a linked page (terms, privacy) in a full-screen dialog. */
    @JavascriptInterface
    public void openLink(String url) {
        activity.runOnUiThread(new DynamicOptIn$6(activity, url));
    }

    @JavascriptInterface
    public void acceptEula() {
        activity.sendStats("optin_web_eula_accepted", null);
        CalldoradoHelper.acceptCalldorado(activity, true, true, DynamicOptIn.TAG);
    }

    /** The page is done: the screen closes as on back. */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        });
    }
}
