package com.calldorado.util;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;

import java.util.Arrays;

/**
 * The server's conditions for showing the update opt-in: the ways it may be shown ("notification",
 * ...), stored comma separated under "updateOptinConditions" in the SDK's config.
 */
public final class ConditionChecker {

    private ConditionChecker() {
    }

    public static boolean isAllowed(Context context, String way) {
        String allowed = CalldoradoApplication.getInstance(context).getClientConfig().preferences
                .getString("updateOptinConditions", "");
        return Arrays.asList(allowed.split(",")).contains(way);
    }
}
