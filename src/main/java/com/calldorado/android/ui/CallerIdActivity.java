/*
 * Runs the screen shown after a call or a manual number search: the caller's Search result in a
 * header card, a list of cards, and one ad. onCreate reads the intent and the shared client
 * config, then initSearch picks the Search from the config, from a stored JSON preference when
 * fromWic is set, or from a later local broadcast; only after that are the header card and
 * loadCards built. fetchAd2 takes a result set from the application's ad queue, setAd2 places its
 * view in adContainer, and adjustLayoutAfterAdLoaded2 resizes the coordinator layout around it.
 * The static instance, the receivers registered in onResume and removed in onDestroy, and the
 * timing fields are shared across these paths.
 */
package com.calldorado.android.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.data.AppConfig;
import app.data.GuideList;
import app.data.PacemakerBroadcaster;
import app.data.PhoneStateData;
import app.data.StringChecks;
import app.settings.listeners.CallerIdDelayedClickListener;
import app.settings.listeners.CallerIdMoreClickListener;
import app.settings.listeners.OverlayKeyguardCallback;
import app.settings.listeners.OverlayRemovalRunnable;
import app.utils.MiscUtils;
import com.calldorado.Calldorado;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.OverlayPrefs;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.ad.adaptor.AdSizeUtil;
import com.calldorado.android.ad.interstitial.InterstitialCallback;
import com.calldorado.android.ad.interstitial.InterstitialController;
import com.calldorado.android.ad.interstitial.InterstitialList;
import com.calldorado.android.ad.interstitial.InterstitialSerialLoader;
import com.calldorado.android.ad.interstitial.InterstitialStatusListener;
import com.calldorado.android.blocking.BlockDbHandler;
import com.calldorado.android.blocking.BlockObject;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.search_dialog.BadgeManager;
import com.calldorado.android.search_dialog.HomeKeyWatcher;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardList.CardListAdapter;
import com.calldorado.android.ui.CardViews.CardCallerInfo$5;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.android.ui.Dialogs.DialogHandler$12;
import com.calldorado.android.ui.Dialogs.DialogHandler$13;
import com.calldorado.android.ui.Dialogs.DialogHandler$14;
import com.calldorado.android.ui.Dialogs.DialogHandler$15;
import com.calldorado.android.ui.Dialogs.DialogHandler$18;
import com.calldorado.android.ui.Dialogs.DialogHandler;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.android.ui.wic.WICAdapter;
import com.calldorado.android.ui.wic.animation.ViewAnimator;
import com.calldorado.data.AdOverlayModel;
import com.calldorado.data.AdZoneList;
import com.calldorado.data.Address;
import com.calldorado.data.AppResources;
import com.calldorado.data.CallerInfoStore;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;
import com.calldorado.util.ActivationScheduler;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.CountryCodeData;
import com.calldorado.util.IntentHelper;
import com.calldorado.util.PermissionChecker;
import com.calldorado.util.PermissionChecker;
import com.calldorado.util.SnackbarDismissListener;
import com.calldorado.util.SnackbarHelper$4;
import com.calldorado.util.SnackbarHelper;
import com.calldorado.util.ThirdPartyLibraries;
import com.calldorado.util.UnansweredCallsList;
import com.calldorado.util.UpdateOptinHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ralnezo.calleridspeaker.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The after-call screen. The static instance is used by callbacks and by permission requests that
 * outlive a direct reference to this.
 * <p>
 * Screen shown after a call or for a manual search, with the caller's details,
 * an action carousel (call, edit, save, SMS, block) and ads.
 */
public class CallerIdActivity extends BaseActivity {

    public enum CardMode {
        carousel,
        card
    }

    /**
     * Points to the most recently created screen, set in onCreate; closeAftercall, the permission
     * requests in onCall and the save button, and several dialog callbacks reach the screen
     * through this field instead of a captured reference.
     */
    public static CallerIdActivity instance;
    /**
     * Pixel value of 7 dp, stored by setAnimationTranslationValues and added to collapsedHeight;
     * being static, it is shared by every instance.
     */
    public static int extraMarginPx;
    public static float dpX;
    public static float dpY;
    /**
     * Held by requestOverlayPermission while it checks and sets ignoreResume, so a second call
     * waiting on it sees ignoreResume already set and skips the request.
     */
    public static ReentrantLock lock = new ReentrantLock();
    public RelativeLayout topBar;
    public RelativeLayout cardContainer;
    public int startTranslation;
    /**
     * Set by showQuickSmsDialog2 before it asks for SEND_SMS; the permission result for code 69
     * only offers the settings dialog when this is true.
     */
    public boolean canSendSms;
    public ImageView contactImage;
    public int endTranslation;
    public ConstraintLayout.LayoutParams constraintLayoutParams;
    /**
     * Loader of the ad currently shown, taken from the result set in setAd2, which also copies the
     * screen's call flags into it.
     */
    public AdAdaptor adAdaptor;
    public ConstraintLayout rootLayout;
    public int startMarginPx;
    public LinearLayout buttonsContainer;
    public int centeredStartX;
    public LinearLayout expandedTextLayout;
    public int rootLayoutHeight;
    public long callDuration;
    public LinearLayout collapsedTextLayout;
    public int collapsedHeight;
    public LinearLayout appIconLayout;
    public ConstraintSet constraintSet;
    /**
     * When non-null, loadCards adds a re-engagement card for it, and onDestroy reports a dynamic
     * text engagement as shown.
     */
    public ReEngagement reEngagement;
    /**
     * Raw number of the caller or of the searched number; initSearch sets it from the Search, then
     * from the call's phone state, then from the searchNumber and phoneNumber intent extras, the
     * later sources winning.
     */
    public String phoneNumber;
    public float translateX;
    public LinearLayoutManager layoutManager;
    public float translateY;
    public float swipeStartY;
    public View dragHandle;
    public RecyclerView recyclerView;
    public CarouselView carouselView;
    /**
     * Read by the network callback of setupAdNetworkListener: when true, a network becoming
     * available does not start ad loading.
     */
    public boolean adLoadDisabled;
    public CalldoradoApplication application;
    public CardListAdapter cardAdapter;
    public boolean isScreenSizeLargeOrXLarge;
    public ViewGroup rootView;
    public ArrayList<String> guideCards;
    /**
     * Display form of the number; initSearch falls back to phoneNumber when the Search gives none,
     * and the block map and the unanswered-call list key on this value.
     */
    public String formattedPhoneNumber;
    public GuideList guideList;
    /**
     * Holds the permission denial status string from the preference
     * permissionDeniedDoNotAskAgainStatus: one character per entry of nameList, rewritten by
     * recordPermissionDenial.
     */
    public String countryCode;
    public Dialog dialog;
    /**
     * Permission names whose position gives the character index in countryCode; onCreate fills it
     * with READ_PHONE_STATE, WRITE_CONTACTS and ACCESS_COARSE_LOCATION, in that order.
     */
    public ArrayList<String> nameList;
    /**
     * Set to fromSaveButton when the save button asks for the contact permissions, so the result
     * for code 60 opens the insert contact screen once they are granted.
     */
    public String carrierName;
    /**
     * Country zip code of the first address of the first Search item, or an empty string; set by
     * initSearch.
     */
    public String cachedNumber;
    /**
     * Wall-clock time at which setAd2 placed the ad; onPause buckets the visible time from it and
     * handleBackPress measures the back block time from it.
     */
    public long adShownTime;
    public CoordinatorLayout snackbarContainer;
    public Snackbar snackbar;
    public AdResultSet adResultSet;
    public ClientConfig clientConfig;
    public Thread contactThread;
    public CardNews cardNews;
    public View anchorView;
    public CalldoradoCustomView customView;
    /**
     * Main-looper handler created in onCreate; scheduleOverlayRemoval posts the overlay removal
     * runnable on it.
     */
    public Handler handler;
    public Runnable overlayRemovalRunnable;
    /**
     * Removed from delayHandler2 in onDestroy when both are set.
     */
    public Runnable delayedRunnable;
    public int cardCount;
    /**
     * Milliseconds between the last onResume and the latest updateForegroundTime call, kept as a
     * double so dividing by 1000 keeps the fraction.
     */
    public double dpScale;
    public FrameLayout adContainer;
    public SharedPreferences preferences;
    public AdResultSet pendingAdResultSet;
    public LinearLayout buttonRow;
    public HomeKeyWatcher homeKeyWatcher;
    /**
     * Header card built in onCreate; the search and call-log receivers and onActivityResult update
     * its texts in place.
     */
    public CardCallerInfo callerInfoCard;
    public AppCompatTextView callDurationText;
    public AppCompatTextView callStatusText;
    public AppCompatTextView phoneNumberText;
    public AppCompatTextView usLink;
    public CardItem.CardItemListener cardListener;
    public Search search;
    public CoordinatorLayout coordinatorLayout;
    public int screenWidth;
    public Item item;
    public Toolbar toolbar;
    public int screenHeight;
    public boolean fromWic;
    public int statusBarHeight;
    public boolean phoneRinging;
    public int navigationBarHeight;
    public boolean completedCall;
    public RelativeLayout bottomBar;
    public int visibleCardCount = 6;
    public boolean isAnimating = false;
    public boolean contactEdited = false;
    /**
     * Chooses the block store in handleBlockClick (the caller info map when true, BlockDbHandler
     * otherwise), lets sendSms send without the SEND_SMS check, and is passed to the carousel.
     */
    public boolean hasReminder = false;
    public ArrayList<CardItem> cardItems = new ArrayList<>();
    public boolean adLoaded = false;
    public boolean adLoadFailed = false;
    public boolean isAdPending = false;
    public boolean dialogVisible = false;
    /**
     * True from onStop until the next onResume; onDestroy and the Home key handler only add
     * foreground time while it is false, so an interval already closed by onPause before onStop is
     * not added again.
     */
    public boolean callEnded = false;
    /**
     * Elapsed-realtime clock read in updateForegroundTime, that is, the end of a foreground
     * interval.
     */
    public long callStartMillis = 0L;
    /**
     * Incremented on every onResume; setAd2 reports an ad as reborn unless this equals 1, its
     * value between the first and second resume.
     */
    public int adState = 0;
    public boolean exitDialogShown = false;
    public int pendingCards = 0;
    public int scrollOffset = 0;
    public boolean contactSaved = false;
    public boolean isFirstLaunch = true;
    /**
     * Set by initSearch for a spam item; it chooses the status bar color, the gradient used in
     * updateBackground and the styling passed to the header and the carousel.
     */
    public boolean darkTheme = false;
    public boolean isAdRequested = false;
    public boolean isFadeEnabled = true;
    /**
     * Tracks which background updateBackground last set, so drawables are only swapped when the
     * offset crosses the threshold; it starts true, so the first call with a low offset installs
     * the gradient.
     */
    public boolean isBackgroundSolid = true;
    public boolean softKeyboardVisible = false;
    public String callerName = "";
    public boolean dynamicShown = false;
    /**
     * Makes onDestroy send the dynamic re-engagement shown broadcast at most once.
     */
    public boolean dynamicShownSent = false;
    /**
     * Guards the AdShown stat in onPause so it is sent once per screen.
     */
    public boolean adShownSent = false;
    public Dialog exitDialog = null;
    public String searchSource = "";
    /**
     * Chooses the constraint layout (true) or the relative layout with an app bar (false) in
     * onCreate, and which branch adjustLayoutAfterAdLoaded2 takes.
     */
    public boolean isFirstFrame = true;
    /**
     * Set from the overlayNotification extra; together with the OverlayPrefs state it decides
     * whether the overlay permission flow runs and whether leaving opens the home screen instead
     * of going back.
     */
    public boolean exitToHome = false;
    public int callCount = 0;
    /**
     * Random draw from 0 to 99 made in onCreate and compared with config ranges; with a range of
     * 30, draws 0 to 29 pass, so the key lock, overlay or back block applies on about 30 of 100
     * screens.
     */
    public int blockCount = 0;
    /**
     * Elapsed-realtime clock read in onResume, the start of the foreground interval that
     * updateForegroundTime closes.
     */
    public long callEndMillis = 0L;
    public long blockCountUpdate = 0L;
    public double scrollProgress = 0.0;
    /**
     * Checked before the key lock is started in setAd2, before the enter interstitial is shown,
     * and by adUpdateReceiver before it fetches.
     */
    public boolean resumed = false;
    public boolean setupDoneOnce = false;
    public long spinnerStartTime = 0L;
    public boolean gdpr = false;
    public Rect startBounds = null;
    public Rect endBounds = null;
    public boolean canFitExtraScroll = false;
    /**
     * Keeps the polling thread of requestOverlayPermission running; onActivityResult for code
     * 11553 clears it, which stops the polling.
     */
    public boolean isAnimationEnabled = true;
    /**
     * True when the screen was opened from its own notification (aftercallFromNotification extra);
     * the Search, phone state, number and times then come from intent extras.
     */
    public boolean fromNotification = false;
    /**
     * Copied from the top Search item; it goes into the ad adaptor, the event rows and the
     * unanswered-call entry.
     */
    public boolean hasContactInfo = false;
    /**
     * Set in onCreate to whether the update opt-in dialog is shown in place of the first ad fetch.
     */
    public boolean isContactLoaded = false;
    public Handler mainHandler = new Handler();
    /**
     * Snapshot of the contact taken when edit is tapped; the code 889 result compares the contact
     * after editing with it to decide whether the updated snackbar is shown.
     */
    public Contact currentContact = null;
    /**
     * Set by setAd2 once an ad view is placed; it decides the no-fill stats, the impression
     * timing, the direct exit on Back and whether onResume fetches again.
     */
    public boolean adShown = false;
    public int retryCount = 0;
    public boolean searchReceived = false;
    public boolean callLogReceived = false;
    public long lastClickTime = 0L;
    public boolean showCards = true;
    public boolean isFirstResume = true;
    public boolean finishRequested = false;
    /**
     * Registered by initSearch only when no Search was stored yet; it unregisters itself first so
     * it runs once, reruns initSearch, which now finds the stored Search, and pushes the Search
     * data into the header card.
     */
    public BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalldoradoLog.debug(CallerIdActivity.TAG2, "Search received");
            LocalBroadcastManager.getInstance(CallerIdActivity.this)
                    .unregisterReceiver(CallerIdActivity.this.searchReceiver);
            CallerIdActivity.this.initSearch();
            CallerIdActivity activity = CallerIdActivity.this;
            CardCallerInfo callerInfo = activity.callerInfoCard;
            Search search = activity.search;
            if (search != null) {
                callerInfo.search = search;
                callerInfo.hasSearch = true;
                callerInfo.name = search.getName();
                // Both numbers are copied when present and the raw phone is copied second, so it
                // wins: with formatted +45 12 34 and raw 451234 the card shows 451234.
                if (!TextUtils.isEmpty(search.getFormattedPhone())) {
                    callerInfo.number = search.getFormattedPhone();
                }
                if (!TextUtils.isEmpty(search.getPhone())) {
                    callerInfo.number = search.getPhone();
                }
                // The address is only taken when the Search has a first item.
                if (Search.getFirstItem(search) != null) {
                    callerInfo.address = search.getAddress();
                }
                callerInfo.updateName();
                callerInfo.updateNumber();
                callerInfo.updateAddress();
                callerInfo.updateImage();
                callerInfo.updateActions();
                // A layout listener from the card class runs after the next layout pass of the
                // duration text, once the texts above have changed.
                callerInfo.durationText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new CardCallerInfo$5(callerInfo, false));
            }
            // The card list is rebuilt because the carousel is built from the contact and search
            // state initSearch just refreshed.
            CallerIdActivity.this.loadCards();
            CallerIdActivity activity1 = CallerIdActivity.this;
            View view = activity1.rootView;
            if (view != null) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new CallerIdActivity$8(activity1, false));
            }
        }
    };
    /**
     * Receives the call duration once the call log has it; registered anew in each onResume and
     * unregistered on its first delivery, so it takes one duration per resume.
     */
    public BroadcastReceiver callLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the broadcast carries no duration extra; that value is still written to the
            // card.
            int duration = intent.getIntExtra("CALL_LOG_BROADCAST_EXTRA", -1);
            CalldoradoLog.debug(CallerIdActivity.TAG2,
                    "Call log received with a call duration of: " + duration);
            LocalBroadcastManager.getInstance(CallerIdActivity.this)
                    .unregisterReceiver(CallerIdActivity.this.callLogReceiver);
            CardCallerInfo callerInfo = CallerIdActivity.this.callerInfoCard;
            callerInfo.callDuration = duration;
            String text = new StringBuilder().append(CardCallerInfo.formatDuration(duration)).toString();
            callerInfo.durationText.setText(text);
        }
    };
    public boolean adShownReported = false;
    public boolean firebaseAdShownSent = false;
    public Runnable adShownRunnable = new Runnable() {
        @Override
        public final void run() {
            CallerIdActivity.this.reportFirebaseAdShown();
        }
    };
    /**
     * Registered in onResume while no ad is loaded; it fetches an ad only while resumed and with
     * no ad shown, but always re-runs the layout adjustment.
     */
    public BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallerIdActivity activity = CallerIdActivity.this;
            if (activity.resumed && !activity.adShown) {
                activity.fetchAd2("adUpdateReceiver");
            }
            CallerIdActivity.this.adjustLayoutAfterAdLoaded2();
        }
    };
    /**
     * True while the callback from setupAdNetworkListener is registered; it blocks a second
     * registration and tells onDestroy to unregister.
     */
    public boolean isNetworkListening = false;
    /**
     * The registered callback, kept so onDestroy can unregister it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Fades the view in when mode is 0, otherwise fades it out.
     */
    public static void fadeView(View view, long duration, int mode) {
        Animation animation;
        if (mode == 0) {
            animation = new AlphaAnimation(0.0F, 1.0F);
        } else {
            animation = new AlphaAnimation(1.0F, 0.0F);
        }
        animation.setDuration(duration);
        // Keeps the final alpha after the animation ends, so a faded-out view stays hidden.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Unregisters a network callback; if the platform rejects the call, for example for a callback
     * it does not know, the exception is only logged and isNetworkListening keeps its value.
     */
    public static void unregisterNetworkCallback(CallerIdActivity activity, ConnectivityManager.NetworkCallback callback) {
        try {
            ((ConnectivityManager) activity.getSystemService("connectivity")).unregisterNetworkCallback(callback);
            activity.isNetworkListening = false;
        } catch (Exception e) {
            CalldoradoLog.warn(TAG2, "network listener was not initialized");
        }
    }

    /**
     * Strips a leading country code ("+", "00" or a bracketed prefix) from the number.
     * Numbers without such a prefix are returned unchanged; null when no known code matches.
     */
    public static String getCleanPhoneNo(String number) {
        // Null or one-character input skips all checks and falls through to the null return at the
        // end.
        if (number != null && number.length() > 1) {
            // A number starting with none of +, 00 or ( is returned as is, for example 12345678.
            if (number.charAt(0) != '+' && !number.substring(0, 2).equals("00") && number.charAt(0) != '(') {
                return number;
            }
            // Codes are tried in the map's iteration order and the first match returns, so when
            // one code is a prefix of another, that order decides which one is stripped.
            for (Map.Entry<String, Integer> entry : new CountryCodeData().zipCodes.entrySet()) {
                String code = new StringBuilder().append(entry.getValue()).toString();
                // Worked example: +4512345678 with code 45 has 45 at characters 1 and 2, so
                // 12345678 is returned.
                if (number.charAt(0) == '+' && number.length() > code.length()
                        && number.substring(1, code.length() + 1).equals(code)) {
                    return number.substring(code.length() + 1);
                }
                // 004512345678 with code 45 loses its first four characters; the length check
                // keeps substring(2, code length + 2) within the string.
                if (number.substring(0, 2).equals("00") && number.length() > code.length() + 1
                        && number.substring(2, code.length() + 2).equals(code)) {
                    return number.substring(code.length() + 2);
                }
                // For a bracketed prefix the code only has to appear before the closing bracket:
                // (45) 1234 returns " 1234" with its leading space.
                if (number.charAt(0) == '(' && number.contains(")") && number.length() > number.indexOf(')')
                        && number.substring(0, number.indexOf(')')).contains(code)) {
                    return number.substring(number.indexOf(')') + 1);
                }
            }
        }
        // Reached for a prefixed number no code matches and for null or short input; both return
        // null.
        CalldoradoLog.debug(TAG2, "getCleanPhoneNo()   phone = ".concat(String.valueOf(number)));
        return null;
    }

    /**
     * Sends the local CDO_BROADCAST_END_SERVICE broadcast, the same one setAd2, onBackPressed,
     * handleBackPress and onDestroy send.
     */
    public static void sendEndServiceBroadcast(Context context) {
        Intent broadcastIntent = new Intent("CDO_BROADCAST_END_SERVICE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Stores a REENGAGE event for the given engagement, typed COMPLETED or MISSED from
     * completedCall; nothing is written unless the item has a non-null first phone with a number.
     */
    public static void saveReEngagementEvent(CallerIdActivity activity, ReEngagement engagement) {
        Item currentItem = activity.item;
        if (currentItem != null) {
            List phones = currentItem.phones;
            if (phones != null && !phones.isEmpty() && phones.get(0) != null) {
                String phoneNumber = activity.item.phones.get(0).number;
                // Looked up in the device contacts, so the row records whether the caller was
                // already saved.
                boolean isInContacts = ContactApi.getApi().getContact(activity, phoneNumber) != null;
                Item itemNow = activity.item;
                boolean isNumberWithheld = itemNow != null && itemNow.numberWithheld;
                // The blocked flag comes from the client config, not from this number's block
                // lists.
                boolean isNumberBlocked = CalldoradoApplication.getInstance(activity.getApplicationContext())
                        .getClientConfig().isBlocked();
                DateFormat df = EventModel.DATE_FORMAT;
                // The time zone is set on the shared EventModel.DATE_FORMAT, so it stays UTC for
                // every later user of that formatter.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Current time formatted by the shared EventModel format in UTC.
                String date = df.format(Calendar.getInstance().getTime());
                java.util.Collection phoneList = activity.item.phones;
                if (phoneList != null && phoneList.size() > 0 && activity.item.phones.get(0).number != null) {
                    EventDatabase database = EventDatabase.getInstance(activity.getApplicationContext());
                    EventModel model;
                    model = new EventModel(activity.completedCall ? EventModel.ScreenType.COMPLETED
                            : EventModel.ScreenType.MISSED, isNumberWithheld, isNumberBlocked, isInContacts,
                            EventModel.EventType.REENGAGE, date, engagement.name, "");
                    database.insert(model);
                }
            }
        }
    }

    /**
     * Animates the alpha of all views together: fades in when mode is 0, otherwise fades out.
     */
    public static void fadeViews(List list, int mode) {
        AbstractCollection<Animator> animators = new ArrayList<>();
        float to = 1.0F;
        // Mode 0 animates alpha from 0 to 1; any other mode from 1 to 0.
        float from = mode == 0 ? 0.0F : 1.0F;
        if (mode != 0) {
            to = 0.0F;
        }
        // Every element must be a View; the raw list is cast per element.
        for (View view : (List<View>) list) {
            animators.add(ObjectAnimator.ofFloat(view, "alpha", new float[]{from, to}));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // All fades last 200 ms and start together.
        set.setDuration(200L);
        set.start();
    }

    /**
     * Returns false only when the last card of the list ends above the ad container.
     */
    public static boolean isListTallerThanScreen(CallerIdActivity activity) {
        // The child index is the adapter's last position; when fewer children are attached,
        // getChildAt returns null and the method answers true.
        RecyclerView list = activity.recyclerView;
        boolean isTaller = true;
        View lastChild;
        if (list != null && list.getAdapter() != null) {
            try {
                RecyclerView recycler = activity.recyclerView;
                lastChild = recycler.getChildAt(recycler.getAdapter().getItemCount() - 1);
            } catch (NullPointerException e) {
                lastChild = null;
            }
        } else {
            lastChild = null;
        }
        if (lastChild != null) {
            int[] location = new int[2];
            lastChild.getLocationInWindow(location);
            int top = location[1];
            // Worked example: a last child with its top at 1500 px and 300 px tall ends at 1800; a
            // 2200 px screen less a 400 px ad leaves 1800, and 1800 <= 1800 returns false.
            int lowestPosition = lastChild.getMeasuredHeight() + top;
            // Visible height is the real screen height less the ad container's measured height.
            int visibleHeight = CalldoradoHelper.getRealScreenHeight2(activity) - activity.adContainer.getMeasuredHeight();
            CalldoradoLog.debug(TAG2,
                    new StringBuilder("lowestRecyclerPosition = ").append(lowestPosition).append(",    height = ")
                    .append(visibleHeight).toString());
            if (lowestPosition <= visibleHeight) {
                isTaller = false;
            }
        }
        return isTaller;
    }

    /**
     * Reads global visible rectangles and layout params, so callDurationText, backgroundView and
     * rootLayout must already be laid out when this runs.
     */
    public static void setAnimationTranslationValues(CallerIdActivity activity) {
        activity.startMarginPx = activity.getResources()
                .getDimensionPixelSize(com.ralnezo.calleridspeaker.R.dimen.aftercall_info_start_margin);
        Rect rect = new Rect();
        activity.callDurationText.getGlobalVisibleRect(rect);
        int width = rect.width();
        // Pins backgroundView's layout height to its current visible height.
        ViewGroup.LayoutParams layoutParams = activity.backgroundView.getLayoutParams();
        activity.backgroundView.getGlobalVisibleRect(rect);
        layoutParams.height = rect.height();
        activity.backgroundView.setLayoutParams(layoutParams);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Worked example: a 1080 px wide display gives centerX 540; a 300 px wide text then gives
        // centeredStartX 390.
        int centerX = metrics.widthPixels / 2;
        activity.centeredStartX = centerX - width / 2;
        extraMarginPx = CalldoradoHelper.dpToPx(activity, 7);
        // Clones rootLayout's current constraints into constraintSet.
        activity.constraintSet = new ConstraintSet();
        activity.constraintSet.clone(activity.rootLayout);
        activity.rootLayoutHeight = activity.rootLayout.getLayoutParams().height;
        // Worked example: a root height of 800 px and a background of 500 px at density 2.625 give
        // 800 - 500 + 18 = 318 px.
        activity.collapsedHeight = activity.rootLayoutHeight - layoutParams.height + extraMarginPx;
        CalldoradoLog.debug(TAG2,
                new StringBuilder("setAnimationTranslationValues: ").append(activity.startMarginPx).append(", ")
                .append(activity.centeredStartX).append(", ").append(centerX).toString());
    }

    /**
     * (Re)builds the card list shown under the caller header and hands it to the recycler view:
     * the action carousel first (type 410, the card onActivityResult rebuilds after a save), then
     * the re-engagement card when one is set, then the host app's custom view when it gave one. Card clicks and shares go to CallerIdActivity$26.
     * Called from onCreate, again when the search result arrives, and on resume after the overlay
     * permission was granted.
     */
    public final void loadCards() {
        // A new list and a new adapter are made on every call, so a card added earlier, such as a
        // news card, is dropped.
        cardItems = new ArrayList<>();
        CardItem carouselCardItem = new CardItem();
        // Type 410 marks the carousel; onActivityResult searches for this type to swap in a
        // rebuilt carousel.
        carouselCardItem.type = 410;
        carouselCardItem.view = createCarousel();
        cardItems.add(carouselCardItem);
        if (reEngagement != null) {
            // An engagement with an image takes the base64 path of addReEngagementCard, any other
            // the icon and text path.
            addReEngagementCard(cardItems, reEngagement, reEngagement.image != null);
        }
        // The host app's own row (set by its receiver on the call's phone state), below the carousel.
        customView = application.customView;
        if (customView != null) {
            CardItem customCardItem = new CardItem();
            customCardItem.view = customView.getRootView();
            cardItems.add(customCardItem);
        }
        cardAdapter = new CardListAdapter(this, cardItems, new CallerIdActivity$26(this));
        recyclerView.setAdapter(cardAdapter);
    }

    public static final String TAG2 = CallerIdActivity.class.getSimpleName();

    /** Set while the keyguard holds back the ad overlay's removal; cleared once it ran. */
    public OverlayKeyguardCallback keyguardCallback;
    /** Header geometry measured by the layout listeners ($8, AppBarOffsetListener, CardDragTouchListener). */
    public Rect visibleRect;
    public int collapsedTextCenterY;
    public float swipeDeltaX;
    public float swipeDeltaY;
    public int screenHeightPx;
    public int fullHeight;
    public static float screenScale;
    /** The collapsing header is in its collapsed / call-log state. */
    public boolean isAutoHideEnabled = false;
    public boolean isCallLogReady = false;
    /**
     * Set in onCreate before initSearch; the update opt-in callback is only installed while it is
     * true.
     */
    public boolean isCreated = false;
    /**
     * Saved in onSaveInstanceState; a restored screen with it true skips the enter interstitial.
     */
    public boolean enterInterstitialShown = false;
    /** Cleared when the overlay permission is asked for from the card; read by SnackbarCallback. */
    public boolean isCardEnabled = true;
    /** The number of the favourite-contact card. */
    public String favouriteName;
    /** The "help us improve" name was sent once already. */
    public boolean contactSent = false;

    /**
     * Closes the after-call screen still shown from an earlier call, if there is one; the call
     * flow calls this when the current call gets no after-call screen.
     */
    public static void closeAftercall(Context context) {
        CallerIdActivity activity = instance;
        CalldoradoLog.debug(TAG2, "closeAftercall: " + (activity != null));
        // Only a live screen that is not already finishing is finished; before any screen was
        // created, instance is null and nothing happens.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Home was pressed on the after-call screen: the badge that brings it back is shown. */
    public static void handleHomePressed(CallerIdActivity activity) {
        BadgeManager.showBadge(activity);
    }

    /** Starts loading an ad for this screen (the ad job for this trigger). */
    public final void startAdLoading() {
        // Always uses the NOTIFICATION_INTENT trigger; initSearch runs this on a new thread when
        // loadAdsOnStart is set.
        AdLoadingJobService.scheduleAdLoadingJob(this, "NOTIFICATION_INTENT");
    }

    /** Releases the Home/Back lock once the configured block time has passed. */
    public final void unlockHomeAndBack() {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls adOverlayHelper, so a release scheduled before the screen was
                // destroyed does nothing.
                if (adOverlayHelper != null) {
                    adOverlayHelper.release();
                }
            }
        }, application.getClientConfig().getBlockTime());
    }

    /**
     * TimeWrap preferences where onPauseTimeTracking stores the total foreground seconds.
     */
    public SharedPreferences prefs;

    public boolean isInContacts = false;
    /**
     * True for a search started by the user (manualSearch extra); it switches the stat names and
     * skips ad scheduling, the reminder and the first after-call stats.
     */
    public boolean manualSearch;
    public int retryCount2 = 0;
    public boolean alternativeAdded = false;

    /**
     * Set in onCreate from StringChecks.isValid on the package name; when true, initSearch
     * schedules no ad loading.
     */
    public boolean isNetworkReady = false;
    /**
     * Holds callInfo.isIncomingCall(), as set by initSearch; it feeds callType2, getCallStatus,
     * the ad adaptor and the event rows.
     */
    public boolean fromNotification2;
    /**
     * Creation time in milliseconds, replaced by the aftercallTime extra when opened from the
     * notification.
     */
    public long aftercallTime;

    /**
     * Outer ad wrapper (ad_container_ll) that setAd2 centers and colors; adContainer
     * (ad_container) inside it holds the ad view.
     */
    public LinearLayout adContainer2;
    /**
     * Result set reported by reportActivityFill; once it is non-null, later calls report nothing.
     */
    public AdResultSet adResultSet2;
    public View backgroundView;
    public String contactName;

    public Rect screenRect = null;
    public boolean isAdClicked = false;
    public boolean isReviewInserted = false;
    /**
     * Phone state of the call: the application's, or one rebuilt from the phoneStateData extra for
     * a notification launch.
     */
    public PhoneStateData callInfo;
    /**
     * Foreground seconds summed by updateForegroundTime; reported and reset to 0 by onDestroy and
     * by the Home key handler.
     */
    public double totalTime;
    /**
     * Screen category: initSearch sets 2 for a completed call, 3 for an incoming one not
     * completed, 4 otherwise, 6 for an unknown caller and 8 for spam; getCallStatus,
     * insertReviewEvent and the stats read it.
     */
    public int callType2 = 6;
    /**
     * Counts ad retries: fetchAd2 retries while it is at most 2, so from 0 it sets up the network
     * listener at most three times; pre-O notification launches in initSearch also add one.
     */
    public int adFetchRetries = 0;

    /**
     * Fills the state the rest of the screen reads: the Search, callType2, both numbers, the
     * contact flag, the unanswered-call list and the first ad request. Called from onCreate before
     * any view is built, and again by searchReceiver once a late Search arrives; application,
     * clientConfig and callInfo must be set before it runs.
     */
    public final void initSearch() {

        // Read again from the intent on each call.
        fromNotification = getIntent().getBooleanExtra("aftercallFromNotification", false);

        // Both flags are read from callInfo on each call, so the rerun from searchReceiver sees
        // the same values.
        completedCall = callInfo.isCallCompleted();
        fromNotification2 = callInfo.isIncomingCall();

        ClientConfig config = application.getClientConfig();

        // Get the Search instance stored in the config
        if (fromWic) {
            // The parsed Search is cached in config.searchFromWic, so only the first call parses
            // the preference; an empty preference or a JSON error leaves the cache, and so search,
            // null.
            Objects.requireNonNull(config);
            String configTag = ClientConfig.TAG;
            CalldoradoLog.debug(configTag, "getSearchFromWic");
            // The null check and the assignment run under config.lock, so two callers cannot both
            // parse and assign.
            synchronized (config.lock) {
                if (config.searchFromWic == null) {
                    try {
                        String json = config.preferences.getString("searchFromWic", "");
                        if (json != null && !json.isEmpty()) {
                            CalldoradoLog.debug(configTag, "ServerConfig searchFromWic ".concat(json));
                            JSONObject object = new JSONObject(json);
                            CalldoradoLog.debug(configTag, "jsonServerSearch onCreateConfig: ".concat(String.valueOf(object)));
                            config.searchFromWic = Search.fromJson(object);
                            CalldoradoLog.debug(configTag, "searchFromWic getSearch(): " + Search.toJson(config.searchFromWic));
                        }
                    } catch (JSONException e) {
                        CalldoradoLog.debug(ClientConfig.TAG, "getSearch crash");
                        e.printStackTrace();
                        config.searchFromWic = null;
                    }
                }
            }
            search = config.searchFromWic;
        } else {
            // Otherwise the Search stored in the client config is used; onPause clears it once
            // this screen has shown it.
            search = clientConfig.getSearch();
        }


        // Check that the Search instance exists
        if (search == null) {
            CalldoradoLog.debug(TAG2, "parseSearch()   search is null");
            // With no Search yet, the receiver is set up to finish the work later; unregistering
            // first keeps a rerun from registering it twice. The rest of the method still runs on
            // the call's own data.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);

            IntentFilter filter = new IntentFilter("SEARCH_BROADCAST_ACTION");
            filter.addAction("SEARCH_BROADCAST_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, filter);

        } else {

            CalldoradoLog.debug(TAG2, "Search object = " + search.toString());

            Search searchObject = search;

            boolean incoming = fromNotification2;
            boolean completed = completedCall;

            // The order matters: a non-contact result of type 100 gives 6 even for a completed
            // call; then completed gives 2, incoming 3, anything else 4.
            if (!searchObject.isContact && searchObject.resultType.intValue() == 100) {
                callType2 = 6;
            } else if (completed) {
                callType2 = 2;
            } else if (incoming) {
                callType2 = 3;
            } else {
                callType2 = 4;
            }

            MiscUtils.appendIntAndLog(new StringBuilder("Search. type = "), callType2, TAG2);

            // The top item can still override the category: spam gives 8 and the dark theme, a
            // missing name gives 6.
            item = Search.getTopItem(search);

            if (item != null) {
                CalldoradoLog.debug(TAG2, "item = " + item.toString());
                hasContactInfo = item.hasContactInfo;
                if (item.isSpam) {
                    darkTheme = true;
                    callType2 = 8;
                    MiscUtils.appendAndLog(new StringBuilder("SPAM item.getType() = "), item.type, TAG2);
                } else {
                    // A nameless item drops to 6 even after the completed check chose 2, so
                    // getCallStatus then picks the text from the flags.
                    if (item.name == null || item.name.length() == 0) {
                        MiscUtils.appendAndLog(new StringBuilder("item.getType() = "), item.type, TAG2);
                        callType2 = 6;
                    }
                }
            }

            phoneNumber = search.getPhoneNumber();
            // isInContacts starts from the Search's own contact flag.
            isInContacts = search.isContact;
            formattedPhoneNumber = search.getFormattedPhoneNumber();

            // Country zip code of the first address of the first item, or empty
            java.util.Collection<Item> items = search.items;
            Item firstItem;
            String countryZipCode;
            // Each condition guards the next lookup, and the assignment inside the condition keeps
            // the zip code when all of them pass.
            if (items != null && items.size() > 0 && (firstItem = search.items.get(0)).addresses != null
                    && firstItem.hasAddress()
                    && (countryZipCode = firstItem.addresses.get(0).countryZipCode) != null
                    && !countryZipCode.isEmpty()) {
                CalldoradoLog.debug(Search.TAG, "countryZipCode = ".concat(countryZipCode));
            } else {
                countryZipCode = "";
            }
            cachedNumber = countryZipCode;

            MiscUtils.appendAndLog(new StringBuilder("phoneNumber = ").append(phoneNumber).append(",     formattedPhoneNumber = "), formattedPhoneNumber, TAG2);

        }

        // Without a number from the Search, the call's own number is used, unless the client
        // config is restricted.
        if (TextUtils.isEmpty(phoneNumber) && !clientConfig.isRestricted()) {
            phoneNumber = callInfo.getPhoneNumber();
        }

        // formattedPhoneNumber falls back to phoneNumber, so the lists keyed on it get a value
        // whenever the raw number exists.
        if (TextUtils.isEmpty(formattedPhoneNumber)) {
            formattedPhoneNumber = phoneNumber;
        }

        manualSearch = getIntent().getBooleanExtra("manualSearch", false);
        if (manualSearch) {
            // For a manual search the searchNumber extra replaces the number, and the contact
            // lookup uses it with any country prefix stripped.
            final String searchNumberExtra = getIntent().getStringExtra("searchNumber");
            if (!TextUtils.isEmpty(searchNumberExtra)) {
                phoneNumber = searchNumberExtra;
            }

            final String baseNumber = getCleanPhoneNo(phoneNumber);

            CalldoradoLog.debug(TAG2, "baseNumber = " + baseNumber);

            // getCleanPhoneNo returns null for a prefixed number no code matches, and that null is
            // what findContact receives.
            Contact contact = ContactApi.getInstance().findContact(this, baseNumber);
            // Only a named match sets isInContacts; a miss never clears a value that came from the
            // Search.
            if (contact != null && contact.name != null && !contact.name.isEmpty()) {
                isInContacts = true;
            }
        }

        if (search != null) {
            // The flag is copied into the Search so code holding only the Search sees it.
            search.manualSearch = manualSearch;
        }

        // A notification launch takes the number, duration and time from the extras; the stat name
        // follows callType2: 3 missed call, 4 no answer, anything else latest call.
        if (fromNotification) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            CalldoradoLog.debug(TAG2, "full searchString2 = " + String.valueOf(search));
            // Missing extras keep the current values.
            callDuration = getIntent().getLongExtra("callDuration", callDuration);
            aftercallTime = getIntent().getLongExtra("aftercallTime", aftercallTime);
            if (callType2 == 3) {
                StatsReceiver.sendStatIfEnabled(this, "after_call_shown_from_notification_missed_call", null);
            } else if (callType2 == 4) {
                StatsReceiver.sendStatIfEnabled(this, "after_call_shown_from_notification_no_answer", null);
            } else {
                StatsReceiver.sendStatIfEnabled(this, "after_call_shown_from_notification_latest_call", null);
            }
            StatsReceiver.sendStatIfEnabled(this, "after_call_shown_from_notification", null);

        }

        // A call that did not complete is added to the unanswered-call list or counted again; a
        // completed call removes the caller from it.
        if (!completedCall) {
            String name = null;
            if (search != null) {
                name = search.getName();
            }
            UnansweredCallsList callsList = UnansweredCallsList.getInstance(this);
            String number = formattedPhoneNumber;
            if (name == null || name.isEmpty()) {
                // A missing name becomes the app's default name with its periods removed.
                name = AppConfig.getInstance(this).defaultName.replace(".", "");
            }
            long currentTimeMillis = System.currentTimeMillis();
            boolean incoming = fromNotification2;
            boolean contactInfo = hasContactInfo;
            try {
                CalldoradoLog.debug("UOi", "addItem");
                // A substring match on the whole stored text only says the number may be there;
                // the loop below looks for an exact match in field 0.
                if (callsList.callsData.contains(number)) {
                    CalldoradoLog.debug("UOi", "addToAmount ".concat(String.valueOf(number)));
                    // Index of the entry for this number, or -1
                    int index = 0;
                    while (true) {
                        // Ends with the exact index, or -1 when the number only appeared as a
                        // substring.
                        if (index >= callsList.getItemCount()) {
                            index = -1;
                            break;
                        }
                        if (callsList.getFieldForPosition(index, 0).equals(number)) {
                            break;
                        }
                        index++;
                    }
                    if (index == -1) {
                        CalldoradoLog.debug("UOi", "addToAmount: could not find the item");
                    } else {
                        // Refreshes the entry's timestamp and increments its amount
                        int amount = Integer.valueOf(callsList.getFieldForPosition(index, 3)).intValue();
                        // String.replace swaps every occurrence of the time and amount pair:
                        // 1000_,@1 becomes 2000_,@2 for a call at time 2000.
                        callsList.callsData = callsList.callsData.replace(
                                callsList.getFieldForPosition(index, 2) + "_,@" + String.valueOf(amount),
                                String.valueOf(System.currentTimeMillis()) + "_,@" + String.valueOf(amount + 1));
                    }
                } else {
                    // A new entry goes in front of the stored data with a count of 1, for example
                    // 555_,@Shop_,@1000_,@1_,@true_,@false_;@.
                    StringBuilder builder = new StringBuilder();
                    CalldoradoLog.debug("UOi", "getNewItemString");
                    // Fields are separated by "_,@" and entries end with "_;@"
                    callsList.callsData = builder.append(number + "_,@" + name + "_,@" + String.valueOf(currentTimeMillis)
                            + "_,@" + "1" + "_,@" + incoming + "_,@" + contactInfo + "_;@")
                            .append(callsList.callsData).toString();
                }
                // The list is re-sorted after the change.
                callsList.sortList();
            } catch (Exception e) {
                // Any failure wipes the whole stored list and saves the empty value rather than
                // leaving it half edited.
                callsList.callsData = "";
                callsList.saveChanges();
                CalldoradoLog.debug("UOi", "addItem: " + e.getMessage());
            }
        } else {
            UnansweredCallsList callsList = UnansweredCallsList.getInstance(this);
            String number = formattedPhoneNumber;
            try {
                CalldoradoLog.debug("UOi", "notifyCallCompleted: " + callsList.callsData);
                // Nothing changes unless the stored text contains the number.
                if (callsList.callsData.contains(number)) {
                    // Drops every entry whose number matches the completed call
                    String[] entries = callsList.callsData.split("_;@");
                    ArrayList<String> remaining = new ArrayList<>();
                    for (int i = 0; i < entries.length; i++) {
                        // A match works both ways: a stored +4512345 is dropped for a call from
                        // 12345, and a stored 12345 for a call from +4512345.
                        if (!callsList.getFieldForPosition(i, 0).contains(number) && !number.contains(callsList.getFieldForPosition(i, 0))) {
                            remaining.add(remaining.size(), entries[i]);
                        }
                    }
                    // The kept entries are joined back with the entry terminator and saved.
                    callsList.callsData = "";
                    for (String entry : remaining) {
                        callsList.callsData = callsList.callsData + entry + "_;@";
                    }
                    callsList.saveChanges();
                }
            } catch (Exception e) {
                callsList.callsData = "";
                callsList.saveChanges();
                CalldoradoLog.debug("UOi", "notifyCallCompleted: " + e.getMessage());
            }
        }

        // The local copy shadows the static TAG2 with the same value.
        final String TAG2 = CallerIdActivity.TAG2;
        CalldoradoLog.debug(TAG2, "Phone number =" + phoneNumber + ", formattedPhoneNumber=" + formattedPhoneNumber);
        CalldoradoHelper.recordInvestigationTime(this, "INVESTIGATION_KEY_AFTERCALL_CREATED");
        // Ads are only scheduled here for a call screen: not for a manual search, not when
        // isNetworkReady is set, not when shouldLoadAds declines and not when the config is
        // restricted.
        if (!manualSearch && !isNetworkReady && CalldoradoHelper.shouldLoadAds(this) && !clientConfig.isRestricted()) {
            if (fromNotification) {
                final int notificationId = getIntent().getIntExtra("notificationId", -1);
                // A notification launch removes its notification and marks its slot none:0 in the
                // notification list.
                if (notificationId != -1) {
                    ActivationScheduler.removeExistingNotification(CallerIdActivity.this, notificationId);
                    ActivationScheduler.updateNotificationList(CallerIdActivity.this, "none:0", notificationId);
                }
                // O and later schedule a job; older versions start the loading service directly
                // and count it in adFetchRetries. A launch not from the notification only starts
                // loading, on a new thread, when loadAdsOnStart is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AdLoadingJobService.scheduleAdLoadingJob(CallerIdActivity.this, "NOTIFICATION_INTENT");
                } else {
                    adFetchRetries += 1;
                    AdLoadingService.start(CallerIdActivity.this, "NOTIFICATION_INTENT");
                }
            } else if (Calldorado.getSettings(this).loadAdsOnStart) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startAdLoading();
                    }
                })).start();
            }
        }
        MiscUtils.appendAndLog(new StringBuilder("v2 Phone number =").append(phoneNumber).append(", formattedPhoneNumber="), formattedPhoneNumber, TAG2);

    }

    /**
     * Reports the fill of the ad result set shown on this screen
     */
    public final void reportActivityFill() {

        // Runs once per screen, since the set is only chosen while adResultSet2 is null; it
        // prefers the screen's own result set, else reads the head of the ad queue without taking
        // it out.
        if (adResultSet2 == null && application.getAdQueue() != null) {

            if (adResultSet != null) {
                adResultSet2 = adResultSet;
            } else if (application.getAdQueue().isEmpty()) {
                adResultSet2 = null;
            } else {
                adResultSet2 = application.getAdQueue().get(0);
            }

            // Only a filled set is reported as ActivityFillOld.
            if (adResultSet2 != null && adResultSet2.fillResultSuccess) {
                CalldoradoLog.debug(TAG2, "reportOldActivityFill");

                String adProvider = null;

                // The provider stays null when the loader or its profile is missing.
                if (adResultSet2.adLoader != null && adResultSet2.adLoader.adProfileModel != null) {
                    adProvider = adResultSet2.adLoader.adProfileModel.provider;
                }

                StatsReceiver.sendEventWithAdUnit(getApplicationContext(), "ActivityFillOld", adProvider);

            }

        }
    }

    /**
     * Resizes coordinatorLayout to the space the ad leaves, or to the full height without an ad;
     * onResume, onWindowFocusChanged, fetchAd2, setAd2 and the ad receiver all call it.
     */
    public final void adjustLayoutAfterAdLoaded2() {

        CalldoradoLog.debug(TAG2, "adjustLayoutAfterAdLoaded()");
        MiscUtils.appendBooleanAndLog(new StringBuilder("adLoaded = ").append(adLoaded).append(",     adLayoutContainer is null? "), adContainer == null, TAG2);

        // In the constraint layout only the ad wrapper is shown; after the next layout pass,
        // isAdClicked records whether the card list reaches under the ad.
        if (isFirstFrame) {
            if (adLoaded && adContainer != null) {
                adContainer2.setVisibility(View.VISIBLE);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        CalldoradoLog.debug(TAG2, "baseMainLayout  onGlobalLayoutListener()");
                        // Removes itself first, so the check runs once per call.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isAdClicked = isListTallerThanScreen(CallerIdActivity.this);
                    }
                });
            }

        } else if (adLoaded && adContainer != null) {

            if (adContainer != null) {
                // An unmeasured ad container (height 0) would give the wrong size, so the resize
                // waits for its first layout and this call returns.
                if (adContainer.getMeasuredHeight() == 0) {
                    ViewTreeObserver ad_layout_observer = adContainer.getViewTreeObserver();
                    if (ad_layout_observer.isAlive()) {
                        CalldoradoLog.debug(TAG2, "waiting for add container to draw to resize");
                        ad_layout_observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // Worked example: a 2400 px screen less a 300 px ad and an 80 px
                                // status bar gives 2020; on a full-screen device a 130 px
                                // navigation overlay leaves 1890.
                                int layoutHeight = CalldoradoHelper.getRealScreenHeight2(CallerIdActivity.this)
                                        - adContainer.getMeasuredHeight() - CalldoradoHelper.getStatusBarHeight(CallerIdActivity.this);
                                final boolean isFullScreenDevice = CalldoradoHelper.isAppRunningFullScreen2(CallerIdActivity.this, adContainer);
                                if (isFullScreenDevice) {
                                    CalldoradoLog.debug(TAG2, "measured height was 0, reformatting after rendering for full screen device");
                                    layoutHeight -= CalldoradoHelper.getNavigationOverlayHeight(CallerIdActivity.this, adContainer, true);
                                }
                                CalldoradoLog.debug(TAG2, "adjustLayout1   height = " + layoutHeight + ",     ad height = " + adContainer.getMeasuredHeight());
                                // The coordinator gets an explicit height so the ad fits below it.
                                coordinatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
                                // Removed after one pass, so later layouts do not resize again.
                                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    return;
                }
                int layoutHeight = CalldoradoHelper.getRealScreenHeight2(CallerIdActivity.this)
                        - adContainer.getMeasuredHeight() - CalldoradoHelper.getStatusBarHeight(CallerIdActivity.this);
                final boolean isFullScreenDevice = CalldoradoHelper.isAppRunningFullScreen2(CallerIdActivity.this, adContainer);
                if (isFullScreenDevice) {
                    CalldoradoLog.debug(TAG2, "reformatting full screen device");
                    layoutHeight -= CalldoradoHelper.getNavigationOverlayHeight(this, adContainer, isFullScreenDevice);
                }

                CalldoradoLog.debug(TAG2, "adjustLayout2   height = " + layoutHeight + ",     ad height = " + adContainer.getMeasuredHeight());
                coordinatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
            }
        } else {
            // Without an ad the list takes the whole height below the status bar, less the
            // navigation overlay on full-screen devices: 2400 - 80 = 2320.
            int layoutHeight = CalldoradoHelper.getRealScreenHeight2(CallerIdActivity.this)
                    - CalldoradoHelper.getStatusBarHeight(CallerIdActivity.this);
            final boolean isFullScreenDevice = CalldoradoHelper.isAppRunningFullScreen2(CallerIdActivity.this, adContainer);
            if (isFullScreenDevice) {
                CalldoradoLog.debug(TAG2, "reformatting full screen device on no fill");
                layoutHeight -= CalldoradoHelper.getNavigationOverlayHeight(this, adContainer, isFullScreenDevice);
            }
            coordinatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
        }
    }

    /**
     * First phone of Search item i, or null when there is no Search or fewer than i + 1 items; an
     * item with an empty phone list makes get(0) throw.
     */
    public final Phone getPhone(int i) {

        if (search != null && (search != null ? search.items.size() : null) > i) {
            return search.items.get(i).phones.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sets a solid color or a gradient as background of the background view,
     * depending on the given offset
     *
     * @param offset
     */
    public final void updateBackground(float offset) {
        // At 0.46 or more the header gets the solid color, below it the gradient; 0.5 after 0.6
        // changes nothing, while 0.2 after 0.5 swaps to the gradient.
        if (offset >= 0.46f) {
            if (!isBackgroundSolid) {
                backgroundView.setBackgroundColor(
                        CalldoradoApplication.getInstance(CallerIdActivity.this).getColorScheme().getSolidColor()
                );
                // The flag records the solid state, so the next low offset swaps back.
                isBackgroundSolid = true;
            }
        } else {
            if (isBackgroundSolid) {
                if (!darkTheme) {
                    final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                            CalldoradoApplication.getInstance(CallerIdActivity.this).getColorScheme().getGradientStartColor(false),
                            CalldoradoApplication.getInstance(CallerIdActivity.this).getColorScheme().getGradientEndColor(false)});
                    backgroundView.setBackgroundDrawable(gradientDrawable);
                } else {
                    // The dark theme uses the dark-theme gradient colors, laid out right to left.
                    final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{
                            CalldoradoApplication.getInstance(CallerIdActivity.this).getColorScheme().getGradientStartColor(true),
                            CalldoradoApplication.getInstance(CallerIdActivity.this).getColorScheme().getGradientEndColor(true)});
                    backgroundView.setBackgroundDrawable(gradientDrawable);
                }
                isBackgroundSolid = false;
            }
        }
    }


    /**
     * Writes one REVIEW event with the rating and id and then broadcasts SEND_RATING_REQ;
     * isReviewInserted keeps it to one per screen. item must have a first phone, since its id and
     * number go into the row.
     */
    public final void insertReviewEvent(int rating, String id) {
        if (!isReviewInserted) {
            isReviewInserted = true;
            CalldoradoLog.info(TAG2, "Inserting review event to DB...!");
            DateFormat dateFormat = EventModel.DATE_FORMAT;
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utcDate = dateFormat.format(Calendar.getInstance().getTime());

            EventModel.ScreenType callType;

            // callType2 maps to the screen type: 1 search, 3 missed, 4 redial, 5 autosuggest, 6
            // unknown; 2, 8 and any other value count as completed.
            if (callType2 == 1) {
                callType = EventModel.ScreenType.SEARCH;
            } else if (callType2 == 3) {
                callType = EventModel.ScreenType.MISSED;
            } else if (callType2 == 4) {
                callType = EventModel.ScreenType.REDIAL;
            } else if (callType2 == 5) {
                callType = EventModel.ScreenType.AUTOSUGGEST;
            } else if (callType2 == 6) {
                callType = EventModel.ScreenType.UNKNOWN;
            } else {
                callType = EventModel.ScreenType.COMPLETED;
            }
            EventDatabase.getInstance(getApplicationContext())
                    .insert(new EventModel(
                                    callType,
                                    hasContactInfo,
                                    fromNotification2,
                                    isInContacts,
                                    EventModel.EventType.REVIEW,
                                    utcDate,
                                    item.itemId, item.phones.get(0).number,
                                    rating,
                                    id)
            );

            Intent ratingReqIntent = new Intent();
            ratingReqIntent.setAction("com.calldorado.android.intent.SEND_RATING_REQ");
            // The rating extra is sent empty; the rating itself only goes into the event row.
            ratingReqIntent.putExtra("rating", "");
            sendBroadcast(ratingReqIntent);
        }
    }

    /**
     * contactChecked is set in onCreate when the keyguard is locked or the screen is on, and lets
     * onStart show the ad overlay once; adSetFlag, when true, keeps fetchAd2 from placing the ad
     * and tints the ad view in setAd2.
     */
    public boolean contactChecked = false,
            adSetFlag = false;
    public static float density;

    /**
     * Starts a call to the number, or opens the dialer when there is none. With a number it needs
     * READ_PHONE_STATE: if granted, the call starts and the screen finishes; if not, it either
     * opens the app settings or asks with code 68, whose result places the call.
     */
    public final void onCall(String phoneNumber) {
        CalldoradoLog.debug(TAG2, "oncall clicked phoneNumber=" + phoneNumber);

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            CalldoradoLog.debug(TAG2, "onCall()   number is empty     device = " + Build.VERSION.SDK_INT);
            // On Android P and later, an empty number with READ_CALL_LOG asked before but not
            // granted leads to the permission prompt (code 70) or to an opt-in dialog pointing to
            // the app settings; otherwise the plain dialer opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    CalldoradoHelper.hasPermissionRequested(this, Manifest.permission.READ_CALL_LOG) &&
                    !PermissionChecker.hasPermission(this, Manifest.permission.READ_CALL_LOG)) {

                CalldoradoLog.debug(TAG2, "onCall() 1");


                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {

                    CalldoradoLog.debug(TAG2, "onCall() 2");

                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CALL_LOG}, 70);

                } else {

                    CalldoradoLog.debug(TAG2, "onCall() 3");

                    CalldoradoHelper.OptinDialogListener optinDialogListener = new CalldoradoHelper.OptinDialogListener() {
                        @Override
                        public void onAccept(Dialog dialog) {
                            // Opens this app's details page in the system settings.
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

                    // The opt-in dialog has an empty title and the app's permission message and
                    // button texts.
                    CalldoradoHelper.createOptinDialog(this, "",
                            AppConfig.WeatherStringsProvider(this).permissionDialogMessage,
                            AppConfig.WeatherStringsProvider(this).permissionDialogPositive,
                            AppConfig.WeatherStringsProvider(this).permissionDialogNegative, optinDialogListener
                    )
                            .show();
                }
            } else {
                CalldoradoLog.debug(TAG2, "onCall() 4");

                // ACTION_DIAL with no data opens the dialer empty.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                startActivity(intent);
            }
            return;
        }

        // The target SDK decides whether runtime permissions apply; when the package cannot be
        // read, M is assumed, which sends devices on M or later down the runtime branch.
        int targetVersion = 0;
        try {
            targetVersion = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            CalldoradoLog.debug(TAG2, "NameNotFoundException: " + e.getMessage());
            targetVersion = Build.VERSION_CODES.M;
        }
        //Handle runtime permission request if android 6 and up
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || targetVersion < Build.VERSION_CODES.M) {
            CalldoradoLog.debug(TAG2, "Under android M");
            //Android 5 or older
            if (PermissionChecker.hasPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE)) {
                CalldoradoLog.debug(TAG2, "Under android M - has permission, phone=" + phoneNumber
                        + " targetSdkVersion=" + targetVersion + ", Build.VERSION.SDK_INT="
                        + Build.VERSION.SDK_INT);
                //Has permission
                IntentHelper.callNumber(this, phoneNumber,
                        () -> {
                            // Runs when the call cannot be started and shows a fixed snackbar text
                            // on the static instance's root view.
                            AppConfig.WeatherStringsProvider(instance);
                            SnackbarHelper.showSnackbar(instance, rootView, "Can't call this number");
                        });
                // The screen closes right after handing the number to callNumber.
                finish();
            } else {
                // A rationale case sends the user to the app settings instead of asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    //Needs to support showing why perms are needed
                    CalldoradoHelper.openAppSettings(this);
                } else {
                    CalldoradoLog.debug(TAG2, "Under android M - needs permission");
                    //Needs permissions
                    String[] perms = new String[1];
                    // The list fills the one-element array; code 68 lets
                    // onRequestPermissionsResult place the call once granted.
                    List<String> permsList = new ArrayList<>();
                    permsList.add(Manifest.permission.READ_PHONE_STATE);
                    perms = permsList.toArray(perms);
                    // Requested through the static instance.
                    ActivityCompat.requestPermissions(instance, perms, 68);
                }
            }
        } else {
            // This branch repeats the checks of the one above; only the log texts differ.
            CalldoradoLog.debug(TAG2, "On android M");
            //android 6+ make a permissions check
            if (PermissionChecker.hasPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE)) {
                CalldoradoLog.debug(TAG2, "On android M - On has permissions");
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
                    CalldoradoHelper.openAppSettings(this);
                } else {
                    CalldoradoLog.debug(TAG2, "On android M - On needs permissions");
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


    /**
     * Appends one re-engagement card to the given list and reports it shown, as dynamic for the
     * dynamic banner and text types and as static otherwise.
     */
    public final void addReEngagementCard(ArrayList<CardList.CardItem> cardItems, ReEngagement reEngagement, boolean withImage) {
        CardList.CardItem card = new CardList.CardItem();
        // Every re-engagement card uses view type 330 and is sent to the shared cardAdapter.
        card.type = 330;

        if (reEngagement.type == ReEngagement.Type.DYNAMIC_BANNER ||
                reEngagement.type == ReEngagement.Type.DYNAMIC_TEXT) {

            StatsReceiver.sendReengagementShown(this, "dynamic");

        } else {
            StatsReceiver.sendReengagementShown(this, "static");

        }
        if (withImage) {
            // When withImage is true, reEngagement.image must be non-null, because its length is
            // read here. decodeByteArray returns null for data it cannot decode.
            // The image travels as base64 text in the server's JSON.
            byte[] imageBytes = android.util.Base64.decode(reEngagement.image, android.util.Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory
                    .decodeByteArray(imageBytes, 0, imageBytes.length);

            int width = 0, height = 0;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            // Only an image of exactly 320 by 90 pixels becomes a banner; any other size, or an
            // undecodable image read as 0 by 0, becomes an icon card with the message.
            if (width == 320 && height == 90) {
                CalldoradoLog.debug(TAG2, "ReEngagement is a banner");
                card.isBanner = true;
                card.bannerBitmap = bitmap;
            } else {
                CalldoradoLog.debug(TAG2, "ReEngagement is NOT a banner");
                card.isBanner = false;
                card.bannerBitmap = null;
                if (bitmap != null) {
                    card.iconBitmap = bitmap;
                }
                // Icon cards always carry the server message as their text.
                card.description = reEngagement.message;
            }
        } else {
            CalldoradoLog.debug(TAG2, "ReEngagementField icon number: " + reEngagement.iconNumber);
            // An icon number of 0 leaves the card without an icon; 1 to 9 pick a built-in drawable
            // and any other value the arrow.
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
                // The host app's reEngagementIcon resource replaces the built-in choice unless
                // getDrawableId returns -3 for it.
                int resId = res.getDrawableId(res.reEngagementIcon) == -3 ? icon : res.getDrawableId(res.reEngagementIcon);
                card.setIcon(this, resId);
            }

            card.isBanner = false;
            card.bannerBitmap = null;
            // The text is the app's default re-engagement text when the config asks for it, else
            // the server message.
            if (CalldoradoApplication.getInstance(this).getConfig().useDefaultReEngagementText()) {
                card.description = AppConfig.WeatherStringsProvider(this).reEngagementText;
            } else {
                card.description = reEngagement.message;
            }
        }

        // When called from loadCards, this runs before loadCards creates its adapter, so
        // cardAdapter here is the adapter from the previous call, or null on the first.
        card.adapter = cardAdapter;
        // Marks the item as a regular card.
        card.kind = CardList.CardItem.CardKind.CARD;

        cardItems.add(card);
    }

    /**
     * Closes the foreground interval opened by onResume and adds it to totalTime in seconds.
     * Worked example: resumed at 10000 ms elapsed and called at 13500 ms gives 3500 ms, so
     * totalTime grows by 3.5.
     */
    public final void updateForegroundTime() {
        callStartMillis = SystemClock.elapsedRealtime();
        CalldoradoLog.debug(TAG2, "executeOnPause: " + callStartMillis + " : " + callEndMillis);
        dpScale = callStartMillis - callEndMillis;
        CalldoradoLog.debug(TAG2, "executeOnPause: " + dpScale / 1000);

        double totalForegroundTimeInSec = dpScale / 1000;
        CalldoradoLog.debug(TAG2, "executeOnPause: totalForgroundTimeInSec = " + totalForegroundTimeInSec);
        CalldoradoLog.debug(TAG2, "executeOnPause: total time before " + totalTime);
        // totalTime keeps growing across intervals until onDestroy or the Home key handler resets
        // it.
        totalTime = totalTime + totalForegroundTimeInSec;
        CalldoradoLog.debug(TAG2, "executeOnPause: total time after " + totalTime);


    }

    /**
     * Picks the status text for callType2. For 6 and 8 it follows the flags: a manual search
     * returns the search text at once; an incoming call gives completed or missed; any other gives
     * completed or no answer. Other codes, such as 7, give an empty string.
     */
    public final String getCallStatus() {
        String s = "";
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

        CalldoradoLog.debug(TAG2, "getCallType: Type=" + callType2 + ", manualSearch=" + manualSearch + ", isIncoming=" + fromNotification2 + ", completedCall=" + completedCall + ", status=" + s);
        return s;
    }

    /**
     * Opens the settings screen in a new task kept out of recents, after sending a click stat
     * named for search or for the after-call screen.
     */
    public final void openSettings() {
        CalldoradoLog.debug(TAG2, "Settings is activated.");


        if (manualSearch) {
            StatsReceiver.sendEventNow(this, "search_click_settings");
        } else {
            StatsReceiver.sendEventNow(this, "aftercall_click_settings");
        }

        // isUnknownCaller is true only for callType2 6.
        boolean isUnknownCall = callType2 == 6;
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("package_name", getPackageName());
        intent.putExtra("isFromAftercall", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        );
        // ShowCurrentScreen is true only when there is neither a manual search nor a Search.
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
        // Does nothing while the screen is off or before the overlay exists; onResume calls it
        // again once the keyguard is gone.
        if (isScreenInteractive() && adModel != null && adModel.overlayView != null) {
            // A remaining time of 0 removes the overlay at once; isRemoved keeps removeView from
            // running twice.
            if (adModel.remainingTime == 0) {

                if (!adModel.isRemoved) {
                    CalldoradoLog.debug(TAG2, "adoverlay runOverlayRemovalHandler remaining time is 0, removing overlay");
                    adModel.isRemoved = true;
                    adContainer.removeView(adModel.overlayView);
                }

                return;
            }

            // The start time is stored in the model with each scheduling.
            adModel.startTime = System.currentTimeMillis();

            overlayRemovalRunnable = new OverlayRemovalRunnable(this);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // When rescheduled, removeCallbacksAndMessages(null) clears every pending callback
                // and message on this handler, not only earlier removals.
                if (adModel.isRescheduled) {
                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(overlayRemovalRunnable, "RUNABLE_AD_OVERLAY_TOKEN");
                }
                // The runnable is posted with the RUNABLE_AD_OVERLAY_TOKEN token that
                // removeCallbacks above matches on.
                handler.postDelayed(overlayRemovalRunnable, "RUNABLE_AD_OVERLAY_TOKEN", timeToExecute);
            } else {
                if (adModel.isRescheduled) {
                    handler.removeCallbacksAndMessages(null);
                }

                // Before P, a time of 0 is posted without delay.
                if (timeToExecute == 0) {
                    handler.post(overlayRemovalRunnable);
                } else {
                    handler.postDelayed(overlayRemovalRunnable, timeToExecute);
                }
            }

            CalldoradoLog.debug(TAG2, "adoverlay runOverlayRemovalHandler: added with time = " + timeToExecute + " from = " + from);

        } else {
            CalldoradoLog.debug(TAG2, "adoverlay runOverlayRemovalHandler adOverlay : screen off or adOverlay not yet created");
        }


    }

    /**
     * Takes the next result set from the application's ad queue and shows it, or arranges a retry;
     * the argument only names the caller in the log.
     */
    public final void fetchAd2(String called) {
        CalldoradoLog.debug(TAG2, "Ad fetched from " + called);

        // An ad already loaded is kept and nothing is taken from the queue.
        if (adResultSet != null && adResultSet.fillResultSuccess && adResultSet.adLoader != null
                && adResultSet.adLoader.isAdLoaded()) {
            CalldoradoLog.debug(TAG2, "Ad already set, returning...");
            return;
        }

        // While the overlay notification flow waits for the overlay permission, no ad is taken.
        if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 1L
                && !Settings.canDrawOverlays(this)) {
            CalldoradoLog.debug(TAG2, "fetchAd: RETURNING, overlay request");

            return;
        }

        AdResultSet local = application.getAdQueue().consumeAd();
        adResultSet = local;
        // adLoaded is cleared before the new set is checked; only setAd2 sets it again.
        adLoaded = false;

        if (local != null) {
            String profileName = null;
            if (local.adLoader != null && local.adLoader.adProfileModel != null) {
                profileName = local.adLoader.adProfileModel.adKey;
            }
            CalldoradoLog.debug(TAG2, "updated with new ad - adResultSet = " + local.toString());
            if (local.fillResultSuccess) {
                // Any filled set is reported as ActivityFill with its ad key, even when it is not
                // shown afterwards.
                StatsReceiver.sendEventWithAdUnit(getApplicationContext(), "ActivityFill", profileName);
                // A filled set whose loader has no loaded ad returns without a layout change.
                if (local.adLoader == null || !local.adLoader.isAdLoaded()) {
                    return;
                }
                if (clientConfig.isAdsEnabled()) {
                    // With adSetFlag set, the ad is not placed here.
                    if (!adSetFlag) {
                        setAd2(local);
                        return;
                    }
                    CalldoradoLog.debug(TAG2, "Ad is shown in follow up list instead");
                } else {
                    CalldoradoLog.debug(TAG2, "User is premium");
                }
            } else {
                CalldoradoLog.warn(TAG2, "No fill in the AdResultSet");
                // No fill, or no set at all, starts a retry while adFetchRetries is 0, 1 or 2:
                // pending jobs are cancelled and the network listener starts loading when a
                // network appears.
                if (application.getClientConfig().isAdsEnabled() && adFetchRetries <= 2) {
                    cancelAdLoadingJobs("fetchAd() 1");
                    setupAdNetworkListener();
                    adFetchRetries++;
                }
            }
            // The layout is adjusted to the new state, with or without an ad.
            adjustLayoutAfterAdLoaded2();
        } else {
            CalldoradoLog.warn(TAG2, "AdResultSet is null");
            if (application.getClientConfig().isAdsEnabled() && adFetchRetries <= 2) {
                cancelAdLoadingJobs("fetchAd() 2");
                setupAdNetworkListener();
                adFetchRetries++;
            }
            adjustLayoutAfterAdLoaded2();
        }
    }

    /**
     * Name of the Search item at position, or null when there is no Search or too few items.
     */
    public final String getItemName(int position) {
        if (search != null && (search != null ? search.items.size() : null) > position) {
            CalldoradoLog.debug(TAG2, "***getNAme(). getITemCount() = " +
                    (this.search != null ? this.search.items.size() : null));
            return this.search.items.get(position).name;
        }
        return null;
    }

    /**
     * Sets enabled on the view and, depth first, on every descendant.
     */
    public final void setViewEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setViewEnabledRecursive(child, enabled);
            }
        }
    }

	/**
	 * Key lock and ad overlay helper; onCreate only creates it when the config enables it and, on
	 * M and later, the overlay permission is granted. setAd2 locks keys with it, onStart shows the
	 * overlay, and unlockHomeAndBack and onDestroy release it.
	 */
	public KeyLockListener adOverlayHelper;
	/**
	 * Time the ad became visible in the current resume; onBackPressed compares it with 1200 ms and
	 * onPause with 1000 ms.
	 */
	public long startTime;
	public double visibleAdRatio = 0.0;
	public Rect adBounds = null;
	public boolean adClicked = false;

	/**
	 * Places the ad view of a loaded result set into adContainer, records the impression and
	 * starts the timers; the end service broadcast is sent at the end even when the view or the
	 * container is missing.
	 */
	public final void setAd2(AdResultSet adResultSet) {
		if (adResultSet == null) {
			CalldoradoLog.debug(TAG2, "adResultSet is null..returning");
			return;
		}

		// Pending ad loading jobs are cancelled before the ad is placed.
		cancelAdLoadingJobs("setAd()");

		adAdaptor = adResultSet.adLoader;

		// Copies the screen's incoming, contact info and in-contacts flags into the loader.
		adAdaptor.fromNotification = fromNotification2;
		adAdaptor.hasContactInfo = hasContactInfo;
		adAdaptor.inContacts = isInContacts;

		ViewGroup adView = adAdaptor.getAdView();

		if (adView != null && adContainer != null) {
			// A view can have only one parent, so it is detached from any earlier container first;
			// addView below would otherwise throw.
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

			// For this one provider, a known ad size gets a fixed dp width and the height from
			// AdSizeUtil: BANNER gives 320 dp, NATIVE_MEDRECT and MEDIUM_RECTANGLE 300 dp.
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

				// Both sizes must be known before the container is resized and the wrapper
				// centered; otherwise the container keeps its params.
				if (adHeight != -1 && adwidth != -1)
				{
					adContainer2.setGravity(Gravity.CENTER);

					adContainer.setLayoutParams(new LinearLayout.LayoutParams(CalldoradoHelper.dpToPx(adwidth, this),
							CalldoradoHelper.dpToPx(adHeight, this)));
				}
			}

			// Add the ad view to the parent layout if it's available
			adContainer.addView(adView);
			// The wrapper is not clickable, and both containers get a light grey backdrop.
			adContainer2.setClickable(false);
			adContainer2.setBackgroundColor(Color.parseColor("#E4E4E4"));
			adContainer.setBackgroundColor(Color.parseColor("#E4E4E4"));

			// With adSetFlag the ad view takes the color scheme's ad background.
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
			// adState counts resumes, so reborn is false only for an ad placed between the first
			// and the second onResume.
			if (adState != 1) {
				isreborn = true;
			} else {
				isreborn = false;
			}

			// send broadcast
			try {
				// The intent gets each found receiver's component in turn and is sent once per
				// receiver, as an explicit broadcast.
				Intent intent = new Intent("com.cdo.ad.impression");
				PackageManager manager = getPackageManager();
				List<ResolveInfo> list = manager.queryBroadcastReceivers(intent, 0);
				for (ResolveInfo resolveInfo : list) {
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
			int adShownCounter = clientConfig.preferences.getInt("adShownCounter", 0);
			if (adShownCounter == 49) {
				CalldoradoHelper.trackEvent(this, "aftercall_ad_shown_50th", CalldoradoHelper.EventType.firebase,
						"ad shown # times for user");
			} else if (adShownCounter == 99) {
				CalldoradoHelper.trackEvent(this, "aftercall_ad_shown_100th", CalldoradoHelper.EventType.firebase,
						"ad shown # times for user");
			}
			// Saved with the increased count.
			clientConfig.putInt("adShownCounter", adShownCounter + 1);
			CalldoradoLog.debug(ClientConfig.TAG,
					"ad shown " + (adShownCounter + 1) + " for current user");

			adShown = true;
			adjustLayoutAfterAdLoaded2();

			// Counts screens that got an ad, in memory and in preferences.
			int aftercallsLoadedWithAd = clientConfig.getAftercallsLoadedWithAd() + 1;
			clientConfig.aftercallsLoadedWithAd = aftercallsLoadedWithAd;
			clientConfig.putInt("aftercallsLoadedWithAd", aftercallsLoadedWithAd);

			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS",
					Locale.getDefault());

			CalldoradoLog.debug(TAG2,
					"Ad impression - setting timestamp and starting timerthread timestamp = "
							+ formatter.format(System.currentTimeMillis()));

			// Stored for the onPause buckets and the back block.
			adShownTime = System.currentTimeMillis();

			// Timers and the key lock only start while resumed; otherwise onResume starts the
			// timer later.
			if (resumed) {
				startTime = System.currentTimeMillis();
				startAdImpressionTimer();

				int range = application.getClientConfig().getBlockRange();

				// The key lock applies only when the config enables it and the random draw is
				// below the configured range; unlockHomeAndBack releases it after the block time.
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

		// The end service broadcast goes out on every path past the null check of the result set.
		Intent adFinishedIntent = new Intent("CDO_BROADCAST_END_SERVICE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(adFinishedIntent);
	}



	/**
	 * Requests the enter or the exit interstitial for a zone, only when interstitials are allowed
	 * and the zone is listed as an interstitial zone; onCreate calls it for both zones, the enter
	 * one only on a fresh start.
	 */
	public final void showInterstitial2(final String zone) {
		if (!InterstitialController.shouldShowInterstitials(this)) {
			return;
		}
		// Zones come from the application's ad container.
		AdZoneList list = application.getAdContainer().getAdZones();
		if (!(list != null
				&& list.isInterstitialZone(zone))) {
			CalldoradoLog.warn(TAG2, "Zone " + zone + " are null or is not an interstitial zone");
			return;
		}
		InterstitialController controller = InterstitialController.getInstance(this);
		// The shared controller is pointed at this screen.
		controller.context = this;
		CalldoradoLog.debug(TAG2, "Zonelist size is: " + list.size() + " long");
		CalldoradoLog.debug(TAG2, "Loading zone = " + zone);

		// The loader layout covers the screen while the enter interstitial loads.
		loadingLayout = (LinearLayout) findViewById(com.ralnezo.calleridspeaker.R.id.aftercall_interstitial_loader_fl);
		if ("aftercall_enter_interstitial".equals(zone)) {
			CalldoradoLog.debug(TAG2, "il has result for zone zone");
			loadingLayout.setVisibility(View.VISIBLE);
			ClientConfig config = application.getClientConfig();
			// Counts every enter interstitial attempt in the client config.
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

										// The interstitial is shown only while the screen is in
										// the foreground and the one-second timeout has not fired.
										if (resumed) {
											if (!failed) {
												// pendingShow is set after show has been called.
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
										// After it closes, the loader is destroyed and removed
										// from the list, so it is not reused.
										loader.destroyCurrent();
										interstitialList.remove(loader);
										loadingLayout.setVisibility(View.GONE);
									}

									@Override
									public void onError(int i) {
										CalldoradoLog.error(TAG2, "onAdFailedToLoad errorcode = " + i);
										loadingLayout.setVisibility(View.GONE);
										// A failure hides the loader and cancels any interstitial
										// already loaded.
										failed = true;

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
							// A failed load hides the loader, marks failed and cancels any
							// interstitial loaded for this zone.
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
			// One second after the request, an enter interstitial that has not loaded is given up;
			// if it loads later, failed is set and it is not shown.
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
			// The exit interstitial is loaded ahead of time; handleBackPress calls
			// checkForExitInterstitial for this zone when leaving.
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

                                            // When it closes, the app's launcher activity is
                                            // started with CLEAR_TOP; a package with no launch
                                            // intent is turned into a caught exception and only
                                            // logged.
                                            Intent startLauncherActivity = null;
    										Context mContext = CallerIdActivity.this;

                                            final PackageManager pm = mContext.getPackageManager();
                                            try {
                                                startLauncherActivity = pm.getLaunchIntentForPackage(mContext.getPackageName());
                                                if (startLauncherActivity == null) {
                                                    throw new PackageManager.NameNotFoundException();
                                                }
                                                startLauncherActivity.addCategory(Intent.CATEGORY_LAUNCHER);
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

	/**
	 * Writes one status character at the permission's position in nameList and saves the string.
	 * Worked example: with 000, WRITE_CONTACTS (position 1) and status 2, the result is 020. A
	 * null name or one not in nameList changes nothing.
	 */
	public final void recordPermissionDenial(String name, char status) {
		if (name != null && nameList.contains(name)) {
			String temp = countryCode;
			int index = nameList.indexOf(name);
			temp = temp.substring(0, index) + status;
			// The tail is only appended when the position is not the last character.
			if (index < countryCode.length() - 1) {
				temp += countryCode.substring(index + 1);
			}
			countryCode = temp;
			// Saved with apply, so the write completes in the background.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putString("permissionDeniedDoNotAskAgainStatus", countryCode).apply();
		}
	}

	/**
	 * Appends a view as a type 490 card and refreshes the whole list; ignored when this screen is
	 * not the root of its task. The card is lost on the next loadCards, which starts a new list.
	 */
	public void addNewsCard(View v) {
		if (!isTaskRoot()) {
			CalldoradoLog.debug(TAG2, "finishing activity onCreate()");
			return;
		}
		CalldoradoLog.debug(TAG2, "addNewsCard()    AC is in foreground");

		final CardItem item = new CardItem();
		item.view = v;
		item.type = 490;

		if (cardItems != null) {
			cardItems.add(item);
			// The adapter shares the same list and redraws everything.
			cardAdapter.items = cardItems;
			cardAdapter.notifyDataSetChanged();
		}

	}

    public static int staticCounter;
    public ViewGroup contentLayout;
    public Thread backgroundThread;
    public View anchor;
    /**
     * Screen type put into the spam request broadcast for a spam caller.
     */
    public int screenType = 6;
    public boolean hasSearchResult = false;
    public boolean isSpam = false;
    /**
     * The quick SMS dialog; its callbacks and onPause dismiss it.
     */
    public Dialog dialog2 = null;
    public boolean isPending = false;
    public double scaleValue = 0.0;
    public boolean isHandled = false;
    public Rect boundsRect = null;
    public int counter = 0;
    /**
     * Keeps the spam request broadcast to one per screen.
     */
    public boolean spamReported = false;

    /**
     * Opens the quick SMS dialog, a text field plus three ready messages, or first asks for
     * SEND_SMS with code 69; the result handler calls this again once the permission is granted.
     */
    public final void showQuickSmsDialog2() {
        CalldoradoLog.debug(TAG2, "showQuickSmsDialog()");
        canSendSms = true;
        if (!PermissionChecker.hasPermission(this, Manifest.permission.SEND_SMS)) {

            // canSendSms is true when the platform offers no rationale at this point; the code 69
            // result only offers the settings dialog when it is true.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                canSendSms = false;
            } else {
                canSendSms = true;
            }

            // Asked through the static instance; the dialog itself opens from the permission
            // result.
            ActivityCompat.requestPermissions(instance, new String[]{Manifest.permission.SEND_SMS}, 69);
            return;

        }

        // The click stat is only sent when the dialog opens.
        StatsReceiver.sendEventNow(this, "aftercall_click_quick_sms");

        DialogHandler.SMSCallback smsCallback = new DialogHandler.SMSCallback() {
            @Override
            public void onSmsChosen(final String message) {
                CalldoradoLog.debug(TAG2, "onSMSChosen()    message = " + message);

                try {
                    // An exception from sendSms skips the dismiss and is only printed.
                    sendSms(message);

                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                CalldoradoLog.debug(TAG2, "onCancel()");
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }
        };

        TimePickerDialog timePickerDialog = DialogHandler.timePickerDialog;
        CalldoradoLog.debug("DialogHandler", "showQuickSmsDialog()");
        // DialogHandler reads colors and the edit text through static fields, so the context is
        // set to this screen before anything is built.
        DialogHandler.currentContext = this;
        Dialog dialog = new Dialog(this);
        FrameLayout rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER;
        // 15 dp and 5 dp paddings are used around the title, the field and the list.
        int outerPadding = CalldoradoHelper.dpToPx(15, this);
        int innerPadding = CalldoradoHelper.dpToPx(5, this);
        rootLayout.setPadding(CalldoradoHelper.dpToPxAbs(this, 8), CalldoradoHelper.dpToPxAbs(this, 8),
                CalldoradoHelper.dpToPxAbs(this, 8), CalldoradoHelper.dpToPxAbs(this, 4));
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapParams.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        new ScrollView(this).setLayoutParams(scrollParams);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setPadding(outerPadding, outerPadding - innerPadding, outerPadding, 0);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        TextView titleView = DialogHandler.createTitleView(this, AppConfig.WeatherStringsProvider(this).quickSmsTitle);
        titleView.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
        titleView.setTextColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getTextColor());
        bodyLayout.addView(titleView);
        FrameLayout editTextContainer = new FrameLayout(this);
        editTextContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView messageList = new ListView(this);
        LinearLayout buttonBar = new LinearLayout(this);
        // The button bar is 20 dp tall with a 20 dp bottom margin.
        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CalldoradoHelper.dpToPx(20, this));
        buttonBarParams.setMargins(0, 0, 0, CalldoradoHelper.dpToPx(20, this));
        buttonBar.setLayoutParams(buttonBarParams);
        buttonBar.setBackgroundColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor());
        DialogHandler.smsEditText = (AppCompatEditText) getLayoutInflater()
                .inflate(com.ralnezo.calleridspeaker.R.layout.cdo_edittext_material, null);
        // Focused and unfocused states both use the accent color.
        ColorStateList tintList = new ColorStateList(new int[][]{{-android.R.attr.state_focused},
                {android.R.attr.state_focused}},
                new int[]{CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getAccentColor(),
                        CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getAccentColor()});
        DialogHandler.smsEditText.setSupportBackgroundTintList(tintList);
        DialogHandler.smsEditText.setHintTextColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getTextColor());
        DialogHandler.smsEditText.setTextColor(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getTextColor());
        DialogHandler.smsEditText.setHint(AppConfig.WeatherStringsProvider(this).quickSmsHint);
        // At most two lines of input.
        DialogHandler.smsEditText.setMaxLines(2);
        DialogHandler.smsEditText.setTextSize(15.0F);
        DialogHandler.smsEditText.setFocusable(true);
        // The focus, click and list listeners come from DialogHandler and share its static edit
        // text.
        DialogHandler.smsEditText.setOnFocusChangeListener(
                new DialogHandler$15(rootLayout, this, messageList, buttonBarParams, buttonBar));
        DialogHandler.smsEditText.clearFocus();
        DialogHandler.smsEditText.setOnClickListener(new DialogHandler$13());
        ViewGroup.MarginLayoutParams editTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(0, innerPadding, 0, 0);
        DialogHandler.smsEditText.setLayoutParams(editTextParams);
        // The field starts with the quick SMS text saved in the client config.
        String savedText = CalldoradoApplication.getInstance(this).getClientConfig().getQuickSmsText();
        DialogHandler.smsEditText.setText(savedText);
        editTextContainer.addView(DialogHandler.smsEditText);
        bodyLayout.addView(editTextContainer);
        // The three ready messages come from the app's strings.
        ArrayList<String> messages = new ArrayList<>();
        messages.add(AppConfig.WeatherStringsProvider(this).quickSmsFirstOption);
        messages.add(AppConfig.WeatherStringsProvider(this).quickSmsSecondOption);
        messages.add(AppConfig.WeatherStringsProvider(this).quickSmsThirdOption);

        // Invisible focusable view so the edit text does not take focus when the dialog opens
        View focusHolder = new LinearLayout(this);
        focusHolder.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        focusHolder.setFocusable(true);
        focusHolder.setFocusableInTouchMode(true);
        bodyLayout.addView(focusHolder);
        focusHolder.requestFocus();
        WICAdapter adapter = new WICAdapter(this, messages, true);
        ViewGroup.MarginLayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.setMargins(0, CalldoradoHelper.dpToPx(5, this), 0, 0);
        // One-pixel accent-colored dividers between messages.
        messageList.setDivider(new ColorDrawable(CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getAccentColor()));
        messageList.setDividerHeight(1);
        messageList.setAdapter(adapter);
        messageList.setItemsCanFocus(true);
        // Tapping a ready message goes through smsCallback.
        adapter.clickListener = new DialogHandler$14(smsCallback, this);
        bodyLayout.addView(messageList, listParams);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        View spacer = new View(this);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spacerParams.weight = 1.0F;
        spacer.setLayoutParams(spacerParams);
        buttonBar.addView(spacer);
        Button button = new Button(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT;
        button.setLayoutParams(buttonParams);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(5, 5, 10, 0);
        button.setAllCaps(false);
        // Button text upper-cased in the default locale.
        button.setText(AppConfig.WeatherStringsProvider(this).quickSmsButtonText.toUpperCase(Locale.getDefault()));
        button.setTextColor(CalldoradoApplication.getInstance(this).getColorScheme().getButtonTextColor());
        button.setTextSize(14.0F);
        buttonBar.addView(button);
        buttonBar.addView(DialogHandler.createActionButton(this));
        // Child 0 is the spacer, child 1 the plain button built above and child 2 the action
        // button; each gets its own DialogHandler listener with smsCallback.
        View firstButton = (TextView) buttonBar.getChildAt(1);
        View secondButton = (TextView) buttonBar.getChildAt(2);
        secondButton.setClickable(true);
        secondButton.setOnClickListener(new DialogHandler$12(this, smsCallback));
        firstButton.setOnClickListener(new DialogHandler$18(this, smsCallback));
        mainLayout.addView(bodyLayout, wrapParams);
        mainLayout.addView(buttonBar);
        rootLayout.addView(mainLayout, wrapParams);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor(),
                        CalldoradoApplication.getInstance(DialogHandler.currentContext).getColorScheme().getBackgroundColor()});
        drawable.mutate();
        // The corner radius is 5 dp rounded up to whole pixels, applied to all four corners
        // through eight values, two per corner.
        int cornerRadius = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics()));
        float radius = cornerRadius;
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        drawable.setCornerRadii(radii);
        rootLayout.setBackgroundDrawable(drawable);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
        dialog.requestWindowFeature(1);
        dialog.setContentView(rootLayout);
        // Touches outside do not close it.
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Worked example: 1080 by 2340 px at 420 dpi is about 2.6 by 5.6 inches, a 6.1 inch
        // diagonal, so the dialog takes 90 percent of the width; at 6.5 inches or more it takes 60
        // percent.
        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(yInches * yInches + xInches * xInches);
        CalldoradoLog.debug("DialogHandler", "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
        // Tablets get a narrower dialog
        if (diagonalInches >= 6.5) {
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.6), -2);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), -2);
            if (!isFinishing()) {
                dialog.show();
            }
        }
        // A transparent window background leaves only the rounded drawable visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Kept so the SMS callbacks and onPause can dismiss it.
        dialog2 = dialog;
        dialog.show();
    }

    /**
     * Blocks or unblocks the shown number and dims or restores the button. With hasReminder the
     * caller info map is used, keyed on the formatted number or its stripped form; otherwise
     * BlockDbHandler. A number not yet blocked needs confirmation, while a blocked one is
     * unblocked at once.
     */
    public void handleBlockClick(final View anchor) {
        if (hasReminder) {
            // Remove from block list if in list
            CallerInfoStore block = CalldoradoApplication.getInstance(instance).getCallerInfoStore();

            // The number counts as blocked when either its formatted or its stripped form is a
            // key.
            boolean isBlocked = (block.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber) || block.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(formattedPhoneNumber)));
            String callLogAndNumber = block.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber) + "";
            String callLogAndNumber2 = block.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(phoneNumber)) + "";
            CalldoradoLog.debug(TAG2, "onBlock()   isBlocked = " + isBlocked + ",       block.getCallLogAndContactNumberMap().containsKey(phoneNumber) = " + callLogAndNumber + "    block.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(phoneNumber) = " + callLogAndNumber2);

            if (!isBlocked) {
                // The dialog names the first Search item, or the formatted number when that item
                // has no name.
                DialogHandler.showBlockDialog(CallerIdActivity.instance, (!TextUtils.isEmpty(getItemName(0))) ? getItemName(0) : formattedPhoneNumber, new DialogHandler.BlockCallback() {
                    @Override
                    public void onConfirm() {
                        String number = phoneNumber;
                        CalldoradoLog.debug(TAG2, "handleBlock()    phoneNumber = " + number);
                        if (!TextUtils.isEmpty(number)) {
                            CallerInfoStore store = CalldoradoApplication.getInstance(CallerIdActivity.instance).getCallerInfoStore();
                            // Checked again at confirm time, since the map can change while the
                            // dialog is open.
                            boolean numberIsBlocked = store.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber)
                                    || store.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(formattedPhoneNumber));
                            CalldoradoLog.debug(TAG2, "handleBlock()   phoneNumberIsBlocked = " + numberIsBlocked);
                            if (!numberIsBlocked) {
                                // The stored value is the first Search item's name, else the
                                // current time as yyyy.MM.dd HH:mm.
                                if (hasSearchResult) {
                                    String name = search.items.get(0).name;
                                    if (name != null) {
                                        store.getCallLogAndContactNumberMap().put(formattedPhoneNumber, name);
                                    } else {
                                        Date date = new Date();
                                        DateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                        store.getCallLogAndContactNumberMap().put(formattedPhoneNumber, format.format(date));
                                    }
                                } else {
                                    Date date = new Date();
                                    DateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                                    store.getCallLogAndContactNumberMap().put(formattedPhoneNumber, format.format(date));
                                }
                                // The whole map is saved after the change.
                                store.saveCallLogAndContactNumberMap(store.getCallLogAndContactNumberMap());
                                // The spam request goes out once per screen: a spam caller sends
                                // screenType with status 1, any other number screen type 5 with
                                // status 2.
                                if (!spamReported) {
                                    spamReported = true;
                                    Intent intent = new Intent();
                                    if (isSpam) {
                                        intent.setAction("com.calldorado.android.intent.SPAM_REQUEST");
                                        intent.putExtra("screen_type", screenType);
                                        // The number comes from the item's first phone, else from
                                        // the phone state.
                                        if (item != null && item.phones != null && item.phones.get(0) != null
                                                && item.phones.get(0).number != null) {
                                            intent.putExtra("spam-number", item.phones.get(0).number);
                                        } else {
                                            intent.putExtra("spam-number", application.getPhoneStateData().getPhoneNumber());
                                        }
                                        intent.putExtra("spam-status", "1");
                                    } else {
                                        intent.setAction("com.calldorado.android.intent.SPAM_REQUEST");
                                        intent.putExtra("screen_type", 5);
                                        if (item != null && item.phones != null && item.phones.get(0) != null
                                                && item.phones.get(0).number != null) {
                                            intent.putExtra("spam-number", item.phones.get(0).number);
                                        } else {
                                            intent.putExtra("spam-number", application.getPhoneStateData().getPhoneNumber());
                                        }
                                        intent.putExtra("spam-status", "2");
                                    }
                                    sendBroadcast(intent);
                                }
                                // Half alpha marks the button as blocked, full alpha as unblocked.
                                if (ViewAnimator.needsProxy) {
                                    ViewAnimator.wrap(anchor).setAlpha(0.5f);
                                } else {
                                    anchor.setAlpha(0.5f);
                                }

                                // Snackbar with an action button that restores the previous state
                                CallerIdActivity context = CallerIdActivity.instance;
                                ViewGroup parent = contentLayout;
                                String blockedText = AppConfig.WeatherStringsProvider(CallerIdActivity.this).numberBlockedText;
                                ActionDismissListener actionListener = new ActionDismissListener(CallerIdActivity.this, store, anchor);
                                LinearLayout snackbar = SnackbarHelper.createSnackbarLayout(context, parent, blockedText);
                                Button button = new Button(context);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER_VERTICAL;
                                button.setLayoutParams(params);
                                button.setAllCaps(true);
                                CalldoradoHelper.styleButton(context, button);
                                button.setMinWidth(0);
                                button.setMinimumWidth(0);
                                button.setMinHeight(0);
                                button.setMinimumHeight(0);
                                int verticalPadding = CalldoradoHelper.dpToPx(10, context);
                                int horizontalPadding = CalldoradoHelper.dpToPx(15, context);
                                button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                                button.setText(AppConfig.WeatherStringsProvider(context).snackbarActionText);
                                button.setTextColor(XMLAttributes.getInstance(context).snackbarButtonColor);
                                button.setTextSize(1, 16.0F);
                                button.setOnClickListener(new SnackbarDismissListener(actionListener, parent, snackbar));
                                snackbar.addView(button);
                                parent.addView(snackbar);
                                SnackbarHelper.animateIn(snackbar);
                                new Handler().postDelayed(new SnackbarHelper$4(parent, snackbar), 3500L);
                            } else {
                                // If the number is already blocked at confirm time, confirming
                                // removes both forms instead.
                                if (store.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber)) {
                                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + formattedPhoneNumber);
                                    store.getCallLogAndContactNumberMap().remove(formattedPhoneNumber);
                                }
                                if (store.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(formattedPhoneNumber))) {
                                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + getCleanPhoneNo(formattedPhoneNumber));
                                    store.getCallLogAndContactNumberMap().remove(getCleanPhoneNo(formattedPhoneNumber));
                                }
                                store.saveCallLogAndContactNumberMap(store.getCallLogAndContactNumberMap());
                                // Shows the unblocked snackbar.
                                SnackbarHelper.showSnackbar(CallerIdActivity.instance, contentLayout, AppConfig.WeatherStringsProvider(CallerIdActivity.this).numberUnblockedText);
                                if (ViewAnimator.needsProxy) {
                                    ViewAnimator.wrap(anchor).setAlpha(1f);
                                } else {
                                    anchor.setAlpha(1f);
                                }
                            }
                        }
                        // The submit stat is sent whatever the confirm did.
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_submit");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_submit");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_cancel");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_cancel");
                        }
                    }
                }, contentLayout, false);

                // Opening the dialog is counted separately from its outcome.
                if (manualSearch) {
                    StatsReceiver.sendEventNow(this, "search_click_block");
                } else {
                    StatsReceiver.sendEventNow(this, "aftercall_click_block");
                }
                return;
            } else {
                // Unblocking removes whichever of the two forms is present and saves the map.
                if (block.getCallLogAndContactNumberMap().containsKey(formattedPhoneNumber)) {
                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + formattedPhoneNumber);

                    block.getCallLogAndContactNumberMap().remove(formattedPhoneNumber);
                }
                if (block.getCallLogAndContactNumberMap().containsKey(getCleanPhoneNo(formattedPhoneNumber))) {
                    CalldoradoLog.debug(TAG2, "handleBlock()    removing from blocked list formattedPhoneNumber: " + getCleanPhoneNo(formattedPhoneNumber));

                    block.getCallLogAndContactNumberMap().remove(getCleanPhoneNo(formattedPhoneNumber));
                }

                block.saveCallLogAndContactNumberMap(block.getCallLogAndContactNumberMap());
                SnackbarHelper.showSnackbar(CallerIdActivity.instance, contentLayout, AppConfig.WeatherStringsProvider(this).numberUnblockedText);

                if (ViewAnimator.needsProxy) {
                    ViewAnimator.wrap(anchor).setAlpha(1f);
                } else {
                    anchor.setAlpha(1f);
                }
                if (manualSearch) {
                    StatsReceiver.sendEventNow(this, "search_click_unblock");
                } else {
                    StatsReceiver.sendEventNow(this, "aftercall_click_unblock");
                }
            }


        } else {
            final BlockDbHandler handler = new BlockDbHandler(this);
            // The number is split into two parts for the block row; when splitting fails, the
            // click does nothing.
            final String[] numberParts = CalldoradoHelper.splitPhoneNumber(this, phoneNumber);
            if (numberParts == null || numberParts[0] == null || numberParts[1] == null) {
                return;
            }
            final BlockObject blockObject = new BlockObject(numberParts[1], numberParts[0], 4, contactName);

            if (!handler.contains(blockObject)) {
                DialogHandler.showBlockDialog(CallerIdActivity.instance, (!TextUtils.isEmpty(getItemName(0))) ? getItemName(0) : formattedPhoneNumber, new DialogHandler.BlockCallback() {
                    @Override
                    public void onConfirm() {
                        // Rechecked at confirm time, so a second confirm does not insert twice.
                        if (!handler.contains(blockObject)) {
                            handler.insert(blockObject);
                            if (ViewAnimator.needsProxy) {
                                ViewAnimator.wrap(anchor).setAlpha(0.5f);
                            } else {
                                anchor.setAlpha(0.5f);
                            }
                        }
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_submit");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_submit");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (manualSearch) {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "search_click_block_cancel");
                        } else {
                            StatsReceiver.sendEventNow(CallerIdActivity.this, "aftercall_click_block_cancel");
                        }
                    }
                }, contentLayout, false);
                if (manualSearch) {
                    StatsReceiver.sendEventNow(this, "search_click_block");
                } else {
                    StatsReceiver.sendEventNow(this, "aftercall_click_block");
                }

            } else {
                // A number already in the block database is deleted at once, without a dialog or a
                // stat.
                handler.delete(blockObject);
                if (ViewAnimator.needsProxy) {
                    ViewAnimator.wrap(anchor).setAlpha(1f);
                } else {
                    anchor.setAlpha(1f);
                }
            }
        }
    }

	public static int instanceCount;

	public boolean fromSearch;
	public SharedPreferences sharedPreferences;
	public boolean viewsReady;
	public int defaultCardCount = 6;
	public boolean firstResume = true;
	public boolean resumedOnce = false;
	public long exitDialogState = 0L;
	public boolean adRequested = false;

	/**
	 * Posts finishRunnable one second after the impression timer starts; onPause removes it.
	 */
	public Handler delayHandler = new Handler();
	public Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			reportFirebaseAdShown();
		}
	};

	/**
	 * Schedules the one-time ad shown event 1000 ms ahead; impressionTimerStarted blocks a second
	 * schedule until onPause cancels the pending one and clears the flag, so the event needs one
	 * uninterrupted foreground second, unless onPause sends it itself.
	 */
	public final void startAdImpressionTimer() {
		CalldoradoLog.debug(TAG2, "startAdImpressionTimer: Starting firebase ad event timer.");
		if (!impressionTimerStarted) {
			impressionTimerStarted = true;
			delayHandler.postDelayed(finishRunnable, 1000);
		}
	}

	/**
	 * Formats the first address of Search item i: street and house number, then zip and city on a
	 * new line, then the region after a comma. Worked example: Main St, 5, 1000, Town, North give
	 * Main St 5, a newline, then 1000 Town, North. Returns null with no such item or no addresses,
	 * and an empty string when every part is empty.
	 */
	public final String buildAddressText(int i) {
		if (search == null || search.items.size() <= i) {
			return null;
		}

		String address = "";

		if (search.items.get(i).addresses == null || search.items.get(i).addresses.isEmpty()) {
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

				// The zip code precedes the city when present; without a street, the city part
				// starts the text.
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


			// With a street but no city the region goes on its own line; after a city it follows a
			// comma.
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

	/**
	 * Sends the text as a multipart SMS after checking the number, the message and the SIM state,
	 * then shows a sent or a failed snackbar. Sending needs hasReminder or SEND_SMS; with neither,
	 * nothing is sent or shown.
	 */
	public final void sendSms(String message) {

		// A search screen resolves the number again from the searchNumber extra.
		if (fromSearch) {
			if (getIntent().getStringExtra("searchNumber") != null) {
				phoneNumber = CalldoradoHelper.getPhoneNumberForDisplay(getApplicationContext(),
						getIntent().getStringExtra("searchNumber"), search);
			}
		}
		CalldoradoLog.debug(TAG2, "sms'ing number: " + phoneNumber);
		String errorMessage = "";

		// An empty number or message never reaches the SIM check.
		if (phoneNumber != null && phoneNumber.length() > 0 && message != null && message.length() > 0) {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tm.getSimState();
			CalldoradoLog.debug(TAG2, "handleSMS: phoneNumber for SMS" + phoneNumber);
			// Only a ready SIM, or a state not listed here, leaves the error empty.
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
			if (hasReminder || PermissionChecker.hasPermission(this, "android.permission.SEND_SMS")) {
				SmsManager sms = SmsManager.getDefault();
				// divideMessage splits a text longer than one SMS into parts sent together; no
				// sent or delivery intents are passed, so the snackbar shows right after the
				// hand-off.
				ArrayList<String> smsBodyParts = sms.divideMessage(message);
				sms.sendMultipartTextMessage(phoneNumber, null, smsBodyParts, null, null);
				SnackbarHelper.showSnackbar(this, rootView,
						AppConfig.WeatherStringsProvider(this).smsSent);
			}
		} else {
			CalldoradoLog.debug(TAG2, "We could not send a sms due to error: " + errorMessage);
			if (!errorMessage.isEmpty()) {
				CalldoradoLog.debug(TAG2, "Failed to send SMS. Error: " + errorMessage);
				SnackbarHelper.showSnackbar(CallerIdActivity.this, rootView,
						AppConfig.WeatherStringsProvider(this).failedToSendSms + errorMessage);
			}
		}
	}

	/**
	 * Opens this app's details page in the system settings, in a new task kept out of recents,
	 * with request code 61.
	 */
	public final void openAppSettings() {
		Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + getPackageName()));
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivityForResult(i, 61);
	}

	/**
	 * Registers a default network callback that starts ad loading once a network becomes available.
	 */
	public final void setupAdNetworkListener() {

		// Only one callback is registered at a time; the flag is set before registering.
		if (!isNetworkListening) {

			if (getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
				final ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE));
				// Only O and later register; older versions just log.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && connectivityManager != null) {
					isNetworkListening = true;
					final ConnectivityManager.NetworkCallback connectivityCallback = new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							super.onAvailable(network);
							CalldoradoLog.error(TAG2, "onAvailable network info = " + network.toString());

							// The callback removes itself on the first network, so loading starts
							// once per registration; when a default network already exists, the
							// platform reports it right after registering.
							unregisterNetworkCallback(CallerIdActivity.this, this);
							if(!adLoadDisabled) {
								// AFTERCALL_INTENT names this trigger for the loading service.
								AdLoadingService.start(CallerIdActivity.this, "AFTERCALL_INTENT");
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
							// With no network the callback also removes itself, so a later
							// fetchAd2 retry can register again.
							unregisterNetworkCallback(CallerIdActivity.this, this);
							CalldoradoLog.error(TAG2, "onUnavailable");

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
					// Stored so onDestroy can unregister it.
					networkCallback = connectivityCallback;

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

	/**
	 * Opens the insert contact screen for the Search item; with no Search or no item, an item
	 * holding only the config's phone number is used.
	 */
	public final void openItemInContacts() {
		if (search == null || item == null) {
			ArrayList<Phone> phones = new ArrayList<>();
			Phone phoneelement = new Phone();

			phoneelement.number = application.getClientConfig().getPhoneNumber();
			phones.add(phoneelement);
			item = new Item();
			item.phones = phones;
		}

		// Uses the static instance as the context.
		CalldoradoHelper.insertContactIntent(instance, item);
	}

	/**
	 * Opens the overlay permission screen with a guide and waits in the background for the permission.
	 */
	public final void requestOverlayPermission() {

		CalldoradoLog.debug(TAG2, "requestOverlay: " + ignoreResume);
		// The lock is static, so it is shared by all instances.
		lock.lock();

		// The request is only made on M and later, when none was made since the last onResume and
		// the permission is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!ignoreResume && !PermissionChecker.hasOverlayPermission(this)) {
				// Stat for showing the permission request.
				StatsReceiver.sendOverlayPermissionStatOnce(this,
						"overlay_permission_notification_overlay_shown_first");
				CalldoradoLog.debug(TAG2, "onClick: Request overlay");
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				// NO_HISTORY keeps the settings screen off the back stack once it is left.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				// Request code 11553 makes onActivityResult stop the polling below.
				startActivityForResult(intent, 11553);

				final Intent guideIntent = new Intent(this, OverlayGuideActivity.class);
				// The guide screen starts 300 ms later, after the settings screen.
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
						int counter = 0;
						// Polls every 200 ms, at most 100 times (about 20 seconds), until the
						// permission is granted or isAnimationEnabled is cleared.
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

						// With the flag still set and counter below 100, the loop ended because
						// the permission was granted, and this screen is brought back to the
						// front.
						if (isAnimationEnabled && counter < 100) {
							StatsReceiver.sendOverlayPermissionStatOnce(CallerIdActivity.this,
									"overlay_permission_notification_overlay_accepted_first");
							Intent i = new Intent(CallerIdActivity.this, CallerIdActivity.class);
							// REORDER_TO_FRONT brings the existing screen forward instead of
							// starting a new one.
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
		// ignoreResume blocks another request until onResume clears it.
		ignoreResume = true;
		lock.unlock();
	}

	/**
	 * Handles the returns from the overlay settings (11553), from the save flow (888) and from the
	 * edit flow (889).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CalldoradoLog.debug(TAG2, "onActivityResult()        requestCode = " + requestCode + ",          " +
				"resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 11553:
				// Any return from the overlay settings stops the polling thread.
				isAnimationEnabled = false;
				// In the overlay flow, a granted permission is counted here too.
				if (exitToHome && Settings.canDrawOverlays(this)) {
					StatsReceiver.sendOverlayPermissionStatOnce(CallerIdActivity.this,
							"overlay_permission_notification_overlay_accepted_first");
				}
				break;
			case 888:

				CalldoradoLog.debug(TAG2, "onActivityResult()    save_contact      saveClicked = " +
						contactEdited + ",        phoneNumber = " + phoneNumber);

				Contact contact;

				// Only acts after the save or edit button set contactEdited; the contact is looked
				// up by the stripped number, then by the raw one.
				if (contactEdited && callerInfoCard != null) {
					String baseNumber = getCleanPhoneNo(phoneNumber);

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
							// The header's small name text takes the saved contact name.
							callerInfoCard.miniNameText.setText(contact.name);
						}
						contactName = contact.name;

						// A caller newly found in contacts gets a rebuilt carousel, since it is
						// built from isInContacts; the first type 410 card is replaced and the
						// list refreshed.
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
						SnackbarHelper.showSnackbar(CallerIdActivity.this, rootView,
								AppConfig.WeatherStringsProvider(this).contactUpdated);
					}
				}
				break;
			case 889:
				CalldoradoLog.debug(TAG2, "onActivityResult()    edit_contact");
				// Same lookup after an edit.
				if (contactEdited && callerInfoCard != null) {
					String baseNumber = getCleanPhoneNo(phoneNumber);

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
							callerInfoCard.miniNameText.setText(contact.name);
						}
						contactName = contact.name;
						CalldoradoLog
								.debug(TAG2, "onActivityResult()        phone = " + item.phones.get(0));
						// The snackbar is skipped when id, number, name, type and label all match
						// the snapshot taken at edit time; otherwise the snapshot is updated. With
						// no snapshot it always shows.
						if (currentContact != null) {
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
						SnackbarHelper.showSnackbar(CallerIdActivity.this, rootView,
								AppConfig.WeatherStringsProvider(this).contactUpdated);
					}
				}
				break;
		}
	}

	public boolean ignoreResume = false;
	public boolean impressionTimerStarted = false;

	public Thread workerThread;

	/**
	 * Sends the end service broadcast, then leaves at once when the exit was confirmed before
	 * (exitDialogState 1) or an ad has been visible for 1200 ms or more; otherwise, with state 0,
	 * it toggles the exit confirmation dialog, and any other state ignores Back.
	 */
	@Override
	public void onBackPressed() {
		CalldoradoLog.debug(TAG2, "t3");

		Intent intent = new Intent("CDO_BROADCAST_END_SERVICE");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.sendBroadcast(intent);


		// Leave directly once exit was confirmed or an ad has been shown for long enough
		if (exitDialogState == 1 || (adShown
				&& System.currentTimeMillis() - startTime >= 1200L)) {
			handleBackPress();
		} else {

			if (exitDialogState == 0) {

				// The dialog is built once and reused; further Back presses show or hide it.
				if (dialog == null) {
					LayoutInflater inflater = ((LayoutInflater) this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int screenWidth = size.x;

					// The margin is 32 dp per side: at a 1080 px width and density 2.625 that is
					// 84 px each, so the dialog is 912 px wide.
					int margin = CalldoradoHelper.dpToPxAbs(this, 32) * 2;

					View popupView = inflater
							.inflate(R.layout.cdo_aftercall_exit_confirmation_dialog, null);

					// Translucent theme without a title bar.
					dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setContentView(popupView);
					((TextView) popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_body))
							.setText(AppConfig.WeatherStringsProvider(this).exitConfirmationBody);
					((TextView) popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_positive))
							.setText(AppConfig.WeatherStringsProvider(this).dialogPositive);
					((TextView) popupView.findViewById(R.id.cdo_aftercall_exit_confirmation_negative)).setText(AppConfig.WeatherStringsProvider(this).dialogNegative);
					// The positive and negative buttons get their own listeners; both get ripple
					// backgrounds below.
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
					// Not dimmed and not touch modal, so touches outside the dialog still reach
					// the screen.
					wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
					window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					wlp.width = screenWidth - margin;
					wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					wlp.x = 0;
					// Placed at the bottom, raised by 298 dp.
					wlp.y = CalldoradoHelper.dpToPxAbs(this, 298);
					window.setAttributes(wlp);

					dialog.setTitle(null);

					dialog.setCancelable(true);
				}

				if (!dialog.isShowing()) {
					dialog.show();
				} else {
					dialog.dismiss();
				}
			}
			return;

		}
	}

    /**
     * 7 dp in pixels, set in onCreate.
     */
    public static int adSlotHeight;

    /**
     * Set when the triggerAcFromHost extra is true.
     */
    public boolean triggeredFromHost = false;

    public AppCompatTextView callDurationText2;
    public AppCompatTextView callDurationExtendedText;
    public ImageView appLogo;
    public CoordinatorLayout snackbarLayout;

    /**
     * Guide list whose dismissGuide the carousel buttons call with their own value before acting.
     */
    public GuideList adListener;

    /**
     * Set when the Home key reports that no ad was shown.
     */
    public boolean homeNoFillReported;

    /**
     * The same list object as nameList.
     */
    public ArrayList<String> permissions;
    public String errorMessage;
    public boolean isEnable;

    /**
     * Builds the screen: reads the launch flags, resolves the Search through initSearch, inflates
     * one of two layouts, creates the header card and cards, requests the interstitials, sends the
     * shown stats and starts the first ad fetch, either now or from the update opt-in dialog.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        CalldoradoLog.debug(TAG2, "onCreate() instance address = " + this);

        // In the overlay notification flow, state 1 without overlay permission starts the
        // permission request before anything else.
        exitToHome = getIntent().getBooleanExtra("overlayNotification", false);

        if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 1L) {
            if (!Settings.canDrawOverlays(this)) {
                //Notification clicked
                StatsReceiver.sendOverlayPermissionStatOnce(this, "overlay_permission_notification_clicked_first");
                requestOverlayPermission();
            }
        }

        // Runs once the decor view processes its queue, after onCreate returns, and records the
        // rendered time.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                CalldoradoLog.debug(TAG2, "run: view is rendered");

                CalldoradoHelper.recordInvestigationTime(CallerIdActivity.this, "INVESTIGATION_KEY_AFTERCALL_RENDERED");
            }
        });

        // Overlay states other than 0 and 1 log the click and a shown stat with the OverlayPrefs
        // key.
        if (exitToHome
                && OverlayPrefs.getInstance(this).getOverlayState() != 0L
                && OverlayPrefs.getInstance(this).getOverlayState() != 1L) {
            StatsReceiver.sendOverlayPermissionStatOnce(this, "overlay_permission_notification_clicked_first");
            StatsReceiver.sendStatIfEnabled(this, "overlay_permission_notification_aftercall_shown_" + OverlayPrefs.getInstance(this).getKey(), null);
        }
        handler = new Handler(getMainLooper());
        aftercallTime = System.currentTimeMillis();
        // True while the lock screen restricts input.
        boolean keyguardLocked = ((KeyguardManager)getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();

        MiscUtils.logConcatBoolean(keyguardLocked, "inKeyguardRestrictedInputMode = ", TAG);

        // contactChecked lets onStart show the ad overlay; set when the keyguard is locked or the
        // screen is on.
        contactChecked = keyguardLocked || isScreenInteractive();

        application = CalldoradoApplication.getInstance(getApplicationContext());
        clientConfig = application.getClientConfig();

        // Clears the pending after-call mark in the client config.
        clientConfig.setAftercallPending(false);

        callInfo = application.getPhoneStateData();

        isNetworkReady = StringChecks.isValid(getPackageName());

        // A notification launch restores the Search and the phone state from JSON extras so
        // initSearch reads them; a parse error keeps the earlier values.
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
        // Makes initSearch read the Search stored for the fromWic path.
        fromWic = getIntent().getBooleanExtra("searchFromWic", false);
        isFirstFrame = true;

        CalldoradoLog.debug(TAG2, "**********searchFromWIC = " + fromWic);
        homeKeyWatcher = new HomeKeyWatcher(this);
        // On Home: if the screen has not stopped, a missing ad is reported as no fill, the call is
        // marked completed and the open interval is added; then the total time is reported and
        // reset, the badge shown and the watcher unregistered.
        homeKeyWatcher.listener = new HomeKeyWatcher.OnHomeKeyListener() {
            @Override
            public void onHomeKey() {
                CalldoradoLog.debug(TAG2, "onHomePressed: starts");
                if (!callEnded) {
                    if (!adShown){
                        homeNoFillReported = true;
                        CalldoradoLog.debug(TAG2, "onHomePressed: report nofill");

                        StatsReceiver.sendStatIfEnabled(CallerIdActivity.this, "noshow_noactivity", null);
                        StatsReceiver.sendEventWithAdUnit(getApplicationContext(), "ActivityNoFill", null);

                        CalldoradoHelper.sendFirebaseEventIfPossible(CallerIdActivity.this, "noshow_noactivity",
                                CalldoradoHelper.EventType.crashlytics, "");
                    }

                    completedCall = true;
                    updateForegroundTime();

                }

                if (totalTime != 0) {
                    onPauseTimeTracking();
                } else {
                    CalldoradoLog.debug(TAG2, "onDestroy: no total time");
                }

                handleHomePressed(CallerIdActivity.this);
                totalTime=0;
                homeKeyWatcher.unregister();
            }
        };
        // The inner receiver is created and registered by hand; a failure is only logged.
        homeKeyWatcher.receiver = homeKeyWatcher.new InnerRecevier();
        HomeKeyWatcher watcher = homeKeyWatcher;
        try {
            HomeKeyWatcher.InnerRecevier receiver = watcher.receiver;
            if (receiver != null) {
                watcher.context.registerReceiver(receiver, watcher.filter);
            }
        } catch (Exception e) {
            CalldoradoLog.error("hg", e.getMessage());
        }

        // Only a true triggerAcFromHost extra sets the flag.
        if (getIntent().hasExtra("triggerAcFromHost") && getIntent().getBooleanExtra("triggerAcFromHost", false)) {
            triggeredFromHost = true;
        }
        // Random draw from 0 to 99 for the key lock, overlay and back block gates.
        blockCount = new Random().nextInt(100);
        ClientConfig counterConfig = application.getClientConfig();
        // Counts every after-call screen created, in memory and in preferences.
        int aftercallCount = application.getClientConfig().getTotalAftercallCounter() + 1;
        counterConfig.totalAftercallCounter = aftercallCount;
        counterConfig.putInt("totalAftercallCounter", aftercallCount);
        try {
            instance = this;
        } catch (IllegalStateException e) {
            CalldoradoLog.debug(TAG2, "Exception. Need to use a Theme.AppCompat theme in this activity. e = " + e.getMessage());
        }
        isCreated = true;

        // initSearch must run before the views: it sets darkTheme, callType2, both numbers and the
        // contact flag used below.
        initSearch();

        Window window = getWindow();
        // The status bar gets its own opaque color, chosen below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        if (darkTheme) {
            window.setStatusBarColor(CalldoradoApplication.getInstance(this).getColorScheme().getStatusBarColor(true));
        } else {
            window.setStatusBarColor(CalldoradoApplication.getInstance(this).getColorScheme().getStatusBarColor(false));
        }

        // Guide list used by the carousel's buttons.
        adListener = new GuideList(this);

        // Copied once; a value of 1 makes Back skip the exit dialog.
        exitDialogState = clientConfig.exitDialogState;

        // isFirstFrame selects the layout and which header views exist; the other layout starts
        // with a fixed 1075 px height that adjustLayoutAfterAdLoaded2 replaces.
        if (isFirstFrame) {
            rootView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.cdo_aftercall_constraints, null);

            // BaseLayoutListener runs on layouts of the constraint root.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new BaseLayoutListener(CallerIdActivity.this));

        } else {
            RelativeLayout relativeRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.cdo_aftercall, null);
            rootView = relativeRoot;
            if (relativeRoot != null) {
                relativeRoot.getViewTreeObserver().addOnGlobalLayoutListener(new CallerIdActivity$8(this, true));
            }

            coordinatorLayout = rootView.findViewById(R.id.base_coordinator_layout);
            RelativeLayout.LayoutParams initialLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1075);
            coordinatorLayout.setLayoutParams(initialLayoutParams);
        }

        setContentView(rootView);

        //set the app logo
        appLogo = (rootView.findViewById(R.id.app_logo));

        // The shadow above the ad fades from the first gradient color, or from the second when
        // configured and non-zero, to transparent.
        int[] colors;
        if (CalldoradoApplication.getInstance(this).getColorScheme().config.useFirstGradientColor()) {
            colors = new int[]{CalldoradoApplication.getInstance(this).getColorScheme().gradientColors[0], 0};
        } else {
            colors = new int[]{CalldoradoApplication.getInstance(this).getColorScheme().gradientColors[1] != 0
                    ? CalldoradoApplication.getInstance(this).getColorScheme().gradientColors[1]
                    : CalldoradoApplication.getInstance(this).getColorScheme().gradientColors[0], 0};
        }

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setShape(GradientDrawable.RECTANGLE);


        toolbar = rootView.findViewById(R.id.toolbar);


        topBar = rootView.findViewById(R.id.phone_icon_mini);

        rootView.findViewById(R.id.shadow_abovead).setBackground(gradient);


        topBar.setVisibility(View.INVISIBLE);

        cardContainer = rootView.findViewById(R.id.phone_image);

        dragHandle = rootView.findViewById(R.id.shadow_below);
        // The drag handle stays hidden.
        dragHandle.setVisibility(View.GONE);

        if (!isFirstFrame) {
            expandedTextLayout = rootView.findViewById(R.id.expanded_text_layout);
            AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
            collapsedTextLayout = rootView.findViewById(R.id.collapsed_text_layout);
            buttonRow = rootView.findViewById(R.id.toolbar_white_layout);

            rootView.findViewById(R.id.collapsed_container).setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getHeaderColor());
            if (appBarLayout != null) {
                // Offset changes of the app bar drive the header through AppBarOffsetListener.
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
            findViewById(R.id.top_container).setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getHeaderColor());
        }
        backgroundView = rootView.findViewById(R.id.ll_call);
        bottomBar = rootView.findViewById(R.id.rl_contactview_container);

        View appImage = rootView.findViewById(R.id.app_image);

        // Back arrow glyph drawn by SvgFontView at size 18 in the icon color.
        ViewGroup backArrow = rootView.findViewById(R.id.backarrow_image);
        SvgFontView sampleView = new SvgFontView(this, "\ue919");
        sampleView.setColor(CalldoradoApplication.getInstance(this).getColorScheme().getIconColor());
        sampleView.setSize(18);
        backArrow.addView(sampleView);
        appIconLayout = rootView.findViewById(R.id.app_icon_layout);
        callDurationText = rootView.findViewById(R.id.contact_name_mini);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.expanded_infocard_layout);

        appIconLayout.setContentDescription(AppConfig.getInstance(this).appIconDescription);

        // The app icon uses the same listener class as the exit dialog's positive button.
        appIconLayout.setOnClickListener(new CallerIdMoreClickListener(this));

        appIconLayout.bringToFront();

        // isBackgroundSolid starts true, so offset 0 installs the gradient.
        updateBackground(0.0F);

        // set the app logo to invisible if clientconfig has no logo
        if (clientConfig.getAppLogo() == -1) {
            // A logo id of -1 hides the logo.
            appLogo.setVisibility(View.GONE);
        } else {
            appLogo.setVisibility(View.VISIBLE);
        }

        // On recreation the enter interstitial is skipped when it was saved as shown; the exit one
        // is always requested.
        if (bundle == null || !bundle.getBoolean("SAVED_INSTANCE_ENTER_INTERSTITIAL_KEY", enterInterstitialShown)) {
            showInterstitial2("aftercall_enter_interstitial");
        }
        showInterstitial2("aftercall_exit_interstitial");

        CalldoradoLog.debug("aftercallTime", "time_afterBind = " + (System.currentTimeMillis() - aftercallTime));

        rootView.setBackgroundColor(CalldoradoApplication.getInstance(this).getColorScheme().getBackgroundColor());


        adContainer2 = rootView.findViewById(R.id.ad_container_ll);
        adContainer = rootView.findViewById(R.id.ad_container);
        // The ad container is prepared before any ad is placed.
        CalldoradoHelper.setupAdContainer(adContainer);


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // retrieve the contact name
        String contactViewName = null;

        // Name shown in the header: spam uses the alternate name; a contact uses its phonebook
        // name, or the unknown name when the Search has no results, else the item name; callType2
        // 6 uses the unknown name; otherwise the item name. Without a Search only 6 gets a name.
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

        // The call length from the phone state goes to the header.
        long callDuration = callInfo.getCallLength();
        String callStatus = getCallStatus();

        CalldoradoLog.debug(TAG2, "manualSearch = " + manualSearch);

        CalldoradoLog.debug(TAG2, "contactViewName 2 = " + contactViewName);


        CalldoradoLog.debug("acTimer", "time_beforeCreateCallerInfo = " + (System.currentTimeMillis() - aftercallTime));

        // A notification launch shows the call's real hangup time instead of the creation time.
        long timeAtHangup = aftercallTime;
        if (fromNotification) {
            timeAtHangup = callInfo.getTimeAtHangup();
        }

        // The header card gets the status, name, number, length, theme, Search and launch flags;
        // its button actions go to CardActionListener.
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

        // StagingModeNotifier is posted when the config reports staging mode.
        if (CalldoradoApplication.getInstance(this).getClientConfig().isStagingMode()) {
            Handler h = new Handler();
            h.postDelayed(new StagingModeNotifier(this), 0);
        }
        adSlotHeight = CalldoradoHelper.dpToPxAbs(this, 7);
        recyclerView.addOnItemTouchListener(new CardDragTouchListener(CallerIdActivity.this));
        // loadCards needs recyclerView, set just above.
        loadCards();
        // The call's reminder notification (if the config asks for one) is scheduled when the
        // screen opens for a call; not again when it was opened from that notification.
        if (!fromNotification && !manualSearch) {
            handler.post(new CallerIdActivity$7(this));
        }

        CalldoradoLog.debug("aftercallTime", "time_afterSetup = " + (System.currentTimeMillis() - aftercallTime));

        // After recreation with an ad loaded, the result set kept in the application by
        // onSaveInstanceState is placed again.
        if (bundle != null) {
            adLoaded = bundle.getBoolean("SAVED_INSTANCE_AD_LOADED_KEY", adLoaded);
            if (adLoaded) {
                setAd2(application.adResultSet);
            }
        }

        // These shown stats go out here unless the overlay flow is waiting for permission; then
        // onResume sends them on its second run.
        if (!exitToHome || OverlayPrefs.getInstance(this).getOverlayState() != 1L) {
            StatsReceiver.sendActivityShown(getApplicationContext(), System.currentTimeMillis());
            StatsReceiver.sendActiveUserStats(CallerIdActivity.this);
            StatsReceiver.sendPingEvent(CallerIdActivity.this);
            //broadcastPageImpression

            try {

                // Each receiver of the page impression action gets an explicit copy.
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
            CalldoradoHelper.sendFirebaseEventIfPossible(this, "aftercall_created",
                    CalldoradoHelper.EventType.firebase, "New aftercall created");

        }

        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_CONTACTS);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        nameList = permissions;


        // One character per permission in nameList, 000 when nothing was stored.
        countryCode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("permissionDeniedDoNotAskAgainStatus", "000");
        long millis = System.currentTimeMillis();

        Timestamp currentTimestamp = new Timestamp(millis);
        // Creation time as HH:mm:ss:S, kept in memory and in preferences.
        DateFormat dateFormatGmt = new SimpleDateFormat("HH:mm:ss:S");

        application.getClientConfig().callerIdCreatedTime = dateFormatGmt.format(currentTimestamp);
        application.getClientConfig().savePreference("callerIdCreatedTime", dateFormatGmt.format(currentTimestamp));


        // From M on the key lock helper needs overlay permission; before M it is created whenever
        // enabled.
        if (application.getClientConfig().isKeyLockListenerEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.hasOverlayPermission(this)) {
                adOverlayHelper = new KeyLockListener();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                adOverlayHelper = new KeyLockListener();
            }
        }

        long installTimeLong = application.getClientConfig().getInstallDate();
        long currTimeLong = System.currentTimeMillis();

        // Whole days since install: 8.5 days give 8, so the 7-day event is sent, once, guarded by
        // its preference flag.
        long timeDiffMin = (currTimeLong - installTimeLong) / (24 * 60 * 60 * 1000);

        CalldoradoLog.debug(TAG2, "timeDiffMin = " + timeDiffMin);

        if (timeDiffMin >= 7 && !application.getClientConfig().preferences.getBoolean("7DaysRetentionFireStatSent", false)) {
            CalldoradoHelper.sendFirebaseEventIfPossible(this, "cdo_7days_retention",
                    CalldoradoHelper.EventType.firebase,
                    "user_active_at_least_7days");
            application.getClientConfig().savePreference("7DaysRetentionFireStatSent", true);
        }

        if (timeDiffMin >= 14 && !application.getClientConfig().preferences.getBoolean("14DaysRetentionFireStatSent", false)) {
            CalldoradoHelper.sendFirebaseEventIfPossible(this, "cdo_14days_retention",
                    CalldoradoHelper.EventType.firebase,
                    "user_active_at_least_14days");
            application.getClientConfig().savePreference("14DaysRetentionFireStatSent", true);
        }

        if (timeDiffMin >= 30 && !application.getClientConfig().preferences.getBoolean("30DaysRetentionFireStatSent", false)) {
            CalldoradoHelper.sendFirebaseEventIfPossible(this, "cdo_30days_retention",
                    CalldoradoHelper.EventType.firebase,
                    "user_active_at_least_30days");
            application.getClientConfig().savePreference("30DaysRetentionFireStatSent", true);
        }

        // The update opt-in dialog replaces the first ad fetch when it is due and this is not a
        // manual search; every outcome of it fetches the ad and reports the fill.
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
            // Otherwise the ad is fetched now, unless a recreated screen already showed one.
            if (bundle == null || !bundle.getBoolean("SAVED_INSTANCE_AD_SHOWN_KEY", adShown)) {
                fetchAd2("onCreate");
                reportActivityFill();
            }
        }

        if (fromWic && clientConfig.isSearchBarEnabled()) {
            LinearLayout searchFromWikBarView = callerInfoCard.getSearchFromWicView();


            if (isFirstFrame) {
                // The search bar goes in at child index 5, pinned to the parent's top, start, end
                // and right with width 0 (match constraint); the card list's top then moves to the
                // bar's bottom.
                ConstraintSet cSet = new ConstraintSet();
                searchFromWikBarView.setId(View.generateViewId());
                rootView.addView(searchFromWikBarView, 5);
                cSet.clone((ConstraintLayout) rootView);
                cSet.connect(searchFromWikBarView.getId(), 3, 0, 3);
                cSet.connect(searchFromWikBarView.getId(), 6, 0, 6);
                cSet.connect(searchFromWikBarView.getId(), 7, 0, 7);
                cSet.connect(searchFromWikBarView.getId(), 2, 0, 2);
                cSet.constrainWidth(searchFromWikBarView.getId(), 0);

                cSet.connect(R.id.nested_recycler_view, 3, searchFromWikBarView.getId(), 4);
                cSet.applyTo((ConstraintLayout) rootView);
            } else {

                // In the other layout the bar sits at the top, and a layout listener sets margins
                // for it.
                searchFromWikBarView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchBarMarginListener(this, searchFromWikBarView));
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP);
                rootView.addView(searchFromWikBarView, flp);
            }

            StatsReceiver.sendStatIfEnabled(this, "aftercall_search_screen_show", null);
            // Records in the config that the search bar was shown.
            clientConfig.setSearchBarShown(true);
        }

        // Overlay state 3 shows an indefinite snackbar with an action.
        if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 3L) {
            snackbarLayout = rootView.findViewById(R.id.cdo_snackbar_cl);
            snackbarLayout.setVisibility(View.VISIBLE);
            snackbar = Snackbar.make(snackbarLayout, AppConfig.getInstance(this).overlaySnackbarMessage, Snackbar.LENGTH_INDEFINITE);

            String actionTitle = AppConfig.getInstance(this).overlaySnackbarAction;
            ToolbarClickListener actionListener = new ToolbarClickListener(this);
            // An empty title hides the action button
            snackbar.setAction(actionTitle, actionListener);

            snackbar.addCallback(new SnackbarCallback(this));
            snackbar.show();
        }
    }

	public static float displayScale;
	public boolean viewsInflated;
	public boolean isCarouselShown;
	public Handler delayHandler2;
	public int callType;
	public AdResultSet cachedAdResultSet;
	public AdOverlayModel adModel;
	public int viewCount;
	public boolean isIncomingCall;
	public boolean isSpamCall;
	public int maxCards = 6;
	public boolean searchStarted = false;
	public boolean searchCompleted = false;
	public int pageCount = 0;
	public boolean firstLaunch = true;
	public boolean dialogShown = false;
	public double foregroundTime = 0.0;
	public boolean isAdLoadDisabled = false;
	public boolean isReloadNeeded = false;

	/**
	 * Tears the screen down: reports a dynamic re-engagement, stops ad work, listeners and timers,
	 * clears shared interstitials and contact state, closes the foreground time and reports no
	 * fill when no ad was shown.
	 */
	@Override
	public void onDestroy() {
		// The end service action is broadcast first.
		Intent intent1 = new Intent("CDO_BROADCAST_END_SERVICE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
		CalldoradoLog.debug(TAG2, "onDestroy()");
		ReEngagement engagement = reEngagement;
		// A dynamic text re-engagement is reported shown once, through PacemakerBroadcaster on O
		// and later.
		if (engagement != null
				&& engagement.type == ReEngagement.Type.DYNAMIC_TEXT && !dynamicShownSent) {
			String eventsTag = "ReEngagementEvents";
			Intent shownIntent = new Intent();
			shownIntent.setAction("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT_SHOWN");
			shownIntent.putExtra("reEngagementName", engagement != null ? engagement.name : "");
			if (engagement != null) {
				CalldoradoLog.info(Calldorado.class.getSimpleName(),
						"broadcastDynamicReEngagementShown reEngagement=" + engagement.toString());
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				PacemakerBroadcaster.broadcastIntent(this, shownIntent);
			} else {
				sendBroadcast(shownIntent);
			}
			dynamicShownSent = true;
		}

		// Stops ad jobs, the network callback, the key lock, delayed work and the Home watcher.
		cancelAdLoadingJobs("onDestroy()");

		if (isNetworkListening && networkCallback != null) {
			unregisterNetworkCallback(this, networkCallback);
		}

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
			// The custom view hooks only check that it is still set; failures are logged.
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnDestroy()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog
						.exception(CalldoradoCustomView.TAG, "executeOnDestroy() failed", e);
			}
		}
		// ---------------------------------------

		// Clears interstitials from memory
		AbstractCollection interstitials = InterstitialController.getInstance(this).interstitials;
		// Clears the shared interstitial collection.
		if (interstitials != null) {
			interstitials.clear();
		}

		// Clears the contact held by ContactApi.
		ContactApi.getInstance().setCurrentContact(null, false, TAG2);

		// Unregistering a receiver that is not registered does nothing.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callLogReceiver);

		// The interval is only added here when onStop has not run since onResume.
		if (!callEnded) {
			isAdLoadDisabled = true;
			updateForegroundTime();
		}

		if (totalTime != 0) {
			onPauseTimeTracking();
		} else {
			CalldoradoLog.debug(TAG2, "onDestroy: no total time");
		}
		totalTime = 0;

		// A screen closed with no ad shown reports no fill, unless isAnimating is set.
		if (!adShown && !isAnimating) {
			CalldoradoLog.debug(TAG2, "onDestroy: sending nofill stat");
			StatsReceiver.sendStatIfEnabled(this, "noshow_noactivity", null);
			StatsReceiver
					.sendEventWithAdUnit(getApplicationContext(), "ActivityNoFill", null);
			CalldoradoHelper.sendFirebaseEventIfPossible(this, "noshow_noactivity",
					CalldoradoHelper.EventType.crashlytics, "");
		}

		homeKeyWatcher.unregister();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		CalldoradoLog.debug(TAG2, "onPause()");
		// Counts pauses; onResume requests the enter interstitial again once it is above 0.
		pageCount++;
		if (adShown) {
			// An ad visible for 1000 ms or more in this resume reports the ad shown event.
			if (System.currentTimeMillis() - startTime >= 1000) {
				reportFirebaseAdShown();
			}

			// Once per screen, and not while the keyguard is locked, the time since the ad was
			// placed is bucketed: 900 ms is under 1.0 s, 1500 ms is over 1.2 s.
			if (!isCarouselShown && adShownTime != 0 && !isKeyguardLocked()) {
				long deltaTime = System.currentTimeMillis() - adShownTime;
				CalldoradoLog.debug(TAG2, "delta time = " + deltaTime);

				if (deltaTime < 800) {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_less0_8");
					CalldoradoHelper.sendFirebaseEventIfPossible(this, "ad_shown_less0_8",
							CalldoradoHelper.EventType.firebase, "");
					CalldoradoLog.debug(TAG2, "AdShownLess0_8");
				} else if (deltaTime < 1000) {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_less1_0");
					CalldoradoHelper.sendFirebaseEventIfPossible(this, "ad_shown_less1_0",
							CalldoradoHelper.EventType.firebase, "");
					CalldoradoLog.debug(TAG2, "AdShownLess1_0");
				} else if (deltaTime < 1200) {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_less1_2");
					CalldoradoHelper.sendFirebaseEventIfPossible(this, "ad_shown_less1_2",
							CalldoradoHelper.EventType.firebase, "");
					CalldoradoLog.debug(TAG2, "AdShownLess1_2");
				} else {
					StatsReceiver.sendEventWithTimestamp(this, "ad_shown_more1_2");
					CalldoradoLog.debug(TAG2, "AdShownMore1_2");
				}

				isCarouselShown = true;
			}

			// The AdShown stat and the third-party impression event need one second of visibility
			// and go out once.
			if (!adShownSent && System.currentTimeMillis() - startTime >= 1000) {
				adShownSent = true;
				Context context = instance;
				long currentTimeMillis = System.currentTimeMillis();
				String statsTag = StatsReceiver.TAG;
				Intent intent = new Intent(context, StatsCommunicationService.class);
				intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "AdShown");
				intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", currentTimeMillis);
				StatsCommunicationService.insertStatEvent(context.getApplicationContext(), intent);
				application.getThirdPartyLibraries().sendTenjinEvent(ThirdPartyLibraries.TenjinEvent.IMPRESSION);
			} else {
				CalldoradoLog.debug(TAG2, "No ad set, not sending stats");
			}

			// Cancels the pending one-second event, so the next resume starts a fresh timer.
			delayHandler.removeCallbacks(finishRunnable);
			impressionTimerStarted = false;

			if (adModel != null) {
				if (!adModel.shown) {
					CalldoradoLog.debug(TAG2, "adoverlay onPause: isContinued="
							+ adModel.isContinued
							+ ", isKeyguardOn="
							+ isKeyguardLocked());
					// The overlay's remaining time shrinks by the time since it continued: 5000 ms
					// left and continued 1800 ms ago leaves 3200; a negative result becomes 0.
					if (adModel.isContinued && !isKeyguardLocked()) {
						long now = System.currentTimeMillis();
						long delta = (now - adModel.continuedAt);
						int newRemainingTime = adModel.remainingTime - (int) delta;

						MiscUtils.logConcatInt(newRemainingTime,
								"adoverlay onPause: Remaining time=", TAG2);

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
				CalldoradoLog.exception(CalldoradoCustomView.TAG, "executeOnPause() failed", e);
			}
		}

		try {
			// Any error while dismissing is ignored.
			if (dialog2 != null) {
				dialog2.dismiss();
			}
		} catch (Exception e) {
		}

		// The stored Search is cleared from the config; for fromWic only while dialogVisible is
		// false.
		if (search != null) {
			if (fromWic) {
				if (!dialogVisible) {
					application.getClientConfig().setWicSearch(null, TAG2);
				}
			} else {
				application.getClientConfig().setSearch(null, TAG2);
			}
		}

		BadgeManager.checkLockscreen(this, 0);

		// Once an ad is loaded, the ad receiver is removed.
		if (adLoaded) {
			CalldoradoLog.debug(TAG2, "adUpdateReceiver unregistered");
			LocalBroadcastManager.getInstance(this).unregisterReceiver(adUpdateReceiver);
		}

		MiscUtils.appendBooleanAndLog(new StringBuilder("AdLoaded ").append(adLoaded).append(", AdSet "),
				adShown, TAG2);
		// Closes the foreground interval unless onDestroy already disabled it.
		if (!isAdLoadDisabled) {
			updateForegroundTime();
		}

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Handled only on M and later; an empty result, from an interrupted request, is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (grantResults == null || grantResults.length == 0) {
				return;
			}
			// Code 60 comes from the save button. Status characters: 0 granted, 1 denied with a
			// rationale, 2 denied with none.
			if (requestCode == 60) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					recordPermissionDenial(permissions[0], '0');
					ClientConfig config = CalldoradoApplication
							.getInstance(this).getClientConfig();
					Setting setting = config.getSetting();
					// The Setting is rebuilt with its four in-contacts flags forced to true. Every
					// other field is copied unchanged.
					config.setSetting(new Setting(setting.wic, true,
							setting.redial, true, setting.missedCall, true, setting.completedCall, true,
							setting.unknownCaller, setting.locationEnabled, setting.tutorialsEnabled,
							setting.notificationsEnabled), TAG2);
					// Counts accepted permission prompts.
					config.savePreference("permissionAcceptCount", config.getPermissionAcceptCount() + 1);

					// The save flow continues once the permission is granted.
					if (carrierName.equals("fromSaveButton")) {
						openItemInContacts();
					}
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
						recordPermissionDenial(permissions[0], '1');
					} else {
						recordPermissionDenial(permissions[0], '2');
						// With no rationale left, an opt-in dialog can open the app settings.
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
				// Code 68 is onCall's READ_PHONE_STATE request; when granted, the call is placed.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (permissions[0].equals("android.permission.READ_PHONE_STATE") && PermissionChecker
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
						// The status character is set to 0 after the call has been started.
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
				// Code 69 is the quick SMS request: a grant reopens the dialog; a denial with no
				// rationale shows the settings dialog if canSendSms was set.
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

	/**
	 * Refreshes the screen on every return: the overlay flow, the ad impression timer and overlay
	 * removal, a new fetch when no ad is shown, the receivers and the start of a foreground
	 * interval.
	 */
	@Override
	public void onResume() {
		super.onResume();

		CalldoradoLog.debug(TAG2, "onResume:");

		// Lets requestOverlayPermission run again.
		ignoreResume = false;

		// In the overlay flow the first resume only sets isReloadNeeded; a later one finishes the
		// screen while permission is still missing, otherwise it sends the shown stats onCreate
		// held back.
		if (exitToHome && OverlayPrefs.getInstance(this).getOverlayState() == 1L) {
			CalldoradoLog.debug(TAG2, "onResume: from overlay");
			if (!isReloadNeeded) {
				isReloadNeeded = true;
			} else {
				if (!Settings.canDrawOverlays(this)) {
					finish();
					return;
				}
				sendFirstAftercallStats();
				StatsReceiver.sendActivityShown(getApplicationContext(),
						System.currentTimeMillis());
				StatsReceiver.sendActiveUserStats(CallerIdActivity.this);
				StatsReceiver.sendPingEvent(CallerIdActivity.this);
				CalldoradoHelper.sendFirebaseEventIfPossible(this, "aftercall_created",
						CalldoradoHelper.EventType.firebase, "New aftercall created");
				StatsReceiver.sendStatIfEnabled(this,
						"overlay_permission_notification_aftercall_shown_" + OverlayPrefs
								.getInstance(this).getKey(), null
				);
			}
		}

		// State 2 with permission granted rebuilds the cards.
		if (exitToHome && Settings.canDrawOverlays(
				this) && OverlayPrefs.getInstance(this).getOverlayState() == 2L) {
			loadCards();
		}

		// With an ad shown the impression timer restarts; an overlay not yet shown waits for the
		// keyguard through OverlayKeyguardCallback, or gets its removal scheduled with the
		// remaining time if it continued, else with its full time.
		if (adShown) {
			startTime = System.currentTimeMillis();
			startAdImpressionTimer();

			if (adModel != null) {
				if (!adModel.shown) {
					CalldoradoLog.debug(TAG2, "adoverlay onResume: isKeyguardOn = "
							+ isKeyguardLocked());
					if (isKeyguardLocked()) {
						// The callback is stored in both keyguardCallback and userPresentListener.
						userPresentListener = keyguardCallback = new OverlayKeyguardCallback(this);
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
			// No ad yet: fetch now, unless the update opt-in dialog holds the fetch.
			if (!isAdPending) {
				fetchAd2("onResume");
				reportActivityFill();
				CalldoradoLog.debug(TAG2, "adoverlay onResume: ad not set yet");
			}
		}

		// Counts resumes for the reborn flag in setAd2.
		adState++;

		// --- Calldorado Internal View onResume ---
		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnResume()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog.exception(CalldoradoCustomView.TAG, "executeOnResume() failed", e);
			}
		}

		// Removes BadgeManager's views now that the screen is back.
		BadgeManager.removeViews();
		adjustLayoutAfterAdLoaded2();
		// -------------------------------------------

		if (InterstitialController.shouldShowInterstitials(this)) {
			// After at least one pause, coming back requests the enter interstitial again through
			// showInterstitial.
			if (pageCount > 0) {
				CalldoradoLog.debug(TAG2, "OnResume shouldShowInterstitials, onPauseCounter="
						+ pageCount);
				showInterstitial("aftercall_enter_interstitial");
			}
		}

		// The ad receiver is registered while no ad is loaded and the call log receiver every
		// time; each is unregistered first so it is never registered twice.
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

		MiscUtils.appendBooleanAndLog(new StringBuilder("AdLoaded ").append(adLoaded).append(", AdSet "),
				adShown, TAG2);

		// The card at position 3 whose item id is 7 is removed once overlay permission is granted.
		if (cardAdapter != null && cardAdapter.getItemCount() > 3 && cardAdapter
				.getItemId(3) == 7 && PermissionChecker.hasOverlayPermission(this)) {
			CardListAdapter adapter = cardAdapter;
			adapter.items.remove(3);
			adapter.notifyDataSetChanged();
		}

		// Opens a foreground interval for updateForegroundTime.
		callEndMillis = SystemClock.elapsedRealtime();
		callEnded = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CalldoradoLog.debug(TAG2, "onSaveInstanceStateCalled");
		try {
			// These flags let onCreate skip the enter interstitial, skip the fetch, or place the
			// ad again after recreation.
			outState.putBoolean("SAVED_INSTANCE_ENTER_INTERSTITIAL_KEY", enterInterstitialShown);
			outState.putBoolean("SAVED_INSTANCE_AD_SHOWN_KEY", adShown);
			outState.putBoolean("SAVED_INSTANCE_AD_LOADED_KEY", adLoaded);
			// The result set is handed to the application object for onCreate to reuse.
			application.adResultSet = adResultSet;

			outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
					"WORKAROUND_FOR_BUG_19917_VALUE");

			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			// A failure skips the rest, the super call included.
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Counts starts; the ad overlay is only considered on the second start.
		callType++;

		if (contactChecked) {
			if (adShown) {
				// Worked example: start 1 does nothing; after leaving and coming back, start 2
				// shows the overlay if ads are enabled and the draw is below the limit, then
				// schedules unlockHomeAndBack; clearing contactChecked keeps this to once.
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
				CalldoradoLog.exception(CalldoradoCustomView.TAG, "executeOnStart() failed", e);
			}
		}
	}

	@Override
	public void onStop() {
		// Marks the screen stopped through callEnded, so onDestroy and the Home handler do not add
		// foreground time again.
		CalldoradoLog.debug(TAG2, "onStop()");

		// --- Calldorado Internal View onStop ---
		if (customView != null) {
			try {
				CalldoradoLog.debug(CalldoradoCustomView.TAG, "executeOnStop()");
				Objects.requireNonNull(customView);
			} catch (Exception e) {
				CalldoradoLog.exception(CalldoradoCustomView.TAG, "executeOnStop() failed", e);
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
	 * Marks the application as not loading ads and, on O and later, cancels the jobs for the end
	 * call, call and recovered reasons; each cancel has its own try, so one failure does not skip
	 * the others.
	 */
	public final void cancelAdLoadingJobs(String reason) {
		application.setAdLoading(false);
		CalldoradoLog.debug(TAG2, "Finishing AdLoadingJobSchedular from " + reason);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			JobScheduler jobScheduler =
					(JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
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

	public boolean isGrid = false;

	/**
	 * Builds the carousel from the current call, contact and search state; a change such as
	 * isInContacts therefore needs a new carousel, as onActivityResult makes.
	 */
	public final View createCarousel() {
		CalldoradoLog.debug(TAG2, "isInContacts = " + isInContacts);
		carouselView = new CarouselView(this, getCallStatus(),
				contactName, CallerIdActivity.this.phoneNumber, hasReminder, hasContactInfo,
				darkTheme, search != null, search, isInContacts, new CarouselView.CarousellItemClickListener() {


					@Override
					public void onCallClick() {
						// Each action first dismisses the guide with its own value: 600 call, 610
						// quick SMS, 620 edit and save, 630 SMS, 640 settings, 650 block.
						adListener.dismissGuide(CallerIdActivity.this, 600);
						// onCall finishes the screen once a call starts.
						onCall(CallerIdActivity.this.phoneNumber);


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
						// contactEdited makes onActivityResult refresh the header; the snapshot
						// lets the edit result detect changes.
						contactEdited = true;
						currentContact = ContactApi.getInstance().getContactByNumber(CallerIdActivity.this, CallerIdActivity.this.phoneNumber);
						ContactApi.getInstance().setContactsUpToDate(false);

						String phoneNumber = null;

						// Number for the edit screen: a contact uses the stripped Search number,
						// or the raw call number without a Search; an unknown caller (6) the call
						// number; otherwise null. An empty screen number first replaces the item
						// with one built from the call's number.
						if (item != null) {
							CalldoradoLog.debug(TAG2, "onEditClickable()    item not null");
							if (CallerIdActivity.this.phoneNumber == null || TextUtils.isEmpty(CallerIdActivity.this.phoneNumber)) {
								ArrayList<Phone> phones = new ArrayList<>();
								Phone phone = new Phone();
								phone.number = application.getPhoneStateData().getPhoneNumber();
								phones.add(phone);

								item = new Item();
								item.phones = phones;
							}

							CalldoradoLog.debug(TAG2, "onEditClickable()    number = " + CallerIdActivity.this.phoneNumber);
							if (isInContacts) {

								CalldoradoLog.debug(TAG2, "onEditClickable()    1");
								if (search != null) {

									CalldoradoLog.debug(TAG2, "onEditClickable()    2");
									phoneNumber = getCleanPhoneNo(CallerIdActivity.this.phoneNumber);

								} else {
									phoneNumber = getCleanPhoneNo(application.getPhoneStateData().getPhoneNumber());

								}

							} else {
								CalldoradoLog.debug(TAG2, "onEditClickable()    3");
								if (callType2 == 6) {
									phoneNumber = callInfo.getPhoneNumber();
								}

							}
							if (search == null && isInContacts) {

								CalldoradoLog.debug(TAG2, "onEditClickable()    4");
								phoneNumber = application.getPhoneStateData().getPhoneNumber();
							}

							CalldoradoLog.debug(TAG2, "onEditClickable()    baseNumber = " + phoneNumber);

							// editContact gets the static instance, the item and the chosen
							// number.
							CalldoradoHelper.editContact(instance, item, phoneNumber);


						} else {
							CalldoradoLog.debug(TAG2, "onEditClickable()    item null");
							ArrayList<Phone> phones = new ArrayList<>();
							Phone phone = new Phone();
							phone.number = application.getPhoneStateData().getPhoneNumber();
							phones.add(phone);

							item = new Item();
							item.phones = phones;

							phoneNumber = getCleanPhoneNo(application.getPhoneStateData().getPhoneNumber());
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

						// The target SDK is read as in onCall; 23 is assumed on failure.
						int target = 0;
						try {
							target = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
						} catch (PackageManager.NameNotFoundException e) {
							CalldoradoLog.debug(TAG2, "NameNotFoundException: " + e.getMessage());
							target = 23;
						}
						// Runtime permissions are only needed on API 23+ for apps targeting 23+
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || target < Build.VERSION_CODES.M) {
							// Below M, or when targeting below M, no runtime check is made.
							openItemInContacts();
						} else {
							if (PermissionChecker.hasPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS) && PermissionChecker.hasPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)) {
								openItemInContacts();
							} else {
								// Marks the request so the code 60 result opens the insert screen
								// after a grant.
								carrierName = "fromSaveButton";
								ArrayList<String> list = new ArrayList<String>();
								list.add(Manifest.permission.WRITE_CONTACTS);
								list.add(Manifest.permission.READ_CONTACTS);
								// toArray sizes a new array for both permissions.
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
							// A manual search formats the searchNumber extra first; with no
							// number, an empty sms: intent opens the messaging app.
							if (manualSearch && getIntent().getStringExtra("searchNumber") != null) {
								CallerIdActivity.this.phoneNumber = CalldoradoHelper.formatSearchNumber(getApplicationContext(),
										getIntent().getStringExtra("searchNumber"), search);
							}
							if (TextUtils.isEmpty(CallerIdActivity.this.phoneNumber)) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("sms:"));
								startActivity(intent);
							} else {
								// A chooser lets the user pick the messaging app for the number.
								startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
										Uri.fromParts("sms", CallerIdActivity.this.phoneNumber, null)), null));
							}
						} catch (ActivityNotFoundException e) {
							// With no messaging app the exception is only logged.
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
	 * Saves totalTime to the TimeWrap preferences and reports it in milliseconds: 2.5 s gives
	 * aftercall_ms=2500. From a notification, more than 1200 ms also sends the 1200 ms stat.
	 */
	public final void onPauseTimeTracking() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("TotalForegroundTime", (float) totalTime);
		// commit writes the value before the stats go out.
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
		StatsReceiver.sendStatIfEnabled(this, "aftercall_time;" + prefix + foregroundTime, null);


	}




	/**
	 * Leaves the screen, honoring the back block; leaving requests the exit interstitial and opens
	 * the home screen when exitToHome is set, else goes back normally.
	 */
	public final void handleBackPress() {
		try {
			Intent broadCastIntent = new Intent("CDO_BROADCAST_END_SERVICE");
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
			if (application.getConfig().isBackBlockEnabled() == true) {
				int range = application.getConfig().getBackBlockRange();
				CalldoradoLog.debug(TAG2, "iaAdSet: " + adShown + ", sorted: " + blockCount + ", range: " + range + ", blockTime " + application.getConfig().getBackBlockTime());
				// Worked example: range 40, draw 25 and an ad shown: with a 3000 ms block time and
				// the ad placed 2000 ms ago, Back is counted inactive and ignored; at 3500 ms it
				// leaves.
				if (!adShown || blockCount >= range) {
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
				// With the back block disabled, leaving is always allowed.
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
			// Any failure still requests the exit interstitial and finishes.
			InterstitialController.checkForExitInterstitial(this, "aftercall_exit_interstitial");
			finish();
		}
	}








	/**
	 * Sends the ad shown analytics event at most once per screen, whichever of the timer, onPause
	 * or a runnable gets there first.
	 */
	public final void reportFirebaseAdShown() {
		if (!firebaseAdShownSent) {
			firebaseAdShownSent = true;

			CalldoradoLog.debug(TAG2, "Report Firebase AdShown");
			CalldoradoHelper.sendFirebaseEventIfPossible(this, "ac_ad_shown", CalldoradoHelper.EventType.firebase, "shown_and_counter_ok");
		} else {
			CalldoradoLog.debug(TAG2, "Firebase event already sent.");
		}
	}



	/**
	 * Sends the first after-call stats once per install: conversion tracking must be on, manual
	 * searches are skipped, and the flag is saved with commit; non-organic users also get the
	 * campaign stat.
	 */
	public final void sendFirstAftercallStats() {
		// conversion_prefs holds the once-per-install flag.
		SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);

		if (clientConfig.isConversionTrackingEnabled()) {
			if (!manualSearch && !conversionPrefs.getBoolean("firstAftercallStatSent", false)) {
				if (!CalldoradoHelper.isOrganicUser(this)) {
					StatsReceiver.sendStatIfEnabled(this, "first_aftercall_campaign", null);
				}
				StatsReceiver.sendStatIfEnabled(this, "first_aftercall", null);
				conversionPrefs.edit().putBoolean("firstAftercallStatSent", true).commit();
				application.getThirdPartyLibraries().sendTenjinEvent(ThirdPartyLibraries.TenjinEvent.FIRST_AFTERCALL);
			}
		}
	}
}
