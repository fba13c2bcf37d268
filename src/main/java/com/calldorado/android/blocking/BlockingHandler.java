package com.calldorado.android.blocking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CalldoradoHelper;

import app.data.PhoneStateData;

/**
 * The call flow's block check: a number stored in tbl_block (or covered by a prefix block) marks
 * the call blocked, so it gets no after-call screen, and the ringing call is ended where the app
 * may do so.
 */
public final class BlockingHandler {
    private static final String TAG = "BlockingHandler";

    private BlockingHandler() {
    }

    public static void checkNumber(Context context, PhoneStateData phoneStateData, String number) {
        if (number == null || number.isEmpty()) {
            return;
        }
        // Split and cleaned as the after-call "block" action stores it: [0] number, [1] prefix.
        String[] parts = CalldoradoHelper.splitPhoneNumber(context, number);
        if (parts == null || parts.length < 2) {
            return;
        }
        String prefix = parts[1] == null ? "" : parts[1].replaceAll("\\W+", "");
        String localNumber = parts[0] == null ? "" : parts[0].replaceAll("\\W+", "");
        boolean block = new BlockDbHandler(context).shouldBlockNumber(prefix, localNumber);
        CalldoradoLog.debug(TAG, "checkNumber " + number + " -> " + prefix + "/" + localNumber + " block=" + block);
        if (!block) {
            return;
        }
        phoneStateData.setBlocked(true);
        CalldoradoApplication.getInstance(context).getClientConfig().setNumberBlocked(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            try {
                if (telecomManager != null) {
                    telecomManager.endCall();
                }
            } catch (SecurityException e) {
                CalldoradoLog.warn(TAG, "endCall refused: " + e.getMessage());
            }
        }
    }
}
