/*
 * Starts email and phone activities from a given Context. sendEmail wraps a mailto SENDTO intent
 * in a chooser. callNumber either dials or calls, depending on the CALL_PHONE permission, then
 * falls back to the dialer and finally reports failure through the CallListener.
 */
package com.calldorado.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calldorado.android.ui.CallListener;

public final class IntentHelper {

    /**
     * The body goes through Html.fromHtml, so HTML markup in it arrives as styled text; a failure
     * to start the chooser is only printed and is never reported to the caller.
     */
    public static void sendEmail(Context context, String emailAddress, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailAddress, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        try {
            context.startActivity(Intent.createChooser(emailIntent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without CALL_PHONE this opens the dialer prefilled with the trimmed number. With it, the
     * call is placed directly. A missing activity or a SecurityException falls back to the dialer,
     * and onCallFailed runs only when that dialer attempt also throws. A null number on a dialer
     * path ends in onCallFailed, because trim throws inside the try.
     */
    public static void callNumber(Context context, String number, CallListener callListener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            try {
                context.startActivity(new Intent(
                        Intent.ACTION_DIAL, Uri.fromParts("tel", number.trim(), null)));
            } catch (Exception e) {
                e.printStackTrace();
                callListener.onCallFailed();
            }
        } else {
            try {

                // Null or "" skips the tel URI and opens the bare dialer. Example: " 555 " becomes
                // the URI tel:555 below.
                if (TextUtils.isEmpty(number)) {
                    context.startActivity(new Intent(Intent.ACTION_DIAL));

                } else {
                    String uri = "tel:" + number.trim();

                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri
                            .parse(uri)));
                }
            } catch (ActivityNotFoundException activityException) {
                activityException.printStackTrace();
                try {
                    context.startActivity(new Intent(
                            Intent.ACTION_DIAL, Uri.fromParts("tel", number.trim(), null)));
                } catch (Exception e) {
                    e.printStackTrace();
                    callListener.onCallFailed();
                }
            } catch (SecurityException securityException) {
                securityException.printStackTrace();
                try {
                    context.startActivity(new Intent(
                            Intent.ACTION_DIAL, Uri.fromParts("tel", number.trim(), null)));
                } catch (Exception e) {
                    e.printStackTrace();
                    callListener.onCallFailed();
                }
            }
        }
    }

}
