package com.calldorado.util.third_party;

import android.content.Context;
import android.os.AsyncTask;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.util.ThirdPartyLibraries;

/**
 * Clears the third-party measurement SDKs' data (they are stopped) off the main thread, then tells
 * the listener. The flag says whether the SDKs may start again later.
 */
public class ThirdPartyDataCleaner extends AsyncTask<Void, Void, Void> {

    /** Told when the data is cleared. */
    public interface Listener {
        void onCleared();
    }

    private final Context context;
    private final boolean keepEnabled;
    private final Listener listener;

    public ThirdPartyDataCleaner(Context context, boolean keepEnabled, Listener listener) {
        this.context = context.getApplicationContext();
        this.keepEnabled = keepEnabled;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CalldoradoLog.debug("zbs", "clearing third-party data, keepEnabled=" + keepEnabled);
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        new ThirdPartyLibraries(context, config).deactivateInsightAndTutela();
        if (!keepEnabled) {
            // runThirdPartyLibraries starts the SDKs only while third parties are allowed.
            config.setThirdPartyAllowed(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (listener != null) {
            listener.onCleared();
        }
    }
}
