/*
 * Handles taps on the caller info card. A tap on the call icon calls the activity's phoneNumber,
 * logs the number values, and sends one stats event, picked by whether the screen came from a
 * manual search. A tap on the contact image opens DebugActivity, but only when the app config is
 * in debug mode.
 */
package com.calldorado.android.ui;

import android.content.Intent;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;

/**
 * Listener for actions on the caller info card
 * Handles events like call button clicks and content view interactions
 */
public final class CardActionListener implements CardCallerInfo.AcContentViewListener {
    private final CallerIdActivity owner;

    public CardActionListener(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onCallIconClick() {
        // Make the call
        owner.onCall(owner.phoneNumber);
        
        // Debug logging
        CalldoradoLog.debug(CallerIdActivity.TAG2, 
                "onCall: phoneNumber=" + owner.phoneNumber + 
                ", phoneStateDataInstance.getPhoneNumber()=" + 
                owner.callInfo.getPhoneNumber() + 
                ", phoneStateDataInstance.getFormattedNumber()=" + 
                owner.callInfo.getFormattedNumber());
        
                
        // The search is logged only when present, so a null search adds no log line.
        if (owner.search != null) {
            CalldoradoLog.debug(CallerIdActivity.TAG2, 
                    "onCall: " + owner.search.toString());
        }
        
        // Track call event
        if (owner.manualSearch) {
            StatsReceiver.sendEventNow(owner, "search_click_call");
        } else {
            StatsReceiver.sendEventNow(owner, "aftercall_click_call");
        }
    }

    @Override
    public void onContactImageClick() {
        if (owner.application.getConfig().isDebugMode()) {
            Intent intent = new Intent(owner, DebugActivity.class);
            // These flags start the debug screen in a new task, clear any activities above an
            // existing instance and keep it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (owner.adResultSet != null) {
                // The ad profile extra is added only when an ad result set exists; otherwise
                // DebugActivity starts without it.
                intent.putExtra("AD_DEBUG_BROADCAST_EXTRA", owner.adResultSet.profileModel);
            }
            owner.startActivity(intent);
        }
    }
}
