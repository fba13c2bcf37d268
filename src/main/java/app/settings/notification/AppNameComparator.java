/*
 * Orders NotificationApp entries by label, ignoring case, through one shared instance; labels must
 * be non-null.
 */
package app.settings.notification;

import java.util.Comparator;

public final class AppNameComparator implements Comparator<NotificationApp> {
    public static final AppNameComparator instance = new AppNameComparator();

    @Override
    public int compare(NotificationApp app1, NotificationApp app2) {
        return app1.label.compareToIgnoreCase(app2.label);
    }
}
