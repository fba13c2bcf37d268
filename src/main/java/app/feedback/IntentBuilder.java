/*
 * Holds a context and preferences for the auto-start flow and builds explicit intents aimed at one
 * named activity component.
 */
package app.feedback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.calldorado.AppPreferences;

public class IntentBuilder {
    public Context context;
    /**
     * Not set by the constructor; it must be assigned before use.
     */
    public AppPreferences prefs;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public final Intent buildComponentIntent(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }
}
