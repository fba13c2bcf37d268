/*
 * Stores a ScreenPriority object and a legacy spid string in one private preferences file, and
 * caches each in a field after the first read or write. Screen priority is saved as a JSON string,
 * and an empty string means no value. Its reads and writes share one lock, so the cached value and
 * the stored value stay in step. getSetting merges the server's call-screen flags with the
 * client's own choices, unless local settings have not been synced yet.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.ScreenPriority;
import com.calldorado.data.Setting;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenPrioManager {

	private static final String TAG = "FMO";

	private ScreenPriority screenPrio;
	private Context context;
	public String legacySpid;

	/**
	 * Name of the private preferences file that holds both the "screenPrio" and "legacySpid" keys.
	 */
	private final String prefsName = "calldorado.screenPrio";

	public ScreenPrioManager(Context context) {

		this.context = context;
	}

	/**
	 * Reads preferences only while the cached value is null. A missing key, an empty string or
	 * unparsable JSON all leave it null, so the next call reads the file again.
	 */
	public final ScreenPriority getScreenPrio() {
		synchronized (lock) {
			if (screenPrio == null) {
				SharedPreferences spref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				String screenPrioString = "";
				try {
					screenPrioString = spref.getString("screenPrio", "");
					if (screenPrioString != null && !screenPrioString.isEmpty()) {
						screenPrio = ScreenPriority.fromJson(new JSONObject(screenPrioString));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					screenPrio = null;
				}
			}
		}
		return screenPrio;
	}

	/**
	 * Guards the screenPrio cache and its stored copy. Field initializers run before the
	 * constructor body, so the lock exists before any method runs even though it is declared below
	 * getScreenPrio.
	 */
	private Object lock = new Object();

	public final void setScreenPrio(ScreenPriority screenPrio) {
		synchronized (lock) {
			this.screenPrio = screenPrio;

			SharedPreferences spref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spref.edit();
			// A null value is stored as an empty string, which getScreenPrio reads back as no
			// value.
			if (this.screenPrio != null) {
				editor.putString("screenPrio", String.valueOf(ScreenPriority.toJson(screenPrio)));
			} else {
				editor.putString("screenPrio", "");
			}
			// commit writes synchronously, so the value is saved before the lock is released.
			editor.commit();
		}
	}

	/**
	 * Sets the cached field as well as the stored value, so a later getLegacySpid returns this
	 * value without reading the file.
	 */
	public final void setLegacySpid(String spid) {
		legacySpid = spid;
		SharedPreferences spref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spref.edit();
		editor.putString("legacySpid", spid);
		editor.commit();
	}

	/**
	 * Combines the server setting with the client's location, tutorial and notification choices.
	 * Falls back to the client setting when settings were changed while offline.
	 */
	public final Setting getSetting() {
		Setting clientSetting = CalldoradoApplication.getInstance(context).getClientConfig().getSetting();

		// Differing revision counters mean local edits have not been synced, so the client setting
		// is returned unchanged.
		if (CalldoradoApplication.getInstance(context).getClientConfig().getSettingsRevision() != CalldoradoApplication.getInstance(context).getClientConfig().getSyncedSettingsRevision()) {
			CalldoradoLog.debug(TAG, "Settings were changed while offline -Using client settings");
		} else {
			ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
			// Lazily build the server setting from the stored server values
			synchronized (config.serverSettingLock) {
				if (config.serverSetting == null) {
					boolean wic = config.getServerPrefs().getBoolean("wic", true);
					boolean wicInContacts = config.getServerPrefs().getBoolean("wic_in_contacts", true);
					boolean redial = config.getServerPrefs().getBoolean("redial", true);
					boolean redialInContacts = config.getServerPrefs().getBoolean("redial_in_contacts", true);
					boolean missedCall = config.getServerPrefs().getBoolean("missed_call", true);
					boolean missedCallInContacts = config.getServerPrefs().getBoolean("missed_call_in_contacts", true);
					boolean completedCall = config.getServerPrefs().getBoolean("completed_call", true);
					boolean completedCallInContacts = config.getServerPrefs().getBoolean("completed_call_in_contacts", true);
					boolean unknownCaller = config.getServerPrefs().getBoolean("unknown_caller", true);
					boolean locationEnabled = config.getServerPrefs().getBoolean("location_enabled", true);
					boolean tutorialsEnabled = config.getServerPrefs().getBoolean("tutorials_enabled", true);
					boolean notificationsEnabled = config.getServerPrefs().getBoolean("notifications_enabled", true);
					config.serverSetting = new Setting(wic, wicInContacts, redial, redialInContacts, missedCall, missedCallInContacts,
							completedCall, completedCallInContacts, unknownCaller, locationEnabled, tutorialsEnabled, notificationsEnabled);
				}
			}
			Setting serverSetting = config.serverSetting;

			// The first nine call-screen flags come from the server and the last three from the
			// client. For example, server location_enabled false with client locationEnabled true
			// gives locationEnabled true.
			Setting actualSetting = new Setting(
					serverSetting.wic,
					serverSetting.wicInContacts,
					serverSetting.redial,
					serverSetting.redialInContacts,
					serverSetting.missedCall,
					serverSetting.missedCallInContacts,
					serverSetting.completedCall,
					serverSetting.isCompletedCallInContacts(),
					serverSetting.unknownCaller,
					clientSetting.locationEnabled,
					clientSetting.tutorialsEnabled,
					clientSetting.notificationsEnabled
			);
			CalldoradoLog.debug(TAG, "clientSetting = " + clientSetting.toString());
			CalldoradoLog.debug(TAG, "serverSetting = " + serverSetting.toString());
			CalldoradoLog.debug(TAG, "actualSetting = " + actualSetting.toString());

			return actualSetting;
		}
		return clientSetting;
	}

	public final String getLegacySpid() {
		// Reads the file only while the field is null. With nothing stored, the default "0" is
		// cached and returned.
		if (legacySpid == null) {
			SharedPreferences spref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			legacySpid = spref.getString("legacySpid", "0");
		}
		return legacySpid;
	}
}
