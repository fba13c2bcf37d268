/*
 * Reads the MCC, MNC or country ISO of the active SIM subscriptions through SubscriptionManager.
 * It can also register a subscription-change listener whose callback reruns the MCC lookup.
 * getSubscriptionField stores the manager it obtains in a field. Below API 22 (LOLLIPOP_MR1), the
 * lookup returns null and registration does nothing.
 */
package com.calldorado.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.calldorado.android.CalldoradoLog;

import java.util.List;

public class SimInfoProvider {

    public SubscriptionManager subscriptionManager;
    public AbstractChainReceiver changeListener;
    public boolean multiSimChecked = false;

    // toGet: 0 = MCC, 1 = MNC, 2 = country ISO
    public final String getSubscriptionField(Context context, int toGet) {
        // Returns null in these cases: the manager is missing, READ_PHONE_STATE is not granted,
        // there is no active list, the list is empty, or toGet is outside 0..2. A
        // NullPointerException during the scan also yields null.
        List<SubscriptionInfo> subsInfoList;
        String subscription = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            subscriptionManager = SubscriptionManager.from(context);
            if (subscriptionManager == null
                    || !PermissionChecker.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                    || subscriptionManager.getActiveSubscriptionInfoList() == null) {

                return subscription;
            }

            try {

                subsInfoList = subscriptionManager
                        .getActiveSubscriptionInfoList();

                // Subscriptions are scanned in list order, stopping at the first non-null value.
                // An MCC from a carrier named "No service" (any case) is skipped. Example: SIM 1
                // on "No service" and SIM 2 with MCC 310 returns "310". If every subscription
                // shows "No service", the last MCC read is still returned.
                for (SubscriptionInfo subscriptionInfo : subsInfoList) {
                    switch (toGet) {

                        case 0:
                            subscription = String.valueOf(subscriptionInfo.getMcc());
                            CalldoradoLog.debug("PcG", "MCC " + subscription);
                            break;
                        case 1:
                            subscription = String.valueOf(subscriptionInfo.getMnc());
                            CalldoradoLog.debug("PcG", "MNC " + subscription);
                            break;
                        case 2:
                            subscription = subscriptionInfo.getCountryIso();
                            CalldoradoLog.debug("PcG", "COUNTRY_ISO " + subscription);
                            break;
                    }

                    if (toGet == 0 && subscription != null && subscriptionInfo
                            .getCarrierName() != null && subscriptionInfo.getCarrierName()
                            .toString().equalsIgnoreCase("No service")) {
                        CalldoradoLog.error("PcG", "Trying next MCC");
                    } else if (subscription != null) {
                        break;
                    }
                }

            } catch (NullPointerException e) {
                return null;
            }

        } else {
            CalldoradoLog.debug("PcG", "multipleSim not compatible");
        }

        CalldoradoLog.debug("PcG", "Returning: " + subscription);
        return subscription;
    }

    /** True once the subscription listener (which re-reads the SIM data on a change) is registered. */
    public boolean listenerRegistered;

    /**
     * Each call registers a fresh listener wrapping a SimInfoRefreshCallback and keeps only the
     * latest one in changeListener.
     */
    public void registerSubscriptionListener(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            changeListener = new AbstractChainReceiver(new SimInfoRefreshCallback(this, context));
            SubscriptionManager.from(context).addOnSubscriptionsChangedListener(changeListener);
            listenerRegistered = true;
        }
    }
}
