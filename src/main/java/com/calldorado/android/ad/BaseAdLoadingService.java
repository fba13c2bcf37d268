package com.calldorado.android.ad;

import android.app.Service;

/**
 * Every subclass instance runs ServiceBootstrap when it is constructed.
 */
public abstract class BaseAdLoadingService extends Service {

    public BaseAdLoadingService() {
        // Created only for its constructor's side effects
        new runtime.ServiceBootstrap();
    }
}
