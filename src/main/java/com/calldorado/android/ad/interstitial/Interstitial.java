/*
 * Base for one provider's interstitial ad: subclasses load, show, report expiry and destroy it.
 * InterstitialSerialLoader fills the public fields and reads shown.
 */
package com.calldorado.android.ad.interstitial;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CallerNumberData;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.data.AdProfileModel;

public abstract class Interstitial {

    public InterstitialCallback eventListener;
    public AdProfileModel profileModel;
    /**
     * Once this is true, InterstitialSerialLoader.show() refuses to show this ad again; it sets
     * the flag after every show attempt.
     */
    public boolean shown = false;
    public AdLoaderListener loaderListener;
    public CallerNumberData targeting;
    public Context context;
    public CalldoradoApplication app;
    public ClientConfig config = (app = CalldoradoApplication.getInstance(context)).getClientConfig();


    public abstract boolean isExpired();

    public abstract boolean show();

    public abstract void destroy();

    public abstract void load(Context context);

    /** A cancelled interstitial (e.g. loaded too late) is never shown. */
    public void cancel() {
        shown = true;
    }
}
