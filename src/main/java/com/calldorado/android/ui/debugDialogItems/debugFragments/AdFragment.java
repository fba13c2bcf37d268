/*
 * Builds the ads debug screen in code, inside a vertical ScrollView. The screen has a zone spinner
 * over a horizontal, draggable list of ad profiles, the lifetime counters, the ad service status,
 * the loading-mode controls, a test ad request button and an ad request delay setting. Zones come
 * from the application's AdContainer and are filtered by loadZones into zoneList and zoneNames,
 * and the chosen zone's profile list is handed to the RecyclerListAdapter. updateDebugInfo fills
 * infoText from one fixed zone and from the investigation preferences; it runs at build time and
 * again whenever the local broadcast arrives between onStart and onStop. Binding to the
 * AdLoadingService sets adService and registers this fragment as its buffer listener, and the
 * queued ads are then listed by refreshBufferInfo. buildView must run before any other method that
 * touches the views or the adapter.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.chain.InitReceiver;
import com.calldorado.android.ad.AdBufferListener;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ad.AdLoadingBinder;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.AdStatus;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;
import com.calldorado.android.ui.debugDialogItems.waterfall.OnStartDragListener;
import com.calldorado.android.ui.debugDialogItems.waterfall.RecyclerListAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.SpinnerAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.SwipeDragCallback;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallActivity;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;
import com.calldorado.data.AdZone;
import com.calldorado.data.AdZoneList;
import com.calldorado.util.CalldoradoHelper;

import app.settings.debug.ads.AdLoadClickListener;
import app.settings.debug.ads.AdModeHideListener;
import app.settings.debug.ads.AdModeShowListener;
import app.settings.debug.ads.AdProviderAddListener;
import app.settings.debug.ads.AdTimeoutInputListener;
import app.settings.debug.ads.AdZoneDeleteListener;
import app.data.AdQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdFragment extends DebugFragmentBase implements AdapterView.OnItemSelectedListener, AdBufferListener {

    /**
     * Creates the fragment and stores the title in its arguments under the key "title".
     */
    public static AdFragment newInstance(String title) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String TAG = AdFragment.class.getSimpleName();
    public boolean initialized = false;
    /**
     * Vertical container holding the waterfall, info, status and loading-mode sections;
     * refreshBufferInfo appends the buffer listing as its last child.
     */
    public LinearLayout debugContainer;
    public ScrollView scrollView;
    /**
     * Current buffer listing; each refreshBufferInfo call removes it and puts a new one in its
     * place.
     */
    public LinearLayout bufferContainer;
    public TextView infoText;
    /**
     * Starts as "…cmd ID = 0"; updateWaterfallStatus only invalidates it and never changes its
     * text.
     */
    public TextView cmdIdText;
    public TextView activeWaterfallsText;
    public TextView bufferSizeText;

    /**
     * Stays null until serviceConnection connects, and refreshBufferInfo does nothing while it is
     * null.
     */
    public AdLoadingService adService;
    public ClientConfig clientConfig;
    public CalldoradoApplication application;

    public Context context;
    public RecyclerView recyclerView;
    public RecyclerListAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public Spinner zoneSpinner;
    /**
     * Names of the zones that pass the loadZones filter, always followed by a last entry "+ New
     * Zone"; rebuilt on each setupZoneSpinner call.
     */
    public ArrayList<String> zoneNames;
    public AdContainer adContainer;
    /**
     * Filtered zones, in the same order as zoneNames minus its last entry; AdZonePickListener
     * reads from it by that index.
     */
    public AdZoneList zoneList;

    /**
     * The profile list on display; every update also assigns it to adapter.adProfiles, so both
     * point at the same zone list.
     */
    public AdProfileList adProfiles;

    /**
     * Empty frame placed under the request button, public so code holding this fragment can reach
     * it.
     */
    public FrameLayout requestFrame;

    /** Set when a test ad is requested, so the screen scrolls down once the ad is laid out. */
    public boolean scrollToBottom = false;

    /**
     * Refreshes infoText when the "AD_DEBUG_BROADCAST_ACTION" local broadcast arrives; it is
     * registered only between onStart and onStop.
     */
    public BroadcastReceiver waterfallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalldoradoLog.debug(TAG, "waterfallUpdateReceiver");
            // The profile is read from the extra of the hosting activity's own intent, not from
            // the broadcast intent passed in.
            AdProfileModel adProfileModel = (AdProfileModel) getActivity()
                    .getIntent()
                    .getSerializableExtra("AD_DEBUG_BROADCAST_EXTRA");
            updateDebugInfo(adProfileModel);
        }
    };


    // Provides a connection to the AdLoadingService to get the current debug ad information
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            CalldoradoLog.debug(TAG, "binding to AdLoadingService to set debug ad info");
            // Setting the flag lets onBufferIncoming rebuild the buffer listing from now on.
            DebugActivity.isActive = true;

            // The service must be stored before refreshBufferInfo runs, because that method
            // returns at once while adService is null.
            adService = ((AdLoadingBinder) iBinder).getService();
            refreshBufferInfo();
            // The second value shown as "Buffersize" is the queue's maximum, getMaxAds, not its
            // current length.
            updateWaterfallStatus(AdFragment.this, adService.activeWaterfalls,
                    CalldoradoApplication.getInstance(context).getAdQueue().getMaxAds());
            // Registered last, after the listing and status already show the service's current
            // state, so later buffer changes call back into onBufferIncoming.
            adService.bufferListener = AdFragment.this;
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Only clears the flag; adService and the service's bufferListener keep their
            // references, but onBufferIncoming stops refreshing.
            DebugActivity.isActive = false;
            CalldoradoLog.debug(TAG, "unbinding from AdLoadingService");
        }
    };

    /**
     * Static, so AdTimeoutServiceConnection can call it with the fragment; the views must already
     * exist, that is, buildView must have run.
     */
    public static void updateWaterfallStatus(AdFragment fragment, int activeWaterfalls, int bufferSize) {
        fragment.activeWaterfallsText.setText("Active waterfalls = " + activeWaterfalls);
        fragment.bufferSizeText.setText("Buffersize = " + bufferSize);

        fragment.activeWaterfallsText.invalidate();
        fragment.bufferSizeText.invalidate();
        fragment.cmdIdText.invalidate();
    }

    @Override
    public View buildView(View view) {
        context = getContext();
        application = CalldoradoApplication.getInstance(context);
        adContainer = application.getAdContainer();
        // A null zone list is replaced with an empty one so the later getAdZones().getZone calls
        // have a list to search.
        if (adContainer.getAdZones() == null) {
            adContainer.setAdZones(new AdZoneList());
        }
        clientConfig = application.getClientConfig();

        zoneSpinner = new Spinner(context);

        // Used further down to choose which setTextAppearance overload the checkbox gets.
        final int currentApi = Build.VERSION.SDK_INT;

        scrollView = new ScrollView(context);

        // Height 0 with weight 2 lets the parent LinearLayout share out its free height. The top
        // margin is 20dp rounded up to whole pixels, or 0 when there is no context.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f);
        scrollParams.topMargin = context != null ? (int) Math.ceil(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics())) : 0;

        // Stretches the scroll content to at least the viewport height when it is shorter.
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(scrollParams);

        LinearLayout scrollViewChild = new LinearLayout(context);
        scrollViewChild.setOrientation(LinearLayout.VERTICAL);

        debugContainer = new LinearLayout(context);

        LinearLayout.LayoutParams debugContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 8dp margins on the left and right, none on the top or bottom.
        debugContainerParams.setMargins(
                CalldoradoHelper.dpToPx(8, context),
                0,
                CalldoradoHelper.dpToPx(8, context),
                0);

        // 1st container

        {
            // First section: the waterfall header with the destroy button, then the zone spinner
            // over the profile list.
            LinearLayout debugLayout = new LinearLayout(getDebugActivity());
            debugLayout.setOrientation(LinearLayout.VERTICAL);
            debugLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Waterfalls
            {
                TextView waterfallsTextView = new TextView(context);
                waterfallsTextView.setTextColor(Color.BLACK);
                waterfallsTextView.setText("\nWaterfalls:");
                waterfallsTextView.setTypeface(Typeface.DEFAULT_BOLD);

                Button destroyButton = new Button(getDebugActivity());
                destroyButton.setText("Destroy waterfall");
                destroyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only on API 26 (O) and up; on older devices the click does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            JobScheduler jobScheduler = (JobScheduler) getDebugActivity()
                                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);

                            try {
                                // getTimeoutForType's result is used as the JobScheduler job id
                                // for each load reason. Each cancel has its own try so a failure
                                // for one reason still lets the others be cancelled.
                                int endCallJobId = AdLoadingJobService
                                        .getTimeoutForType(AdResultSet.LoadReason.END_CALL);

                                jobScheduler.cancel(endCallJobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                int endCallJobId = AdLoadingJobService
                                        .getTimeoutForType(AdResultSet.LoadReason.CALL);
                                jobScheduler.cancel(endCallJobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {
                                int endCallJobId = AdLoadingJobService
                                        .getTimeoutForType(AdResultSet.LoadReason.RECOVERED);
                                jobScheduler.cancel(endCallJobId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                debugLayout.addView(waterfallsTextView);
                debugLayout.addView(destroyButton);
            }
            debugContainer.addView(debugLayout);

            LinearLayout refreshLayout = new LinearLayout(context);
            refreshLayout.setOrientation(LinearLayout.VERTICAL);

            // Must run before zoneNames is read. A size above 1 means at least one real zone
            // besides "+ New Zone": for zones named "a_interstitial" and "b_interstitial",
            // zoneNames has size 3 and the list of "a_interstitial" is shown.
            setupZoneSpinner();
            if (zoneNames.size() > 1) {
                adProfiles = adContainer.getAdZones().getZone(zoneNames.get(0)).adProfileList;
            } else {
                adProfiles = new AdProfileList();
            }
            // The drag callback reaches itemTouchHelper through the field; it is assigned a few
            // lines below and is set by the time a user can start a drag.
            adapter = new RecyclerListAdapter(context, adProfiles, new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }, 1);

            recyclerView = new RecyclerView(context, null);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

            // The ItemTouchHelper gets its rules from SwipeDragCallback, which is bound to the
            // same adapter, and attaching it makes items draggable in the list.
            SwipeDragCallback callback = new SwipeDragCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }

                @Override
                public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
                }

                @Override
                public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                    // The request goes up from the grandparent through each ancestor, so the
                    // enclosing ScrollView stops taking over horizontal drags meant for the list.
                    // Returning false leaves every event to the RecyclerView itself.
                    rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            recyclerView.setBackgroundColor(Color.rgb(242, 244, 247));

            Button addProviderButton = new Button(context);
            addProviderButton.setText("+");
            addProviderButton.setTextColor(Color.GREEN);
            addProviderButton.setBackgroundColor(Color.rgb(195, 197, 201));
            addProviderButton.setTextSize(32);
            addProviderButton.setOnClickListener(new AdProviderAddListener(this));

            LinearLayout refreshAndPickLayout = new LinearLayout(context);
            refreshAndPickLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Weights 9 and 1 with zero widths give the list 90% of the row width and the "+"
            // button 10%.
            refreshAndPickLayout.addView(recyclerView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 9f));
            refreshAndPickLayout.addView(addProviderButton, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));

            LinearLayout.LayoutParams refreshParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            refreshParam.setMargins(0, CalldoradoHelper.dpToPx(8, context), 0, CalldoradoHelper.dpToPx(8, context));
            refreshLayout.addView(zoneSpinner, refreshParam);
            // The list row is fixed at 150dp high, under the spinner, which has 8dp above and
            // below it.
            refreshLayout.addView(refreshAndPickLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CalldoradoHelper.dpToPx(150, context)));
            debugContainer.addView(refreshLayout);
        }

        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        debugContainer.setOrientation(LinearLayout.VERTICAL);
        debugContainer.setLayoutParams(newParams);
        {
            // Second section: infoText, filled by updateDebugInfo, then the two waterfall buttons
            // and the counters.
            LinearLayout debugLayout = new LinearLayout(getContext());
            debugLayout.setOrientation(LinearLayout.VERTICAL);
            infoText = new TextView(getContext());
            infoText.setTextColor(Color.BLACK);

            debugLayout.addView(infoText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            {
                Button setWaterfallButton = new Button(getContext());
                setWaterfallButton.setText("Set custom waterfall");
                setWaterfallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), WaterfallActivity.class);
                        if (getContext() != null) {
                            getContext().startActivity(intent);
                        }
                    }
                });

                Button resetWaterfallButton = new Button(getContext());
                resetWaterfallButton.setText("Reset waterfall");
                resetWaterfallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Turns off the custom waterfall, sets the zone data to an empty string
                        // and sends the init broadcast, logged as a request for a new ad list.
                        CalldoradoApplication appContext = CalldoradoApplication.getInstance(getActivity());
                        appContext.getClientConfig().setCustomWaterfallEnabled(false);

                        CalldoradoLog.debug(TAG, "Requesting new ad list");
                        appContext.getAdContainer().setAdZoneData("");
                        InitReceiver.sendInitBroadcast(context, TAG);
                    }
                });
                debugLayout.addView(setWaterfallButton);
                debugLayout.addView(resetWaterfallButton);
            }

            // The counters are read once, when the view is built; nothing shown here updates them
            // later, because refresh is empty.
            StringBuilder builder = new StringBuilder();
            builder.append("\nTotal counters:")
                    .append("\nTotalAftercallCounter=")
                    .append(clientConfig.getTotalAftercallCounter())
                    .append("\nTotalInterstitialControllerRequestCounter=")
                    .append(clientConfig.getTotalInterstitialControllerRequestCounter())
                    .append("\nTotalInterstitialDFPRequestCounter=")
                    .append(clientConfig.getTotalInterstitialDFPRequestCounter())
                    .append("\nTotalInterstitialFailed=")
                    .append(clientConfig.getTotalInterstitialFailed())
                    .append("\nTotalInterstitialSuccess=")
                    .append(clientConfig.getTotalInterstitialSuccess())
                    .append("\nTotalLoadscreenStarted=")
                    .append(clientConfig.getTotalLoadscreenStarted())
                    .append("\nTotalTimeouts=")
                    .append(clientConfig.getTotalTimeouts())
                    .append("\nTotalInterstitialsShown=")
                    .append(clientConfig.getTotalInterstitialsShown());
            TextView totalText = new TextView(context);
            totalText.setTextColor(Color.BLACK);
            totalText.setText(builder.toString());
            debugLayout.addView(totalText);

            debugContainer.addView(debugLayout);

            debugContainer.addView(createDivider());

            // TV
            {
                LinearLayout adLoadingStartCmdIdLl = new LinearLayout(context);
                adLoadingStartCmdIdLl.setOrientation(LinearLayout.HORIZONTAL);

                cmdIdText = new TextView(context);
                cmdIdText.setText("Ad loading service start cmd ID = 0");
                cmdIdText.setTextColor(Color.BLACK);
                adLoadingStartCmdIdLl.addView(cmdIdText);
                debugContainer.addView(adLoadingStartCmdIdLl);
            }
            debugContainer.addView(createDivider());

            // Placeholder texts until updateWaterfallStatus runs after the service connects.
            activeWaterfallsText = new TextView(context);
            activeWaterfallsText.setText("Active waterfalls");
            activeWaterfallsText.setTextColor(Color.BLACK);
            debugContainer.addView(activeWaterfallsText);

            bufferSizeText = new TextView(context);
            bufferSizeText.setText("Buffersize");
            bufferSizeText.setTextColor(Color.BLACK);
            debugContainer.addView(bufferSizeText);

            debugContainer.addView(createDivider());

            TextView adProviderVersionsTv = new TextView(context);
            adProviderVersionsTv.setTextColor(Color.BLACK);
            // A fixed, comma-separated string; each comma becomes a newline so each provider shows
            // on its own line.
            String adProviderVersionsString =
                    "com.google.android.gms:play-services-ads:19.5.0,com.facebook.android:audience-network-sdk:6.2.0";
            adProviderVersionsTv.setText("Ad providers: \n" + adProviderVersionsString.replace(",", "\n"));
            debugContainer.addView(adProviderVersionsTv);

            debugContainer.addView(createDivider());

            LinearLayout loadingLayout = new LinearLayout(context);
            loadingLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout timeLayout = new LinearLayout(context);
            timeLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout loadAlwaysLayout = new LinearLayout(context);
            loadAlwaysLayout.setOrientation(LinearLayout.HORIZONTAL);
            Button loadAlways = new Button(context);
            loadAlways.setText("Load Always");
            Button loadOnCall = new Button(context);
            loadOnCall.setText("Load on call");
            // In loading mode 4, "Load on call" is enabled, "Load Always" is disabled and the
            // interval row is visible. In every other mode the buttons are swapped and the row is
            // hidden.
            if (clientConfig.getAdLoadingMode() == 4) {
                loadOnCall.setEnabled(true);
                loadAlways.setEnabled(false);
            } else {
                loadOnCall.setEnabled(false);
                loadAlways.setEnabled(true);
            }

            TextView timeTv = new TextView(context);
            timeTv.setText("Load intervals: (sec)");
            timeTv.setTextColor(Color.BLACK);
            EditText adLoadIntervalET = new EditText(getContext());
            adLoadIntervalET.setHint("(0=default)");
            adLoadIntervalET.setTextColor(Color.BLACK);
            Button adLoadIntervalInputButton = new Button(getContext());
            adLoadIntervalInputButton.setText("Ok");
            // The listener is given the EditText so it can read the interval when "Ok" is pressed.
            adLoadIntervalInputButton.setOnClickListener(
                    new AdTimeoutInputListener(this, adLoadIntervalET));

            // Both mode listeners get the interval row and both buttons, so each click can switch
            // which button is enabled and whether the row shows.
            loadAlways.setOnClickListener(new AdModeShowListener(
                    this, timeLayout, loadOnCall, loadAlways));
            loadOnCall.setOnClickListener(new AdModeHideListener(
                    this, timeLayout, loadOnCall, loadAlways));

            // Width 0 with weight 1 splits a row evenly. The three children of timeLayout get a
            // third each and the two buttons get half each, all sharing this one params object.
            LinearLayout.LayoutParams timeTvParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, -2);

            timeLayout.addView(timeTv, timeTvParams);
            timeLayout.addView(adLoadIntervalET, timeTvParams);
            timeLayout.addView(adLoadIntervalInputButton, timeTvParams);
            timeLayout.setVisibility(clientConfig.getAdLoadingMode() == 4 ? View.VISIBLE : View.GONE);
            loadAlwaysLayout.addView(loadAlways, timeTvParams);
            loadAlwaysLayout.addView(loadOnCall, timeTvParams);
            loadingLayout.addView(loadAlwaysLayout, layoutParams);
            loadingLayout.addView(timeLayout, layoutParams);
            debugContainer.addView(loadingLayout);

            debugContainer.addView(createDivider());

            // The first fill of infoText uses the activity's intent extra. The extra may be
            // absent, and updateDebugInfo then treats the profile as null, so no line is marked as
            // received.
            Intent intent = getActivity().getIntent();
            AdProfileModel adProfileModel =
                    (AdProfileModel) intent.getSerializableExtra("AD_DEBUG_BROADCAST_EXTRA");
            updateDebugInfo(adProfileModel);

        }

        scrollViewChild.addView(debugContainer, debugContainerParams);

        {
            // The request section is added to scrollViewChild, not to debugContainer. The buffer
            // listing, appended to debugContainer, therefore stays above it.
            LinearLayout adRequestLayout = new LinearLayout(getDebugActivity());
            adRequestLayout.setOrientation(LinearLayout.VERTICAL);

            requestFrame = new FrameLayout(getDebugActivity());

            Button requestAdB = new Button(getDebugActivity());
            requestAdB.setText("Request waterfall ad");
            requestAdB.setTextColor(Color.WHITE);
            requestAdB.setOnClickListener(new AdLoadClickListener(this, requestAdB));

            adRequestLayout.addView(requestAdB);
            adRequestLayout.addView(requestFrame);

            scrollViewChild.addView(adRequestLayout);
        }

        scrollViewChild.addView(createDivider());

        {
            LinearLayout delayLayout = new LinearLayout(getDebugActivity());
            delayLayout.setOrientation(LinearLayout.HORIZONTAL);

            Context debugActivity = getDebugActivity();
            // 5dp left padding rounded up to pixels, or 0 without an activity.
            final int paddingLeft = debugActivity != null ? (int) Math.ceil(TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                            debugActivity.getResources().getDisplayMetrics())) : 0;
            delayLayout.setPadding(paddingLeft, 0, 0, 0);

            final TextView delayLabel = new TextView(getDebugActivity());
            delayLabel.setText("Ad request delay");
            delayLabel.setTextColor(Color.BLACK);

            // A stored 0 means no delay is set: the field shows a hint, and the checkbox starts
            // unchecked with the field hidden.
            long storedDelay = clientConfig.getAdRequestDelay();

            final EditText delayInput = new EditText(getDebugActivity());
            if (storedDelay == 0L) {
                delayInput.setHint("(0=default)");
            } else {
                // The text is set before the TextWatcher is added, so showing the stored value
                // does not write it back.
                delayInput.setText(String.valueOf(storedDelay));
            }
            delayInput.setTextColor(Color.BLACK);
            delayInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            delayInput.setBackgroundResource(R.drawable.cdo_edit_underline);

            CheckBox checkbox = new CheckBox(getDebugActivity());
            // API 23 (M) and up use the style-only overload; older ones need the context version.
            if (currentApi >= Build.VERSION_CODES.M) {
                checkbox.setTextAppearance(R.style.CheckBoxStyleCdo);
            } else {
                checkbox.setTextAppearance(getDebugActivity(), R.style.CheckBoxStyleCdo);
            }

            // The check drawable is looked up by name among the framework's own resources.
            checkbox.setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_dark",
                    "drawable", "android"));

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Unchecking stores 0 as well as hiding the field, so an unchecked box always
                    // means no delay.
                    if (isChecked) {
                        delayInput.setVisibility(View.VISIBLE);
                    } else {
                        clientConfig.setAdRequestDelay(0L);
                        delayInput.setVisibility(View.GONE);
                    }
                }
            });

            // The change listener is already attached. setChecked(true) for a stored value fires
            // it and shows the field. setChecked(false) on a box that is already unchecked fires
            // nothing, so the stored 0 is not written again.
            if (storedDelay == 0L) {
                checkbox.setChecked(false);
                delayInput.setVisibility(View.GONE);
            } else {
                checkbox.setChecked(true);
                delayInput.setVisibility(View.VISIBLE);
            }

            delayInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public final void afterTextChanged(Editable editable) {
                    // Empty text leaves the stored delay unchanged. Any other text is parsed as a
                    // long. A value beyond Long.MAX_VALUE makes Long.valueOf throw
                    // NumberFormatException, and such input is ignored.
                    if (editable.length() == 0) {
                        delayLabel.setVisibility(View.GONE);
                    } else {
                        try {
                            // For example, typing "250" stores 250; each keystroke stores the
                            // value parsed so far.
                            long delay = Long.valueOf(String.valueOf(delayInput.getText().toString()));
                            clientConfig.setAdRequestDelay(delay);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            delayLayout.addView(delayLabel);
            delayLayout.addView(checkbox);
            delayLayout.addView(delayInput);

            scrollViewChild.addView(delayLayout);
        }

        scrollViewChild.addView(createDivider());

        // The ScrollView gets a single child holding every section, which fits ScrollView's
        // one-child layout.
        scrollView.addView(scrollViewChild);

        return scrollView;
    }

    /**
     * Builds one styled line for a profile: the provider upper-cased in bold, a colon, the status
     * in a colour chosen by its value, then start, end and duration for each that is not "-". For
     * example, provider "dfp", status SUCCESS, start 12:00:01:200 and duration 350 give "DFP:
     * SUCCESS, s=12:00:01:200 d=350ms." with the status green and bold.
     */
    public final SpannableStringBuilder buildProfileLine(AdProfileModel adProfileModel) {
        SpannableStringBuilder result  = new SpannableStringBuilder();
        CalldoradoLog.info(TAG,adProfileModel.toString());
                SpannableString providerText = new SpannableString(
                        adProfileModel.provider.toUpperCase());
                providerText.setSpan(
                        new StyleSpan(android.graphics.Typeface.BOLD),
                        0,
                        adProfileModel.provider.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                result.append(providerText).append(": ");

                SpannableString statusRet = new SpannableString(
                        adProfileModel.getStatus());
                // SUCCESS is green and bold. Any status starting with FAILED is red and bold.
                // NOT_REQUESTED is blue. IN_TRANSIT is black and bold, and anything else is plain
                // black.
                if (adProfileModel.getStatus()
                        .equals(String.valueOf(AdStatus.SUCCESS))) {
                    statusRet.setSpan(
                            new ForegroundColorSpan(Color.GREEN),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusRet.setSpan(
                            new StyleSpan(android.graphics.Typeface.BOLD),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (adProfileModel.getStatus()
                        .startsWith(String.valueOf(AdStatus.FAILED))) {
                    statusRet.setSpan(
                            new ForegroundColorSpan(Color.RED),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusRet.setSpan(
                            new StyleSpan(android.graphics.Typeface.BOLD),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (adProfileModel.getStatus().equals(
                        String.valueOf(AdStatus.NOT_REQUESTED))) {
                    statusRet.setSpan(
                            new ForegroundColorSpan(Color.BLUE),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (adProfileModel.getStatus().equals(
                        String.valueOf(AdStatus.IN_TRANSIT))) {
                    statusRet.setSpan(
                            new ForegroundColorSpan(Color.BLACK),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    statusRet.setSpan(
                            new StyleSpan(android.graphics.Typeface.BOLD),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    statusRet.setSpan(
                            new ForegroundColorSpan(Color.BLACK),
                            0,
                            adProfileModel.getStatus().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                result.append(statusRet);
                // "-" marks a missing time, and such a field is left out of the line entirely.
                if (!"-".equals(adProfileModel.getStartTime())) {
                    result.append(", s=").append(adProfileModel.getStartTime());
                }
                if (!"-".equals(adProfileModel.getEndTime())) {
                    result.append(" e=").append(adProfileModel.getEndTime());
                }
                if (!"-".equals(adProfileModel.getDuration())) {
                    result.append(" d=").append(adProfileModel.getDuration())
                            .append("ms.");
                }

                // Each profile ends its own line, so updateDebugInfo can append them one after
                // another.
                result.append("\n");

        return result;
    }

    /**
     * Reads one value from the "investigation_prefs" preferences. The three time keys are
     * formatted as HH:mm:ss:SSS in the default locale, with a stored 0 or a missing value shown as
     * "-". The two text keys default to "", and an unknown key also returns "".
     */
    public final String getInvestigationValue(String key) {
        SharedPreferences prefs = getDebugActivity().getSharedPreferences(
                "investigation_prefs", Context.MODE_PRIVATE);

        StringBuilder sb = new StringBuilder();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        if ("INVESTIGATION_KEY_TRIGGER_NAME".equals(key)) {
            sb.append(prefs.getString("INVESTIGATION_KEY_TRIGGER_NAME", ""));
        } else if ("INVESTIGATION_KEY_TRIGGER_TIME_START".equals(key)) {
            long dateMillis = prefs.getLong("INVESTIGATION_KEY_TRIGGER_TIME_START", 0);
            // For example, an unset start time reads as 0 and shows "-".
            sb.append(dateMillis != 0 ? sdf.format(dateMillis) : "-");
        } else if ("INVESTIGATION_KEY_LATEST_CALL_START".equals(key)) {
            long dateMillis = prefs.getLong("INVESTIGATION_KEY_LATEST_CALL_START", 0);
            sb.append(dateMillis != 0 ? sdf.format(dateMillis) : "-");
        } else if ("INVESTIGATION_KEY_LATEST_CALL_END".equals(key)) {
            long dateMillis = prefs.getLong("INVESTIGATION_KEY_LATEST_CALL_END", 0);
            sb.append(dateMillis != 0 ? sdf.format(dateMillis) : "-");
        } else if ("INVESTIGATION_KEY_WATERFALL_ERROR".equals(key)) {
            sb.append(prefs.getString("INVESTIGATION_KEY_WATERFALL_ERROR", ""));
        }

        return sb.toString();
    }

    /**
     * Rebuilds zoneList from scratch on each call. It keeps zones whose name contains
     * "interstitial" (case-sensitive) or equals "completed_in_phonebook_business_bottom", in
     * container order. A zone named "Interstitial_x" would be dropped, and a null container list
     * leaves zoneList empty.
     */
    public final void loadZones() {
        zoneList = new AdZoneList();
        ArrayList<AdZone> zones = adContainer.getAdZones();
        if (zones != null) {
            for (AdZone adZone : zones) {
                if (adZone.name.contains("interstitial") ||
                        adZone.name.equals("completed_in_phonebook_business_bottom")) {
                    zoneList.add(adZone);
                }
            }
        }
    }

    /**
     * Refreshes the zone list, then builds a new spinner adapter from the kept names plus the
     * trailing "+ New Zone" entry. Deletes are handled by AdZoneDeleteListener, and selections
     * come back to onItemSelected.
     */
    public final void setupZoneSpinner() {
        loadZones();

        zoneNames = new ArrayList<>();
        for (AdZone zone : zoneList) {
            zoneNames.add(zone.name);
        }

        zoneNames.add("+ New Zone");

        SpinnerAdapter adapter = new SpinnerAdapter(context, R.layout.cdo_item_waterfall_zone,
                zoneNames, new AdZoneDeleteListener(this));

        // Tints the spinner background with the debug text colour.
        zoneSpinner.getBackground().setColorFilter(getResources().getColor(R.color.debug_text),
            PorterDuff.Mode.SRC_ATOP);
        zoneSpinner.setAdapter(adapter);
        zoneSpinner.setOnItemSelectedListener(this);

    }

    /**
     * Replaces the buffer listing at the bottom of debugContainer with a header holding the queue
     * length, then one line per queued AdResultSet, each described and also logged. It does
     * nothing until the service is bound.
     */
    public final void refreshBufferInfo() {
        if (adService == null) return;

        // Remove old view
        if (bufferContainer != null) {
            debugContainer.removeView(bufferContainer);
            debugContainer.invalidate();
        }

        bufferContainer = new LinearLayout(context);
        bufferContainer.setOrientation(LinearLayout.VERTICAL);

        AdQueue currentBuffer = CalldoradoApplication.getInstance(context).getAdQueue();

        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setText("\n" + "Ad queue buffer length is = " + currentBuffer.size() + "\n");
        CalldoradoLog.debug(TAG, "Ad queue buffer length is = " + currentBuffer.size());
        bufferContainer.addView(textView);

        for (AdResultSet adResultSet : (AdQueue) currentBuffer) {
            TextView itemTextView = new TextView(context);
            itemTextView.setText("Ad buffer item = " + adResultSet.describe(getContext()));
            CalldoradoLog.debug(TAG, "Ad buffer item = " + adResultSet.describe(getContext()));
            itemTextView.setTextColor(Color.BLACK);

            bufferContainer.addView(itemTextView);
        }

        debugContainer.addView(bufferContainer);

        debugContainer.invalidate();
    }

    /**
     * Points the list at the "completed_in_phonebook_business_bottom" zone, whatever the spinner
     * shows, and rewrites infoText. The new text holds the zone name, the latest call times, the
     * waterfall trigger, any waterfall error and one line per profile. When the profile with
     * receivedProfile's id has status "SUCCESS", the loaded ad type and size follow. It returns
     * without changes if the container, its zones or that zone is missing.
     */
    public final void updateDebugInfo(AdProfileModel receivedProfile) {
        if (adContainer == null || adContainer.getAdZones() == null) {
            return;
        }

        AdZone zone = adContainer.getAdZones().getZone(
                "completed_in_phonebook_business_bottom");
        if (zone == null) {
            return;
        }

        adProfiles = zone.adProfileList;
        adapter.adProfiles = adProfiles;
        adapter.notifyDataSetChanged();

        CalldoradoLog.debug(TAG, "adProfileModels size = " + adProfiles.size());

        infoText.setText("");
        SpannableStringBuilder result = new SpannableStringBuilder();

        result.append("Zone=")
                    .append("completed_in_phonebook_business_bottom")
                    .append("\n");

        result.append("Latest call start = ")
                .append(getInvestigationValue("INVESTIGATION_KEY_LATEST_CALL_START"))
                .append(", end = ")
                .append(getInvestigationValue("INVESTIGATION_KEY_LATEST_CALL_END"))
                .append("\n");

        result.append("Waterfall trigger=")
                .append(getInvestigationValue("INVESTIGATION_KEY_TRIGGER_NAME"))
                .append(" at ")
                .append(getInvestigationValue("INVESTIGATION_KEY_TRIGGER_TIME_START"))
                .append("\n");

        // The error line is added only when the stored error text is not empty.
        if (!TextUtils.isEmpty(
                getInvestigationValue("INVESTIGATION_KEY_WATERFALL_ERROR"))) {
            result.append("Waterfall error=")
                    .append(getInvestigationValue("INVESTIGATION_KEY_WATERFALL_ERROR"))
                    .append("\n");
        }

        boolean hasSucceeded = false;

        // Every non-null profile gets a line, in list order; a null entry is logged and skipped.
        // Only the entry whose id equals receivedProfile's id can set hasSucceeded.
        for (AdProfileModel adProfileModel : adProfiles) {
            if (adProfileModel != null && receivedProfile != null &&
                    adProfileModel.id != null &&
                    adProfileModel.id.equals(receivedProfile.id)) {

                result.append(buildProfileLine(adProfileModel));
                if(adProfileModel.getStatus().equals("SUCCESS"))
                {
                    hasSucceeded= true;
                }
            } else if (adProfileModel != null) {
                result.append(buildProfileLine(adProfileModel));
            } else {
                CalldoradoLog.warn(TAG, "adProfileModel==null, not updating");
            }

        }

        // receivedProfile is non-null here, because hasSucceeded can only be set when it matched
        // an id.
        if (hasSucceeded == true) {
            String adType = "\nAd type loaded: " + receivedProfile.adType;
            // A width of -1 prints "Dynamic_height"; width 320 and height 50 print "320X50".
            String adSize =  "\nAd size loaded: " + (receivedProfile.width == -1?"Dynamic_height":receivedProfile.width + "X" + receivedProfile.height);
            if(!receivedProfile.adType.isEmpty()){
                result.append(adType);
            }
            // A width of 0 leaves out the size line; an empty adType leaves out the type line.
            if(receivedProfile.width != 0) {
                result.append(adSize);

            }
        }

        // SPANNABLE keeps the colours and bold spans from buildProfileLine in the view.
        infoText.setText(result, TextView.BufferType.SPANNABLE);
        infoText.invalidate();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
        // Any name containing "New" is passed over. This covers the "+ New Zone" entry, so picking
        // it does not change the list.
        if (!zoneNames.get(position).contains("New")) {
            adProfiles = adContainer.getAdZones().getZone(zoneNames.get(position)).adProfileList;
            adapter.adProfiles = adProfiles;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle() {
        return "Ads";
    }

    @Override
    public int getLayoutRes() {
        // -1 stands in place of a layout resource id, since this screen is built entirely in
        // buildView.
        return -1;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the list goes back to the first filtered zone, or to an empty list when
        // only "+ New Zone" exists. zoneNames is null before buildView has run.
        if (zoneNames != null && zoneNames.size() > 1) {
            adProfiles = adContainer.getAdZones().getZone(zoneNames.get(0)).adProfileList;
        } else {
            adProfiles = new AdProfileList();
            while (adProfiles.size() > 0) {
                adProfiles.remove(0);
            }
        }
        adapter.adProfiles = adProfiles;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts only update the screen while
        // the fragment is started.
        LocalBroadcastManager.getInstance(context).registerReceiver(waterfallReceiver,
                new IntentFilter("AD_DEBUG_BROADCAST_ACTION"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(waterfallReceiver);
        super.onStop();
    }

    @Override
    public void onBufferIncoming() {
        CalldoradoLog.debug(TAG, "onBufferIncoming");
        if (DebugActivity.isActive) {
            refreshBufferInfo();
        }
    }
}
