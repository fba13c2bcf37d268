/*
 * Builds and shows a list of launchable apps so the user can choose which packages belong to the
 * selection kept in SelectedAppStore, the same set NotificationListener checks before starting
 * FlashLightService. onCreate sets up a vertical RecyclerView and starts LoadAppsTask. The task
 * collects and sorts the apps off the main thread and stores an adapter on the activity. Its
 * onPostExecute then attaches that adapter on the main thread and updates the visible controls.
 * The select-all checkbox is restored from preferences and handled by SelectAllSwitchListener.
 */
package com.ralnezo.calleridspeaker.setting.notification;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.q;

import app.calldorado.AppPreferences;
import app.feedback.AdManager;
import app.settings.notification.AppNameComparator;
import app.settings.notification.NotificationApp;
import app.settings.notification.NotificationAppAdapter;
import app.settings.notification.SelectAllSwitchListener;
import app.settings.notification.SelectedAppNameComparator;
import app.settings.notification.SelectedAppStore;

import com.ralnezo.calleridspeaker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {

	/**
	 * Gets its adapter only in LoadAppsTask.onPostExecute, so it shows nothing until loading
	 * finishes.
	 */
	public RecyclerView appList;
	/**
	 * Written by the background task and read in onPostExecute, so it stays null until the task
	 * has run.
	 */
	public NotificationAppAdapter appAdapter;
	public CheckBox selectAllCheckBox;

	public AppPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		q.b0(this, getString(R.string.select_app));

		this.prefs = AppPreferences.getInstanceWithContext(this);

		appList = findViewById(R.id.recycler_notification_apps);
		appList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

		// The list fills in after onCreate has returned, while the banner and checkbox below are
		// set up at once.
		LoadAppsTask task = new LoadAppsTask(this);
		task.execute();

		AdManager adManager = new AdManager(this);
		adManager.loadBanner("YOUR_AD_UNIT_ID_NOTIFICATION", false);

		this.selectAllCheckBox = findViewById(R.id.checkbox_select_all);

		// The stored state is applied before the listener is attached, so restoring it does not
		// fire SelectAllSwitchListener.
		selectAllCheckBox.setChecked(prefs.getBoolean("notification_select_all_switch"));
		selectAllCheckBox.setOnCheckedChangeListener(new SelectAllSwitchListener(this));
	}

	/**
	 * Static, so it holds no implicit reference to the activity. The weak reference lets a closed
	 * activity be collected, and both phases then do nothing.
	 */
	public static class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		public WeakReference<NotificationActivity> activityRef;

		// Only retain a weak reference to the activity
		public LoadAppsTask(NotificationActivity context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public Void doInBackground(Void... params) {
			NotificationActivity activity = activityRef.get();
			// The activity may already be gone when the background work starts. Returning here
			// leaves appAdapter unset.
			if (activity == null)
				return null;

			List<NotificationApp> appList = new ArrayList<>();
			// below packages are left out of the list
			List<String> excludePackages = new ArrayList<>();
			// The app's own package, one other fixed package and the current default SMS app are
			// never offered for selection.
			excludePackages.add(activity.getPackageName());
			excludePackages.add("com.ralnezo.flashlightalert");
			excludePackages.add(Telephony.Sms.getDefaultSmsPackage(activity));

			PackageManager packageManager = activity.getApplicationContext().getPackageManager();

			Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
			launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Matches every activity answering MAIN with LAUNCHER, so a package with several
			// launcher activities yields one entry per activity.
			List<ResolveInfo> availableActivities = activity.getPackageManager().queryIntentActivities(launcherIntent, 0);

			List<NotificationApp> selectedApps = new ArrayList<>();
			List<NotificationApp> notSelectedApps = new ArrayList<>();

			for (ResolveInfo ri : availableActivities) {
				String pkgStr = ri.activityInfo.packageName;

				if (excludePackages.contains(pkgStr))
					continue;

				SelectedAppStore appStore = SelectedAppStore.getInstance(activity);
				// An app counts as selected when its package is in SelectedAppStore's
				// selectedPackages. A null package name is never selected.
				boolean selected = pkgStr != null && appStore.selectedPackages.contains(pkgStr);
				NotificationApp app = new NotificationApp();
				app.icon = ri.loadIcon(packageManager);
				app.label = ri.loadLabel(packageManager).toString();
				app.packageName = pkgStr;
				app.selected = selected;

				if (selected)
					selectedApps.add(app);
				else
					notSelectedApps.add(app);
			}

			// Each group is sorted on its own with its own comparator, then concatenated, so every
			// selected app comes before every unselected one whatever the comparators decide.
			Collections.sort(selectedApps, AppNameComparator.INSTANCE);
			Collections.sort(notSelectedApps, SelectedAppNameComparator.INSTANCE);

			// Merge both sorted lists into one list
			appList.addAll(selectedApps);
			appList.addAll(notSelectedApps);

			// Only built here. It is attached to the RecyclerView on the main thread in
			// onPostExecute.
			activity.appAdapter = new NotificationAppAdapter(activity, appList);

			return null;
		}

		@Override
		public void onPostExecute(Void param) {
			NotificationActivity activity = activityRef.get();

			if (activity != null) {
				// Runs on the main thread, so views may be touched here. If the activity was
				// collected, nothing is updated.
				activity.appList.setAdapter(activity.appAdapter);

				// Apps loaded, so hide progress bar
				ProgressBar progressBar = activity.findViewById(R.id.progress_load_app);
				progressBar.setVisibility(View.GONE);

				activity.selectAllCheckBox.setVisibility(View.VISIBLE);
			}
		}
	}
}
