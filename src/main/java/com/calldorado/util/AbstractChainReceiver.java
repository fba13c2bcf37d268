package com.calldorado.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionManager;

import com.calldorado.android.CalldoradoLog;

/**
 * Forwards subscription changes to a callback.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class AbstractChainReceiver extends SubscriptionManager.OnSubscriptionsChangedListener {
    public static final String TAG = AbstractChainReceiver.class.getSimpleName();
    public SubscriptionCallback mListener;

    /**
     * Constructor
     *
     * @param listener callback notified on subscription changes
     */
    public AbstractChainReceiver(SubscriptionCallback listener) {
        // The listener must be non-null, since every onSubscriptionsChanged calls it without a
        // check.
        mListener = listener;
    }

    /**
     * OnSubscriptionsChangedListener exists from API 22 on, which matches the LOLLIPOP_MR1 target
     * of this class.
     */
    @Override
    public void onSubscriptionsChanged() {
        super.onSubscriptionsChanged();
        CalldoradoLog.debug(TAG, "onSubscriptionsChanged");
        mListener.onChange();
    }

    /**
     * Base Interface for subscription changes.
     */
    public interface SubscriptionCallback {
        /**
         * Call when subscription changes.
         */
        void onChange();
    }
}
