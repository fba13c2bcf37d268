package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.data.AdProfileModel;

/**
 * One banner request of one ad profile against its network. load() answers the listener once;
 * after a fill getAdView() holds the ad's view.
 */
public abstract class AdAdaptor {

    public final Context context;
    public final AdProfileModel adProfileModel;
    public final String providerName;
    public final AdLoaderListener listener;
    public boolean loaded = false;

    /** Set by the after-call screen when it shows the ad. */
    public boolean fromNotification;
    public boolean hasContactInfo;
    public boolean inContacts;

    public AdAdaptor(Context context, AdProfileModel adProfileModel, AdLoaderListener listener) {
        this.context = context;
        this.adProfileModel = adProfileModel;
        this.providerName = adProfileModel.provider;
        this.listener = listener;
    }

    public abstract void load();

    public abstract ViewGroup getAdView();

    public boolean isAdLoaded() {
        return loaded;
    }
}
