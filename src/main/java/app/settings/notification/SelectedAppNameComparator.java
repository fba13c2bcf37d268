/*
 * Orders NotificationApp entries by label, ignoring case, in the same way as AppNameComparator;
 * labels must be non-null.
 */
package app.settings.notification;

import java.util.Comparator;

public final class SelectedAppNameComparator implements Comparator<NotificationApp> {
    public static final SelectedAppNameComparator instance = new SelectedAppNameComparator();

    @Override
    public int compare(NotificationApp app1, NotificationApp app2) {
        return app1.label.compareToIgnoreCase(app2.label);
    }
}
