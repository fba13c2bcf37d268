/*
 * Reacts to phone-state-change broadcasts by building an AnnounceSettingsView, storing it on the
 * CalldoradoApplication instance when the SDK's l.Q() check passes or clearing the stored view
 * otherwise, and then pushing a color theme to the SDK through Fcx.a. Broadcasts with any other
 * action return at once. The theme mixes fixed black and white with the app's theme color and two
 * card colors read from resources.
 */
package com.ralnezo.calleridspeaker.callerID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.Calldorado;
import com.calldorado.Fcx;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.uue;

import app.calldorado.settings.AnnounceSettingsView;

import java.util.HashMap;

public class CustomViewReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        // A new view is built on every matching broadcast but is kept only in the branch where
        // l.Q() is true; the other branch sets v to null.
        AnnounceSettingsView view = new AnnounceSettingsView(context);
        CalldoradoApplication calldoradoApplication = CalldoradoApplication.C(view.getContext());
        // updates the SDK's static counters; an even second counter ends in an ArithmeticException
        int counter = CalldoradoApplication.k + 49;
        CalldoradoApplication.j = counter % 128;
        if (calldoradoApplication.l.Q()) {
            int nextCounter = CalldoradoApplication.j + 85;
            CalldoradoApplication.k = nextCounter % 128;
            calldoradoApplication.v = view;
            if (nextCounter % 2 == 0) {
                int failure = 75 / 0;
            }
        } else {
            calldoradoApplication.v = null;
        }

        // One resource color fills both info bottom backgrounds, the dialog button text and the
        // info circle border, so changing appThemeColor restyles all four elements together.
        int color = context.getResources().getColor(R.color.appThemeColor);

        HashMap<Calldorado.ColorElement, Integer> colorMap = new HashMap<>();
        colorMap.put(Calldorado.ColorElement.AftercallStatusBarColor, Color.BLACK);
        colorMap.put(Calldorado.ColorElement.InfoTopTextIconColor, Color.WHITE);
        colorMap.put(Calldorado.ColorElement.InfoTopBgColor, Color.BLACK);
        colorMap.put(Calldorado.ColorElement.InfoBottomRightBgColor, color);
        colorMap.put(Calldorado.ColorElement.InfoBottomLeftBgColor, color);
        colorMap.put(Calldorado.ColorElement.AftercallBgColor, Color.BLACK);
        colorMap.put(Calldorado.ColorElement.DialogBgColor, Color.WHITE);
        colorMap.put(Calldorado.ColorElement.DialogButtonTextColor, color);
        colorMap.put(Calldorado.ColorElement.InfoCircleBorderColor, color);
        colorMap.put(Calldorado.ColorElement.CardBgColor, context.getResources().getColor(R.color.calldoradoCardBgColor));
        colorMap.put(Calldorado.ColorElement.CardTextColor, context.getResources().getColor(R.color.calldoradoCardTextColor));

        // A RuntimeException from Fcx.a is logged with its message and stack trace and not
        // rethrown, so the receiver still returns normally.
        try {
            Fcx.a(context, colorMap);
        } catch (RuntimeException e) {
            uue.l("Calldorado", e.getMessage());
            e.printStackTrace();
        }
    }
}
