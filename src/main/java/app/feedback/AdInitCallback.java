/*
 * Completion listener that AdManager's constructor passes to MobileAds.initialize. One shared
 * INSTANCE serves every call, and its callback only reads AdManager.TAG.
 */
package app.feedback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitCallback implements OnInitializationCompleteListener {
    public static final AdInitCallback INSTANCE = new AdInitCallback();

    public AdInitCallback() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        String tag = AdManager.TAG;
    }
}
