package com.calldorado.android.ui;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.AppConfig;
import app.data.PhoneStateData;
import com.ralnezo.calleridspeaker.R;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.data.Address;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.permissions.PermissionApi;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionUtils;
import com.calldorado.util.SnackbarHelper;

import app.settings.listeners.CallerIdDelayedClickListener;
import app.settings.listeners.CallerIdMoreClickListener;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class CallerIdActivity extends BaseActivity {

	public static final String TAG2 = CallerIdActivity.class.getSimpleName();
	public com.calldorado.android.ui.CardList.CardListAdapter cardAdapter;
	public PhoneStateData callInfo;
	public CardCallerInfo callerInfoCard;
	public CardNews cardNews;
	public Search search;
	public Item item;

	public int retryCount2 = 0;

	public ArrayList<CardItem> cardItems = new ArrayList<>();

	public static CallerIdActivity instance;
	public static int instanceCount;

	public static ReentrantLock lock = new ReentrantLock();

	public boolean fromSearch;
	public long startTime;
	public String contactName;
	public CalldoradoApplication application;
	public ViewGroup rootView;
	public String phoneNumber;
	public Dialog dialog;
	public SharedPreferences sharedPreferences;
	public boolean viewsReady;
	public int defaultCardCount = 6;
	public boolean isInContacts = false;
	public boolean hasReminder = false;
	public boolean adShown = false;
	public boolean contactEdited = false;
	public boolean firstResume = true;
	public boolean resumedOnce = false;
	public Contact currentContact = null;
	public boolean exitToHome = false;
	public long exitDialogState = 0L;
	public boolean adRequested = false;

	public AdResultSet adResultSet2;
	public boolean adLoadDisabled = false;
	public Handler delayHandler = new Handler();
	public Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			reportFirebaseAdShown();
		}
	};
	public boolean isNetworkListening = false;

	/**
	 * One-shot: reportFirebaseAdShown runs 1000 ms after the first call. Later calls are ignored
	 * because impressionTimerStarted is never reset here.
	 */
	public final void startAdImpressionTimer() {
		CalldoradoLog.debug(TAG2, "startAdImpressionTimer: Starting firebase ad event timer.");
		if (!impressionTimerStarted) {
			impressionTimerStarted = true;
			delayHandler.postDelayed(finishRunnable, 1000);
		}
	}

	/**
	 * Builds display text from the first address of search result i, or returns null when there is
	 * no search, i is out of range or there are no addresses. Street and house number form line
	 * one, then zip and city, then region after a comma or on its own line. Example: "Main St",
	 * "5", "1000", "Town", "North" gives "Main St 5\n1000 Town, North"; street and region only
	 * gives "Main St\nNorth".
	 */
	public final String buildAddressText(int i) {
		if (search == null || search.items.size() <= i) {
			return null;
		}

		String address = "";

		if (item.addresses == null || item.addresses.isEmpty()) {
			return null;
		} else {
			Address addr = search.items.get(i).addresses.get(0);

			boolean hasFirstPart = false;
			boolean hasSecondPart = false;

			if (addr.street != null && !TextUtils.isEmpty(addr.street)) {
				address = address + addr.street;
				if (addr.houseNumber != null && !TextUtils.isEmpty(addr.houseNumber)) {
					address = address + " " + addr.houseNumber;
				}
				hasFirstPart = true;
			}

			if (addr.city != null && !TextUtils.isEmpty(addr.city)) {

				if (addr.zipCode != null && !TextUtils.isEmpty(addr.zipCode)) {
					if (hasFirstPart) {
						address = address + '\n' + addr.zipCode + " " + addr.city;
					} else {
						address = address + addr.zipCode + " " + addr.city;
					}
				} else {
					if (hasFirstPart) {
						address = address + '\n' + addr.city;
					} else {
						address = address + addr.city;
					}
				}
				hasSecondPart = true;
			}


			if (addr.region != null && !TextUtils.isEmpty(addr.region)) {
				if (hasFirstPart) {
					if (hasSecondPart) {
						address = address + ", " + addr.region;
					} else {
						address = address + '\n' + addr.region;
					}
				} else {
					if (hasSecondPart) {
						address = address + ", " + addr.region;
					} else {
						address = address + addr.region;
					}
				}
			}
		}
		return address;
	}

	public final void sendSms(String message) {

		// Searches take the number from the "searchNumber" extra, formatted against the current
		// search, instead of the call's number.
		if (fromSearch) {
			if (getIntent().getStringExtra("searchNumber") != null) {
				phoneNumber = CalldoradoHelper.getPhoneNumberForDisplay(getApplicationContext(),
						getIntent().getStringExtra("searchNumber"), search);
			}
		}
		CalldoradoLog.debug(TAG2, "sms'ing number: " + phoneNumber);
		String errorMessage = "";

		if (phoneNumber != null && phoneNumber.length() > 0 && message != null && message.length() > 0) {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tm.getSimState();
			CalldoradoLog.debug(TAG2, "handleSMS: phoneNumber for SMS" + phoneNumber);
			// Only the listed non-ready states set an error. Any other state leaves errorMessage
			// empty and the send is attempted.
			switch (simState) {
				case TelephonyManager.SIM_STATE_ABSENT:
					errorMessage = "SIM_STATE_ABSENT";
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					errorMessage = "SIM_STATE_NETWORK_LOCKED";
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					errorMessage = "SIM_STATE_PIN_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					errorMessage = "SIM_STATE_PUK_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_READY:
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					errorMessage = "SIM_STATE_UNKNOWN";
					break;
			}

		} else {
			errorMessage = "MISSING PHONE NUMBER OR MESSAGE";
		}

		if (errorMessage.equals("")) {
			// Without a reminder or SEND_SMS permission nothing is sent and no message is shown.
			if (hasReminder || PermissionApi.hasPermission(this, "android.permission.SEND_SMS")) {
				SmsManager sms = SmsManager.getDefault();
				// Long texts are split into parts and sent together as one multipart message.
				ArrayList<String> smsBodyParts = sms.divideMessage(message);
				sms.sendMultipartTextMessage(phoneNumber, null, smsBodyParts, null, null);
				SnackbarHelper.show(this, rootView,
						AppConfig.WeatherStringsProvider(this).smsSent);
			}
		} else {
			CalldoradoLog.debug(TAG2, "We could not send a sms due to error: " + errorMessage);
			if (!errorMessage.isEmpty()) {
				CalldoradoLog.debug(TAG2, "Failed to send SMS. Error: " + errorMessage);
				SnackbarHelper.show(CallerIdActivity.this, rootView,
						AppConfig.WeatherStringsProvider(this).failedToSendSms + errorMessage);
			}
		}
	}

	public final void openAppSettings() {
		Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getPackageName()));
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// No case in onActivityResult handles 61, so the result of this screen is ignored.
		startActivityForResult(i, 61);
	}

	/**
	 * Registers a default network callback that starts ad loading once a network becomes available.
	 */
	public final void setupAdNetworkListener() {

		// Prevents a second registration. The flag becomes true only when a callback is actually
		// registered.
		if (!isNetworkListening) {

			if (getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
				final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE));
				// Below API 26 nothing is registered and the flag stays false, so a later call
				// tries again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && connectivityManager != null) {
					isNetworkListening = true;
					final ConnectivityManager.NetworkCallback connectivityCallback = new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							super.onAvailable(network);
							CalldoradoLog.e(TAG2, "onAvailable network info = " + network.toString());

							// The callback passes itself to stopNetworkListener on its first
							// availability or unavailability, so each registration starts ad
							// loading at most once.
							stopNetworkListener(CallerIdActivity.this, this);
							// When ad loading is disabled, a network arriving still stops the
							// listener but loads nothing.
							if(!adLoadDisabled) {
								AdLoadingService.startLoading(CallerIdActivity.this, "AFTERCALL_INTENT");
							}
						}

						@Override
						public void onLosing(Network network, int maxMsToLive) {
							super.onLosing(network, maxMsToLive);
						}

						@Override
						public void onLost(Network network) {
							super.onLost(network);
						}

						@Override
						public void onUnavailable() {
							super.onUnavailable();
							stopNetworkListener(CallerIdActivity.this, this);
							CalldoradoLog.e(TAG2, "onUnavailable");

						}

						@Override
						public void onCapabilitiesChanged(Network network,
														  NetworkCapabilities networkCapabilities) {
							super.onCapabilitiesChanged(network, networkCapabilities);
						}

						@Override
						public void onLinkPropertiesChanged(Network network,
															LinkProperties linkProperties) {
							super.onLinkPropertiesChanged(network, linkProperties);
						}
					};

					connectivityManager.registerDefaultNetworkCallback(connectivityCallback);

				} else {

					CalldoradoLog.debug(TAG2, "setupAdNetworkListener API version not supported");
					CalldoradoLog.debug(TAG2,
							"setupAdNetworkListener connectivityManager is " + connectivityManager + ", " +
									"Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
				}
			} else {
				CalldoradoLog.debug(TAG2, "setupAdNetworkListener Context null");
			}
		}
		CalldoradoLog
				.debug(TAG2, "setupAdNetworkListener isDefaultNetworkCallbackSet = " + isNetworkListening);
	}

	public final void openItemInContacts() {
		// With no search result, an item holding only the client config's phone number is inserted
		// instead.
		if (search == null || item == null) {
			ArrayList<Phone> phones = new ArrayList<>();
			Phone phoneelement = new Phone();

			phoneelement.number = application.getClientConfig().getPhoneNumber();
			phones.add(phoneelement);
			item = new Item();
			item.phones = phones;
		}

		CalldoradoHelper.insertContactIntent(instance, item);
	}

	/**
	 * Opens the overlay permission screen with a guide and waits in the background for the permission.
	 */
	public final void requestOverlayPermission() {

		CalldoradoLog.debug(TAG2, "requestOverlay: " + ignoreResume);
		// The static lock is shared by all instances, so the check of ignoreResume and its update
		// cannot interleave between concurrent callers.
		lock.lock();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!ignoreResume && !PermissionUtils.hasOverlayPermission(this)) {
				StatsReceiver.sendOverlayPermissionStatOnce(this,
						"overlay_permission_notification_overlay_shown_first");
				CalldoradoLog.debug(TAG2, "onClick: Request overlay");
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(intent, 11553);

				final Intent guideIntent = new Intent(this, OverlayGuideActivity.class);
				// The guide starts 300 ms after the settings request, so it is launched after that
				// screen.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(guideIntent);
					}
				}, 300L);
				isAnimationEnabled = true;

				workerThread = new Thread() {
					@Override
					public void run() {
						// Polls at most 100 times at 200 ms, about 20 seconds. It stops early once
						// the permission is granted or isAnimationEnabled is cleared, which
						// happens when the overlay settings screen returns (request code 11553).
						int counter = 0;
						while (!Settings.canDrawOverlays(CallerIdActivity.this) && isAnimationEnabled
								&& counter < 100) {
							counter++;
							try {
								CalldoradoLog.debug(TAG2, "run: still no permission");
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Reaching here with counter below 100 and the flag still set means the
						// permission was granted within the window. REORDER_TO_FRONT brings an
						// existing instance back instead of stacking a new one.
						if (isAnimationEnabled && counter < 100) {
							StatsReceiver.sendOverlayPermissionStatOnce(CallerIdActivity.this,
									"overlay_permission_notification_overlay_accepted_first");
							Intent i = new Intent(CallerIdActivity.this, CallerIdActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
								startActivity(i);
							} else {
								startActivityIfNeeded(i, 0);
							}
						}
					}
				};
				workerThread.start();

			}
		}
		// Set even when no request was made, so only the first call on this instance can open the
		// overlay settings screen.
		ignoreResume = true;
		lock.unlock();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CalldoradoLog.debug(TAG2, "onActivityResult()        requestCode = " + requestCode + ",          " +
				"resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 11553:
				// Clearing this ends the polling thread and suppresses its relaunch of this
				// activity.
				isAnimationEnabled = false;
				if (exitToHome && Settings.canDrawOverlays(this)) {
					StatsReceiver.sendOverlayPermissionStatOnce(CallerIdActivity.this,
							"overlay_permission_notification_overlay_accepted_first");
				}
				break;
			case 888:

				CalldoradoLog.debug(TAG2, "onActivityResult()    save_contact      saveClicked = " +
						contactEdited + ",        phoneNumber = " + phoneNumber);

				Contact contact;

				// Looks up by the cleaned number first, then falls back to the raw number.
				if (contactEdited && callerInfoCard != null) {
					String baseNumber = cleanPhoneNumber(phoneNumber);

					contact = ContactApi.getInstance().findContact(CallerIdActivity.this, baseNumber);

					if (contact == null) {
						CalldoradoLog.debug(TAG2,
								"onActivityResult()    context is null      baseNumber = " + baseNumber);
						contact = ContactApi.getInstance().findContact(CallerIdActivity.this, phoneNumber);
					}
					if (contact != null) {
						CalldoradoLog.debug(TAG2,
								"Updating view after save      isInContacts = " + isInContacts);
						if (contact.name != null) {
							callerInfoCard.mCallerNameTextView.setText(contact.name);
						}
						contactName = contact.name;

						// Only the first successful save marks the caller as a contact and
						// rebuilds the first carousel card (type 410) to reflect that.
						if (!isInContacts) {
							isInContacts = true;
							for (int i = 0; i < cardItems.size(); i++) {
								if (cardItems.get(i).type == 410) {
									CalldoradoLog.debug(TAG2, "replacing carousel");
									CardItem carouselCardItem = new CardItem();
									carouselCardItem.type = 410;
									carouselCardItem.view = createCarousel();
									cardItems.set(i, carouselCardItem);
									cardAdapter.items = cardItems;
									cardAdapter.notifyDataSetChanged();

									break;
								}
							}
						}
						CalldoradoLog
								.debug(TAG2, "onActivityResult()        phone = " + item.phones.get(0));
						SnackbarHelper.show(CallerIdActivity.this, rootView,
								AppConfig.WeatherStringsProvider(this).contactUpdated);
					}
				}
				break;
			case 889:
				CalldoradoLog.debug(TAG2, "onActivityResult()    edit_contact");
				if (contactEdited && callerInfoCard != null) {
					String baseNumber = cleanPhoneNumber(phoneNumber);

					contact = ContactApi.getInstance().findContact(CallerIdActivity.this, baseNumber);

					if (contact == null) {
						CalldoradoLog.debug(TAG2,
								"onActivityResult()    context is null      baseNumber = " + baseNumber);
						contact = ContactApi.getInstance().findContact(CallerIdActivity.this, phoneNumber);
					}

					if (contact != null) {
						CalldoradoLog.debug(TAG2,
								"Updating view after edit      isInContacts = " + isInContacts);
						if (contact.name != null) {
							callerInfoCard.mCallerNameTextView.setText(contact.name);
						}
						contactName = contact.name;
						CalldoradoLog
								.debug(TAG2, "onActivityResult()        phone = " + item.phones.get(0));
						if (currentContact != null) {
							// A null number, name or label on the found contact counts as a
							// change. An unchanged contact leaves the switch early and shows no
							// snackbar. When currentContact is null, the snackbar is always shown
							// and currentContact stays null.
							if (contact.id == currentContact.id
									&& contact.number != null && contact.number.equals(currentContact.number)
									&& contact.name != null && contact.name.equals(currentContact.name)
									&& contact.type == currentContact.type
									&& contact.label != null && contact.label.equals(currentContact.label)) {
								CalldoradoLog.debug(TAG2, "Contact was not changed by user during edit");
								break;
							} else {
								CalldoradoLog.debug(TAG2, "Contact was changed by user during edit");
								currentContact = contact;
							}
						}
						SnackbarHelper.show(CallerIdActivity.this, rootView,
								AppConfig.WeatherStringsProvider(this).contactUpdated);
					}
				}
				break;
		}
	}

	public boolean ignoreResume = false;
	public boolean impressionTimerStarted = false;



	public boolean isAnimationEnabled = true;

	public Thread workerThread;

	@Override
	public void onBackPressed() {
		CalldoradoLog.debug(TAG2, "t3");

		// Sent on every back press, including ones that only toggle the exit dialog.
		Intent intent = new Intent("CDO_BROADCAST_END_SERVICE");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.sendBroadcast(intent);


		// Leave directly once exit was confirmed or an ad has been shown for long enough
		if (exitDialogState == 1 || (adShown
				&& System.currentTimeMillis() - startTime >= 1200L)) {
			handleBackPress();
		} else {

			if (exitDialogState == 0) {

				// The dialog is built once and reused on later back presses.
				if (dialog == null) {
					LayoutInflater inflater = ((LayoutInflater) this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int screenWidth = size.x;

					// 32 dp of margin on each side. Example: a 1080 px wide screen at density 3
					// gives a margin of 192 px and a dialog 888 px wide.
					int margin = CalldoradoHelper.dpToPxAbs(this, 32) * 2;

					View popupView = inflater
							.inflate(R.layout.cdo_aftercall_exit_confirmation_dialog, null);

					dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setContentView(popupView);
					((TextView) popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_body))
							.setText(AppConfig.WeatherStringsProvider(this).exitConfirmationBody);
					((TextView) popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_positive))
							.setText(AppConfig.WeatherStringsProvider(this).dialogPositive);
					((TextView) popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_negative)).setText(AppConfig.WeatherStringsProvider(this).dialogNegative);
					popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_positive)
							.setOnClickListener(new CallerIdMoreClickListener(CallerIdActivity.this));

					popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_negative)
							.setOnClickListener(new CallerIdDelayedClickListener(CallerIdActivity.this));

					CalldoradoHelper.setRippleBackground(CallerIdActivity.this,
							popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_negative), false);
					CalldoradoHelper.setRippleBackground(CallerIdActivity.this,
							popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_positive), false);

					Window window = dialog.getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();
					// No dimming and not touch-modal, so touches outside the dialog reach the
					// activity behind it.
					wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					wlp.width = screenWidth - margin;
					wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					wlp.x = 0;
					// With bottom gravity, y lifts the dialog 298 dp above the bottom edge.
					wlp.y = CalldoradoHelper.dpToPxAbs(this, 298);
					window.setAttributes(wlp);

					dialog.setTitle(null);

					dialog.setCancelable(true);
				}

				// Back pressed while the dialog is visible dismisses it instead of exiting.
				if (!dialog.isShowing()) {
					dialog.show();
				} else {
					dialog.dismiss();
				}
			}
			return;

		}
	}


}
