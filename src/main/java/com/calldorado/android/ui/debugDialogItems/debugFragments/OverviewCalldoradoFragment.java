/*
 * Builds a scrollable debug screen in code that shows ad-waterfall state, ad and aftercall
 * counters, granted dangerous permissions, app and device info, stored call and aftercall timings,
 * and two phone-number search rows. buildView creates five live TextViews kept in fields and fills
 * each through its update method. The receiver reruns those same updates whenever a local
 * broadcast with action AD_DEBUG_BROADCAST_ACTION arrives between onResume and onPause. The static
 * markError and markFilled write waterfall results into a ClientConfig, which the update methods
 * later read back. The package name is obtained by a reflective call whose class and method names
 * come from decode.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.third_party.TutelaInfo;

import java.text.NumberFormat;

public class OverviewCalldoradoFragment extends DebugFragmentBase {

    /**
     * Factory that stores the title in the arguments bundle under "title", which Android restores
     * with the fragment if it is recreated.
     */
    public static OverviewCalldoradoFragment newInstance(String title) {
        OverviewCalldoradoFragment fragment = new OverviewCalldoradoFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    // Table read by decode()
    public static final byte[] ENCODED = {5, 105, 52, -44, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    public static final String TAG = OverviewCalldoradoFragment.class.getSimpleName();
    /**
     * These five views are created in buildView and rewritten by the update methods and the
     * receiver, so buildView must run before any update method or broadcast; until then the fields
     * are null.
     */
    public TextView runningView;
    public TextView timeView;
    public TextView statusView;
    public TextView lastAdView;
    public TextView totalAdsView;
    /**
     * Assigned only in buildView; onResume and onPause pass it to LocalBroadcastManager, so they
     * depend on buildView having run first.
     */
    public Context context;
    public ClientConfig clientConfig;
    /**
     * Refreshes all five live views from ClientConfig on each broadcast, then requests a redraw of
     * each; it only receives while registered between onResume and onPause.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
            updateRunningView();
            updateStatus();
            updateLastAd();
            updateTotalAds();
            timeView.invalidate();
            runningView.invalidate();
            statusView.invalidate();
            lastAdView.invalidate();
            totalAdsView.invalidate();
        }
    };

    /**
     * Bolds only the first label.length() characters and leaves the value in normal weight; e.g.
     * ("Total ads loaded: ", "7") gives 19 characters with the first 18 bold.
     */
    public static SpannableString boldLabel(String label, String value) {
        String s = label + value;
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // status is error
    public static void markError(ClientConfig clientConfig) {
        // Static so code outside this screen can record a failed run; the end time is stamped with
        // the current clock so updateTime can measure the run against waterfallStartTime.
        clientConfig.setWaterfallStatus("Error");
        clientConfig.setWaterfallRunning(false);
        clientConfig.setWaterfallEndTime(System.currentTimeMillis());
    }

    // status is fill, with the ad source
    public static void markFilled(ClientConfig clientConfig, String adSource) {
        // The status becomes "Fill - " plus the source, which updateStatus later colours green
        // because it contains "Fill".
        clientConfig.setWaterfallStatus("Fill - ".concat(adSource));
        // The load moment is kept as a millisecond string, both in the in-memory field and through
        // saveString, so updateLastAd can hand it straight to DebugUtils.formatTime.
        String lastAdLoaded = String.valueOf(System.currentTimeMillis());
        // Advances ClientConfig's counters
        int step = ClientConfig.stepCounter + 21;
        // Each step adds a constant to the other static counter and keeps the result in 0..127
        // with % 128, so stepCounter and stateCounter are written alternately.
        ClientConfig.stateCounter = step % 128;
        clientConfig.lastAdLoaded = lastAdLoaded;
        clientConfig.saveString("lastAdLoaded", lastAdLoaded);
        step = ClientConfig.stateCounter + 95;
        ClientConfig.stepCounter = step % 128;
        // The new total is read through getTotalAdsLoaded plus one and written both to the field
        // and to storage under "totalAdsLoaded"; e.g. a stored 4 becomes 5.
        int totalAdsLoaded = clientConfig.getTotalAdsLoaded() + 1;
        step = ClientConfig.stepCounter + 65;
        ClientConfig.stateCounter = step % 128;
        clientConfig.totalAdsLoaded = totalAdsLoaded;
        clientConfig.saveInt("totalAdsLoaded", totalAdsLoaded);
        step = ClientConfig.stateCounter + 123;
        ClientConfig.stepCounter = step % 128;
        if (step % 2 != 0) {
            int crash = 34 / 0;
        }
        // Ends the run the same way markError does: not running, end time set to now.
        clientConfig.setWaterfallRunning(false);
        clientConfig.setWaterfallEndTime(System.currentTimeMillis());
    }

    @Override
    public String getTitle() {
        return "Overview";
    }

    @Override
    public int getLayoutRes() {
        // -1 is not a valid resource id; this screen builds its whole view in code in buildView.
        return -1;
    }

    @Override
    public View buildView(View view) {

        // context and clientConfig are cached here before any update method runs, since every
        // update method reads clientConfig.
        context = getContext();
        clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        ViewGroup scrollView = DebugUtils.createScrollView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Each live view is created and filled at once, so it shows current values before the
        // first broadcast arrives.
        runningView = new TextView(context);
        updateRunningView();

        timeView = new TextView(context);
        updateTime();

        statusView = new TextView(context);
        updateStatus();

        lastAdView = new TextView(context);
        updateLastAd();

        totalAdsView = new TextView(context);
        updateTotalAds();

        linearLayout.addView(runningView);
        linearLayout.addView(timeView);
        linearLayout.addView(statusView);
        linearLayout.addView(createDivider());

        TextView optin = new TextView(context);
        optin.setTextColor(Color.BLACK);
        Spannable optinText = new SpannableString("OPT-IN Accepted: " + "USE OPTIN SDK INSTEAD!");
        // 17 is the length of "OPT-IN Accepted: ", so only the label is bold.
        optinText.setSpan(new StyleSpan(Typeface.BOLD), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        optin.setText(optinText, TextView.BufferType.SPANNABLE);

        linearLayout.addView(optin);
        TextView permissions = new TextView(context);
        permissions.setTextColor(Color.BLACK);


        // Collects a comma-separated list of granted dangerous permissions; it stays empty if
        // anything inside the try fails.
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            String pName;
            // Resolved by reflection through decode()
            try {
                // Class and method names both come from decode with seeds read from ENCODED; the
                // method is looked up with no parameter types, invoked on context with no
                // arguments, and its String result names the package whose permissions are read.
                byte[] encoded = ENCODED;
                byte classSeed = encoded[38];
                byte classKey = (byte) (classSeed + 1);
                Class<?> targetClass = Class.forName(decode(classSeed, classKey, classKey));
                byte methodSeed = (byte) (encoded[5] - 1);
                byte methodKey = encoded[38];
                pName = (String) targetClass.getMethod(decode(methodSeed, methodKey, methodKey), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable e) {
                // Reflection wraps an exception thrown by the invoked method in an
                // InvocationTargetException, so its cause is rethrown when present; any Exception
                // then lands in the outer catch and leaves the list empty.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }

            // GET_PERMISSIONS fills requestedPermissions and requestedPermissionsFlags as parallel
            // arrays indexed by i; if the package requests none, requestedPermissions is null, the
            // length read throws, and the outer catch absorbs it.
            PackageInfo packageInfo = packageManager.getPackageInfo(pName, PackageManager.GET_PERMISSIONS);
            for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                // Only entries whose flags have REQUESTED_PERMISSION_GRANTED set are looked at.
                if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    PermissionInfo pinfo = null;

                    pinfo = context.getPackageManager().getPermissionInfo(packageInfo.requestedPermissions[i], PackageManager.GET_META_DATA);

                    // This is an exact comparison, so a protection level carrying extra flag bits
                    // is not listed; each match is appended with a trailing ", ", e.g. two matches
                    // give "A, B, ".
                    if (pinfo.protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                        packageName = packageName + packageInfo.requestedPermissions[i] + ", ";
                    }
                }
            }

        } catch (Exception ignored) {
        }

        Spannable permissionText = new SpannableString("Accepted permissions: " + packageName);
        // 22 is the length of "Accepted permissions: ".
        permissionText.setSpan(new StyleSpan(Typeface.BOLD), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permissions.setText(permissionText, TextView.BufferType.SPANNABLE);
        linearLayout.addView(permissions);

        linearLayout.addView(createDivider());

        TextView refferal = new TextView(context);
        refferal.setTextColor(Color.BLACK);
        refferal.setText("Refferal: " + clientConfig.getReferral());
        Spannable refText = new SpannableString("Refferal: " + clientConfig.getReferral());
        // 10 covers "Refferal: ", so only the label is bold.
        refText.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        refferal.setText(refText, TextView.BufferType.SPANNABLE);
        linearLayout.addView(refferal);
        linearLayout.addView(createDivider());

        TextView lastCall = new TextView(context);
        lastCall.setTextColor(Color.BLACK);
        // Advances ClientConfig's counters
        int step = ClientConfig.stateCounter + 65;
        // Same alternating counter update as in markFilled, around the read of lastCallCommitted.
        ClientConfig.stepCounter = step % 128;
        long lastCallTime = clientConfig.lastCallCommitted;
        step = ClientConfig.stepCounter + 95;
        ClientConfig.stateCounter = step % 128;
        // The long timestamp is turned into a String by concatenation because formatTime takes a
        // String, as in updateLastAd.
        Spannable lastCallText = new SpannableString("Last call: " + DebugUtils.formatTime(lastCallTime + ""));
        lastCallText.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastCall.setText(lastCallText, TextView.BufferType.SPANNABLE);
        linearLayout.addView(lastCall);

        // lastAdView, built earlier, is placed here next to the last call line.
        linearLayout.addView(lastAdView);
        linearLayout.addView(createDivider());

        TextView totalCallView = new TextView(context);
        String totalCalls = clientConfig.getTotalAftercallCounter() + "";
        totalCallView.setTextColor(Color.BLACK);
        totalCallView.setText(boldLabel("Total Aftercalls: ", totalCalls), TextView.BufferType.SPANNABLE);
        linearLayout.addView(totalCallView);

        linearLayout.addView(totalAdsView);

        // The percent instance multiplies by 100 and shows up to two decimals with none forced;
        // e.g. 3 ad-loaded out of 4 aftercalls gives 0.75, shown as "75%", and 1 of 3 gives
        // "33.33%".
        NumberFormat percentFormatter = NumberFormat.getPercentInstance();
        percentFormatter.setMinimumFractionDigits(0);
        percentFormatter.setMaximumFractionDigits(2);
        int totalCounter = clientConfig.getTotalAftercallCounter();
        int adsCounter = clientConfig.getAftercallsLoadedWithAd();
        // The cast makes this floating-point division, so zero aftercalls does not throw: 0/0
        // gives NaN and a positive count over 0 gives infinity, which the formatter prints with
        // its NaN or infinity symbol.
        double percent = (double) adsCounter / totalCounter;
        String percentText = adsCounter + " (" + percentFormatter.format(percent) + ")";

        TextView totalAdsCalls = new TextView(context);

        totalAdsCalls.setTextColor(Color.BLACK);
        totalAdsCalls.setText(boldLabel("Total aftercalls with Ad loaded: ", percentText), TextView.BufferType.SPANNABLE);

        linearLayout.addView(totalAdsCalls);
        linearLayout.addView(createDivider());
        CalldoradoApplication.getInstance(context);
        CalldoradoApplication.getVersion();
        CalldoradoLog.log(TAG, "value = " + "6.0.24.2885");
        TextView cdoVersion = new TextView(context);
        cdoVersion.setTextColor(Color.BLACK);

        cdoVersion.setText(boldLabel("CDO version: ", "6.0.24.2885"), TextView.BufferType.SPANNABLE);

        linearLayout.addView(cdoVersion);

        String packageName1;
        // Resolved by reflection through decode()
        try {
            // Same reflective lookup as in the permission block, but with no surrounding catch, so
            // a failure here leaves buildView as the exception rethrown by sneakyThrow.
            byte[] encoded = ENCODED;
            byte classSeed = encoded[38];
            byte classKey = (byte) (classSeed + 1);
            Class<?> targetClass = Class.forName(decode(classSeed, classKey, classKey));
            byte methodSeed = (byte) (encoded[5] - 1);
            byte methodKey = encoded[38];
            packageName1 = (String) targetClass.getMethod(decode(methodSeed, methodKey, methodKey), (Class<?>[]) null)
                    .invoke(context, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        TextView packageNameTextView = new TextView(context);
        packageNameTextView.setTextColor(Color.BLACK);
        packageNameTextView.setText(boldLabel("Package name: ", packageName1), TextView.BufferType.SPANNABLE);
        linearLayout.addView(packageNameTextView);

        TextView targetSdkVersionView = new TextView(context);
        // 20 is the length of "Target SDK Version: ".
        Spannable text = new SpannableString("Target SDK Version: " + String.valueOf(CalldoradoHelper.getTargetSdkVersion(context)));
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetSdkVersionView.setTextColor(Color.BLACK);
        targetSdkVersionView.setText(text, TextView.BufferType.SPANNABLE);
        linearLayout.addView(targetSdkVersionView);

        String manufacturer = Build.MANUFACTURER;

        TextView deviceModelView = new TextView(context);
        deviceModelView.setTextColor(Color.BLACK);
        deviceModelView.setText(boldLabel("Device manufacturer: ", manufacturer), TextView.BufferType.SPANNABLE);
        linearLayout.addView(deviceModelView);


        linearLayout.addView(createDivider());

        TextView p3VersionView = new TextView(context);
        p3VersionView.setTextColor(Color.BLACK);
        p3VersionView.setText(boldLabel("P3 Version: ", "20201028142734"), TextView.BufferType.SPANNABLE);
        linearLayout.addView(p3VersionView);

        TextView tutelaVersionView = new TextView(context);
        String tutelaPart = TutelaInfo.version;
        tutelaVersionView.setTextColor(Color.BLACK);
        tutelaVersionView.setText(boldLabel("Tutela Version: ", tutelaPart), TextView.BufferType.SPANNABLE);
        linearLayout.addView(tutelaVersionView);
        linearLayout.addView(createDivider());

        TextView dateTimes = new TextView(context);
        dateTimes.setTextColor(Color.BLACK);

        // Each timing line is the stored value for one key followed by getInvestigationDiff
        // between a reference key and that key: wic started from call start, wic created from wic
        // started, server result from call start, and aftercall steps from call end or from
        // aftercall started.
        String callStart = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_LATEST_CALL_START");
        String wicStarted = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_WIC_STARTED") +
                CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_LATEST_CALL_START", "INVESTIGATION_KEY_WIC_STARTED");
        String wicCreated = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_WIC_CREATED") +
                CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_WIC_STARTED", "INVESTIGATION_KEY_WIC_CREATED");

        String callStartToServerResult = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_LATEST_CALL_START");
        String serverResult = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_SERVER_RESULT") +
                CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_LATEST_CALL_START", "INVESTIGATION_KEY_SERVER_RESULT");
        String callEnded = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_LATEST_CALL_END");
        String acStarted = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_STARTED") +
                CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_STARTED");
        String acCreated = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_CREATED") +
                CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_AFTERCALL_STARTED", "INVESTIGATION_KEY_AFTERCALL_CREATED");
        String acRendered = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_RENDERED") +
                CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_RENDERED");
        CalldoradoLog.log(TAG, "lastTimestamps: " + clientConfig.isAftercallAdLoaded());

        String acAdRendered = "Ad not loaded";

        // The aftercall ad line is read only when isAftercallAdLoaded is true, otherwise it stays
        // "Ad not loaded"; its difference is measured from the aftercall rendered moment.
        if (clientConfig.isAftercallAdLoaded()) {
            acAdRendered = CalldoradoHelper.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED") +
                    CalldoradoHelper.getInvestigationDiff(context, "INVESTIGATION_KEY_AFTERCALL_RENDERED", "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED");
        }

        // Blank lines split the text into three groups: the wic timings, the server result timing,
        // and the aftercall timings.
        String text1 = "Call started: " + callStart + "\n" +
                "Wic started: " + wicStarted + "\n" +
                "Wic created: " + wicCreated + "\n\n" +
                "Call started: " + callStartToServerResult + "\n" +
                "Server result: " + serverResult + "\n\n" +
                "Call ended: " + callEnded + "\n" +
                "Aftercall started: " + acStarted + "\n" +
                "Aftercall created: " + acCreated + "\n" +
                "Aftercall rendered: " + acRendered + "\n" +
                "Aftercall ad rendered: " + acAdRendered + "\n";

        Spannable innerText = new SpannableString(text1);

        dateTimes.setText(innerText, TextView.BufferType.SPANNABLE);
        linearLayout.addView(dateTimes);
        linearLayout.addView(createDivider());

        LinearLayout rl = new LinearLayout(context);

        rl.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        rl.setOrientation(LinearLayout.VERTICAL);

        // Two independent rows; the index gives each its own stored number and button label.
        rl.addView(createSearchRow(1));
        rl.addView(createSearchRow(2));

        linearLayout.addView(rl);
        // The single vertical layout is the only child added to the scroll container, which
        // buildView returns.
        scrollView.addView(linearLayout);

        return scrollView;
    }

    @SuppressLint("RestrictedApi")
    public final LinearLayout createSearchRow(final int index) {

        LinearLayout rl = new LinearLayout(context);

        rl.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        rl.setOrientation(LinearLayout.HORIZONTAL);

        final AppCompatEditText appCompatEditText = new AppCompatEditText(context, null);

        // Width 0 with weight 1 lets the field take all the width the button leaves; the button
        // has weight 0 and keeps its wrapped size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        layoutParams.setMargins(0, CalldoradoHelper.dpToPx(10, context), 0, CalldoradoHelper.dpToPx(10, context));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        appCompatEditText.setLayoutParams(layoutParams);
        appCompatEditText.setPadding(CalldoradoHelper.dpToPx(10, context), 0, 0, 0);

        appCompatEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        // ColorStateList picks the first state set that matches: the first matches when not
        // focused and the second when focused, so the tint is grey normally and the accent colour
        // while focused.
        appCompatEditText.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_focused}, new int[]{android.R.attr.state_focused}},
                new int[]{Color.parseColor("#ADAAAA"), CalldoradoApplication.getInstance(context).getColorScheme().getAccentColor()}));
        appCompatEditText.setBackgroundColor(Color.parseColor("#E4E4E4"));

        // Mode 0 is Context.MODE_PRIVATE; the key "searchNumber" plus index keeps the rows apart,
        // e.g. row 2 uses "searchNumber2".
        final SharedPreferences sharedPreferences = context.getSharedPreferences("debugPref", 0);

        String number = sharedPreferences.getString("searchNumber" + index, null);

        // A stored non-empty number is restored into the field; a missing or empty one shows the
        // hint instead.
        if (number != null && !number.isEmpty()) {
            appCompatEditText.setText(number);
        } else {
            appCompatEditText.setHint("Enter number to search");
        }

        rl.addView(appCompatEditText);

        Button searchButton = new Button(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        lp.setMargins(CalldoradoHelper.dpToPx(20, context), 0, CalldoradoHelper.dpToPx(10, context), 0);
        searchButton.setLayoutParams(lp);
        searchButton.setText("SEARCH" + index);
        searchButton.setOnClickListener(v -> {
            // Empty input does nothing; otherwise the number is saved first with apply, which
            // writes asynchronously, and then passed to the search call as a CDOPhoneNumber.
            if (appCompatEditText.getText() != null && !"".equals(appCompatEditText.getText().toString())) {
                sharedPreferences.edit().putString("searchNumber" + index, appCompatEditText.getText() + "").apply();

                Calldorado.search(getActivity(), new CDOPhoneNumber(appCompatEditText.getText() + ""));

            }
        });
        rl.addView(searchButton);

        return rl;
    }

    public final void updateRunningView() {
        // Shows "Yes" or "No" from isWaterfallRunning; the leading newline adds a blank line
        // above, and the bold span of 20 covers the newline plus "Waterfall running: ".
        runningView.setTextColor(Color.BLACK);
        String running = "No";
        if (clientConfig.isWaterfallRunning()) {
            running = "Yes";
        }

        String waterfallRunning = "\nWaterfall running: " + running;
        Spannable text = new SpannableString(waterfallRunning);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        runningView.setText(text, TextView.BufferType.SPANNABLE);


    }

    public final void updateStatus() {
        statusView.setTextColor(Color.BLACK);

        // Advances ClientConfig's counters
        int step = ClientConfig.stateCounter + 23;
        // Updates the shared counters like the other methods, with waterfallStatus read in
        // between.
        int state = step % 128;
        ClientConfig.stepCounter = state;
        boolean oddStep = step % 2 != 0;
        String status = clientConfig.waterfallStatus;
        if (oddStep) {
            int crash = 1 / 0;
        }
        state += 41;
        ClientConfig.stateCounter = state % 128;
        if (state % 2 == 0) {
            throw null;
        }

        String waterfallStatus = "Waterfall last known status: " + status;
        Spannable text = new SpannableString(waterfallStatus);

        // 29 is the length of "Waterfall last known status: ", so the label is bold and any colour
        // starts right after it; a status containing "Error" is red, one containing "Fill" is
        // green, matching what markError and markFilled write, and any other keeps the black text
        // colour.
        final int fixedLength = 29;
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, fixedLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (status.contains("Error")) {
            text.setSpan(new ForegroundColorSpan(Color.RED), fixedLength, waterfallStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (status.contains("Fill")) {
            text.setSpan(new ForegroundColorSpan(Color.GREEN), fixedLength, waterfallStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        statusView.setText(text, TextView.BufferType.SPANNABLE);
    }

    public final void updateTotalAds() {
        // Reads the count through getTotalAdsLoaded, the same getter markFilled increments from.
        String adsLoaded = clientConfig.getTotalAdsLoaded() + "";
        totalAdsView.setTextColor(Color.BLACK);
        totalAdsView.setText(boldLabel("Total ads loaded: ", adsLoaded), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void refresh() {

    }

    public final void updateLastAd() {
        // Advances ClientConfig's counters
        int state = ClientConfig.stateCounter;
        // Both writes start from the same saved stateCounter, so stepCounter ends at (state + 17)
        // % 128 and stateCounter is left unchanged.
        ClientConfig.stepCounter = (state + 101) % 128;
        String lastAdLoaded = clientConfig.lastAdLoaded;
        ClientConfig.stepCounter = (state + 17) % 128;
        // lastAdLoaded is the millisecond string written by markFilled.
        String lastFill = DebugUtils.formatTime(lastAdLoaded);
        lastAdView.setTextColor(Color.BLACK);
        lastAdView.setText(boldLabel("Last ad loaded at: ", lastFill), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the live views are refreshed only while the
        // screen is in the foreground; LocalBroadcastManager delivers only broadcasts sent inside
        // this app process.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("AD_DEBUG_BROADCAST_ACTION"));
    }

    public final void updateTime() {
        timeView.setTextColor(Color.BLACK);

        String time = "";
        // While running, the line reads "Still running..."; otherwise it shows end minus start in
        // seconds with two decimals.
        if (clientConfig.isWaterfallRunning()) {
            time = time + "Still running...";
        } else {
            StringBuilder builder = new StringBuilder(time);
            // Advances ClientConfig's counters
            int step = ClientConfig.stepCounter + 9;
            // Counter updates interleave with the reads of waterfallStartTime and
            // waterfallEndTime, each kept in 0..127 by % 128.
            int state = step % 128;
            ClientConfig.stateCounter = state;
            if (step % 2 == 0) {
                throw null;
            }
            long startTime = clientConfig.waterfallStartTime;
            state += 37;
            ClientConfig.stepCounter = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            step = ClientConfig.stateCounter + 57;
            ClientConfig.stepCounter = step % 128;
            long endTime = clientConfig.waterfallEndTime;
            step = ClientConfig.stepCounter + 107;
            ClientConfig.stateCounter = step % 128;
            // E.g. start 1000 and end 3456 give 2456 ms, formatted as "2.46 sec"; String.format
            // uses the default locale, so the decimal separator may be a comma.
            double result = (double) (endTime - startTime);
            time = builder
                    .append(String.format("%.2f", result / 1000.0))
                    .append(" sec").toString();
        }

        String timeSpent = "Time spent in waterfall: " + time;
        Spannable text = new SpannableString(timeSpent);
        // 25 is the length of "Time spent in waterfall: ".
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeView.setText(text, TextView.BufferType.SPANNABLE);
    }

    // Decodes a string from ENCODED
    public static String decode(byte lengthSeed, byte valueSeed, int indexSeed) {
        // Each unit of lengthSeed shortens the output by nine bytes; the read position starts at
        // 25 - indexSeed*22 and moves one table entry forward per byte, and the first byte is 103
        // - valueSeed*6.
        int length = 23 - lengthSeed * 9;
        byte[] data = ENCODED;
        int index = 25 - indexSeed * 22;
        int value = 103 - valueSeed * 6;
        byte[] out = new byte[length];
        int position = -1;
        int last = length - 1;
        if (data == null) {
            value = index + -value - 8;
            position = -1;
        }
        while (true) {
            position++;
            out[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) uses the int as the high byte, so with 0 each char is just
                // the byte's low eight bits, one char per byte.
                return new String(out, 0);
            }
            index++;
            // Each later byte is the previous value minus the next table entry minus 8, computed
            // as int and narrowed to a byte when stored.
            value = value + -data[index] - 8;
        }
    }

    // Throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any throwable, checked or not, is thrown
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...) so
        // the compiler treats that branch as ending.
        throw (T) thrown;
    }

}
