/*
 * Applies the select-all switch to every app in the activity's adapter with one SharedPreferences
 * apply, then redraws the list and saves the switch state.
 */
package app.settings.notification;

import android.widget.CompoundButton;

import com.ralnezo.calleridspeaker.setting.notification.NotificationActivity;

import app.calldorado.AppPreferences;

public final class SelectAllSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final NotificationActivity activity;

    public SelectAllSwitchListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        NotificationActivity activity = this.activity;
        NotificationAppAdapter adapter = activity.appAdapter;
        SelectedAppStore store = adapter.store;
        // Both batchMode and the editor must be set before the loop. In batch mode setSelected and
        // removeSelected neither open nor apply an editor, so 40 apps cost one apply instead of
        // 40.
        store.batchMode = true;
        store.editor = store.prefs.edit();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NotificationApp app = adapter.apps.get(i);
            String key = app.packageName;
            app.selected = selected;
            if (selected) {
                adapter.store.setSelected(key, true);
            } else adapter.store.removeSelected(key);
        }
        store = adapter.store;
        store.batchMode = false;
        store.editor.apply();
        // Clearing the editor lets the next non-batch call open its own.
        store.editor = null;
        adapter.notifyDataSetChanged();
        final AppPreferences prefs = activity.prefs;
        prefs.beginEdit();
        prefs.editor.putBoolean("notification_select_all_switch", selected);
        prefs.applyPending();
    }
}
