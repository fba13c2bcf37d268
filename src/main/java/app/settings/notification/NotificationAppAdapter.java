/*
 * Shows installed apps as rows with an icon, a label and a checkbox, and persists checkbox changes
 * through the shared SelectedAppStore. Each bind attaches a new ItemClickListener and
 * NotificationAppCheckListener that hold the view holder. Those listeners and
 * SelectAllSwitchListener reach the public apps list and store directly.
 */
package app.settings.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.calleridspeaker.R;

import java.util.ArrayList;

/**
 * The adapter is declared raw, so onBindViewHolder casts to AppViewHolder, which
 * onCreateViewHolder always returns.
 */
public class NotificationAppAdapter extends RecyclerView.Adapter {
    public final SelectedAppStore store;
    public ArrayList<NotificationApp> apps;
    public Context context;

    public NotificationAppAdapter(Context context, ArrayList<NotificationApp> apps) {
        this.apps = apps;
        this.context = context;
        store = SelectedAppStore.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_apps_list, viewGroup, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        NotificationApp app = apps.get(position);
        viewHolder.iconView.setImageDrawable(app.icon);
        viewHolder.nameView.setText(app.label);
        // The checked state is reset from the model on every bind because holders are reused for
        // different rows.
        viewHolder.checkBox.setChecked(app.selected);
        viewHolder.itemView.setOnClickListener(new ItemClickListener(viewHolder));
        viewHolder.checkBox.setOnCheckedChangeListener(new NotificationAppCheckListener(this, viewHolder));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the row's three child views once, when the layout is inflated.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBox;

        public AppViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.app_name);
            iconView = view.findViewById(R.id.app_icon);
            checkBox = view.findViewById(R.id.app_checkbox);
        }
    }
}
