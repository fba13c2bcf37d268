/*
 * Watches every posted notification and reacts in two ways. If the poster is in SelectedAppStore's
 * selection and the flash preferences allow it, it starts FlashLightService with flash_for set to
 * flash_for_apps. If the poster is the default SMS app, speakNotification pulls a sender name and
 * text from the notification and passes them to SmsNotificationTask. A static timestamp throttles
 * both paths. appFilter is loaded in onCreate, which the system runs before any notification
 * callback.
 */
package com.ralnezo.calleridspeaker.setting.notification;

import android.app.Notification;
import android.content.Intent;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import app.util.q;

import app.calldorado.AppPreferences;
import app.settings.notification.SelectedAppStore;
import app.settings.notification.SmsNotificationTask;

import com.ralnezo.calleridspeaker.services.FlashLightService;

public class NotificationListener extends NotificationListenerService {

	public final static String TAG = NotificationListener.class.getSimpleName();

	public final AppPreferences prefs;

	public SelectedAppStore appFilter;

	/**
	 * Static, so all instances share one throttle window. 0 means no post has been handled yet.
	 */
	public static long lastPostTime;

	public NotificationListener() {
		this.prefs = AppPreferences.getInstance();
	}

	/**
	 * With a ticker text, the part before the first colon is the name and the rest, if any,
	 * replaces the body text. Without one, the title is the name and EXTRA_TEXT is the content.
	 * For example, the ticker "Ann: see you" gives name "Ann" and content " see you". A ticker
	 * with no colon becomes the whole name, and the content stays the EXTRA_TEXT value.
	 */
	public final void speakNotification(Notification mNotification) {
		if (mNotification == null)
			return;

		CharSequence title, body;
		CharSequence tickerText = mNotification.tickerText;
		String temp1 = "", temp2 = "", name = "", content = "";

		if (tickerText != null)
			temp1 = tickerText.toString();

		title = mNotification.extras.getCharSequence(Notification.EXTRA_TITLE);

		if (title != null)
			temp2 = title.toString();

		body = mNotification.extras.getCharSequence(Notification.EXTRA_TEXT);

		if (body != null)
			content = body.toString();

		if (!temp1.isEmpty()) {
			String seperated[] = temp1.split(":", 2);

			if (seperated.length == 2) {
				name = seperated[0];
				content = seperated[1];
			} else {
				name = seperated[0];
			}
		} else {
			name = temp2;
		}

		// Nothing is spoken without a name, even when there is content. Characters of Unicode
		// category C (control, format, private use and the like) are removed from the name first.
		if (name != null && !name.isEmpty()) {
			name = name.replaceAll("\\p{C}", "");
			SmsNotificationTask task = new SmsNotificationTask();
			task.execute(name, content);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appFilter = SelectedAppStore.getInstance(this);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification statusBarNotification) {
		String packageName = statusBarNotification.getPackageName();

		// ignore notifications posted within 1600 ms of the last handled one

		long currentPostTime = System.currentTimeMillis();

		// If the last handled post was at 10,000 ms, one at 11,000 ms (gap 1,000) is dropped and
		// one at 11,600 ms is handled. A dropped post returns before lastPostTime is updated, so
		// the window counts from the last post that got through.
		if (lastPostTime != 0 && ((currentPostTime - lastPostTime) < 1600)) {
			return;
		}

		// check whether flashlightAppNotification is enabled
		if (prefs.getBoolean("flash_notification_app_switch")) {
			// check whether package is selected
			if (packageName != null && appFilter.selectedPackages.contains(packageName)) {
				// check whether flashlightAlert is enabled
				// check whether no call has been picked up
				if (prefs.getBoolean("flash_alert_switch") &&
						!prefs.getBoolean("phone_call_status_picked") &&
						!q.K(this)) {
					// Both preference checks above, plus q.K being false and q.f being true, must
					// hold before the service is started.
					if (q.f(this)) {
						Intent mIntent = new Intent(this, FlashLightService.class);
						mIntent.putExtra("flash_for", "flash_for_apps");
						// On newer Android releases ContextCompat uses startForegroundService, and
						// the started service must then call startForeground soon after it starts.
						ContextCompat.startForegroundService(this, mIntent);
					}
				}
			}
		}

		// Errors from the SMS lookup or from speaking are printed and swallowed, so lastPostTime
		// is still updated below.
		try {
			String packageNameSms = Telephony.Sms.getDefaultSmsPackage(this);

			// The default SMS app is looked up on every post, so a change of default app takes
			// effect at once.
			if (packageNameSms != null && packageNameSms.equals(packageName))
				speakNotification(statusBarNotification.getNotification());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set for every post that passed the throttle, whether or not it flashed or spoke.
		lastPostTime = currentPostTime;
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		super.onNotificationRemoved(sbn);
	}
}
