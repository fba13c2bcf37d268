package com.calldorado.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.settings.listeners.OverlayRemovalRunnable;
import com.ralnezo.calleridspeaker.R;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.DebugLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.OverlayPrefs;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.search_dialog.HomeKeyWatcher;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.data.AdOverlayState;
import com.calldorado.data.AppResources;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;
import com.calldorado.util.AppUtils;
import com.calldorado.util.IntentHelper;
import com.calldorado.util.PermissionUtils;
import com.calldorado.util.SnackbarHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * The after-call screen. The static instance is used by callbacks and by permission requests that
 * outlive a direct reference to this.
 */
public class CallerIdActivity extends BaseActivity {

    public static final String TAG2 = CallerIdActivity.class.getSimpleName();
    public static CallerIdActivity instance;
    public CardNews cardNews;
    public Handler handler;
    public Runnable overlayRemovalRunnable;
    public Search search;
    public double totalTime;
    public int callCount;
    public CardList.CardItem.CardItemAdapter cardAdapter2;
    public ViewGroup rootView;
    public ClientConfig clientConfig;
    public RecyclerView recyclerView;
    public HomeKeyWatcher homeKeyWatcher;
    public FrameLayout adContainer;
    public CalldoradoApplication application;
    public boolean adLoadDisabled = false;
    public String formattedPhoneNumber;
    /**
     * Starts at 6, the value getCallStatus and openSettings treat as the unknown-caller path.
     */
    public int callType2 = 6;
    public int adFetchRetries = 0;
    public boolean adShownSent = false,
            contactChecked = false,
            adShown = false,
            adSetFlag = false,
            isFirstLaunch = true,
            adLoaded = false,
            exitToHome = false;
    public boolean manualSearch, fromNotification2, completedCall;
    public SharedPreferences prefs;
    public static float density;
    public Rect screenRect = null;
    public AdAdaptor adAdaptor;
    public AdResultSet adResultSet;
    public AdOverlayState adModel;
    public String contactName;
    public ReEngagement reEngagement;
    public long callStartMillis = 0, callEndMillis = 0;
    public LinearLayoutManager layoutManager;
    public double dpScale = 0;
    public ArrayList<String> nameList;

    public final void onCall(String phoneNumber) {
        DebugLog.debug(TAG2, "oncall clicked phoneNumber=" + phoneNumber);

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            DebugLog.debug(TAG2, "onCall()   number is empty     device = " + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= 28 &&
                    AppUtils.hasPermissionRequested(this, Manifest.permission.READ_CALL_LOG) &&
                    !PermissionUtils.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {

                DebugLog.debug(TAG2, "onCall() 1");


                // On API 28+, a number is needed only after READ_CALL_LOG was asked for and
                // refused. If the rationale flag is true, the user can still be asked again
                // (request code 70). Otherwise the system will not show the prompt, so the dialog
                // sends the user to the app's details screen.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {

                    DebugLog.debug(TAG2, "onCall() 2");

                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CALL_LOG}, 70);

                } else {

                    DebugLog.debug(TAG2, "onCall() 3");

                    AppUtils.OptinDialogListener optinDialogListener = new AppUtils.OptinDialogListener() {
                        @Override
                        public void onAccept(Dialog dialog) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onDecline(Dialog dialog) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    };

                    AppUtils.createOptinDialog(this, "",
                            AppConfig.WeatherStringsProvider(this).permissionDialogMessage,
                            AppConfig.WeatherStringsProvider(this).permissionDialogPositive,
                            AppConfig.WeatherStringsProvider(this).permissionDialogNegative, optinDialogListener
                    )
                            .show();
                }
            } else {
                DebugLog.debug(TAG2, "onCall() 4");

                // ACTION_DIAL with no number opens the dialer empty and needs no permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                startActivity(intent);
            }
            return;
        }

        int targetVersion = 0;
        try {
            targetVersion = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.debug(TAG2, "NameNotFoundException: " + e.getMessage());
            // If the package lookup fails, the target is taken as M, so only the device SDK level
            // decides the branch.
            targetVersion = Build.VERSION_CODES.M;
        }
        //Handle runtime permission request if android 6 and up
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || targetVersion < Build.VERSION_CODES.M) {
            DebugLog.debug(TAG2, "Under android M");
            //Android 5 or older
            if (PermissionUtils.hasPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE)) {
                DebugLog.debug(TAG2, "Under android M - has permission, phone=" + phoneNumber
                        + " targetSdkVersion=" + targetVersion + ", Build.VERSION.SDK_INT="
                        + Build.VERSION.SDK_INT);
                //Has permission
                IntentHelper.callNumber(this, phoneNumber,
                        () -> {
                            AppConfig.WeatherStringsProvider(instance);
                            SnackbarHelper.showSnackbar(instance, rootView, "Can't call this number");
                        });
                // finish() runs right after the call is handed off. The failure callback reaches
                // the activity through the static instance and rootView, so both must still be set
                // if it fires.
                finish();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    //Needs to support showing why perms are needed
                    AppUtils.openAppSettings(this);
                } else {
                    DebugLog.debug(TAG2, "Under android M - needs permission");
                    //Needs permissions
                    String[] perms = new String[1];
                    List<String> permsList = new ArrayList<>();
                    permsList.add(Manifest.permission.READ_PHONE_STATE);
                    // perms already has room for the one entry, so toArray fills it in place.
                    perms = permsList.toArray(perms);
                    // 68 is the request code returned with the result. Both READ_PHONE_STATE paths
                    // use the same one.
                    ActivityCompat.requestPermissions(instance, perms, 68);
                }
            }
        } else {
            DebugLog.debug(TAG2, "On android M");
            //android 6+ make a permissions check
            if (PermissionUtils.hasPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE)) {
                DebugLog.debug(TAG2, "On android M - On has permissions");
                //Has permission
                IntentHelper.callNumber(this, phoneNumber,
                        () -> {
                            AppConfig.WeatherStringsProvider(instance);
                            SnackbarHelper.showSnackbar(instance, rootView, "Can't call this number");
                        });
                finish();
            } else {
                if (ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_PHONE_STATE)) {
                    //Needs to support showing why perms are needed
                    AppUtils.openAppSettings(this);
                } else {
                    DebugLog.debug(TAG2, "On android M - On needs permissions");
                    //Needs permissions
                    String[] perms = new String[1];
                    List<String> permsList = new ArrayList<>();
                    permsList.add(Manifest.permission.READ_PHONE_STATE);
                    perms = permsList.toArray(perms);
                    ActivityCompat.requestPermissions(instance, perms, 68);
                }
            }
        }
    }


    public final void addReEngagementCard(ArrayList<CardList.CardItem> cardItems, ReEngagement reEngagement, boolean withImage) {
        CardList.CardItem card = new CardList.CardItem();
        // Every re-engagement card uses view type 330 and is sent to the shared cardAdapter2.
        card.viewType = 330;

        if (reEngagement.type == ReEngagement.Type.DYNAMIC_BANNER ||
                reEngagement.type == ReEngagement.Type.DYNAMIC_TEXT) {

            // Dynamic banner and text cards are counted as "dynamic", every other type as
            // "static".
            StatsReceiver.sendReengagementShown(this, "dynamic");

        } else {
            StatsReceiver.sendReengagementShown(this, "static");

        }
        if (withImage) {
            // When withImage is true, reEngagement.image must be non-null, because its length is
            // read here. decodeByteArray returns null for data it cannot decode.
            Bitmap bitmap = BitmapFactory
                    .decodeByteArray(reEngagement.image, 0, reEngagement.image.length);

            int width = 0, height = 0;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            // Only a decoded image of exactly 320x90 pixels is shown as a banner. Any other size,
            // or data that fails to decode (null bitmap, so 0x0), becomes an icon card that
            // carries the text instead.
            if (width == 320 && height == 90) {
                DebugLog.debug(TAG2, "ReEngagement is a banner");
                card.isBanner = true;
                card.bannerBitmap = bitmap;
            } else {
                DebugLog.debug(TAG2, "ReEngagement is NOT a banner");
                card.isBanner = false;
                card.bannerBitmap = null;
                if (bitmap != null) {
                    card.iconBitmap = bitmap;
                }
                card.description = reEngagement.text;
            }
        } else {
            DebugLog.debug(TAG2, "ReEngagementField icon number: " + reEngagement.iconNumber);
            // iconNumber 0 sets no icon. Unlisted numbers fall back to the arrow drawable.
            if (reEngagement.iconNumber != 0) {
                int icon;
                switch (reEngagement.iconNumber) {
                    case 1:
                        icon = R.drawable.cdo_ic_re_brush;
                        break;
                    case 2:
                        icon = R.drawable.cdo_ic_re_crown;
                        break;
                    case 3:
                        icon = -2;
                        break;
                    case 4:
                        icon = R.drawable.cdo_ic_re_note;
                        break;
                    case 5:
                        icon = R.drawable.cdo_ic_re_paw;
                        break;
                    case 6:
                        icon = R.drawable.cdo_ic_re_pen;
                        break;
                    case 7:
                        icon = R.drawable.cdo_ic_re_trophy;
                        break;
                    case 8:
                        icon = R.drawable.cdo_ic_re_star;
                        break;
                    case 9:
                        icon = R.drawable.cdo_ic_re_weather;
                        break;
                    default:
                        icon = R.drawable.cdo_ic_re_arrow;
                        break;
                }
                AppResources res = CalldoradoApplication.getInstance(this).getAppResources();
                // The resource named by reEngagementIcon wins. The icon picked by iconNumber is
                // used only when that lookup returns -3.
                int resId = res.getDrawableId(res.reEngagementIcon) == -3 ? icon : res.getDrawableId(res.reEngagementIcon);
                card.setIcon(this, resId);
            }

            card.isBanner = false;
            card.bannerBitmap = null;
            // The configured default text replaces the re-engagement text only on the no-image
            // path.
            if (CalldoradoApplication.getInstance(this).getConfig().useDefaultReEngagementText()) {
                card.description = AppConfig.WeatherStringsProvider(this).reEngagementText;
            } else {
                card.description = reEngagement.text;
            }
        }

        card.adapter = cardAdapter2;
        card.kind = CardList.CardItem.CardKind.CARD;

        cardItems.add(card);
    }

    public final void updateForegroundTime() {
        callStartMillis = SystemClock.elapsedRealtime();
        DebugLog.debug(TAG2, "executeOnPause: " + callStartMillis + " : " + callEndMillis);
        // The interval runs from the last callEndMillis to now, in milliseconds, and is added to
        // totalTime in seconds. For example, with callEndMillis 10000 and now 25500, 15.5 is
        // added. While callEndMillis is still 0, the whole elapsedRealtime since boot is counted.
        dpScale = callStartMillis - callEndMillis;
        DebugLog.debug(TAG2, "executeOnPause: " + dpScale / 1000);

        double totalForegroundTimeInSec = dpScale / 1000;
        DebugLog.debug(TAG2, "executeOnPause: totalForgroundTimeInSec = " + totalForegroundTimeInSec);
        DebugLog.debug(TAG2, "executeOnPause: total time before " + totalTime);
        totalTime = totalTime + totalForegroundTimeInSec;
        DebugLog.debug(TAG2, "executeOnPause: total time after " + totalTime);


    }

    public final String getCallStatus() {
        String s = "";
        // callType2 values other than 1–6 and 8 leave the status as an empty string.
        switch (callType2) {
            case 1:
                s = AppConfig.WeatherStringsProvider(this).searchStatus;
                break;
            case 2:
                s = AppConfig.WeatherStringsProvider(this).completedCallStatus;
                break;
            case 3:
                s = AppConfig.WeatherStringsProvider(this).missedCallStatus;
                break;
            case 4:
                s = AppConfig.WeatherStringsProvider(this).otherCallStatus;
                break;
            case 5:
                s = AppConfig.WeatherStringsProvider(this).otherCallStatus;
                break;
            case 6:
                // A manual search wins over the call flags. A call that did not complete reads as
                // missed when fromNotification2 is set, and as no answer otherwise.
                if (manualSearch) {
                    return AppConfig.WeatherStringsProvider(this).searchStatus;
                } else if (fromNotification2) {
                    if (completedCall) {
                        s = AppConfig.WeatherStringsProvider(this).completedCallStatus;
                    } else {
                        s = AppConfig.WeatherStringsProvider(this).missedCallStatus;
                    }
                } else {
                    if (completedCall) {
                        s = AppConfig.WeatherStringsProvider(this).completedCallStatus;
                    } else {
                        s = AppConfig.WeatherStringsProvider(this).noAnswerStatus;
                    }
                }
                break;
            case 8:
                if (manualSearch) {
                    return AppConfig.WeatherStringsProvider(this).searchStatus;
                } else if (fromNotification2) {
                    if (completedCall) {
                        s = AppConfig.WeatherStringsProvider(this).completedCallStatus;
                    } else {
                        s = AppConfig.WeatherStringsProvider(this).missedCallStatus;
                    }
                } else {
                    if (completedCall) {
                        s = AppConfig.WeatherStringsProvider(this).completedCallStatus;
                    } else {
                        s = AppConfig.WeatherStringsProvider(this).noAnswerStatus;
                    }
                }
                break;
        }

        DebugLog.debug(TAG2, "getCallType: Type=" + callType2 + ", manualSearch=" + manualSearch + ", isIncoming=" + fromNotification2 + ", completedCall=" + completedCall + ", status=" + s);
        return s;
    }

    public final void openSettings() {
        DebugLog.debug(TAG2, "Settings is activated.");


        if (manualSearch) {
            StatsReceiver.sendEventNow(this, "search_click_settings");
        } else {
            StatsReceiver.sendEventNow(this, "aftercall_click_settings");
        }

        // Only callType2 6, which is also the default, is sent as an unknown caller.
        boolean isUnknownCall = callType2 == 6;
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("package_name", getPackageName());
        intent.putExtra("isFromAftercall", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        // The settings screen is told not to show the current screen when there is a manual search
        // or a search result.
        if (manualSearch || search != null) {
            intent.putExtra("ShowCurrentScreen", false);
        } else {
            intent.putExtra("ShowCurrentScreen", true);
        }
        intent.putExtra("isUnknownCaller", isUnknownCall);
        startActivity(intent);

    }

    // Schedules the ad overlay to be removed at a given delay time (ms) in the future
    public final void scheduleOverlayRemoval(int timeToExecute, String from) {
        // Nothing is scheduled while the screen is off or before the overlay view exists.
        if (isScreenInteractive() && adModel != null && adModel.overlayView != null) {
            // A countdown that has already run out removes the overlay at once. isRemoved keeps
            // removeView from running twice for the same overlay.
            if (adModel.remainingTime == 0) {

                if (!adModel.isRemoved) {
                    DebugLog.debug(TAG2, "adoverlay runOverlayRemovalHandler remaining time is 0, removing overlay");
                    adModel.isRemoved = true;
                    adContainer.removeView(adModel.overlayView);
                }

                return;
            }

            // startTime marks when this countdown began. overlayRemovalRunnable is replaced on
            // every call.
            adModel.startTime = System.currentTimeMillis();

            overlayRemovalRunnable = new OverlayRemovalRunnable(this);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (adModel.isRescheduled) {
                    // On a reschedule, every pending callback and message on this handler is
                    // dropped, not just the overlay removal.
                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(overlayRemovalRunnable, "RUNABLE_AD_OVERLAY_TOKEN");
                }
                // The token form of postDelayed exists only from API 28, which is why this branch
                // is split by SDK level.
                handler.postDelayed(overlayRemovalRunnable, "RUNABLE_AD_OVERLAY_TOKEN", timeToExecute);
            } else {
                if (adModel.isRescheduled) {
                    handler.removeCallbacksAndMessages(null);
                }

                // Before API 28, a zero delay is posted directly rather than with postDelayed.
                if (timeToExecute == 0) {
                    handler.post(overlayRemovalRunnable);
                } else {
                    handler.postDelayed(overlayRemovalRunnable, timeToExecute);
                }
            }

            DebugLog.debug(TAG2, "adoverlay runOverlayRemovalHandler: added with time = " + timeToExecute + " from = " + from);

        } else {
            DebugLog.debug(TAG2, "adoverlay runOverlayRemovalHandler adOverlay : screen off or adOverlay not yet created");
        }


    }

    public final void fetchAd2(String called) {
        DebugLog.debug(TAG2, "Ad fetched from " + called);

        if (adResultSet != null && adResultSet.fillResultSuccess && adResultSet.adLoader != null
                && adResultSet.adLoader.isAdLoaded()) {
            DebugLog.debug(TAG2, "Ad already set, returning...");
            return;
        }

        // While leaving to home with overlay state 1, no ad is fetched until the overlay
        // permission is granted.
        if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 1L
                && !Settings.canDrawOverlays(this)) {
            DebugLog.debug(TAG2, "fetchAd: RETURNING, overlay request");

            return;
        }

        // adResultSet is replaced even when the queue gives back null, so an earlier result is
        // dropped here.
        AdResultSet local = application.getAdQueue().pollResult();
        adResultSet = local;
        adLoaded = false;

        if (local != null) {
            String profileName = null;
            if (local.adLoader != null && local.adLoader.adProfileModel != null) {
                profileName = local.adLoader.adProfileModel.adUnitId;
            }
            DebugLog.debug(TAG2, "updated with new ad - adResultSet = " + local.toString());
            if (local.fillResultSuccess) {
                StatsReceiver.sendEventWithAdUnit(getApplicationContext(), "ActivityFill", profileName);
                // A fill whose loader is missing or not yet loaded returns early, and the layout
                // is not adjusted.
                if (local.adLoader == null || !local.adLoader.isAdLoaded()) {
                    return;
                }
                if (clientConfig.shouldShowAds()) {
                    // The first loaded ad goes to setAd2. Once adSetFlag is set, a later ad only
                    // triggers the layout adjustment.
                    if (!adSetFlag) {
                        setAd2(local);
                        return;
                    }
                    DebugLog.debug(TAG2, "Ad is shown in follow up list instead");
                } else {
                    DebugLog.debug(TAG2, "User is premium");
                }
            } else {
                DebugLog.warn(TAG2, "No fill in the AdResultSet");
                // adFetchRetries <= 2 allows at most three refetches (counts 0, 1 and 2) before
                // giving up and only adjusting the layout.
                if (!application.isAdLoadingDisabled() && adFetchRetries <= 2) {
                    cancelAdLoadingJobs("fetchAd() 1");
                    setupAdNetworkListener();
                    adFetchRetries++;
                }
            }
            adjustLayoutAfterAdLoaded2();
        } else {
            DebugLog.warn(TAG2, "AdResultSet is null");
            if (!application.isAdLoadingDisabled() && adFetchRetries <= 2) {
                cancelAdLoadingJobs("fetchAd() 2");
                setupAdNetworkListener();
                adFetchRetries++;
            }
            adjustLayoutAfterAdLoaded2();
        }
    }

    public final String getItemName(int position) {
        Search search = this.search;
        // Returns null when there is no search or position is past the end. A negative position is
        // passed on to get.
        if (search != null && (search != null ? search.items.size() : null) > position) {
            DebugLog.debug(TAG2, "***getNAme(). getITemCount() = " +
                    (this.search != null ? this.search.items.size() : null));
            return this.search.items.get(position).name;
        }
        return null;
    }

    public final void setViewEnabledRecursive(View view, boolean enabled) {
        // The parent is set before its children. Recursion depth follows the depth of the view
        // tree.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setViewEnabledRecursive(child, enabled);
            }
        }
    }

}
