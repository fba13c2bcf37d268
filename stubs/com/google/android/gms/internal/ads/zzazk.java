// Stand-in for the Google Mobile Ads SDK's internal logger (com.google.android.gms.internal.ads.zzazk),
// which ships only inside the ads SDK: only the member the app calls, logging the message.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzazk {
    public static void zzc(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
