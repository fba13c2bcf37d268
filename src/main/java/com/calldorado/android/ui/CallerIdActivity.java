package com.calldorado.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.data.GuideList;
import core.PhoneStateData;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.search_dialog.HomeKeyWatcher;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardList.CardListAdapter;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.CardViews.CardCallerInfo$5;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.AdModel;
import com.calldorado.data.Item;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.Search;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.CountryCodes;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

public class CallerIdActivity extends BaseActivity {

    public enum CardMode {
        carousel,
        card
    }

    public static CallerIdActivity instance;
    public static int extraMarginPx;
    public static float dpX;
    public static float dpY;
    public static final String TAG = CallerIdActivity.class.getSimpleName();
    public static ReentrantLock lock = new ReentrantLock();
    public RelativeLayout topBar;
    public RelativeLayout cardContainer;
    public int startTranslation;
    public boolean canSendSms;
    public ImageView contactImage;
    public int endTranslation;
    public View headerBackground;
    public ConstraintLayout.LayoutParams constraintLayoutParams;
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
    public ReEngagement reEngagement;
    public TextView titleText;
    public String phoneNumber;
    public float translateX;
    public LinearLayoutManager layoutManager;
    public float translateY;
    public float swipeStartY;
    public View dragHandle;
    public RecyclerView recyclerView;
    public CarouselView carouselView;
    public boolean adLoadDisabled;
    public CalldoradoApplication application;
    public CardListAdapter cardAdapter;
    public boolean isScreenSizeLargeOrXLarge;
    public ViewGroup rootView;
    public ArrayList<String> guideCards;
    public String formattedPhoneNumber;
    public GuideList guideList;
    public String countryCode;
    public Dialog dialog;
    public ArrayList<String> nameList;
    public String carrierName;
    public String cachedNumber;
    public long adShownTime;
    public CoordinatorLayout snackbarContainer;
    public Snackbar snackbar;
    public AdResultSet adResultSet;
    public ClientConfig clientConfig;
    public Thread contactThread;
    public CardNews cardNews;
    public View anchorView;
    public CalldoradoCustomView customView;
    public CallerIdViewHelper viewHelper;
    public Handler handler;
    public Runnable overlayRemovalRunnable;
    public Runnable delayedRunnable;
    public int cardCount;
    public Handler delayHandler;
    public double dpScale;
    public FrameLayout adContainer;
    public SharedPreferences preferences;
    public AdResultSet pendingAdResultSet;
    public LinearLayout buttonRow;
    public HomeKeyWatcher homeKeyWatcher;
    public CardCallerInfo callerInfoCard;
    public AppCompatTextView callDurationText;
    public AdModel adModel;
    public AppCompatTextView callStatusText;
    public AppCompatTextView phoneNumberText;
    public AppCompatTextView usLink;
    public PhoneStateData phoneStateData;
    public CardItem.Listener cardListener;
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
    public boolean hasReminder = false;
    public ArrayList<CardItem> cardItems = new ArrayList<>();
    public boolean adLoaded = false;
    public boolean adLoadFailed = false;
    public boolean isAdPending = false;
    public boolean dialogVisible = false;
    public boolean callEnded = false;
    public long callStartMillis = 0L;
    public int adState = 0;
    public boolean exitDialogShown = false;
    public int pendingCards = 0;
    public int scrollOffset = 0;
    public boolean contactSaved = false;
    public boolean isFirstLaunch = true;
    public boolean darkTheme = false;
    public boolean isAdRequested = false;
    public boolean isFadeEnabled = true;
    public boolean isBackgroundSolid = true;
    public boolean softKeyboardVisible = false;
    public String callerName = "";
    public boolean dynamicShown = false;
    public boolean dynamicShownSent = false;
    public boolean adShownSent = false;
    public Dialog exitDialog = null;
    public String searchSource = "";
    public boolean isFirstFrame = true;
    public boolean exitToHome = false;
    public int callCount = 0;
    public int blockCount = 0;
    public long callEndMillis = 0L;
    public long blockCountUpdate = 0L;
    public double scrollProgress = 0.0;
    public boolean resumed = false;
    public boolean setupDoneOnce = false;
    public long spinnerStartTime = 0L;
    public boolean gdpr = false;
    public Rect startBounds = null;
    public Rect endBounds = null;
    public boolean canFitExtraScroll = false;
    public boolean isAnimationEnabled = true;
    public boolean fromNotification = false;
    public boolean hasContactInfo = false;
    public boolean isContactLoaded = false;
    public Handler mainHandler = new Handler();
    public Contact currentContact = null;
    public boolean adShown = false;
    public int retryCount = 0;
    public boolean searchReceived = false;
    public boolean callLogReceived = false;
    public long lastClickTime = 0L;
    public boolean showCards = true;
    public boolean isFirstResume = true;
    public boolean finishRequested = false;
    public BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalldoradoLog.debug(CallerIdActivity.TAG, "Search received");
            // The receiver unregisters itself first, so it handles only one search broadcast.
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
                if (!TextUtils.isEmpty(search.getFormattedPhone())) {
                    callerInfo.number = search.getFormattedPhone();
                }
                // When both are present, the raw phone overwrites the formatted one.
                if (!TextUtils.isEmpty(search.getPhone())) {
                    callerInfo.number = search.getPhone();
                }
                // The address is copied only when the search holds a first item. Otherwise the
                // card keeps its previous address.
                if (Search.getFirstItem(search) != null) {
                    callerInfo.address = search.getAddress();
                }
                callerInfo.updateName();
                callerInfo.updateNumber();
                callerInfo.updateAddress();
                callerInfo.updateImage();
                callerInfo.updateActions();
                callerInfo.durationText.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new CardCallerInfo$5(callerInfo, false));
            }
            // The cards are loaded after the caller info card has taken the search result.
            CallerIdActivity.this.loadCards();
            CallerIdActivity activity1 = CallerIdActivity.this;
            View view = activity1.rootView;
            // Without a root view, no layout listener is attached.
            if (view != null) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new CallerIdActivity$8(activity1, false));
            }
        }
    };
    public BroadcastReceiver callLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The duration is -1 when the extra is missing, and that -1 is still stored and
            // formatted below.
            int duration = intent.getIntExtra("CALL_LOG_BROADCAST_EXTRA", -1);
            support.text.outline.log.LogOutline.debugWithNumber(duration,
                    "Call log received with a call duration of: ", CallerIdActivity.TAG);
            // This receiver is also one-shot, so a second call log broadcast is ignored.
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
    public BroadcastReceiver adUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallerIdActivity activity = CallerIdActivity.this;
            // An ad is requested only while in the foreground and before one has been shown. The
            // ad views are refreshed on every broadcast, and this receiver never unregisters
            // itself.
            if (activity.isInForeground && !activity.adShown) {
                activity.fetchAd("adUpdateReceiver");
            }
            CallerIdActivity.this.updateAdViews();
        }
    };
    public boolean isNetworkListening = false;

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
        // Without fill-after, the view would jump back to its original alpha once the animation
        // ends. AlphaAnimation changes only how the view is drawn, not its alpha property.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void unregisterNetworkCallback(CallerIdActivity activity, ConnectivityManager.NetworkCallback callback) {
        // ConnectivityManager throws when the callback was never registered. In that case,
        // isNetworkListening keeps its old value and only a warning is logged.
        try {
            ((ConnectivityManager) activity.getSystemService("connectivity")).unregisterNetworkCallback(callback);
            activity.isNetworkListening = false;
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "network listener was not initialized");
        }
    }

    /**
     * Strips a leading country code ("+", "00" or a bracketed prefix) from the number.
     * Numbers without such a prefix are returned unchanged; null when no known code matches.
     */
    public static String getCleanPhoneNo(String number) {
        // A null or one-character number skips the checks and returns null. The check length() > 1
        // keeps substring(0, 2) below in bounds.
        if (number != null && number.length() > 1) {
            if (number.charAt(0) != '+' && !number.substring(0, 2).equals("00") && number.charAt(0) != '(') {
                return number;
            }
            // The result is decided by the first entry that matches, in the map's iteration order.
            // A new CountryCodes is built on every call that reaches this loop.
            for (Map.Entry<String, Integer> entry : new CountryCodes().codes.entrySet()) {
                String code = new StringBuilder().append(entry.getValue()).toString();
                // Every code is compared by its text. The length check keeps substring(1,
                // code.length() + 1) in bounds. For example, "+4512345678" matched against code 45
                // returns "12345678".
                if (number.charAt(0) == '+' && number.length() > code.length()
                        && number.substring(1, code.length() + 1).equals(code)) {
                    return number.substring(code.length() + 1);
                }
                // For the "00" form the code starts at index 2, so the length must exceed
                // code.length() + 1. For example, "004512345678" matched against 45 returns
                // "12345678".
                if (number.substring(0, 2).equals("00") && number.length() > code.length() + 1
                        && number.substring(2, code.length() + 2).equals(code)) {
                    return number.substring(code.length() + 2);
                }
                // For the bracketed form, the code only has to appear somewhere before the first
                // ')'. Everything after that bracket is returned, so "(45)12345678" gives
                // "12345678".
                if (number.charAt(0) == '(' && number.contains(")") && number.length() > number.indexOf(')')
                        && number.substring(0, number.indexOf(')')).contains(code)) {
                    return number.substring(number.indexOf(')') + 1);
                }
            }
        }
        CalldoradoLog.debug(TAG, "getCleanPhoneNo()   phone = ".concat(String.valueOf(number)));
        return null;
    }

    public static void sendEndServiceBroadcast(Context context) {
        Intent broadcastIntent = new Intent("CDO_BROADCAST_END_SERVICE");
        // LocalBroadcastManager delivers only to receivers registered with it in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public static void saveReEngagementEvent(CallerIdActivity activity, ReEngagement engagement) {
        Item currentItem = activity.item;
        if (currentItem != null) {
            AbstractList phones = currentItem.phones;
            // Nothing is recorded unless the item has a non-null first phone entry.
            if (phones != null && !phones.isEmpty() && phones.get(0) != null) {
                String phoneNumber = activity.item.phones.get(0).number;
                boolean isInContacts = ContactApi.getApi().getContact(activity, phoneNumber) != null;
                Item itemNow = activity.item;
                boolean isNumberWithheld = itemNow != null && itemNow.numberWithheld;
                boolean isNumberBlocked = CalldoradoApplication.getInstance(activity.getApplicationContext())
                        .getClientConfig().isBlocked();
                DateFormat df = EventModel.dateFormat;
                // The time zone is set on the shared EventModel.dateFormat, so it stays UTC for
                // every later user of that formatter.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = df.format(Calendar.getInstance().getTime());
                AbstractCollection phoneList = activity.item.phones;
                // The event is written only when that first phone also has a number.
                if (phoneList != null && phoneList.size() > 0 && activity.item.phones.get(0).number != null) {
                    EventDatabase database = EventDatabase.getInstance(activity.getApplicationContext());
                    EventModel model;
                    // completedCall decides between COMPLETED and MISSED. The blocked flag comes
                    // from the client config rather than from this number.
                    model = new EventModel(activity.completedCall ? EventModel.CallStatus.COMPLETED
                            : EventModel.CallStatus.MISSED, isNumberWithheld, isNumberBlocked, isInContacts,
                            EventModel.EventType.REENGAGE, date, engagement.id, "");
                    database.addEvent(model);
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
        float from = mode == 0 ? 0.0F : 1.0F;
        if (mode != 0) {
            to = 0.0F;
        }
        for (View view : (List<View>) list) {
            // ObjectAnimator on "alpha" changes each view's real alpha value, which stays after
            // the animation. All views share the same start and end.
            animators.add(ObjectAnimator.ofFloat(view, "alpha", new float[]{from, to}));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // The duration is fixed at 200 ms. An empty list starts a set with nothing to animate.
        set.setDuration(200L);
        set.start();
    }

    /**
     * Returns false only when the last card of the list ends above the ad container.
     */
    public static boolean isListTallerThanScreen(CallerIdActivity activity) {
        RecyclerView list = activity.recyclerView;
        boolean isTaller = true;
        View lastChild;
        if (list != null && list.getAdapter() != null) {
            try {
                RecyclerView recycler = activity.recyclerView;
                // The adapter's last position is used as a child index. getChildAt only sees
                // attached children and returns null when the index is out of range, for example
                // -1 with an empty adapter. A null child makes the method return true.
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
            int lowestPosition = lastChild.getMeasuredHeight() + top;
            // Window coordinates are compared with the screen height minus the ad container. For
            // example, with a 2000 px screen and a 300 px ad, the limit is 1700. A last card at
            // top 1500 with height 150 ends at 1650, so the result is false.
            int visibleHeight = CalldoradoHelper.getScreenHeight(activity) - activity.adContainer.getMeasuredHeight();
            CalldoradoLog.debug(TAG,
                    new StringBuilder("lowestRecyclerPosition = ").append(lowestPosition).append(",    height = ")
                    .append(visibleHeight).toString());
            if (lowestPosition <= visibleHeight) {
                isTaller = false;
            }
        }
        return isTaller;
    }

    public static void setAnimationTranslationValues(CallerIdActivity activity) {
        activity.startMarginPx = activity.getResources()
                .getDimensionPixelSize(com.ralnezo.calleridspeaker.R.dimen.aftercall_info_start_margin);
        Rect rect = new Rect();
        // This must run after the title and header are laid out and on screen. Otherwise the
        // visible rects come out empty and every derived width and height is zero. The title width
        // is read before rect is reused for the header.
        activity.titleText.getGlobalVisibleRect(rect);
        int width = rect.width();
        ViewGroup.LayoutParams layoutParams = activity.headerBackground.getLayoutParams();
        activity.headerBackground.getGlobalVisibleRect(rect);
        // The header's layout height is pinned to its visible height, so the collapse math below
        // and later layouts use the same value.
        layoutParams.height = rect.height();
        activity.headerBackground.setLayoutParams(layoutParams);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int centerX = metrics.widthPixels / 2;
        // This is the x at which the title would start if centered. For example, on a 1080 px
        // display the center is 540, and a 400 px title gives 340.
        activity.centeredStartX = centerX - width / 2;
        // This is a static field, so every instance shares the value last written.
        extraMarginPx = CalldoradoHelper.dpToPx(activity, 7);
        activity.constraintSet = new ConstraintSet();
        // The cloned set records the root layout's current constraints.
        activity.constraintSet.clone(activity.rootLayout);
        // This assumes the root layout has a fixed pixel height. MATCH_PARENT or WRAP_CONTENT
        // would give a negative value here.
        activity.rootLayoutHeight = activity.rootLayout.getLayoutParams().height;
        // The collapsed height is the root height minus the header height, plus 7 dp. For example,
        // at density 3 with a 600 px root and a 200 px header: 600 - 200 + 21 = 421.
        activity.collapsedHeight = activity.rootLayoutHeight - layoutParams.height + extraMarginPx;
        CalldoradoLog.debug(TAG,
                new StringBuilder("setAnimationTranslationValues: ").append(activity.startMarginPx).append(", ")
                .append(activity.centeredStartX).append(", ").append(centerX).toString());
    }
}
