package com.calldorado.android.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.utils.MiscUtils;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.ad.adaptor.AdSizeUtil;
import com.calldorado.android.ad.interstitial.InterstitialCallback;
import com.calldorado.android.ad.interstitial.InterstitialController;
import com.calldorado.android.ad.interstitial.InterstitialList;
import com.calldorado.android.ad.interstitial.InterstitialSerialLoader;
import com.calldorado.android.ad.interstitial.InterstitialStatusListener;
import com.calldorado.android.search_dialog.HomeKeyWatcher;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardList.CardListAdapter;
import com.calldorado.data.AdZoneList;
import com.calldorado.data.Item;
import com.calldorado.util.CalldoradoHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallerIdActivity extends BaseActivity {
	public static final String TAG2 = CallerIdActivity.class.getSimpleName();
	public boolean manualSearch;
	public KeyLockListener adOverlayHelper;
	public AdResultSet adResultSet2;
	public boolean adSetFlag = false;
	public int adState = 0;
	public boolean adLoaded = false;
	public int blockCount = 0;
	public AdAdaptor adAdaptor;
	public long startTime;
	public HomeKeyWatcher homeKeyWatcher;
	public String carrierName;
	public ClientConfig clientConfig;
	public boolean hasContactInfo;
	public String phoneNumber;
	public boolean fromNotification2;
	public ArrayList<String> nameList;
	public String countryCode;
	public CardListAdapter cardAdapter;
	public long adShownTime = 0L;
	public CalldoradoApplication application;
	public static float density;
	public boolean adLoadDisabled = false;
	public FrameLayout adContainer;
	public LinearLayout adContainer2;
	public double visibleAdRatio = 0.0;
	public Rect adBounds = null;
	public boolean adClicked = false;

	public boolean isInContacts = false;
	public ArrayList<CardItem> cardItems = new ArrayList<>();

	public boolean contactChecked = false;

	public boolean adShown = false;
	public Item item;
	public SharedPreferences prefs;

	public int cardCount;

	public final void setAd2(AdResultSet adResultSet) {
		if (adResultSet == null) {
			CalldoradoLog.debug(TAG2, "adResultSet is null..returning");
			return;
		}

		// Pending ad loads are cancelled before the new adaptor replaces adAdaptor, so that a late
		// result cannot overwrite the ad being shown.
		cancelAdLoadingJobs("setAd()");

		adAdaptor = adResultSet.adLoader;

		adAdaptor.fromNotification = fromNotification2;
		adAdaptor.hasContactInfo = hasContactInfo;
		adAdaptor.inContacts = isInContacts;

		ViewGroup adView = adAdaptor.getAdView();

		if (adView != null && adContainer != null) {
			// A view that still has a parent cannot be added to another ViewGroup, so it is
			// detached from any earlier container first.
			ViewGroup adParent = (ViewGroup) adView.getParent();
			if (adParent != null) {
				adParent.removeView(adView);
			}

			adView.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							CalldoradoLog.debug(TAG2, "Adview width=" + adView.getWidth() + " height="
									+ adView.getHeight());
						}
					});

			CalldoradoLog.debug(TAG2, "adView=" + adView.toString());
			CalldoradoLog.debug(TAG2, "adView dim = " + adView.getWidth() + "," + adView.getHeight());
			adContainer.removeAllViews();

			if ("dfp".equals(adResultSet.profileModel.provider)) {
				int adwidth = -1;
				int adHeight = -1;

				adHeight = AdSizeUtil.getDfpHeight(adResultSet.profileModel.adSize);

				switch (adResultSet.profileModel.adSize) {
				case "NATIVE_MEDRECT":
					adwidth = 300;
					break;
				case "BANNER":
					adwidth = 320;
					break;
				case "MEDIUM_RECTANGLE":
					adwidth = 300;
					break;
				}

				CalldoradoLog.debug(TAG2, "dfpHeight = " + adHeight + ",     dfpWidth = " + adwidth
						+ ",      adSize = " + adResultSet.profileModel.adSize);

				// The container is resized only when both dimensions are known; a DFP size outside
				// the three cases keeps width -1 and the current layout params. For example,
				// BANNER gives a 320 dp width.
				if (adHeight != -1 && adwidth != -1)
				{
					adContainer2.setGravity(Gravity.CENTER);

					adContainer.setLayoutParams(new LinearLayout.LayoutParams(CalldoradoHelper.dpToPx(adwidth, this),
							CalldoradoHelper.dpToPx(adHeight, this)));
				}
			}

			// Add the ad view to the parent layout if it's available
			adContainer.addView(adView);
			adContainer2.setClickable(false);
			adContainer2.setBackgroundColor(Color.parseColor("#E4E4E4"));
			adContainer.setBackgroundColor(Color.parseColor("#E4E4E4"));

			if (adSetFlag)
			{
				adView.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getAdBackgroundColor());
			}

			// get the current adlayout dimension
			try {
				if (adContainer != null) {
					ViewTreeObserver vto = adContainer.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							CalldoradoLog.info(TAG2, "Aftercall 2 MeasuredWidth="
									+ adContainer.getWidth() + " MeasuredHeight="
									+ adContainer.getHeight());
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isreborn;
			// Any adState other than 1 is reported as reborn.
			if (adState != 1) {
				isreborn = true;
			} else {
				isreborn = false;
			}

			// send broadcast
			try {
				Intent intent = new Intent("com.cdo.ad.impression");
				PackageManager manager = getPackageManager();
				List<ResolveInfo> list = manager.queryBroadcastReceivers(intent, 0);
				for (ResolveInfo resolveInfo : list) {
					// The same intent is reused for every receiver. Its component is overwritten
					// on each pass, so each send is explicit to that one receiver.
					intent.setComponent(new ComponentName(
							resolveInfo.activityInfo.applicationInfo.packageName,
							resolveInfo.activityInfo.name));
					intent.putExtra("fill", adResultSet.fillResultSuccess);
					intent.putExtra("provider", adResultSet.profileModel.provider);
					intent.putExtra("reborn", isreborn);
					CalldoradoLog.info("Fcx",
							"broadCastAdFill fill=" + adResultSet.fillResultSuccess + ", provider="
									+ adResultSet.profileModel.provider + ", reborn=" + isreborn);
					sendBroadcast(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// done sending broadcast

			adLoaded = true;

			// The counter is read before it is increased, so 49 and 99 mark the 50th and 100th ad
			int adShownCounter = clientConfig.settings.getInt("adShownCounter", 0);
			if (adShownCounter == 49) {
				CalldoradoHelper.trackEvent(this, "aftercall_ad_shown_50th", CalldoradoHelper.EventType.firebase,
						"ad shown # times for user");
			} else if (adShownCounter == 99) {
				CalldoradoHelper.trackEvent(this, "aftercall_ad_shown_100th", CalldoradoHelper.EventType.firebase,
						"ad shown # times for user");
			}
			clientConfig.putInt("adShownCounter", adShownCounter + 1);
			CalldoradoLog.debug(ClientConfig.TAG,
					"ad shown " + (adShownCounter + 1) + " for current user");

			adShown = true;
			adjustLayoutAfterAdLoaded2();

			int aftercallsLoadedWithAd = clientConfig.getAftercallsLoadedWithAd() + 1;
			// The in-memory field and the stored value are both updated, so later reads from
			// either source agree.
			clientConfig.aftercallsLoadedWithAd = aftercallsLoadedWithAd;
			clientConfig.putInt("aftercallsLoadedWithAd", aftercallsLoadedWithAd);

			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS",
					Locale.getDefault());

			CalldoradoLog.debug(TAG2,
					"Ad impression - setting timestamp and starting timerthread timestamp = "
							+ formatter.format(System.currentTimeMillis()));

			adShownTime = System.currentTimeMillis();

			// The impression timer and key lock start only while the screen is resumed. An ad set
			// in the background gets adShownTime but no startTime.
			if (resumed) {
				startTime = System.currentTimeMillis();
				startAdImpressionTimer();

				int range = application.getClientConfig().getBlockRange();

				// Keys are locked only while key blocking is enabled and blockCount is below the
				// configured range.
				if (application.getClientConfig().isKeyBlockEnabled() && blockCount < range) {
					if (adOverlayHelper != null) {
						adOverlayHelper.lockKeys(this);
						unlockHomeAndBack();
						CalldoradoLog.debug(TAG2, "setAd() Home and Back key are locked");
					}
				}

				CalldoradoLog.debug(TAG2, "isAdSet: " + adShown + ", sorted: " + blockCount
						+ ", range: " + range + ", blockTime " + application.getClientConfig().getBlockTime());
			}

		} else {
			CalldoradoLog.warn(TAG2, "adView or adLayoutContainer is null    adView = null? "
					+ (adView == null) + ",        adLayoutContainer = null? " + (adContainer == null));
		}

		// This is sent whether or not the ad view was attached. It is skipped only on the early
		// return for a null adResultSet.
		Intent adFinishedIntent = new Intent("CDO_BROADCAST_END_SERVICE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(adFinishedIntent);
	}



	public final void showInterstitial2(final String zone) {
		// Only zones that the ad manager's zone list marks as interstitial are requested.
		// Otherwise nothing is shown and no state changes.
		if (!InterstitialController.shouldShowInterstitials(this)) {
			return;
		}
		AdZoneList list = application.getAdManager().getZoneList();
		if (!(list != null
				&& list.isInterstitialZone(zone))) {
			CalldoradoLog.warn(TAG2, "Zone " + zone + " are null or is not an interstitial zone");
			return;
		}
		InterstitialController controller = InterstitialController.getInstance(this);
		controller.context = this;
		CalldoradoLog.debug(TAG2, "Zonelist size is: " + list.size() + " long");
		CalldoradoLog.debug(TAG2, "Loading zone = " + zone);

		// This is looked up for every zone, but only the enter zone shows or hides it.
		loadingLayout = (LinearLayout) findViewById(com.ralnezo.calleridspeaker.R.id.aftercall_interstitial_loader_fl);
		if ("aftercall_enter_interstitial".equals(zone)) {
			CalldoradoLog.debug(TAG2, "il has result for zone zone");
			loadingLayout.setVisibility(View.VISIBLE);
			ClientConfig config = application.getClientConfig();
			// The counter is incremented in both the field and the stored value before the
			// request, so it counts started load screens, not shown interstitials.
			int totalLoadscreenStarted = application.getClientConfig().getTotalLoadscreenStarted() + 1;
			config.totalLoadscreenStarted = totalLoadscreenStarted;
			config.putInt("totalLoadscreenStarted", totalLoadscreenStarted);

			controller.requestInterstitial("aftercall_enter_interstitial",
					new InterstitialStatusListener() {

						@Override
						public void onAdLoaded() {
							CalldoradoLog.info(TAG2, "Enter " + "interstitial ready");
							final InterstitialList interstitialList = controller.getInterstitialList();
							final InterstitialSerialLoader loader = interstitialList.findByZone("aftercall_enter_interstitial");
							if (loader != null) {
								CalldoradoLog.debug(TAG2, "List not null, setting interface");

								loader.setEventListener(new InterstitialCallback() {

									@Override
									public void onStarted() {
										loaded = true;

										// The interstitial is shown only if the screen is in the
										// foreground and neither the one-second timeout nor an
										// error has set failed.
										if (resumed) {
											if (!failed) {
												MiscUtils.logConcatBoolean(loader.show(),
														"In onSuccess, loaded = ", TAG2);
												pendingShow = true;
											} else {
												CalldoradoLog
														.warn(TAG2,
																"Interstitial timed out. Not showing interstitial");
											}
										} else {
											CalldoradoLog
													.warn(TAG2,
															"Screen not in foreground. Not showing interstitial");
										}
									}

									@Override
									public void onFinished() {
										CalldoradoLog.debug(TAG2, "Interstitial closed");
										// The finished loader is destroyed and removed from the
										// list, so a later findByZone does not return it.
										loader.destroyCurrent();
										interstitialList.remove(loader);
										loadingLayout.setVisibility(View.GONE);
									}

									@Override
									public void onError(int i) {
										CalldoradoLog.error(TAG2, "onAdFailedToLoad errorcode = " + i);
										loadingLayout.setVisibility(View.GONE);
										failed = true;

										// A load that later reports an error is cancelled, so it
										// cannot appear after the loading layout has been hidden.
										if (loader.getLoadedInterstitial() != null) {
											loader.getLoadedInterstitial().cancel();
										}
									}
								});
							} else {
								CalldoradoLog.error(TAG2, "ISL = " + "null");
							}
						}

						@Override
						public void onAdFailed() {
							loadingLayout.setVisibility(View.GONE);
							CalldoradoLog.warn(TAG2, "onLoadFailed");
							failed = true;
							final InterstitialSerialLoader loader = InterstitialController
									.getInstance(CallerIdActivity.this).findLoader(
											"aftercall_enter_interstitial");
							if (loader != null) {
								if (loader.getLoadedInterstitial() != null) {
									loader.getLoadedInterstitial().cancel();
								}
							}
						}
					});

			CalldoradoApplication application = CalldoradoApplication.getInstance(this);
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one. The callback also touches views.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Gives up on the enter interstitial when it has not loaded yet
					if (!loaded) {
						failed = true;
						loadingLayout.setVisibility(View.GONE);
					}
				}
			}, 1000L);
		} else if ("aftercall_exit_interstitial".equals(zone)) {
			// The exit zone shows no loading layout and has no timeout; a failure is only logged.
			controller.requestInterstitial("aftercall_exit_interstitial",
					new InterstitialStatusListener() {

						@Override
						public void onAdLoaded() {
							CalldoradoLog.info(TAG2, "Exit " + "interstitial ready");
                            final InterstitialList interstitialList = controller.getInterstitialList();
                            if(interstitialList != null && interstitialList.findByZone("aftercall_exit_interstitial") != null) {
                                CalldoradoLog.debug(TAG2,"Getting loader from list");
                                final InterstitialSerialLoader loader = interstitialList.findByZone("aftercall_exit_interstitial");
                                if (loader != null) {
									CalldoradoLog.debug(TAG2, "List not null, setting interface");

									loader.setEventListener(new InterstitialCallback() {

                                        @Override
                                        public void onStarted() {
                                        }

                                        @Override
                                        public void onFinished() {
                                            CalldoradoLog.debug(TAG2, "Interstitial closed");
                                            if (loader != null) {
                                                loader.destroyCurrent();
                                            }
                                            interstitialList.remove(loader);

                                            Intent startLauncherActivity = null;
    										Context mContext = CallerIdActivity.this;

                                            final PackageManager pm = mContext.getPackageManager();
                                            try {
                                                // A null launch intent is turned into an exception,
                                                // so the catch and the null check below handle both
                                                // cases the same way.
                                                startLauncherActivity = pm.getLaunchIntentForPackage(mContext.getPackageName());
                                                if (startLauncherActivity == null) {
                                                    throw new PackageManager.NameNotFoundException();
                                                }
                                                startLauncherActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                                                // CLEAR_TOP reuses an existing launcher activity in
                                                // the task and closes the activities above it,
                                                // instead of stacking a new copy.
                                                startLauncherActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

											if (startLauncherActivity != null) {
												mContext.startActivity(startLauncherActivity);
											} else {
												CalldoradoLog.warn(TAG, "startLauncherActivity is null");
											}

                                        }

                                        @Override
                                        public void onError(int i) {
                                        }
                                    });
                                }
                            }
						}

						@Override
						public void onAdFailed() {
							CalldoradoLog.info(TAG2, "Exit interstitial failed");
						}
					});

		}

		CalldoradoLog.debug(TAG2, "Loading " + zone);
	}

	public enum CardMode {
		carousel, card
	}

	public final void recordPermissionDenial(String name, char status) {
		if (name != null && nameList.contains(name)) {
			String temp = countryCode;
			int index = nameList.indexOf(name);
			// The status string holds one character per entry of nameList, at the same index, and
			// this swaps only the character at the name's index. With nameList [a, b, c],
			// countryCode "000", name b and status '1', the result is "010". countryCode must be
			// at least as long as the index, or substring throws. A null name or one not in
			// nameList leaves everything unchanged.
			temp = temp.substring(0, index) + status;
			// When the name is the last position, there is no tail to append, so the new string
			// ends with the status character.
			if (index < countryCode.length() - 1) {
				temp += countryCode.substring(index + 1);
			}
			countryCode = temp;
			// The updated string is persisted, so the next read of
			// "permissionDeniedDoNotAskAgainStatus" sees the change.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putString("permissionDeniedDoNotAskAgainStatus", countryCode).apply();
		}
	}

	public void addNewsCard(View v) {
		// A card is added only when this activity is the task root; otherwise the call does
		// nothing.
		if (!isTaskRoot()) {
			CalldoradoLog.debug(TAG2, "finishing activity onCreate()");
			return;
		}
		CalldoradoLog.debug(TAG2, "addNewsCard()    AC is in foreground");

		final CardItem item = new CardItem();
		item.customView = v;
		item.cardType = 490;

		if (cardItems != null) {
			cardItems.add(item);
			// The adapter is pointed at the same list that was just extended, then told to redraw.
			// If cardItems is null, the card is dropped silently.
			cardAdapter.items = cardItems;
			cardAdapter.notifyDataSetChanged();
		}

	}

}
