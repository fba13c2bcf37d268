/*
 * Copies a checkbox change into the model and SelectedAppStore. The row is found by the holder's
 * adapter position when the change happens. A checked app is stored as true, and an unchecked app
 * has its key removed.
 */
package app.settings.notification;

import android.widget.CompoundButton;

public final class NotificationAppCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final NotificationAppAdapter adapter;
    public final NotificationAppAdapter.AppViewHolder holder;

    public NotificationAppCheckListener(NotificationAppAdapter adapter, NotificationAppAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        NotificationApp app = adapter.apps.get(holder.getAdapterPosition());
        app.selected = selected;
        if (selected) {
            adapter.store.setSelected(app.packageName, true);
        } else adapter.store.removeSelected(app.packageName);
    }
}
