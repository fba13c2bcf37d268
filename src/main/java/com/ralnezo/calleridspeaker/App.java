/*
 * At process start, runs framework setup, then passes the application to
 * ViewModelStoreProvider.initialize.
 */
package com.ralnezo.calleridspeaker;

import lifecycle.ViewModelStoreProvider;

import android.app.Application;

public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        ViewModelStoreProvider.initialize(this);
    }
}
