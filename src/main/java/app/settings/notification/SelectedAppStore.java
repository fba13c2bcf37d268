/*
 * Keeps the selected package names as keys with the value true in a private SharedPreferences
 * file, so an absent key means not selected. A single instance is created lazily. batchMode lets a
 * caller group many writes under an editor it has set beforehand.
 */
package app.settings.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class SelectedAppStore {
    public static volatile SelectedAppStore instance;
    public boolean batchMode = false;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SelectedAppStore(Context context) {
        prefs = context.getSharedPreferences("com.backtracking.notification.app.selected", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field creates one store from the first caller's
     * context; later contexts are ignored.
     */
    public static SelectedAppStore getInstance(Context context) {
        if (instance == null) synchronized (SelectedAppStore.class) {
            if (instance == null) instance = new SelectedAppStore(context);
        }
        return instance;
    }

    /**
     * Outside batch mode each call opens, applies and drops its own editor. In batch mode the
     * caller's editor is used and left unapplied.
     */
    public void setSelected(String packageName, boolean selected) {
        if (!batchMode && editor == null) {
            editor = prefs.edit();
        }
        editor.putBoolean(packageName, selected);
        if (!batchMode) {
            if (editor != null) {
                editor.apply();
                this.editor = null;
            }
        }
    }

    public void removeSelected(String packageName) {
        if (!batchMode && editor == null) {
            editor = prefs.edit();
        }
        editor.remove(packageName);
        if (!batchMode) {
            if (editor != null) {
                editor.apply();
                this.editor = null;
            }
        }
    }
}
