// Stand-in for the Tutela measurement SDK's logger (com.calldorado.c1o.sdk.framework.TUo6), which
// ships only inside the caller-ID SDK's binary: only the member the app calls, logging the report.
package com.calldorado.c1o.sdk.framework;

import android.util.Log;

public final class TUo6 {
    public static void b(int code, String level, String message, Throwable throwable) {
        Log.e(level, code + " " + message, throwable);
    }
}
