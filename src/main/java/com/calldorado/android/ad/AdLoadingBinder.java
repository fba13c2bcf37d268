package com.calldorado.android.ad;

import android.os.Binder;

/**
 * Binder of a bound AdLoadingService: hands the running service to the debug screens.
 */
public class AdLoadingBinder extends Binder {

    public final AdLoadingService service;

    public AdLoadingBinder(AdLoadingService service) {
        this.service = service;
    }

    public AdLoadingService getService() {
        return service;
    }
}
