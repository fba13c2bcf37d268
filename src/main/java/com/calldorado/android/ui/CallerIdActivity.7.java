package com.calldorado.android.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppConfig;
import app.data.GuideList;
import app.data.PhoneStateData;
import app.data.StringChecks;
import app.utils.MiscUtils;
import com.ralnezo.calleridspeaker.R;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.OverlayPrefs;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.search_dialog.HomeKeyWatcher;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionUtils;
import com.calldorado.util.UpdateOptinHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdActivity extends BaseActivity {
    public static CallerIdActivity instance;
    public static int adSlotHeight;
    public static float density;
    public static final String TAG2 = CallerIdActivity.class.getSimpleName();
    public static ReentrantLock lock = new ReentrantLock();

    public int callType2 = 6;
    public boolean isInContacts = false;
    public boolean darkTheme = false;
    public boolean isNetworkReady = false;
    public ArrayList<com.calldorado.android.ui.CardList.CardItem> cardItems = new ArrayList<>();
    public boolean adShownSent = false;
    public boolean contactChecked = false;
    public boolean adShown = false;
    public int blockCount = 0;
    public boolean triggeredFromHost = false;
    public boolean adLoaded = false;
    public boolean fromWic = false;
    public int retryCount2 = 0;
    public long callStartMillis = 0L;
    public boolean callEnded = false;
    public boolean completedCall = false;
    public boolean fromNotification = false;
    public Rect screenRect = null;
    public boolean isFirstFrame = true;
    public boolean isAdPending = false;
    public boolean adLoadDisabled = false;
    public boolean isContactLoaded = false;
    public boolean exitToHome = false;
    public long exitDialogState = 0L;

    public CardCallerInfo callerInfoCard;

    public CalldoradoApplication application;
    public ClientConfig clientConfig;

    public AppCompatTextView callDurationText2;
    public AppCompatTextView callStatusText;
    public AppCompatTextView callDurationExtendedText;
    public AppCompatTextView phoneNumberText;
    public PhoneStateData callInfo;
    public LinearLayout expandedTextLayout, collapsedTextLayout, buttonRow, adContainer2, appIconLayout;
    public View backgroundView, dragHandle;
    public ImageView appLogo;
    public ViewGroup rootView;
    public ConstraintLayout rootLayout;
    public CoordinatorLayout coordinatorLayout, snackbarLayout;
    public Toolbar toolbar;
    public RelativeLayout cardContainer, topBar, bottomBar;
    public FrameLayout adContainer;
    public TextView callDurationText;

    public LinearLayoutManager layoutManager;
    public Handler handler;
    public GuideList adListener;
    public AdAdaptor adAdaptor;

    public RecyclerView recyclerView;
    public boolean fromNotification2;
    public boolean homeNoFillReported;

    public ArrayList<String> permissions;
    public String countryCode;
    public Snackbar snackbar;
    public String contactName;
    public SharedPreferences prefs;
    public long aftercallTime;
    public Search search;
    public Item item;
    public boolean manualSearch;
    public String errorMessage;
    public HomeKeyWatcher homeKeyWatcher;
    public double totalTime;
    public boolean hasContactInfo;
    public boolean isEnable;
    public String formattedPhoneNumber;
    public String carrierName;
    public KeyLockListener adOverlayHelper;

    public enum CardViewMode {
        carousel,
        card
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        CalldoradoLog.debug(TAG2, "onCreate() instance address = " + this);

        exitToHome = getIntent().getBooleanExtra("overlayNotification", false);

        // This applies only to a launch from the overlay notification, in overlay state 1, before
        // the overlay permission has been granted.
        if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 1L) {
            if (!Settings.canDrawOverlays(this)) {
                //Notification clicked
                StatsReceiver.sendOverlayPermissionStatOnce(this, "overlay_permission_notification_clicked_first");
                requestOverlayPermission();
            }
        }

        // Posting to the decor view delays the rendered timestamp until the queued message runs on
        // the main thread after onCreate returns, so it measures when the screen is up rather than
        // when onCreate started.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                CalldoradoLog.debug(TAG2, "run: view is rendered");

                CalldoradoHelper.recordInvestigationTime(CallerIdActivity.this, "INVESTIGATION_KEY_AFTERCALL_RENDERED");
            }
        });

        // This covers overlay states other than 0 and 1, which are reported here instead of by the
        // branch above.
        if (exitToHome
                && OverlayPrefs.getInstance(this).getOverlayState() != 0L
                && OverlayPrefs.getInstance(this).getOverlayState() != 1L) {
            StatsReceiver.sendOverlayPermissionStatOnce(this, "overlay_permission_notification_clicked_first");
            StatsReceiver.sendStatIfEnabled(this, "overlay_permission_notification_aftercall_shown_" + OverlayPrefs.getInstance(this).getVariant(), null);
        }
        handler = new Handler(getMainLooper());
        aftercallTime = System.currentTimeMillis();
        boolean keyguardLocked = ((KeyguardManager)getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();

        MiscUtils.logConcatBoolean(keyguardLocked, "inKeyguardRestrictedInputMode = ", TAG);

        // True when the device is locked or the screen is interactive.
        contactChecked = keyguardLocked || isScreenInteractive();

        application = CalldoradoApplication.getInstance(getApplicationContext());
        clientConfig = application.getClientConfig();

        // Cleared as soon as the aftercall screen opens, so the same aftercall is not left marked
        // as pending.
        clientConfig.setAftercallPending(false);

        callInfo = application.getPhoneStateData();

        isNetworkReady = StringChecks.isKnownPackage(getPackageName());

        // When opened from a notification, the search and phone state come from the intent extras
        // instead of app-wide state. A JSON failure in the second step still leaves the search
        // from the first step in place.
        if (getIntent().getBooleanExtra("aftercallFromNotification", false)) {
            fromNotification = true;
            try {
                application.getClientConfig().setSearch(Search.fromJson(new JSONObject(getIntent().getStringExtra("search"))), TAG2);
                callInfo = PhoneStateData.fromString(getIntent().getStringExtra("phoneStateData"), this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        prefs = getApplicationContext().getSharedPreferences("TimeWrap", 0);
        fromWic = getIntent().getBooleanExtra("searchFromWic", false);
        isFirstFrame = true;

        CalldoradoLog.debug(TAG2, "**********searchFromWIC = " + fromWic);
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.listener = new HomeKeyWatcher.OnHomeKeyListener() {
            @Override
            public void onHomeKey() {
                CalldoradoLog.debug(TAG2, "onHomePressed: starts");
                // No-fill is reported only if the home key comes before the call ends and before
                // any ad was shown.
                if (!callEnded) {
                    if (!adShown){
                        homeNoFillReported = true;
                        CalldoradoLog.debug(TAG2, "onHomePressed: report nofill");

                        StatsReceiver.sendStatIfEnabled(CallerIdActivity.this, "noshow_noactivity", null);
                        StatsReceiver.sendEventWithAdUnit(getApplicationContext(), "ActivityNoFill", null);

                        CalldoradoHelper.sendFirebaseEvent(CallerIdActivity.this, "noshow_noactivity",
                                CalldoradoHelper.EventType.crashlytics, "");
                    }

                    completedCall = true;
                    updateForegroundTime();

                }

                // Time tracking is flushed only when some foreground time was accumulated. It is
                // then reset so it is not counted twice.
                if (totalTime != 0) {
                    onPauseTimeTracking();
                } else {
                    CalldoradoLog.debug(TAG2, "onDestroy: no total time");
                }

                handleHomePressed(CallerIdActivity.this);
                totalTime=0;
                // The watcher unregisters on the first home press, so later presses in this
                // activity are not handled.
                homeKeyWatcher.unregister();
            }
        };
        homeKeyWatcher.receiver = homeKeyWatcher.new InnerRecevier();
        HomeKeyWatcher watcher = homeKeyWatcher;
        // If registration fails, the error is logged and the activity carries on without home-key
        // detection.
        try {
            HomeKeyWatcher.InnerRecevier receiver = watcher.receiver;
            if (receiver != null) {
                watcher.context.registerReceiver(receiver, watcher.filter);
            }
        } catch (Exception e) {
            CalldoradoLog.error("hg", e.getMessage());
        }

        if (getIntent().hasExtra("triggerAcFromHost") && getIntent().getBooleanExtra("triggerAcFromHost", false)) {
            triggeredFromHost = true;
        }
        // Uniform value from 0 to 99 inclusive.
        blockCount = new Random().nextInt(100);
        ClientConfig counterConfig = application.getClientConfig();
        // The counter is updated in memory and persisted. It grows on every onCreate, including
        // recreation after a configuration change.
        int aftercallCount = application.getClientConfig().getTotalAftercallCounter() + 1;
        counterConfig.totalAftercallCounter = aftercallCount;
        counterConfig.putInt("totalAftercallCounter", aftercallCount);
        try {
            instance = this;
        } catch (IllegalStateException e) {
            CalldoradoLog.debug(TAG2, "Exception. Need to use a Theme.AppCompat theme in this activity. e = " + e.getMessage());
        }
        isCreated = true;

        initSearch();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        if (darkTheme) {
            window.setStatusBarColor(CalldoradoApplication.getInstance(this).getColorCustomization().getStatusBarColor(true));
        } else {
            window.setStatusBarColor(CalldoradoApplication.getInstance(this).getColorCustomization().getStatusBarColor(false));
        }

        adListener = new GuideList(this);

        exitDialogState = clientConfig.exitDialogState;

        if (isFirstFrame) {
            rootView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.cdo_aftercall_constraints, null);

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new BaseLayoutListener(CallerIdActivity.this));

        } else {
            RelativeLayout relativeRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.cdo_aftercall, null);
            rootView = relativeRoot;
            if (relativeRoot != null) {
                relativeRoot.getViewTreeObserver().addOnGlobalLayoutListener(new RelativeLayoutListener(this, true));
            }

            coordinatorLayout = rootView.findViewById(R.id.base_coordinator_layout);
            RelativeLayout.LayoutParams initialLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1075);
            coordinatorLayout.setLayoutParams(initialLayoutParams);
        }

        setContentView(rootView);

        //set the app logo
        appLogo = (rootView.findViewById(R.id.app_logo));

        int[] colors;
        // Both gradients fade from a header color to 0, which is fully transparent. If the second
        // color is unset (0), the first is used instead, so the shadow never runs from transparent
        // to transparent.
        if (CalldoradoApplication.getInstance(this).getColorCustomization().config.useFirstGradientColor()) {
            colors = new int[]{CalldoradoApplication.getInstance(this).getColorCustomization().gradientColors[0], 0};
        } else {
            colors = new int[]{CalldoradoApplication.getInstance(this).getColorCustomization().gradientColors[1] != 0
                    ? CalldoradoApplication.getInstance(this).getColorCustomization().gradientColors[1]
                    : CalldoradoApplication.getInstance(this).getColorCustomization().gradientColors[0], 0};
        }

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);


        toolbar = rootView.findViewById(R.id.toolbar);


        topBar = rootView.findViewById(R.id.phone_icon_mini);

        rootView.findViewById(R.id.shadow_abovead).setBackground(gradient);


        // INVISIBLE keeps the bar's space in the layout. The handle below uses GONE and takes no
        // space.
        topBar.setVisibility(View.INVISIBLE);

        cardContainer = rootView.findViewById(R.id.phone_image);

        dragHandle = rootView.findViewById(R.id.shadow_below);
        dragHandle.setVisibility(View.GONE);

        if (!isFirstFrame) {
            expandedTextLayout = rootView.findViewById(R.id.expanded_text_layout);
            AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
            collapsedTextLayout = rootView.findViewById(R.id.collapsed_text_layout);
            buttonRow = rootView.findViewById(R.id.toolbar_white_layout);

            rootView.findViewById(R.id.collapsed_container).setBackgroundColor(CalldoradoApplication.getInstance(this).getColorCustomization().getHeaderColor());
            if (appBarLayout != null) {
                appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
            } else {
                CalldoradoLog.error(TAG2, "appBarLayout null -OnOffsetListener not working!!");
            }
        } else {
            LinearLayout contactNameMiniWrapper = rootView.findViewById(R.id.contact_name_mini_wrapper);
            phoneNumberText = rootView.findViewById(R.id.phonenumber);
            callDurationText2 = rootView.findViewById(R.id.call_duration);
            callStatusText = rootView.findViewById(R.id.call_status);
            callDurationExtendedText = rootView.findViewById(R.id.call_duration_extended);
            rootLayout = rootView.findViewById(R.id.top_container);
            findViewById(R.id.top_container).setBackgroundColor(CalldoradoApplication.getInstance(this).getColorCustomization().getHeaderColor());
        }
        backgroundView = rootView.findViewById(R.id.ll_call);
        bottomBar = rootView.findViewById(R.id.rl_contactview_container);

        ImageView appImage = rootView.findViewById(R.id.app_image);

        ViewGroup backArrow = rootView.findViewById(R.id.backarrow_image);
        SvgFontView sampleView = new SvgFontView(this, "\ue919");
        sampleView.setColor(CalldoradoApplication.getInstance(this).getColorCustomization().getIconColor());
        sampleView.setSize(18);
        backArrow.addView(sampleView);
        appIconLayout = rootView.findViewById(R.id.app_icon_layout);
        callDurationText = rootView.findViewById(R.id.contact_name_mini);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.expanded_infocard_layout);

        appIconLayout.setContentDescription(AppConfig.getInstance(this).appIconDescription);

        appIconLayout.setOnClickListener(new CallerIdMoreClickListener(this));

        appIconLayout.bringToFront();

        updateBackground(0.0F);

        // set the app logo to invisible if clientconfig has no logo
        if (clientConfig.getAppLogo() == -1) {
            appLogo.setVisibility(View.GONE);
        } else {
            appLogo.setVisibility(View.VISIBLE);
        }

        // A fresh start always shows the enter interstitial. On restore it is shown only if the
        // saved flag says it was not shown yet. The exit interstitial below is requested either
        // way.
        if (bundle == null || !bundle.getBoolean("SAVED_INSTANCE_ENTER_INTERSTITIAL_KEY", enterInterstitialShown)) {
            showInterstitial2("aftercall_enter_interstitial");
        }
        showInterstitial2("aftercall_exit_interstitial");

        CalldoradoLog.debug("aftercallTime", "time_afterBind = " + (System.currentTimeMillis() - aftercallTime));

        rootView.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorCustomization().getBackgroundColor());


        adContainer2 = rootView.findViewById(R.id.ad_container_ll);
        adContainer = rootView.findViewById(R.id.ad_container);
        CalldoradoHelper.setupAdContainer(adContainer);


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // retrieve the contact name
        String contactViewName = null;

        // When no search exists and callType2 is not 6, the name stays null. The branches that
        // read item.name need item to be non-null at this point.
        if (search != null) {
            if (callType2 == 8) {
                contactViewName = AppConfig.getInstance(this).alternateContactName;
            } else {
                if (isInContacts) {
                    if (search.fromPhonebook) {
                        contactViewName = search.getContact().name;
                    } else {
                        if (!Search.hasResults(search)) {
                            contactViewName = AppConfig.getInstance(this).unknownContactName;
                        } else {
                            contactViewName = item.name;
                        }
                    }
                } else if (callType2 == 6) {
                    contactViewName = AppConfig.getInstance(this).unknownContactName;
                } else {
                    contactViewName = item.name;
                }
            }
            MiscUtils.logConcatString(contactViewName, "contactViewName 1 = ", TAG2);
        } else if (callType2 == 6) {
            contactViewName = AppConfig.getInstance(this).unknownContactName;
        }

        long callDuration = callInfo.getCallLength();
        String callStatus = getCallStatus();

        CalldoradoLog.debug(TAG2, "manualSearch = " + manualSearch);

        CalldoradoLog.debug(TAG2, "contactViewName 2 = " + contactViewName);


        CalldoradoLog.debug("acTimer", "time_beforeCreateCallerInfo = " + (System.currentTimeMillis() - aftercallTime));

        // A notification launch uses the hangup time stored with the phone state. Otherwise the
        // activity's creation time stands in for it.
        long timeAtHangup = aftercallTime;
        if (fromNotification) {
            timeAtHangup = callInfo.getTimeAtHangup();
        }

        callerInfoCard = new CardCallerInfo(this,
                rootView,
                this,
                callStatus,
                contactViewName,
                formattedPhoneNumber,
                callDuration,
                darkTheme,
                search,
                timeAtHangup,
                fromNotification,
                fromWic,
                new CardActionListener(this));

        CalldoradoLog.debug(TAG2, "setupContactView: " + callerInfoCard.toString());
        recyclerView = rootView.findViewById(R.id.nested_recycler_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (CalldoradoApplication.getInstance(this).getClientConfig().isStagingMode()) {
            Handler h = new Handler();
            // A zero delay still queues the notifier behind the current message, so it runs after
            // onCreate finishes.
            h.postDelayed(new StagingModeNotifier(this), 0);
        }
        // 7 dp converted to pixels for this screen's density.
        adSlotHeight = CalldoradoHelper.dpToPxAbs(this, 7);
        recyclerView.addOnItemTouchListener(new CardDragTouchListener(CallerIdActivity.this));
        loadCards();

        CalldoradoLog.debug("aftercallTime", "time_afterSetup = " + (System.currentTimeMillis() - aftercallTime));

        // After recreation, a previously loaded ad is restored from the application-wide result
        // set instead of being fetched again.
        if (bundle != null) {
            adLoaded = bundle.getBoolean("SAVED_INSTANCE_AD_LOADED_KEY", adLoaded);
            if (adLoaded) {
                setAd2(application.adResultSet);
            }
        }

        // Shown stats and impressions are skipped only for a launch from the overlay notification
        // while the overlay state is 1, the case that may have sent the user to the permission
        // screen above.
        if (!exitToHome || OverlayPrefs.getInstance(this).getOverlayState() != 1L) {
            StatsReceiver.sendActivityShown(getApplicationContext(), System.currentTimeMillis());
            StatsReceiver.sendActiveUserStats(CallerIdActivity.this);
            StatsReceiver.sendPingEvent(CallerIdActivity.this);
            //broadcastPageImpression

            try {

                // The intent is addressed explicitly to every receiver that declares this action,
                // since manifest receivers do not get implicit broadcasts on newer Android
                // versions. The same intent object is reused, with its component reset on each
                // pass. An empty list sends nothing.
                Intent intent = new Intent("com.cdo.page.impression");

                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> list =
                        packageManager.queryBroadcastReceivers(intent, 0);

                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ResolveInfo currentInfo = (ResolveInfo) it.next();
                    String pkgName =
                            currentInfo.activityInfo.applicationInfo.packageName;
                    String clsName = currentInfo.activityInfo.name;
                    intent.setComponent(new ComponentName(pkgName, clsName));
                    CalldoradoLog.info("Fcx", "broadcastPageImpression");
                    sendBroadcast(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            sendFirstAftercallStats();
            CalldoradoHelper.sendFirebaseEvent(this, "aftercall_created",
                    CalldoradoHelper.EventType.firebase, "New aftercall created");

        }

        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_CONTACTS);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);


        // Falls back to "000" when the preference has never been written.
        countryCode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("permissionDeniedDoNotAskAgainStatus", "000");
        long millis = System.currentTimeMillis();

        Timestamp currentTimestamp = new Timestamp(millis);
        // Formats in the device's default time zone. S gives milliseconds without padding, so 7 ms
        // prints as 14:05:09:7. The field and the stored value come from the same timestamp.
        DateFormat dateFormatGmt = new SimpleDateFormat("HH:mm:ss:S");

        application.getClientConfig().callerIdCreatedTime = dateFormatGmt.format(currentTimestamp);
        application.getClientConfig().setValue("callerIdCreatedTime", dateFormatGmt.format(currentTimestamp));


        if (application.getClientConfig().isKeyLockListenerEnabled()) {
            // From API 23 the listener needs overlay permission at runtime. Below that there is no
            // runtime grant, so it is always created when enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.hasOverlayPermission(this)) {
                adOverlayHelper = new KeyLockListener();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                adOverlayHelper = new KeyLockListener();
            }
        }

        long installTimeLong = application.getClientConfig().getInstallDate().getTime();
        long currTimeLong = System.currentTimeMillis();

        // Whole days since install. 86,400,000 ms per day, and integer division truncates, so 6
        // days 23 hours gives 6.
        long timeDiffMin = (currTimeLong - installTimeLong) / (24 * 60 * 60 * 1000);

        CalldoradoLog.debug(TAG2, "timeDiffMin = " + timeDiffMin);

        // Each retention event is guarded by its own stored flag, so it fires once per install. A
        // user first seen at day 30 or later fires all three in this single pass.
        if (timeDiffMin >= 7 && !application.getClientConfig().preferences.getBoolean("7DaysRetentionFireStatSent", false)) {
            CalldoradoHelper.sendFirebaseEvent(this, "cdo_7days_retention",
                    CalldoradoHelper.EventType.firebase,
                    "user_active_at_least_7days");
            application.getClientConfig().setValue("7DaysRetentionFireStatSent", true);
        }

        if (timeDiffMin >= 14 && !application.getClientConfig().preferences.getBoolean("14DaysRetentionFireStatSent", false)) {
            CalldoradoHelper.sendFirebaseEvent(this, "cdo_14days_retention",
                    CalldoradoHelper.EventType.firebase,
                    "user_active_at_least_14days");
            application.getClientConfig().setValue("14DaysRetentionFireStatSent", true);
        }

        if (timeDiffMin >= 30 && !application.getClientConfig().preferences.getBoolean("30DaysRetentionFireStatSent", false)) {
            CalldoradoHelper.sendFirebaseEvent(this, "cdo_30days_retention",
                    CalldoradoHelper.EventType.firebase,
                    "user_active_at_least_30days");
            application.getClientConfig().setValue("30DaysRetentionFireStatSent", true);
        }

        // Operator precedence groups this as (manualSearch || !shouldShow) ? false : true, so the
        // dialog opens only when this is not a manual search and the helper says it should show.
        // For example, manualSearch = true gives false whatever shouldShow returns.
        boolean isDialogOpen = manualSearch
                || !UpdateOptinHelper.shouldShow(this, "dialog") ? false : true;

        isContactLoaded = isDialogOpen;

        if (isDialogOpen) {
            // Aftercall must have pending ad thats initialized by update Optin dialog
            isAdPending = true;

            if (isCreated) {
                UpdateOptinHelper.callback = new UpdateOptinHelper.Callback() {
                    @Override
                    public void onPositive() {
                        fetchAd2("Updaet optin callback");
                        isAdPending = false;
                        reportActivityFill();
                    }

                    @Override
                    public void onNegative() {
                        fetchAd2("Updaet optin callback");
                        isAdPending = false;
                        reportActivityFill();
                    }

                    @Override
                    public void onCancel() {
                        fetchAd2("Updaet optin callback");
                        isAdPending = false;
                        reportActivityFill();
                    }

                    @Override
                    public void onDismiss() {
                        fetchAd2("Updaet optin callback");
                        isAdPending = false;
                        reportActivityFill();
                    }
                };

                UpdateOptinHelper.show(this, .5f);
                StatsReceiver.sendStatIfEnabled(this, "update_optin_shown_in_aftercall", null);
            }
        } else {
            // On recreation, an ad already shown before the restart is not fetched or reported
            // again. The default is the current field, so a missing key counts as not shown.
            if (bundle == null || !bundle.getBoolean("SAVED_INSTANCE_AD_SHOWN_KEY", adShown)) {
                fetchAd2("onCreate");
                reportActivityFill();
            }
        }

        if (fromWic && clientConfig.isSearchBarEnabled()) {
            LinearLayout searchFromWikBarView = callerInfoCard.getSearchFromWicView();


            if (isFirstFrame) {
                ConstraintSet cSet = new ConstraintSet();
                // ConstraintSet addresses views by id, so a view built in code needs a generated
                // one.
                searchFromWikBarView.setId(CalldoradoHelper.generateViewId());
                // The bar must be added and given its id before clone(), or the cloned set would
                // not contain it. ConstraintSet side constants: 3 is TOP, 4 BOTTOM, 6 START, 7
                // END, 2 RIGHT, and 0 is the parent.
                rootView.addView(searchFromWikBarView, 5);
                cSet.clone((ConstraintLayout) rootView);
                cSet.connect(searchFromWikBarView.getId(), 3, 0, 3);
                cSet.connect(searchFromWikBarView.getId(), 6, 0, 6);
                cSet.connect(searchFromWikBarView.getId(), 7, 0, 7);
                cSet.connect(searchFromWikBarView.getId(), 2, 0, 2);
                cSet.g(searchFromWikBarView.getId()).d.d_4 = 0;

                // Pins the list's top to the bar's bottom, so the cards start below the search bar
                // instead of under it.
                cSet.connect(R.id.nested_recycler_view, 3, searchFromWikBarView.getId(), 4);
                cSet.applyTo((ConstraintLayout) rootView);
            } else {

                searchFromWikBarView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchBarMarginListener(this, searchFromWikBarView));
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP);
                rootView.addView(searchFromWikBarView, flp);
            }

            StatsReceiver.sendStatIfEnabled(this, "aftercall_search_screen_show", null);
            clientConfig.setSearchBarShown(true);
        }

        if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 3L) {
            snackbarLayout = rootView.findViewById(R.id.cdo_snackbar_cl);
            snackbarLayout.setVisibility(View.VISIBLE);
            // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is used.
            snackbar = Snackbar.make(snackbarLayout, AppConfig.getInstance(this).overlaySnackbarMessage, Snackbar.LENGTH_INDEFINITE);

            String actionTitle = AppConfig.getInstance(this).overlaySnackbarAction;
            SnackbarActionListener actionListener = new SnackbarActionListener(this);
            // An empty title hides the action button
            snackbar.setAction(actionTitle, actionListener);

            snackbar.addCallback(new SnackbarCallback(this));
            snackbar.show();
        }
    }
}
