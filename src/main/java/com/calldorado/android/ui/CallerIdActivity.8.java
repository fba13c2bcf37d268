package com.calldorado.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.PacemakerBroadcaster;
import app.settings.listeners.OverlayKeyguardCallback;
import app.utils.MiscUtils;
import com.calldorado.Calldorado;
import com.calldorado.ReEngagementEvents;
import com.calldorado.analytics.EventReporter;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.OverlayPrefs;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.interstitial.InterstitialController;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.search_dialog.BadgeManager;
import com.calldorado.android.search_dialog.HomeKeyWatcher;
import com.calldorado.android.ui.CardList.CardAdapter;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.AdOverlayModel;
import com.calldorado.data.Item;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.IntentHelper;
import com.calldorado.util.PermissionUtils;
import com.calldorado.util.SnackbarHelper;
import com.calldorado.util.ThirdPartyLibraries;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class CallerIdActivity extends BaseActivity {

	public static CallerIdActivity instance;
	public static float displayScale;
	public static final String TAG2 = CallerIdActivity.class.getSimpleName();
	public static ReentrantLock lock = new ReentrantLock();
	public boolean viewsInflated;
	public long startTime;
	public ReEngagement reEngagement;
	public String callerName;
	public RecyclerView recyclerView;
	public boolean isCarouselShown;
	public CalldoradoApplication application;
	public CardAdapter cardAdapter;
	public boolean isAnimating;
	public ViewGroup rootView;
	public String phoneNumber;
	public String carrierName;
	public AdResultSet adResultSet;
	public CardNews cardNews;
	public CalldoradoCustomView customView;
	public AdOverlayHelper adOverlayHelper;
	public Handler delayHandler2;
	public Runnable delayedRunnable;
	public int callType;
	public double totalTime;
	public SharedPreferences preferences;
	public AdResultSet cachedAdResultSet;
	public HomeKeyWatcher homeKeyWatcher;
	public AdOverlayModel adModel;
	public Search search;
	public int viewCount;
	public Item item;
	public boolean fromNotification2;
	public boolean isIncomingCall;
	public boolean isSpamCall;
	public int maxCards = 6;
	public boolean searchStarted = false;
	public boolean searchCompleted = false;
	public ArrayList<CardItem> cardItems = new ArrayList<>();
	public boolean adShownSent = false;
	public boolean contactChecked = false;
	public boolean adShown = false;
	public boolean adClicked = false;
	public long adShownTime = 0L;
	public int adState = 0;
	public boolean dynamicShownSent = false;
	public int blockCount = 0;
	public int pageCount = 0;
	public boolean firstLaunch = true;
	public boolean dialogShown = false;
	public boolean adLoaded = false;
	public Dialog dialog2 = null;
	public boolean canSendSms = true;
	public boolean fromWic = false;
	public long callEndMillis = 0L;
	public double foregroundTime = 0.0;
	public boolean callEnded = false;
	public boolean isAdLoadDisabled = false;
	public boolean isAdPending = false;
	public boolean dialogVisible = false;
	public boolean impressionTimerStarted = false;
	public Handler delayHandler = new Handler();
	public boolean exitToHome = false;
	public boolean isReloadNeeded = false;
	public boolean ignoreResume = false;
	/**
	 * Reports the ad as shown when delayHandler runs it. onPause removes it so it never fires
	 * while paused.
	 */
	public Runnable finishRunnable = new Runnable() {
		@Override
		public final void run() {
			reportFirebaseAdShown();
		}
	};

	@Override
	public void onDestroy() {
		Intent intent1 = new Intent("CDO_BROADCAST_END_SERVICE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
		CalldoradoLog.debug(TAG2, "onDestroy()");
		// The dynamic re-engagement "shown" broadcast goes out at most once, guarded by
		// dynamicShownSent.
		ReEngagement engagement = reEngagement;
		if (engagement != null
				&& engagement.type == ReEngagement.Type.DYNAMIC_TEXT && !dynamicShownSent) {
			String eventsTag = ReEngagementEvents.TAG;
			Intent shownIntent = new Intent();
			shownIntent.setAction("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT_SHOWN");
			shownIntent.putExtra("reEngagementName", engagement != null ? engagement.name : "");
			if (engagement != null) {
				CalldoradoLog.info(Calldorado.class.getSimpleName(),
						"broadcastDynamicReEngagementShown reEngagement=" + engagement.toString());
			}
			// On Android O and later the broadcast goes through PacemakerBroadcaster. Older
			// versions use a plain sendBroadcast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				PacemakerBroadcaster.send(this, shownIntent);
			} else {
				sendBroadcast(shownIntent);
			}
			dynamicShownSent = true;
		}

		cancelAdLoadingJobs("onDestroy()");

		if (adOverlayHelper != null) {
			adOverlayHelper.release();
			adOverlayHelper = null;
		}
		if (delayHandler2 != null && delayedRunnable != null) {
			delayHandler2.removeCallbacks(delayedRunnable);
		}
		if (homeKeyWatcher != null) {
			try {
				homeKeyWatcher.unregister();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// --- Calldorado Internal View Destroy ---
		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnDestroy()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog
						.warn(CalldoradoCustomView.TAG, "executeOnDestroy() failed", e);
			}
		}
		// ---------------------------------------

		// Clears interstitials from memory
		AbstractCollection interstitials = InterstitialController.getInstance(this).interstitialList;
		if (interstitials != null) {
			interstitials.clear();
		}

		ContactApi.getInstance().setCurrentContact(null, false, TAG2);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callLogReceiver);

		// If onStop did not run after the last resume, further ad loads are disabled and
		// foreground time is recorded here instead.
		if (!callEnded) {
			isAdLoadDisabled = true;
			updateForegroundTime();
		}

		// Time is tracked only when some was accumulated. totalTime is zeroed afterwards so it
		// cannot be counted twice.
		if (totalTime != 0) {
			onPauseTimeTracking();
		} else {
			CalldoradoLog.debug(TAG2, "onDestroy: no total time");
		}
		totalTime = 0;

		// The no-fill stats are sent only when no ad was shown and no animation is running.
		if (!adShown && !isAnimating) {
			CalldoradoLog.debug(TAG2, "onDestroy: sending nofill stat");
			StatsReceiver.sendStatIfEnabled(this, "noshow_noactivity", null);
			StatsReceiver
					.sendEventWithAdUnit(getApplicationContext(), "ActivityNoFill", null);
			CalldoradoHelper.sendFirebaseEvent(this, "noshow_noactivity",
					CalldoradoHelper.EventType.crashlytics, "");
		}

		homeKeyWatcher.unregister();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		CalldoradoLog.debug(TAG2, "onPause()");
		pageCount++;
		if (adShown) {
			if (System.currentTimeMillis() - startTime >= 1000) {
				reportFirebaseAdShown();
			}

			if (!isCarouselShown && adShownTime != 0 && !isKeyguardLocked()) {
				long deltaTime = System.currentTimeMillis() - adShownTime;
				CalldoradoLog.debug(TAG2, "delta time = " + deltaTime);

				// Buckets are keyed on time since adShownTime. For example, 950 ms falls in
				// less1_0 and exactly 1200 ms falls in more1_2. Only the three short buckets are
				// also sent to EventReporter.
				if (deltaTime < 800) {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_less0_8");
					EventReporter.report(this,
							"ad_shown_less0_8");
					CalldoradoLog.debug(TAG2, "AdShownLess0_8");
				} else if (deltaTime < 1000) {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_less1_0");
					EventReporter.report(this,
							"ad_shown_less1_0");
					CalldoradoLog.debug(TAG2, "AdShownLess1_0");
				} else if (deltaTime < 1200) {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_less1_2");
					EventReporter.report(this,
							"ad_shown_less1_2");
					CalldoradoLog.debug(TAG2, "AdShownLess1_2");
				} else {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_more1_2");
					CalldoradoLog.debug(TAG2, "AdShownMore1_2");
				}

				// Setting this flag stops the timing buckets from being reported again on later
				// pauses of this instance.
				isCarouselShown = true;
			}

			// The AdShown stat is sent at most once per instance, and only after the ad has been
			// visible for at least 1000 ms since the last onResume set startTime.
			if (!adShownSent && System.currentTimeMillis() - startTime >= 1000) {
				adShownSent = true;
				Context context = instance;
				long currentTimeMillis = System.currentTimeMillis();
				String statsTag = StatsReceiver.TAG;
				Intent intent = new Intent(context, StatsCommunicationService.class);
				intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "AdShown");
				intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", currentTimeMillis);
				StatsCommunicationService.enqueue(context.getApplicationContext(), intent);
				application.getThirdPartyLibraries().trackEvent(ThirdPartyLibraries.TenjinEvent.IMPRESSION);
			} else {
				CalldoradoLog.debug(TAG2, "No ad set, not sending stats");
			}

			// The pending impression report is cancelled while paused. The flag is cleared so the
			// next onResume can start the timer again.
			delayHandler.removeCallbacks(finishRunnable);
			impressionTimerStarted = false;

			if (adModel != null) {
				if (!adModel.shown) {
					CalldoradoLog.debug(TAG2, "adoverlay onPause: isContinued="
							+ adModel.isContinued
							+ ", isKeyguardOn="
							+ isKeyguardLocked());
					if (adModel.isContinued && !isKeyguardLocked()) {
						long now = System.currentTimeMillis();
						long delta = (now - adModel.continuedAt);
						// The time spent visible since continuedAt is taken off the remaining
						// countdown. The long delta is narrowed to int before subtracting.
						int newRemainingTime = adModel.remainingTime - (int) delta;

						MiscUtils.logConcatInt(newRemainingTime,
								"adoverlay onPause: Remaining time=", TAG2);

						// The overlay countdown never goes below zero. For example, 3000 ms
						// remaining with 4500 ms elapsed since continuedAt gives -1500, which is
						// stored as 0.
						if (Math.signum((double) newRemainingTime) == -1.0) {
							newRemainingTime = 0;
						}
						adModel.remainingTime = newRemainingTime;
					}
				}
			}
		}

		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnPause()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog.warn(CalldoradoCustomView.TAG, "executeOnPause() failed", e);
			}
		}

		try {
			if (dialog2 != null) {
				dialog2.dismiss();
			}
		} catch (Exception e) {
		}

		if (search != null) {
			if (fromWic) {
				if (!dialogVisible) {
					application.getClientConfig().setWicSearch(null, TAG2);
				}
			} else {
				application.getClientConfig().setAftercallSearch(null, TAG2);
			}
		}

		// The lockscreen badge check runs on every pause with an argument of 0.
		BadgeManager.checkLockscreen(this, 0);

		if (adLoaded) {
			CalldoradoLog.debug(TAG2, "adUpdateReceiver unregistered");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
		}

		MiscUtils.logAppendBoolean(new StringBuilder("AdLoaded ").append(adLoaded).append(", AdSet "),
				adShown, TAG2);
		// Foreground time stops accumulating once onDestroy has disabled ad loading.
		if (!isAdLoadDisabled) {
			updateForegroundTime();
		}

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// An empty result means the request was interrupted. Only the first permission and
			// result are examined below, so this return keeps the [0] reads in range.
			if (grantResults == null || grantResults.length == 0) {
				return;
			}
			if (requestCode == 60) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The code passed in is '0' when granted, '1' when denied but a rationale may
					// still be shown, and '2' when denied with no rationale, which means 'never
					// ask again'.
					recordPermissionDenial(permissions[0], '0');
					ClientConfig config = CalldoradoApplication
							.getInstance(this).getClientConfig();
					Setting setting = config.getSetting();
					// The Setting is rebuilt with four call-type flags forced to true. Every other
					// field is copied unchanged.
					config.setSetting(new Setting(setting.missedCalls, true,
							setting.completedCalls, true, setting.noAnswerCalls, true, setting.unknownCalls, true,
							setting.showCallerId, setting.realTimeCallerId, setting.locationEnabled,
							setting.tutorialsEnabled), TAG2);
					config.setPermissionAcceptCount(config.getPermissionAcceptCount() + 1);

					if (carrierName.equals("fromSaveButton")) {
						openItemInContacts();
					}
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
						recordPermissionDenial(permissions[0], '1');
					} else {
						// Only after a 'never ask again' denial is the user offered a route to the
						// system app settings.
						recordPermissionDenial(permissions[0], '2');
						CalldoradoHelper
								.showOptinDialog(this, AppConfig.getInstance(this).permissionTitle,
										AppConfig.getInstance(this).permissionMessage, getString(
												android.R.string.yes),
										AppConfig.getInstance(this).cancelText,
										new CalldoradoHelper.OptinDialogListener() {
											@Override
											public void onAccept(Dialog dialog) {
												dialog.dismiss();

												openAppSettings();
											}

											@Override
											public void onDecline(Dialog dialog) {
												dialog.dismiss();
											}
										}
								);
					}
				}
			} else if (requestCode == 68) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The call is placed only when the granted permission is READ_PHONE_STATE and
					// the check confirms it. A failed call shows a snackbar.
					if (permissions[0].equals("android.permission.READ_PHONE_STATE") && PermissionUtils
							.hasPermission(getApplicationContext(),
									"android.permission.READ_PHONE_STATE")) {
						IntentHelper.callNumber(this, phoneNumber, new CallListener() {
							@Override
							public void onCallFailed() {
								CallerIdActivity activity = instance;
								ViewGroup group = rootView;
								AppConfig.getInstance(activity);
								SnackbarHelper.showSnackbar(activity, group,
										"Can't call this number");
							}
						});
						recordPermissionDenial(permissions[0], '0');
					}
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
						recordPermissionDenial(permissions[0], '1');
					} else {
						recordPermissionDenial(permissions[0], '2');
					}
				}
			} else if (requestCode == 69) {
				if (permissions[0].equals(Manifest.permission.SEND_SMS)) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						StatsReceiver.sendStatIfEnabled(CallerIdActivity.this,
								"aftercall_sms_permission_accept", null);
						showQuickSmsDialog2();
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
							StatsReceiver.sendStatIfEnabled(CallerIdActivity.this,
									"aftercall_sms_permission_deny", null);
						} else {
							CalldoradoLog.debug(TAG2,
									"User clicked QuickSms, but has previously said 'never ask again'");
							StatsReceiver.sendStatIfEnabled(CallerIdActivity.this,
									"aftercall_sms_permission_neveraskagain",
									null);

							// canSendSms decides whether the settings prompt is offered after an
							// SMS 'never ask again' denial.
							if (canSendSms) {
								CalldoradoHelper.showOptinDialog(this, "SMS",
										AppConfig.getInstance(this).permissionMessage, getString(
												android.R.string.yes),
										AppConfig.getInstance(this).cancelText,
										new CalldoradoHelper.OptinDialogListener() {
											@Override
											public void onAccept(Dialog dialog) {
												dialog.dismiss();

												openAppSettings();
											}

											@Override
											public void onDecline(Dialog dialog) {
												dialog.dismiss();
											}
										}
								);
							}
						}
					}
				}
			} else if (requestCode == 70) {
				permissions[0].equals(Manifest.permission.READ_CALL_LOG);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		CalldoradoLog.debug(TAG2, "onResume:");

		ignoreResume = false;

		// With exitToHome and overlay state 1, the first such resume only arms isReloadNeeded. The
		// stats below run from the second one on.
		if (exitToHome && OverlayPrefs.getInstance(this).getState() == 1L) {
			CalldoradoLog.debug(TAG2, "onResume: from overlay");
			if (!isReloadNeeded) {
				isReloadNeeded = true;
			} else {
				// Without overlay permission the activity finishes and returns, so none of the
				// remaining resume work runs.
				if (!Settings.canDrawOverlays(this)) {
					finish();
					return;
				}
				sendFirstAftercallStats();
				StatsReceiver.sendActivityShown(getApplicationContext(),
						System.currentTimeMillis());
				StatsReceiver.sendActiveUserStats(CallerIdActivity.this);
				StatsReceiver.sendPingEvent(CallerIdActivity.this);
				CalldoradoHelper.sendFirebaseEvent(this, "aftercall_created",
						CalldoradoHelper.EventType.firebase, "New aftercall created");
				StatsReceiver.sendStatIfEnabled(this,
						"overlay_permission_notification_aftercall_shown_" + OverlayPrefs
								.getInstance(this).getShownCount(), null
				);
			}
		}

		if (exitToHome && Settings.canDrawOverlays(
				this) && OverlayPrefs.getInstance(this).getState() == 2L) {
			loadCards();
		}

		if (adShown) {
			// startTime is reset on every resume, so the 1000 ms checks in onPause measure only
			// the current visible stretch.
			startTime = System.currentTimeMillis();
			startAdImpressionTimer();

			if (adModel != null) {
				if (!adModel.shown) {
					CalldoradoLog.debug(TAG2, "adoverlay onResume: isKeyguardOn = "
							+ isKeyguardLocked());
					// While the keyguard is locked, overlay removal is left to the callback.
					// Otherwise a continued overlay uses what is left of its countdown and a fresh
					// one uses the full timeToDismiss.
					if (isKeyguardLocked()) {
						keyguardCallback = new OverlayKeyguardCallback(this);
					} else {
						int remainingTime =
								adModel.isContinued ? adModel.remainingTime : adModel.timeToDismiss;
						CalldoradoLog.debug(TAG2, "adoverlay onResume after keyguard dismissed:"
										+ " adOverlay timeToDismiss = " + remainingTime);
						scheduleOverlayRemoval(remainingTime, "onResume 2");
					}
				} else {
					CalldoradoLog.debug(TAG2, "adoverlay onResume: adOverlay already shown");
				}
			} else {
				CalldoradoLog.debug(TAG2, "adoverlay onResume: admodel is null");
			}
		} else {
			// isAdPending keeps a second ad fetch from starting while one is outstanding.
			if (!isAdPending) {
				fetchAd2("onResume");
				reportActivityFill();
				CalldoradoLog.debug(TAG2, "adoverlay onResume: ad not set yet");
			}
		}

		adState++;

		// --- Calldorado Internal View onResume ---
		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnResume()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog.warn(CalldoradoCustomView.TAG, "executeOnResume() failed", e);
			}
		}

		BadgeManager.removeViews();
		adjustLayoutAfterAdLoaded2();
		// -------------------------------------------

		if (InterstitialController.shouldShowInterstitials(this)) {
			// pageCount only grows in onPause, so the enter interstitial is never shown on the
			// first resume, only after the activity has been paused at least once.
			if (pageCount > 0) {
				CalldoradoLog.debug(TAG2, "OnResume shouldShowInterstitials, onPauseCounter="
						+ pageCount);
				showInterstitial("aftercall_enter_interstitial");
			}
		}

		// The receiver is unregistered before it is registered, so repeated resumes do not
		// register it twice.
		if (!adLoaded) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
			IntentFilter filter1 = new IntentFilter("AD_BROADCAST_ACTION");
			filter1.addAction("AD_BROADCAST_ACTION");
			LocalBroadcastManager.getInstance(this).registerReceiver(adUpdateReceiver, filter1);
			CalldoradoLog.debug(TAG2, "adUpdateReceiver registered");
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(callLogReceiver);
		IntentFilter filter2 = new IntentFilter("CALL_LOG_BROADCAST_ACTION");
		filter2.addAction("CALL_LOG_BROADCAST_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(callLogReceiver, filter2);

		MiscUtils.logAppendBoolean(new StringBuilder("AdLoaded ").append(adLoaded).append(", AdSet "),
				adShown, TAG2);

		// The card at position 3 is dropped only when the adapter has more than three items, that
		// item's id is 7, and overlay permission is held.
		if (cardAdapter != null && cardAdapter.getItemCount() > 3 && cardAdapter
				.getItemId(3) == 7 && PermissionUtils.hasOverlayPermission(this)) {
			CardAdapter adapter = cardAdapter;
			adapter.cards.remove(3);
			adapter.notifyDataSetChanged();
		}

		// onStop sets callEnded to true and this resets it. onDestroy reads the flag to tell
		// whether onStop ran after the last resume.
		callEndMillis = SystemClock.elapsedRealtime();
		callEnded = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CalldoradoLog.debug(TAG2, "onSaveInstanceStateCalled");
		try {
			outState.putBoolean("SAVED_INSTANCE_ENTER_INTERSTITIAL_KEY", enterInterstitial);
			outState.putBoolean("SAVED_INSTANCE_AD_SHOWN_KEY", adShown);
			outState.putBoolean("SAVED_INSTANCE_AD_LOADED_KEY", adLoaded);
			// The ad result set is kept on the application object, not in the bundle.
			application.setAdResultSet(adResultSet);

			outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
					"WORKAROUND_FOR_BUG_19917_VALUE");

			// Any exception above returns before the superclass saves its state.
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// callType counts starts of this instance. The ad overlay is offered only on the second
		// start, and only while the number of blocks is below the configured overlay limit.
		callType++;

		if (contactChecked) {
			if (adShown) {
				if (callType == 2) {
					contactChecked = false;

					int maxAds = application.getClientConfig().getAdOverlayLimit();

					if (application.getClientConfig().isAdOverlayEnabled()) {
						if (blockCount < maxAds) {
							if (adOverlayHelper != null) {
								adOverlayHelper.show(this);
							}
						}
					}
					// Home and back are unlocked on the second start even when the overlay is
					// disabled or over its limit.
					unlockHomeAndBack();
				}
			}
		}

		// --- Calldorado Internal View onStart ---
		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnStart()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog.warn(CalldoradoCustomView.TAG, "executeOnStart() failed", e);
			}
		}
	}

	@Override
	public void onStop() {
		CalldoradoLog.debug(TAG2, "onStop()");

		// --- Calldorado Internal View onStop ---
		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnStop()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog.warn(CalldoradoCustomView.TAG, "executeOnStop() failed", e);
			}
		}
		// ---------------------------------------

		callEnded = true;

		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		CalldoradoLog.debug(TAG2, "onWindowFocusChanged()");
		adjustLayoutAfterAdLoaded2();
	}

	/**
	 * The ad loading flag is cleared on every version. Scheduled jobs are cancelled only on
	 * Android O and later.
	 */
	public final void cancelAdLoadingJobs(String reason) {
		application.setAdLoadingActive(false);
		CalldoradoLog.debug(TAG2, "Finishing AdLoadingJobSchedular from " + reason);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			JobScheduler jobScheduler =
					(JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			// Each cancel has its own try, so a failure for one load reason does not skip the
			// others.
			try {
				jobScheduler.cancel(AdLoadingJobService.getTimeoutForType(AdResultSet.LoadReason.END_CALL));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				jobScheduler.cancel(AdLoadingJobService.getTimeoutForType(AdResultSet.LoadReason.CALL));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				jobScheduler.cancel(AdLoadingJobService.getTimeoutForType(AdResultSet.LoadReason.RECOVERED));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
