/*
 * Makes a tap anywhere on a row click that row's checkbox, which toggles it and fires the
 * checkbox's own change listener.
 */
package app.settings.notification;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final NotificationAppAdapter.AppViewHolder holder;

    public ItemClickListener(NotificationAppAdapter.AppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.checkBox.performClick();
    }
}
