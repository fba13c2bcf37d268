/*
 * Static wrappers over newer platform calls. One reads the picked ringtone Uri from a picker
 * result intent, and two register back-invoked callbacks at overlay or default priority.
 */
package app.dialog;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class PlatformUtils {
    public static Object getPickedRingtoneUri(Intent data) {
        // The class-typed getParcelableExtra overload exists only from API 33. It returns null
        // when the intent lacks the extra.
        return data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
    }

    public static void registerDefaultBackCallback(
            OnBackInvokedDispatcher onBackInvokedDispatcher,
            OnBackInvokedCallback callback
    ) {
        // PRIORITY_OVERLAY callbacks are invoked before callbacks registered at PRIORITY_DEFAULT.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                callback
        );
    }

    public static void registerBackCallback(
            OnBackInvokedDispatcher onBackInvokedDispatcher,
            OnBackInvokedCallback onBackInvokedCallback
    ) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                onBackInvokedCallback
        );
    }

}
