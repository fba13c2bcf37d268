/*
 * Static wrappers that pass each message to android.util.Log at a fixed level under the caller's
 * tag. String.valueOf turns a null message into the text "null" before it reaches Log.
 */
package com.calldorado.android;

import android.util.Log;

/**
 * Logging of the caller-ID SDK under a tag.
 */
public final class CalldoradoLog {

    /**
     * Private so the class is only used through its static methods.
     */
    private CalldoradoLog() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs at debug level, exactly as debug and logDebug do.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /**
     * Logs at warning level, exactly as warn does.
     */
    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void exception(String tag, String message, Throwable e) {
        // Log.e appends the throwable's stack trace after the message; logException does the same.
        Log.e(tag, String.valueOf(message), e);
    }

    public static void logException(String tag, String message, Throwable e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
