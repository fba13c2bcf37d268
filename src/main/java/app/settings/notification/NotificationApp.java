/*
 * One app row: its icon, package name, label and current selection.
 */
package app.settings.notification;

import android.graphics.drawable.Drawable;

public class NotificationApp {
    public Drawable icon;
    public String packageName;
    public String label;
    public boolean selected;
}
