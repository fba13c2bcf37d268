package com.calldorado.android.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.AppConfig;
import app.data.PhoneStateData;
import app.utils.MiscUtils;
import com.calldorado.Calldorado;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardViews.CardNews;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.util.ActivationScheduler;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.UnansweredCallsList;

import java.text.DateFormat;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdActivity extends BaseActivity {
    public static final String TAG2 = CallerIdActivity.class.getSimpleName();

    public ClientConfig clientConfig;
    public CalldoradoApplication application;

    public String phoneNumber;
    public String formattedPhoneNumber;
    public SharedPreferences prefs;

    public ArrayList<CardItem> cardItems = new ArrayList<CardItem>();

    public boolean isInContacts = false;
    public boolean hasContactInfo;
    public boolean manualSearch;
    public boolean darkTheme = false;
    public Search search;
    public int callCount, retryCount2 = 0;
    public double dpScale = 0.0;
    public boolean alternativeAdded = false;

    public boolean hasReminder = false;
    public boolean isBackgroundSolid = false;
    public boolean isNetworkReady = false;
    public boolean adLoaded = false;
    public String cachedNumber = "";
    public boolean completedCall;
    public boolean fromNotification2;
    public boolean fromWic = false;
    public boolean adLoadDisabled = false, adShownSent = false;
    public long callDuration = 0L;
    public boolean fromNotification = false;
    public long aftercallTime;

    public CoordinatorLayout coordinatorLayout;
    public CardItem.Adapter cardAdapter2;
    public ViewGroup rootView;
    public LinearLayout adContainer2;
    public FrameLayout adContainer;
    public CalldoradoCustomView customView;
    public AdResultSet adResultSet, adResultSet2;
    public AdAdaptor adAdaptor;
    public CardNews cardNews;
    public View backgroundView;
    public Item item;
    public String contactName;

    public Rect screenRect = null;
    public boolean isAdClicked = false;
    public boolean isFirstFrame = true;
    public boolean isReviewInserted = false;
    public PhoneStateData callInfo;
    public double totalTime;
    public int callType2 = 6;
    public int adFetchRetries = 0;

    /**
     * Reads the call flags, picks the Search (the cached WIC copy or the config's), derives
     * callType2, settles the phone numbers, updates the unanswered calls list and may start ad
     * loading. Keep this order: the notification stats below and insertReviewEvent both read
     * callType2, so it must be set first.
     */
    public final void initSearch() {

        fromNotification = getIntent().getBooleanExtra("aftercallFromNotification", false);

        completedCall = callInfo.isCallCompleted();
        fromNotification2 = callInfo.isIncomingCall();

        ClientConfig config = application.getClientConfig();

        // Get the Search instance stored in the config
        if (fromWic) {
            Objects.requireNonNull(config);
            String configTag = ClientConfig.TAG;
            CalldoradoLog.debug(configTag, "getSearchFromWic");
            // Parses the stored JSON only while no parsed copy exists, under the config's lock so
            // two callers cannot both parse it. On a JSON error the field stays null, so the next
            // call tries again.
            synchronized (config.searchFromWicLock) {
                if (config.searchFromWic == null) {
                    try {
                        String json = config.storage.getString("searchFromWic", "");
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
            search = clientConfig.getSearch();
        }


        // Check that the Search instance exists
        if (search == null) {
            CalldoradoLog.debug(TAG2, "parseSearch()   search is null");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);

            IntentFilter filter = new IntentFilter("SEARCH_BROADCAST_ACTION");
            filter.addAction("SEARCH_BROADCAST_ACTION");
            LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, filter);

        } else {

            CalldoradoLog.debug(TAG2, "Search object = " + search.toString());

            Search searchObject = search;

            // fromNotification2 holds callInfo.isIncomingCall(), not a notification flag.
            boolean incoming = fromNotification2;
            boolean completed = completedCall;

            // callType2 codes: 6 for a non-contact result of type 100, 2 for a completed call, 3
            // for incoming and not completed, 4 otherwise. A spam top item then forces 8, and a
            // top item with an empty name forces 6. insertReviewEvent maps 3 to MISSED, 4 to
            // REDIAL and 6 to UNKNOWN, so 2 and 8 both become COMPLETED.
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

            item = Search.getTopItem(search);

            if (item != null) {
                CalldoradoLog.debug(TAG2, "item = " + item.toString());
                hasContactInfo = item.hasContactInfo;
                if (item.isSpam) {
                    darkTheme = true;
                    callType2 = 8;
                    MiscUtils.appendAndLog(new StringBuilder("SPAM item.getType() = "), item.type, TAG2);
                } else {
                    if (item.name == null || item.name.length() == 0) {
                        MiscUtils.appendAndLog(new StringBuilder("item.getType() = "), item.type, TAG2);
                        callType2 = 6;
                    }
                }
            }

            phoneNumber = search.getPhoneNumber();
            isInContacts = search.isContact;
            formattedPhoneNumber = search.getFormattedPhoneNumber();

            // Country zip code of the first address of the first item, or empty
            AbstractCollection<Item> items = search.items;
            Item firstItem;
            String countryZipCode;
            // cachedNumber gets the country zip code of the first address of the first item. It is
            // "" when there are no items or addresses, or the code is null or empty.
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

        // Falls back to the number from the call state only when the config is not restricted.
        if (TextUtils.isEmpty(phoneNumber) && !clientConfig.isRestricted()) {
            phoneNumber = callInfo.getPhoneNumber();
        }

        if (TextUtils.isEmpty(formattedPhoneNumber)) {
            formattedPhoneNumber = phoneNumber;
        }

        manualSearch = getIntent().getBooleanExtra("manualSearch", false);
        // A manual search may replace the number from the "searchNumber" extra. A contact match on
        // the cleaned number can set isInContacts to true but never back to false.
        if (manualSearch) {
            final String searchNumberExtra = getIntent().getStringExtra("searchNumber");
            if (!TextUtils.isEmpty(searchNumberExtra)) {
                phoneNumber = searchNumberExtra;
            }

            final String baseNumber = cleanPhoneNumber(phoneNumber);

            CalldoradoLog.debug(TAG2, "baseNumber = " + baseNumber);

            Contact contact = ContactApi.getInstance().findContact(this, baseNumber);
            if (contact != null && contact.name != null && !contact.name.isEmpty()) {
                isInContacts = true;
            }
        }

        if (search != null) {
            search.manualSearch = manualSearch;
        }

        // Intent extras replace phoneNumber. A missing "callDuration" or "aftercallTime" keeps the
        // current value. One typed stats event is sent (3 as missed call, 4 as no answer, anything
        // else as latest call), then the general event always follows.
        if (fromNotification) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            CalldoradoLog.debug(TAG2, "full searchString2 = " + search.toString());
            callDuration = getIntent().getLongExtra("callDuration", callDuration);
            aftercallTime = getIntent().getLongExtra("aftercallTime", aftercallTime);
            if (callType2 == 3) {
                StatsReceiver.broadcastStats(this, "after_call_shown_from_notification_missed_call", null);
            } else if (callType2 == 4) {
                StatsReceiver.broadcastStats(this, "after_call_shown_from_notification_no_answer", null);
            } else {
                StatsReceiver.broadcastStats(this, "after_call_shown_from_notification_latest_call", null);
            }
            StatsReceiver.broadcastStats(this, "after_call_shown_from_notification", null);

        }

        // Unanswered list format: each entry is
        // number_,@name_,@millis_,@amount_,@incoming_,@contactInfo_;@. Field 0 is the number, 2
        // the timestamp and 3 the amount. New entries are prepended with amount 1.
        if (!completedCall) {
            String name = null;
            if (search != null) {
                name = search.getName();
            }
            UnansweredCallsList callsList = UnansweredCallsList.getInstance(this);
            String number = formattedPhoneNumber;
            if (name == null || name.isEmpty()) {
                name = AppConfig.getInstance(this).defaultName.replace(".", "");
            }
            long currentTimeMillis = System.currentTimeMillis();
            boolean incoming = fromNotification2;
            boolean contactInfo = hasContactInfo;
            try {
                CalldoradoLog.debug("UOi", "addItem");
                // contains() checks the whole string, so it can also match a name or part of
                // another number. The loop below confirms an exact match on field 0. If none is
                // found the index is -1 and the list is left unchanged.
                if (callsList.data.contains(number)) {
                    CalldoradoLog.debug("UOi", "addToAmount ".concat(String.valueOf(number)));
                    // Index of the entry for this number, or -1
                    int index = 0;
                    while (true) {
                        if (index >= callsList.size()) {
                            index = -1;
                            break;
                        }
                        if (callsList.getField(index, 0).equals(number)) {
                            break;
                        }
                        index++;
                    }
                    if (index == -1) {
                        CalldoradoLog.debug("UOi", "addToAmount: could not find the item");
                    } else {
                        // Refreshes the entry's timestamp and increments its amount
                        int amount = Integer.valueOf(callsList.getField(index, 3)).intValue();
                        // Swaps "timestamp_,@amount" for "now_,@amount+1", so an entry with amount
                        // 2 becomes the current time with amount 3. String.replace changes every
                        // occurrence of that text in the list.
                        callsList.data = callsList.data.replace(
                                callsList.getField(index, 2) + "_,@" + String.valueOf(amount),
                                String.valueOf(System.currentTimeMillis()) + "_,@" + String.valueOf(amount + 1));
                    }
                } else {
                    StringBuilder builder = new StringBuilder();
                    CalldoradoLog.debug("UOi", "getNewItemString");
                    // Fields are separated by "_,@" and entries end with "_;@"
                    callsList.data = builder.append(number + "_,@" + name + "_,@" + String.valueOf(currentTimeMillis)
                            + "_,@" + "1" + "_,@" + incoming + "_,@" + contactInfo + "_;@")
                            .append(callsList.data).toString();
                }
                callsList.saveItems();
            } catch (Exception e) {
                callsList.data = "";
                callsList.save();
                CalldoradoLog.debug("UOi", "addItem: " + e.getMessage());
            }
        } else {
            UnansweredCallsList callsList = UnansweredCallsList.getInstance(this);
            String number = formattedPhoneNumber;
            try {
                CalldoradoLog.debug("UOi", "notifyCallCompleted: " + callsList.data);
                if (callsList.data.contains(number)) {
                    // Drops every entry whose number matches the completed call
                    String[] entries = callsList.data.split("_;@");
                    ArrayList<String> remaining = new ArrayList<>();
                    for (int i = 0; i < entries.length; i++) {
                        if (!callsList.getField(i, 0).contains(number) && !number.contains(callsList.getField(i, 0))) {
                            remaining.add(remaining.size(), entries[i]);
                        }
                    }
                    // Rebuilt with a "_;@" after every kept entry. If nothing is kept the list
                    // becomes "".
                    callsList.data = "";
                    for (String entry : remaining) {
                        callsList.data = callsList.data + entry + "_;@";
                    }
                    callsList.save();
                }
            } catch (Exception e) {
                callsList.data = "";
                callsList.save();
                CalldoradoLog.debug("UOi", "notifyCallCompleted: " + e.getMessage());
            }
        }

        final String TAG2 = CallerIdActivity.TAG2;
        CalldoradoLog.debug(TAG2, "Phone number =" + phoneNumber + ", formattedPhoneNumber=" + formattedPhoneNumber);
        CalldoradoHelper.setInvestigationKey(this, "INVESTIGATION_KEY_AFTERCALL_CREATED");
        // Ad loading starts only for a non-manual search, while isNetworkReady is false, when ads
        // are allowed and the config is not restricted.
        if (!manualSearch && !isNetworkReady && CalldoradoHelper.shouldLoadAds(this) && !clientConfig.isRestricted()) {
            if (fromNotification) {
                final int notificationId = getIntent().getIntExtra("notificationId", -1);
                // -1 is the default for a missing "notificationId" extra. In that case the
                // notification is left alone.
                if (notificationId != -1) {
                    ActivationScheduler.cancelNotification(CallerIdActivity.this, notificationId);
                    ActivationScheduler.updateNotification(CallerIdActivity.this, "none:0", notificationId);
                }
                // From Android 8.0 (API 26) the load is scheduled as a job. Older versions start
                // the service directly and count the attempt in adFetchRetries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AdLoadingJobService.schedule(CallerIdActivity.this, "NOTIFICATION_INTENT");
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
                })).run();
            }
        }
        MiscUtils.appendAndLog(new StringBuilder("v2 Phone number =").append(phoneNumber).append(", formattedPhoneNumber="), formattedPhoneNumber, TAG2);

    }

    /**
     * Reports the fill of the ad result set shown on this screen
     */
    public final void reportActivityFill() {

        // adResultSet2 is picked only once: adResultSet first, else the application's first result
        // set. If that list is empty it stays null, so a later call tries again.
        if (adResultSet2 == null && application.getAdResultSets() != null) {

            if (adResultSet != null) {
                adResultSet2 = adResultSet;
            } else if (application.getAdResultSets().isEmpty()) {
                adResultSet2 = null;
            } else {
                adResultSet2 = application.getAdResultSets().get(0);
            }

            // ActivityFillOld is sent only for a successful fill. The provider is null when the
            // loader or its profile is missing.
            if (adResultSet2 != null && adResultSet2.fillResultSuccess) {
                CalldoradoLog.debug(TAG2, "reportOldActivityFill");

                String adProvider = null;

                if (adResultSet2.adLoader != null && adResultSet2.adLoader.adProfileModel != null) {
                    adProvider = adResultSet2.adLoader.adProfileModel.providerName;
                }

                StatsReceiver.broadcastAdStats(getApplicationContext(), "ActivityFillOld", adProvider);

            }

        }
    }

    /**
     * Sizes coordinatorLayout to fit beside the ad. On the first frame it only shows the ad
     * container and checks the lowest item after layout. Afterwards the height is screen minus ad
     * height minus status bar, minus the navigation bar on full-screen devices. For example 2000 -
     * 300 - 80 - 120 = 1500. With no ad loaded the ad term is left out.
     */
    public final void adjustLayoutAfterAdLoaded2() {

        CalldoradoLog.debug(TAG2, "adjustLayoutAfterAdLoaded()");
        MiscUtils.appendBooleanAndLog(new StringBuilder("adLoaded = ").append(adLoaded).append(",     adLayoutContainer is null? "), adContainer == null, TAG2);

        if (isFirstFrame) {
            if (adLoaded && adContainer != null) {
                adContainer2.setVisibility(View.VISIBLE);
                // One-shot listener: it removes itself and stores isLowestItemOffscreen in
                // isAdClicked after the first layout pass.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        CalldoradoLog.debug(TAG2, "baseMainLayout  onGlobalLayoutListener()");
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isAdClicked = isLowestItemOffscreen(CallerIdActivity.this);
                    }
                });
            }

        } else if (adLoaded && adContainer != null) {

            if (adContainer != null) {
                // Before the ad container is laid out its measured height is 0, which would give
                // the layout the full height. The calculation is therefore deferred to the next
                // layout pass.
                if (adContainer.getMeasuredHeight() == 0) {
                    ViewTreeObserver ad_layout_observer = adContainer.getViewTreeObserver();
                    if (ad_layout_observer.isAlive()) {
                        CalldoradoLog.debug(TAG2, "waiting for add container to draw to resize");
                        ad_layout_observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                int layoutHeight = CalldoradoHelper.getScreenHeight(CallerIdActivity.this)
                                        - adContainer.getMeasuredHeight() - CalldoradoHelper.getStatusBarHeight(CallerIdActivity.this);
                                final boolean isFullScreenDevice = CalldoradoHelper.isFullScreenDevice(CallerIdActivity.this, adContainer);
                                if (isFullScreenDevice) {
                                    CalldoradoLog.debug(TAG2, "measured height was 0, reformatting after rendering for full screen device");
                                    layoutHeight -= CalldoradoHelper.getNavigationBarHeight(CallerIdActivity.this, adContainer, true);
                                }
                                CalldoradoLog.debug(TAG2, "adjustLayout1   height = " + layoutHeight + ",     ad height = " + adContainer.getMeasuredHeight());
                                coordinatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
                                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    // Returns so the zero ad height is not used now. If the observer is not alive,
                    // nothing is resized.
                    return;
                }
                int layoutHeight = CalldoradoHelper.getScreenHeight(CallerIdActivity.this)
                        - adContainer.getMeasuredHeight() - CalldoradoHelper.getStatusBarHeight(CallerIdActivity.this);
                final boolean isFullScreenDevice = CalldoradoHelper.isFullScreenDevice(CallerIdActivity.this, adContainer);
                if (isFullScreenDevice) {
                    CalldoradoLog.debug(TAG2, "reformatting full screen device");
                    layoutHeight -= CalldoradoHelper.getNavigationBarHeight(this, adContainer, isFullScreenDevice);
                }

                CalldoradoLog.debug(TAG2, "adjustLayout2   height = " + layoutHeight + ",     ad height = " + adContainer.getMeasuredHeight());
                coordinatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
            }
        } else {
            int layoutHeight = CalldoradoHelper.getScreenHeight(CallerIdActivity.this)
                    - CalldoradoHelper.getStatusBarHeight(CallerIdActivity.this);
            final boolean isFullScreenDevice = CalldoradoHelper.isFullScreenDevice(CallerIdActivity.this, adContainer);
            if (isFullScreenDevice) {
                CalldoradoLog.debug(TAG2, "reformatting full screen device on no fill");
                layoutHeight -= CalldoradoHelper.getNavigationBarHeight(this, adContainer, isFullScreenDevice);
            }
            coordinatorLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
        }
    }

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
        // Switches to solid at an offset of 0.46 or more, and back to a gradient below that.
        // isBackgroundSolid makes only a change of state touch the view. The dark theme uses the
        // dark gradient colours, running right to left.
        if (offset >= 0.46f) {
            if (!isBackgroundSolid) {
                backgroundView.setBackgroundColor(
                        CalldoradoApplication.getInstance(CallerIdActivity.this).getColorScheme().getSolidColor()
                );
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
     * Inserts at most one review event for this activity. The flag is set before the insert, so a
     * failing insert is not attempted again. item must be non-null and have at least one phone.
     */
    public final void insertReviewEvent(int rating, String id) {
        if (!isReviewInserted) {
            isReviewInserted = true;
            CalldoradoLog.info(TAG2, "Inserting review event to DB...!");
            DateFormat dateFormat = EventModel.DATE_FORMAT;
            // The event date is stored in UTC, whatever the device's time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utcDate = dateFormat.format(Calendar.getInstance().getTime());

            EventModel.CallType callType;

            if (callType2 == 1) {
                callType = EventModel.CallType.SEARCH;
            } else if (callType2 == 3) {
                callType = EventModel.CallType.MISSED;
            } else if (callType2 == 4) {
                callType = EventModel.CallType.REDIAL;
            } else if (callType2 == 5) {
                callType = EventModel.CallType.AUTOSUGGEST;
            } else if (callType2 == 6) {
                callType = EventModel.CallType.UNKNOWN;
            } else {
                callType = EventModel.CallType.COMPLETED;
            }
            EventDatabase.getInstance(getApplicationContext())
                    .insert(new EventModel(
                                    callType,
                                    hasContactInfo,
                                    fromNotification2,
                                    isInContacts,
                                    EventModel.Action.REVIEW,
                                    utcDate,
                                    item.itemId, item.phones.get(0).number,
                                    rating,
                                    id)
            );

            // The rating request broadcast is sent only after the event has been inserted.
            Intent ratingReqIntent = new Intent();
            ratingReqIntent.setAction("com.calldorado.android.intent.SEND_RATING_REQ");
            ratingReqIntent.putExtra("rating", "");
            sendBroadcast(ratingReqIntent);
        }
    }

}
