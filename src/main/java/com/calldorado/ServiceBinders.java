package com.calldorado;

import android.os.Binder;

/**
 * Binders the SDK's services hand to clients binding in the same process.
 */
public final class ServiceBinders {

    private ServiceBinders() {
    }

    /** A binder for a local (same-process) client. */
    public static class LocalBinder extends Binder {
    }
}
