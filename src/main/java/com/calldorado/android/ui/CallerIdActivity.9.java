package com.calldorado.android.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.data.GuideList;
import app.PhoneStateData;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.ad.interstitial.InterstitialController;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionUtils;
import com.calldorado.util.ThirdPartyLibraries;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Screen shown after a call or for a manual search, with the caller's details,
 * an action carousel (call, edit, save, SMS, block) and ads.
 */
public class CallerIdActivity extends BaseActivity {

	public static final String TAG2 = CallerIdActivity.class.getSimpleName();
	public static ReentrantLock lock = new ReentrantLock();

	public static CallerIdActivity instance = null;
	public CalldoradoApplication application;

	public ClientConfig clientConfig;
	public SharedPreferences prefs;
	public double totalTime;
	public CarouselView carouselView;
	public long startTime;
	public Search search;
	public Item item;
	public PhoneStateData callInfo;

	public int callType2 = 6;
	public boolean isInContacts = false;
	public boolean isGrid = false;
	public String contactName;
	public String number;
	public boolean darkTheme = false;
	public boolean hasReminder = false;
	public boolean hasContactInfo;
	public int callType;
	public boolean firebaseAdShownSent = false;
	public boolean manualSearch;
	public boolean contactChecked = false;
	public boolean fromNotification2;
	public boolean adShown = false;
	public long adShownTime = 0L;
	public int blockCount = 0;
	public boolean contactEdited = false;
	public String carrierName;
	public AdAdaptor adAdaptor;
	public GuideList adListener;
	public boolean adLoadDisabled = false;

	public boolean completedCall;
	public boolean fromNotification = false;

	public Rect screenRect = null;

	public Contact currentContact = null;
	public LinearLayoutManager layoutManager;
	public boolean exitToHome = false;

	public enum CardMode {
		carousel, card
	}

	/**
	 * Builds the action carousel. Each click handler first dismisses the guide with its own code,
	 * then runs the action, then sends a stat whose name depends on whether this is a manual
	 * search or an aftercall.
	 */
	public final View createCarousel() {
		CalldoradoLog.debug(TAG2, "isInContacts = " + isInContacts);
		carouselView = new CarouselView(this, getCallStatus(),
				contactName, number, hasReminder, hasContactInfo,
				darkTheme, search != null, search, isInContacts, new CarouselView.CarousellItemClickListener() {


					@Override
					public void onCallClick() {
						adListener.dismissGuide(CallerIdActivity.this, 600);
						callNumber(number);


						if (manualSearch) {
							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"search_click_call");
						} else {

							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"aftercall_click_call");


						}
					}

					@Override
					public void onEditClick() {
						adListener.dismissGuide(CallerIdActivity.this, 620);
						contactEdited = true;
						// The contact is looked up and the contacts are flagged as not up to date
						// before the editor opens, since the edit may change them.
						currentContact = ContactApi.getInstance().getContactByNumber(CallerIdActivity.this, number);
						ContactApi.getInstance().setContactsUpToDate(false);

						String phoneNumber = null;

						if (item != null) {
							CalldoradoLog.debug(TAG2, "onEditClickable()    item not null");
							// With no number, the shown item is replaced by a new one holding only
							// the call-data number, so any other details of the item are dropped.
							if (number == null || TextUtils.isEmpty(number)) {
								ArrayList<Phone> phones = new ArrayList<>();
								Phone phone = new Phone();
								phone.number = application.getCallData().getPhoneNumber();
								phones.add(phone);

								item = new Item();
								item.phones = phones;
							}

							CalldoradoLog.debug(TAG2, "onEditClickable()    number = " + number);
							if (isInContacts) {

								CalldoradoLog.debug(TAG2, "onEditClickable()    1");
								if (search != null) {

									CalldoradoLog.debug(TAG2, "onEditClickable()    2");
									phoneNumber = cleanPhoneNumber(number);

								} else {
									phoneNumber = cleanPhoneNumber(application.getCallData().getPhoneNumber());

								}

							} else {
								CalldoradoLog.debug(TAG2, "onEditClickable()    3");
								// callType2 starts at 6, so this branch runs unless it is changed.
								// Otherwise phoneNumber stays null for a number that is not in
								// contacts.
								if (callType2 == 6) {
									phoneNumber = callInfo.getPhoneNumber();
								}

							}
							// Runs after the branch above, so with no search the uncleaned
							// call-data number replaces the cleaned one from the isInContacts
							// path.
							if (search == null && isInContacts) {

								CalldoradoLog.debug(TAG2, "onEditClickable()    4");
								phoneNumber = application.getCallData().getPhoneNumber();
							}

							CalldoradoLog.debug(TAG2, "onEditClickable()    baseNumber = " + phoneNumber);

							CalldoradoHelper.editContact(instance, item, phoneNumber);


						} else {
							CalldoradoLog.debug(TAG2, "onEditClickable()    item null");
							ArrayList<Phone> phones = new ArrayList<>();
							Phone phone = new Phone();
							phone.number = application.getCallData().getPhoneNumber();
							phones.add(phone);

							item = new Item();
							item.phones = phones;

							phoneNumber = cleanPhoneNumber(application.getCallData().getPhoneNumber());
							CalldoradoHelper.editContact(instance, item, phoneNumber);

						}


						if (manualSearch) {

							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"search_click_edit");
						} else {

							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"aftercall_click_edit");
						}
					}

					@Override
					public void onQuickSmsClick() {
						adListener.dismissGuide(CallerIdActivity.this, 610);
						showQuickSmsDialog2();
					}

					@Override
					public void onSaveClick() {
						adListener.dismissGuide(CallerIdActivity.this, 620);
						contactEdited = true;
						ContactApi.getInstance().setContactsUpToDate(false);

						// If the package info lookup fails, the target is taken as 23, so the
						// runtime permission check below still applies.
						int target = 0;
						try {
							target = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
						} catch (PackageManager.NameNotFoundException e) {
							CalldoradoLog.debug(TAG2, "NameNotFoundException: " + e.getMessage());
							target = 23;
						}
						// Runtime permissions are only needed on API 23+ for apps targeting 23+
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || target < Build.VERSION_CODES.M) {
							openItemInContacts();
						} else {
							// Both contacts permissions are needed. If either is missing, both are
							// requested under code 60 and the contact is not opened here.
							if (PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS) && PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)) {
								openItemInContacts();
							} else {
								carrierName = "fromSaveButton";
								ArrayList<String> list = new ArrayList<String>();
								list.add(Manifest.permission.WRITE_CONTACTS);
								list.add(Manifest.permission.READ_CONTACTS);
								// The list holds two entries, so toArray allocates a new array of
								// size 2 rather than filling the one passed in.
								ActivityCompat.requestPermissions(instance, list.toArray(new String[1]), 60);
							}
						}

						if (manualSearch) {

							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"search_click_save");
						} else {
							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"aftercall_click_save");
						}
					}

					@Override
					public void onSmsClick() {
						adListener.dismissGuide(CallerIdActivity.this, 630);
						try {
							// In a manual search the number is replaced by the formatted search
							// extra, and the new value stays in the field for later clicks.
							if (manualSearch && getIntent().getStringExtra("searchNumber") != null) {
								number = CalldoradoHelper.formatSearchNumber(getApplicationContext(),
										getIntent().getStringExtra("searchNumber"), search);
							}
							// With no number, a blank SMS composer opens; otherwise a chooser
							// opens addressed to the number. If no app can handle it, the error is
							// only logged and the stat is still sent.
							if (TextUtils.isEmpty(number)) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("sms:"));
								startActivity(intent);
							} else {
								startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
										Uri.fromParts("sms", number, null)), null));
							}
						} catch (ActivityNotFoundException e) {
							CalldoradoLog.debug(TAG2, "Exception in onSMS(). e = " + e.getMessage());
						}

						if (manualSearch) {
							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"search_click_SMS");
						} else {
							StatsReceiver.sendEventNow(
									CallerIdActivity.this,
									"aftercall_click_SMS");
						}
					}



					@Override
					public void onSettingsClick() {
						adListener.dismissGuide(CallerIdActivity.this, 640);
						openSettings();

					}


					@Override
					public void onBlockClick(View view) {
						adListener.dismissGuide(CallerIdActivity.this, 650);
						handleBlockClick(view);

					}
				});


		return carouselView;
	}


	/**
	 * totalTime is in seconds. For example, 1.5 s becomes 1500 ms, which is over 1200, so the
	 * notification stat is sent when fromNotification is set. The int cast truncates, so 1.2345 s
	 * becomes 1234 ms.
	 */
	public final void onPauseTimeTracking() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("TotalForegroundTime", (float) totalTime);
		editor.commit();

		CalldoradoLog.debug(TAG2, "executeOnPause: " + (totalTime * 1000));

		int foregroundTime = (int) (totalTime * 1000);
		CalldoradoLog.debug(TAG2, "eventSender total time: " + foregroundTime);
		String prefix = "aftercall_ms=";
		if (totalTime * 1000 > 1200 && getIntent() != null && fromNotification == true) {
			CalldoradoLog.debug(TAG2, "eventSender: send aftercall");
			StatsReceiver.sendStatIfEnabled(this, "ad_shown_1200ms_after_notification", null);
		} else {
			CalldoradoLog.debug(TAG2, "eventSender: timespent was not long enough or not from notification ");
		}
		// Sent on every pause, e.g. "aftercall_time;aftercall_ms=1500".
		StatsReceiver.sendStatIfEnabled(this, "aftercall_time;" + prefix + foregroundTime, null);


	}




	/**
	 * The end-service broadcast goes out on every back press, including ones the back block
	 * ignores.
	 */
	public final void handleBackPress() {
		try {
			Intent broadCastIntent = new Intent("CDO_BROADCAST_END_SERVICE");
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
			if (application.getConfig().isBackBlockEnabled() == true) {
				int range = application.getConfig().getBackBlockRange();
				CalldoradoLog.debug(TAG2, "iaAdSet: " + adShown + ", sorted: " + blockCount + ", range: " + range + ", blockTime " + application.getConfig().getBackBlockTime());
				// Back is honoured when no ad was shown or blockCount has reached the range.
				// blockCount is not incremented here.
				if (!adShown || blockCount >= range) {
					StatsReceiver.sendStatIfEnabled(this, "aftercall_click_back_active", null);
					InterstitialController.checkForExitInterstitial(this, "aftercall_exit_interstitial");
					// With exitToHome the home screen is started rather than finishing this
					// activity, so it stays in the task.
					if (exitToHome) {
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
					} else {
						super.onBackPressed();
					}
				} else {
					// Back is ignored until the block time since the ad was shown has passed
					if ((System.currentTimeMillis() - adShownTime) > application.getConfig().getBackBlockTime()) {
						StatsReceiver.sendStatIfEnabled(this, "aftercall_click_back_active", null);
						InterstitialController.checkForExitInterstitial(this, "aftercall_exit_interstitial");
						if (exitToHome) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						} else {
							super.onBackPressed();
						}
					} else {
						StatsReceiver.sendStatIfEnabled(this, "aftercall_click_back_inactive", null);
					}
				}
			} else {
				StatsReceiver.sendStatIfEnabled(this, "aftercall_click_back_active", null);
				CalldoradoLog.debug(TAG2, "exit inter 1");
				InterstitialController.checkForExitInterstitial(this, "aftercall_exit_interstitial");
				if (exitToHome) {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				} else {
					super.onBackPressed();
				}
			}

		} catch (Exception e) {
			// Any failure still shows the exit interstitial check and finishes, so a back press
			// never leaves the screen stuck.
			InterstitialController.checkForExitInterstitial(this, "aftercall_exit_interstitial");
			finish();
		}
	}








	/**
	 * Reports the ad as shown at most once per activity instance. The flag is set before sending,
	 * so a failing send is not retried.
	 */
	public final void reportFirebaseAdShown() {
		if (!firebaseAdShownSent) {
			firebaseAdShownSent = true;

			CalldoradoLog.debug(TAG2, "Report Firebase AdShown");
			CalldoradoHelper.sendFirebaseEvent(this, "ac_ad_shown", CalldoradoHelper.EventType.firebase, "shown_and_counter_ok");
		} else {
			CalldoradoLog.debug(TAG2, "Firebase event already sent.");
		}
	}



	/**
	 * Sends the first-aftercall stats once per install, because the flag is kept in preferences.
	 * Manual searches never count.
	 */
	public final void sendFirstAftercallStats() {
		SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);

		if (clientConfig.isConversionTrackingEnabled()) {
			if (!manualSearch && !conversionPrefs.getBoolean("firstAftercallStatSent", false)) {
				// The campaign stat is sent only for non-organic users, and before the general
				// one.
				if (!CalldoradoHelper.isOrganicUser(this)) {
					StatsReceiver.sendStatIfEnabled(this, "first_aftercall_campaign", null);
				}
				StatsReceiver.sendStatIfEnabled(this, "first_aftercall", null);
				// The flag is committed synchronously before the third-party event, so the event
				// is sent at most once even if that call throws.
				conversionPrefs.edit().putBoolean("firstAftercallStatSent", true).commit();
				application.getThirdPartyLibraries().sendEvent(ThirdPartyLibraries.TenjinEvent.FIRST_AFTERCALL);
			}
		}
	}



}
