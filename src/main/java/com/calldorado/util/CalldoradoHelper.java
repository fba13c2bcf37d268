package com.calldorado.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.Address;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import app.data.AppConfig;
import app.data.SendManager;
import app.util.callbacks.AdvertisingIdCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CalldoradoHelper {
    public static final String logTag = CalldoradoHelper.class.getSimpleName();
    public static final String TAG = logTag;
    public static final AtomicInteger uniqueId = new AtomicInteger(1);
    public static List<Country> m_countries = null;
    public static HashMap<Integer, String> prefixToCountryIso;
    public static Lock countryLock = new ReentrantLock();
    public static HashMap<String, String> countryDisplayNames;
    public static final byte[] decodeKeyBytes = {7, -126, -4, 86, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
            7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    public static int decodeSeed = 207;

    public interface ReferrerListener {
        void onReferrerReceived(String referral);
    }

    public enum EventType {
        firebase,
        crashlytics
    }

    /**
     * Starts a task that fetches the advertising id in the background.
     */
    public static void executeAdvertisementTask2(Context context, ReferrerListener listener) {
        CalldoradoLog.debug(logTag, "executeAdvertisementTask()");

        final ClientConfig cfg =
                CalldoradoApplication.getInstance(context).getClientConfig();

        new AdvertisingIdTask(context, logTag, new AdvertisingIdCallback(cfg, listener)).execute
                ();
    }


    /**
     * Check if the user is running an emulator
     */

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }


    /**
     * Search the settings string for a trigger value.
     *
     * @param settingsString a full settings string, used for
     *                       retrieving data about triggers etc.
     * @param extractString  The part of the string we want to find
     * @return Returns whether a trigger entry contains the value
     */
    public static boolean containsTriggerSetting(String settingsString, String extractString) {
        try {

            String[] arr = settingsString.split(";");

            for (String item : arr) {
                if (item.contains("triggers")) {
                    if (item.contains(extractString)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Determines whether the phone is currently running the current app
     * fullscreen or not, by comparing the bottom of the given view with the
     * screen height.
     *
     * @param activity
     * @param bottomView The bottom view of the layout, with a proper height already set.
     */

    public static boolean isAppRunningFullScreen2(Activity activity, View bottomView) {
        boolean isScreenFullSize = false;
        int location[] = new int[2];
        bottomView.getLocationOnScreen(location);


        int height = getRealScreenHeight2(activity);
        int bottomViewHeight = bottomView.getMeasuredHeight();

        CalldoradoLog.debug(logTag, "height = " + height + ",      bottomViewHeight = " + bottomViewHeight);
        CalldoradoLog.debug(logTag, "isAppRunningFullScreen()   ((location[1] + bottomViewHeight) < " +
                "height)  " + ((location[1] + bottomViewHeight) < height) + ",     location[1] = " +
                location[1]);
        if (height > 0 && location[1] > 0) {
            isScreenFullSize = (location[1] + bottomViewHeight) < height;
        }


        return isScreenFullSize;
    }


    public static String getAppName(Context context) {

        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        String name;
        try {
            String appPackageName;
            try {
                appPackageName = (String)
                        Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                                (byte) (decodeKeyBytes[38] + 1)),
                        (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            applicationInfo = packageManager.getApplicationInfo(
                    appPackageName, 0);

            String ownPackageName;
            try {
                ownPackageName = (String)
                        Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                                (byte) (decodeKeyBytes[38] + 1)),
                        (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            name = packageManager
                    .getPackageInfo(
                            ownPackageName,
                            0).packageName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            name = "";
        }
        if (applicationInfo == null) {
            return "Example Apps";
        }
        String applicationName = packageManager
                .getApplicationLabel(applicationInfo)
                .toString();

        if (applicationName.equalsIgnoreCase(name)) {
            Intent tmpIntent = packageManager.getLaunchIntentForPackage(name);
            ActivityInfo tmpInfo = tmpIntent.resolveActivityInfo(packageManager, 0);
            applicationName = (String) tmpInfo.loadLabel(packageManager);

            CalldoradoLog.debug("TAGGING", "Application name not set in Manifest. Application name " +
                    "extracted to: " + applicationName);
        }
        return applicationName;
    }

    /**
     * Checks the manifest meta-data to see whether blocking is enabled or not
     *
     * @param context
     */
    public static boolean isBlockingEnabled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String blockingEnabled;
            String appPackageName;
            try {
                appPackageName = (String)
                        Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                                (byte) (decodeKeyBytes[38] + 1)),
                        (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    appPackageName,
                    PackageManager.GET_META_DATA
            );
            blockingEnabled = applicationInfo.metaData.getString("com.calldorado" +
                    ".activeButNotVisibleBlockingEnabled");
            if ("enable".equals(blockingEnabled)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean csvContainsAll(String a, String b) {

        if (!TextUtils.isEmpty(a)) {
            if (a.equalsIgnoreCase("")) {
                return false;
            }
        }
        if (TextUtils.isEmpty(b)) {
            return true;
        }
        ArrayList<String> container = new ArrayList<>();
        ArrayList<String> includes = new ArrayList<>();


        for (String s : a.split(",")) {
            container.add(s);
        }
        for (String s : b.split(",")) {
            includes.add(s);
        }

        for (String l : includes) {
            if (!container.contains(l)) {
                return false;
            }
        }

        return true;
    }


    public static boolean hasCheckedState(int[] state) {
        if (state == null) {
            return false;
        }
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get Calldorado acceptance state
     *
     * @param context
     */
    public static boolean isCalldoradoAccepted(final Context context) {
        final ClientConfig cfg =
                CalldoradoApplication.getInstance(context).getClientConfig();
        Log.d(logTag,
                "isCalldoradoAccepted: getCfgIsOptInAccepted " + cfg.isOptInAccepted());
        return cfg.isOptInAccepted();
    }


    public static void initCountryNames() {
        countryDisplayNames = new HashMap<>();
        String[] countryCodes = Locale.getISOCountries();
        for (String countryCode : countryCodes) {
            Locale obj = new Locale("", countryCode);
            String countryName = obj.getDisplayCountry();
            if (countryCode != null && countryName != null) {
                countryDisplayNames.put(countryCode, countryName);
            }
        }
    }

    /**
     * Checks if the SIM, network or locale country is in the EEA.
     */
    public static boolean isUserInEea(Context context) {

        String countryCode = "";
        try {
            countryCode = ((TelephonyManager) context.getSystemService
                    (Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(countryCode)) {
            try {
                countryCode = ((TelephonyManager) context.getSystemService
                        (Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (TextUtils.isEmpty(countryCode)) {
            try {
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        CalldoradoLog.debug(logTag, "isCountryInEEA code " + countryCode);


        if (!TextUtils.isEmpty(countryCode)) {

            countryCode = countryCode.toUpperCase();

            return countryCode.equals("AT")//Austria
                    || countryCode.equals("BE")//Belgium
                    || countryCode.equals("BG")//Bulgaria
                    || countryCode.equals("HR")//Croatia
                    || countryCode.equals("CY")//Cyprus
                    || countryCode.equals("CZ")//Czech Republic
                    || countryCode.equals("DK")//Denmark
                    || countryCode.equals("EE")//Estonia
                    || countryCode.equals("FI")//Finland
                    || countryCode.equals("FR")//France
                    || countryCode.equals("DE")//Germany
                    || countryCode.equals("GR")//Greece
                    || countryCode.equals("HU")//Hungary
                    || countryCode.equals("IE")//Ireland
                    || countryCode.equals("IT")//Italy
                    || countryCode.equals("LV")//Latvia
                    || countryCode.equals("LT")//Lithuania
                    || countryCode.equals("LU")//Luxembourg
                    || countryCode.equals("MT")//Malta
                    || countryCode.equals("NL")//Netherlands
                    || countryCode.equals("PL")//Poland
                    || countryCode.equals("PT")//Portugal
                    || countryCode.equals("RO")//Romania
                    || countryCode.equals("SK")//Slovakia
                    || countryCode.equals("SI")//Slovenia
                    || countryCode.equals("ES")//Spain
                    || countryCode.equals("SE")//Sweden
                    || countryCode.equals("GB")//United Kingdom
                    || countryCode.equals("IS")//Iceland
                    || countryCode.equals("LI")//Liechtenstein
                    || countryCode.equals("NO");//Norway


        } else {
            return false;
        }
    }


    public static boolean isClassPresent(String className) {
        try {
            CalldoradoLog.debug(logTag, "Testing for presence of class: " + className);
            Class.forName(className);
            return true;
        } catch (Exception e) {
            CalldoradoLog.debug(logTag, "Failed to find local class: " + className);
            return false;
        }
    }


    /**
     * Checks whether the overlay permission still has to be granted on Android 6+
     *
     * @param context
     * @return Returns true on Android 6+ if the app requests the overlay permission but cannot
     * draw overlays yet
     */
    public static boolean needsOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionChecker.hasOverlayPermission(context)
                && hasPermissionRequested(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }


    public static boolean isSystemAlertEnabled(Context context) {

        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        // guard counters shared with ClientConfig; an odd state aborts
        int guard = ClientConfig.guardState + 21;
        ClientConfig.guardValue = guard % 128;
        boolean isSysAlertEnabled = cfg.systemAlertEnabled;
        if (guard % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }

        return isSysAlertEnabled && !PermissionChecker.hasOverlayPermission(context);
    }


    /**
     * Sets the date on which the phone should be activated
     *
     * @param context
     */
    public static void setActivationDate(Context context, String settings) {
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        Calendar cal = Calendar.getInstance();
        if (settings == null) {
            //stay inactive
            cal.setTimeInMillis(Long.MAX_VALUE);
            cfg.setActivationTime(cal
                    .getTimeInMillis());
        } else {

            if (parseDaysList(settings).size() > 0) {
                cal.add(Calendar.DATE, parseDaysList(settings).get(0));


                cfg.setActivationTime(cal
                        .getTimeInMillis());
            }


        }

        CalldoradoLog.debug(logTag, "setActivationDate = " + cal.getTime().toString());
    }

    public static int screenHeight;

    public static Dialog createOptinDialog(final Activity context, String title, String message, String buttonTextYes, String buttonTextNo, final OptinDialogListener optinListener) {
        final Dialog dialog = new Dialog(context);

        // linear layout
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());
        linearLayout.setPadding(


                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        32, context.getResources().getDisplayMetrics()))),
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics()))),
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics()))),


                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))));

        // title
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(context);
            titleView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTitleColor());
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            titleView.setText(title);
            linearLayout.addView(titleView);
        }

        // message body
        if (message != null && !message.isEmpty()) {
            LinearLayout.LayoutParams titleScrollViewParam;
            if (message.length() > 400) {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                titleScrollViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, screenHeight / 2);
            } else {
                titleScrollViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            ScrollView sv = new ScrollView(context);
            LinearLayout.LayoutParams scrollViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            sv.setFillViewport(true);
            sv.setLayoutParams(scrollViewParam);
            sv.setPadding((int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue
                            .COMPLEX_UNIT_DIP,
                    0, context.getResources().getDisplayMetrics()))), (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics()))), 0);
            LinearLayout scrollViewLL = new LinearLayout(context);
            scrollViewLL.setOrientation(LinearLayout.VERTICAL);

            TextView messageView = new TextView(context);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
            messageView.setText(message);
            LinearLayout.LayoutParams msgViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            msgViewParam.bottomMargin = (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())));
            messageView.setLayoutParams(msgViewParam);
            scrollViewLL.addView(messageView);
            sv.addView(scrollViewLL);
            linearLayout.addView(sv, titleScrollViewParam);
        }

        // buttons horizontal layout
        LinearLayout horizontalLinearLayout = new LinearLayout(context);
        horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horizontalLinearLayoutParams = new LinearLayout
                .LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalLinearLayoutParams.setMargins(
                0,
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()))),
                -(int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
                0);

        // add empty view to push yes and no buttons to the end
        LinearLayout emptyLinearLayout = new LinearLayout(context);
        emptyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams emptyLinearLayoutParams = new LinearLayout
                .LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
        LinearLayout yesNoLayout = new LinearLayout(context);
        yesNoLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams yesNoLayoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        // no (decline)
        if (buttonTextNo != null && !buttonTextNo.isEmpty()) {
            LinearLayout buttonNoLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonNoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT, 1);
            buttonNoLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());
            buttonNoLayout.setClickable(true);
            buttonNoLayout.setPadding(
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))));
            buttonNoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optinListener != null) {
                        optinListener.onDecline(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonNoLayoutCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonNoLayoutCenterParam.gravity = Gravity.CENTER;
            TextView noButton = new TextView(context);
            noButton.setText(buttonTextNo);
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            noButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            noButton.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getButtonTextColor());
            buttonNoLayout.addView(noButton, buttonNoLayoutCenterParam);
            yesNoLayout.addView(buttonNoLayout, buttonNoLayoutParams);
        }

        // yes (accept)
        if (buttonTextYes != null && !buttonTextYes.isEmpty()) {
            LinearLayout buttonYesLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonYesLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT, 1);
            buttonYesLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());
            buttonYesLayout.setClickable(true);
            buttonYesLayout.setPadding(
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))));
            buttonYesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optinListener != null) {
                        optinListener.onAccept(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonYesLayoutCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonYesLayoutCenterParam.gravity = Gravity.CENTER;
            TextView yesButton = new TextView(context);
            yesButton.setText(buttonTextYes);
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            yesButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            yesButton.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getButtonTextColor());
            buttonYesLayout.addView(yesButton, buttonYesLayoutCenterParam);
            yesNoLayout.addView(buttonYesLayout, buttonYesLayoutParams);
        }

        // create linear layout
        horizontalLinearLayout.addView(emptyLinearLayout, emptyLinearLayoutParams);
        horizontalLinearLayout.addView(yesNoLayout, yesNoLayoutParams);
        linearLayout.addView(horizontalLinearLayout, horizontalLinearLayoutParams);


        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor(),
                        CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor()});
        drawable.mutate();
        float radius = (float) (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics()));
        float[] radii = new float[]{
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
        };


        drawable.setCornerRadii(radii);
        linearLayout.setBackgroundDrawable(drawable);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linearLayout);
        dialog.setCanceledOnTouchOutside(false);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        try {
            CalldoradoLog.debug(logTag, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
            if (diagonalInches >= 6.5) {
                // 6.5inch device or bigger
                dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.6), ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            } else {
                // smaller device
                dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false); // clear drawing cache
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static String getInvestigationValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("investigation_prefs", Context
                .MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        if ("INVESTIGATION_KEY_TRIGGER_NAME".equals(key)) {
            sb.append(prefs.getString("INVESTIGATION_KEY_TRIGGER_NAME", ""));
        } else if ("INVESTIGATION_KEY_TRIGGER_TIME_START".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_TRIGGER_TIME_START", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_LATEST_CALL_START".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_LATEST_CALL_START", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_LATEST_CALL_END".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_LATEST_CALL_END", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_AFTERCALL_RENDERED".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_AFTERCALL_RENDERED", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_AFTERCALL_AD_RENDERED".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_AFTERCALL_AD_RENDERED", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_WATERFALL_ERROR".equals(key)) {
            sb.append(prefs.getString("INVESTIGATION_KEY_WATERFALL_ERROR", ""));
        } else if ("INVESTIGATION_KEY_AFTERCALL_STARTED".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_AFTERCALL_STARTED", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_AFTERCALL_CREATED".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_AFTERCALL_CREATED", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_WIC_STARTED".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_WIC_STARTED", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_WIC_CREATED".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_WIC_CREATED", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        } else if ("INVESTIGATION_KEY_SERVER_RESULT".equals(key)) {
            long value = prefs.getLong("INVESTIGATION_KEY_SERVER_RESULT", 0);
            sb.append(value != 0 ? sdf.format(value) : "-");
        }
        return sb.toString();
    }

    public static String getInvestigationDiff(Context context, String key1, String key2) {
        SharedPreferences prefs = context.getSharedPreferences("investigation_prefs", Context
                .MODE_PRIVATE);
        return " (diff = " + (prefs.getLong(key2, 0) - prefs.getLong(key1, 0)) + " ms)";
    }


    public static HashMap<String, Integer> countryZipCodes;
    public static HashMap<String, String> countryIsoNames;

    public static List<Country> getAllCountries() {
        List<Country> countryList = new ArrayList<>();
        if (m_countries != null) {
            CalldoradoLog.debug(logTag, "getAllCountries()     reusing country list to reduce ANRs");
            return m_countries;
        }
        CalldoradoLog.debug(logTag, "getAllCountries()     failed reusing country list ");

        initCountryNames();
        if (countryIsoNames == null || countryZipCodes == null) {
            CountryCodeData countryCodeData = new CountryCodeData();
            countryZipCodes = countryCodeData.zipCodes;
            countryIsoNames = countryCodeData.isoNames;
        }
        for (Map.Entry<String, String> en : countryIsoNames.entrySet()) {
            String iso = en.getValue();
            if (!TextUtils.isEmpty(iso)) {
                String isoUpperCase = iso.toUpperCase();
                String name;
                if (countryDisplayNames != null) {
                    name = countryDisplayNames.get(isoUpperCase);
                } else {
                    initCountryNames();
                    name = countryDisplayNames.get(isoUpperCase);
                }
                String code = countryZipCodes.get(iso).toString();
                Country c = new Country(iso, name, code);

                // A few countries might be available in countryDisplayNames but return null when
                // trying to translate. We just ignore them.
                if (name == null || code == null) {
                    continue;
                }

                countryList.add(c);
            }
        }

        m_countries = countryList;
        return countryList;
    }

    public static synchronized void fetchInstallReferrer(Context context,
                                                         ReferrerListener referrerListener) {
        InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(context).build();

        CalldoradoLog.debug(logTag, "getInstallReferrer: Lets try to get the referral " +
                mReferrerClient);

        mReferrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            CalldoradoLog.debug(logTag, "InstallReferrer service connected");
                            String referrer = mReferrerClient
                                    .getInstallReferrer().getInstallReferrer();

                            CalldoradoApplication.getInstance(context).getClientConfig().setReferral(referrer);
                            CalldoradoHelper.isEmulator();

                            final long batchExecutionTime = System.currentTimeMillis();
                            ClientConfig cfg =
                                    CalldoradoApplication.getInstance(context).getClientConfig();
                            // guard counters shared with ClientConfig; an even state aborts
                            int guard = ClientConfig.guardValue;
                            int next = guard + 123;
                            ClientConfig.guardState = next % 128;
                            if (next % 2 == 0) {
                                throw null;
                            }
                            long referrerTimestamp = cfg.referrerTimestamp;
                            guard += 9;
                            ClientConfig.guardState = guard % 128;
                            ClientConfig delayCfg = CalldoradoApplication.getInstance(context).getClientConfig();
                            next = ClientConfig.guardState + 83;
                            ClientConfig.guardValue = next % 128;
                            delayCfg.saveLong("apiReferrerDelay", batchExecutionTime - referrerTimestamp);
                            next = ClientConfig.guardValue + 119;
                            ClientConfig.guardState = next % 128;
                            if (isOrganicUser(context)) {
                                StatsReceiver.sendStatIfEnabled(context, "user_organic", null);
                            } else {
                                ClientConfig referralCfg = CalldoradoApplication.getInstance(context).getClientConfig();
                                if (!TextUtils.isEmpty(referralCfg.getReferral())
                                        && referralCfg.getReferral().contains("gclid")) {
                                    StatsReceiver.sendStatIfEnabled(context, "user_campaign", null);
                                }
                            }

                            mReferrerClient.endConnection();
                            CalldoradoLog.debug(logTag,
                                    "ReferrerTrack value = " + referrer);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse
                            .FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        CalldoradoLog.warn(logTag,
                                "InstallReferrer not supported");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse
                            .SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        CalldoradoLog.warn(logTag,
                                "Unable to connect to the referrer service");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        CalldoradoLog.warn(logTag,
                                "InstallReferrer - General errors caused by incorrect usage");
                        break;
                    default:
                        CalldoradoLog.warn(logTag,
                                "responseCode not found for InstallReferrer service");
                }

                final ClientConfig cfg =
                        CalldoradoApplication.getInstance(context).getClientConfig();
                CalldoradoLog.debug(logTag, "cfg.getAdvertisingID() = " + cfg.getAdvertisingId());
                if (referrerListener != null && !TextUtils.isEmpty(cfg.getAdvertisingId())) {
                    referrerListener.onReferrerReceived(CalldoradoApplication.getInstance(context)
                            .getClientConfig().getReferral());
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                if (referrerListener != null) {
                    referrerListener.onReferrerReceived(
                            CalldoradoApplication.getInstance(context).getClientConfig().getReferral());
                }
            }
        });
    }

    public static void shrinkTextToFit(TextView textView) {

        int desired_width = 90;
        CalldoradoLog.debug(logTag, "desiredWidth = " + desired_width);

        Paint paint = new Paint();
        Rect bounds = new Rect();

        paint.setTypeface(textView.getTypeface());
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        String text = textView.getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);

        while (bounds.width() > desired_width) {

            CalldoradoLog.debug(logTag, "textSize = " + textSize);
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public static boolean isNetworkConnected(Context context) {

        boolean connected = false;
        if (context != null) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (conMgr != null) {
                activeNetwork = conMgr.getActiveNetworkInfo();
            }

            if (activeNetwork != null && activeNetwork.isConnected()) {
                connected = true;
            }
        }

        return connected;
    }

    public static String getSunriseSunsetText(Context context) {
        String result = null;

        try {
            Calendar now = Calendar.getInstance();
            Location lastLocation = CalldoradoApplication.getInstance(context).getLocationManager().lastLocation;

            if (lastLocation != null) {

                Calendar sunriseCalender = SunriseSunsetCalculator.getSunrise(lastLocation.getLatitude(), lastLocation.getLongitude(), now.getTimeZone(), now, 0.0);
                Calendar sunsetCalender = SunriseSunsetCalculator.getSunset(lastLocation.getLatitude(), lastLocation.getLongitude(), now.getTimeZone(), now, 0.0);

                result = AppConfig.getInstance(context).sunriseSunsetText
                        .replace("XX:XX", DateFormat.getTimeFormat(context).format(sunriseCalender.getTime()))
                        .replace("YY:YY", DateFormat.getTimeFormat(context).format(sunsetCalender.getTime()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Check if the eea mode has been disabled in config, if possible
     *
     * @param context
     */
    public static boolean isEeaModeEnabled(Context context) {

        boolean enabled = true;
        try {
            PackageManager pm = context.getPackageManager();
            String eeaMode = null;
            String appPackageName;
            try {
                appPackageName = (String)
                        Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                                (byte) (decodeKeyBytes[38] + 1)),
                        (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            try {

                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                        appPackageName,
                        PackageManager.GET_META_DATA
                );
                eeaMode = applicationInfo.metaData.getString("com.calldorado.EEAMode");


            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("disable".equals(eeaMode)) {
                enabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return enabled;
    }

    /**
     * Get the download bandwidth of the current connection
     *
     * @param context a context will do
     * @return the expected download speed in Kbps. Below Android 6.0, or when unknown, -1 is
     * returned.
     */
    public static int getDownstreamBandwidthKbps(Context context) {
        int kbpsDownload = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    kbpsDownload = nc.getLinkDownstreamBandwidthKbps();
                }
            }
        }

        return kbpsDownload;
    }

    /**
     * Get the display name of a country from its ISO 3166 code
     *
     * @param context     context
     * @param countryIso  ISO 3166 country code string for the country, example "GB"
     * @return returns the translated name, or null when the code is empty or matches the
     * SIM country's code
     */
    public static String getTranslatedCountryName(Context context, String countryIso) {
        Country simCountry = getSimCountry(context);
        if (countryIso == null || countryIso.isEmpty() || (simCountry != null && countryIso.equals(simCountry.code))) {
            return null;
        } else {
            Locale l = new Locale("", countryIso);
            String result = l.getDisplayCountry();
            CalldoradoLog.debug(logTag, "Translated countryName: " + result);
            return result;
        }
    }

    /**
     * Parse the settings string and splits the integer values into a list of integers
     *
     * @param settingsString the settings string
     * @return Returns an integer list of splitted integer values from the "hours" setting
     */
    public static ArrayList<Integer> parseHoursList(String settingsString) {
        ArrayList<Integer> itemList = new ArrayList<>();

        try {
            String[] arr = settingsString.split(";");

            for (String item : arr) {
                if (item.contains("hours")) {
                    item = item.split("=")[1];

                    String[] integerList = item.split(",");

                    for (String hours : integerList) {
                        itemList.add(Math.abs(Integer.parseInt(hours)));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemList;
    }

    public static Country getSimCountry(Context context) {

        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                String simCountryIso = telephonyManager.getSimCountryIso();

                if (TextUtils.isEmpty(simCountryIso)) {
                    simCountryIso = context.getResources().getConfiguration().locale.getCountry();
                }

                for (Country countries : getAllCountries()) {
                    if (countries.iso.toLowerCase().equalsIgnoreCase(simCountryIso.toLowerCase())) {
                        return countries;
                    }
                }
            }
        }


        return null;
    }

    /**
     * Window type used for overlays: 2038 from Android 8.0 on, 2010 before.
     */
    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 2038;
        } else {
            return 2010;
        }
    }

    public static Bitmap getScaledLogo(Context context, int size) {
        XMLAttributes xmlAttr = XMLAttributes.getInstance(context);
        Bitmap logoImage = null;
        try {
            Bitmap logoBmp = BitmapFactory.decodeByteArray(xmlAttr.logoBytes, 0, xmlAttr.logoBytes.length);
            if (logoBmp == null) {
                CalldoradoLog.debug(logTag, "xmlAttributes.getLogo() logoDecodeBmp is null!");
            }
            logoImage = Bitmap.createScaledBitmap(logoBmp, size, size, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return logoImage;
    }

    /**
     * Method to convert a dp value to pixel
     *
     * @param dp dp value
     * @param ctx context
     * @return converted pixel
     */
    public static int dpToPx(int dp, Context ctx) {
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx
                .getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context ctx, int dp) {
        return dpToPx(dp, ctx);
    }

    /** Side of a contact's picture in the SDK's screens, in pixels. */
    public static int getContactImageSize(Context context) {
        return dpToPx(72, context);
    }

    public static Bitmap decodeSampledBitmap(byte[] imageBytes) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        // Get the size of the bitmap
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;	// default: 1 = don't subsample

        // unless the requested size is small, subsample it
        final int REQ_SIZE = 70;
        if (height > REQ_SIZE || width > REQ_SIZE) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while (halfHeight / inSampleSize >= REQ_SIZE && halfWidth / inSampleSize >= REQ_SIZE) {
                inSampleSize *= 2;
            }
        }

        // now do the real decode with the appropriate subsampling
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
    }

    public static int getStatusBarHeight(Context context) {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static Drawable viewToDrawable(Context context, View onScreenView) {
        //create a bitmap of the view
        onScreenView.setDrawingCacheEnabled(true);
        onScreenView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        onScreenView.layout(0, 0, onScreenView.getMeasuredWidth(), onScreenView.getMeasuredHeight());
        onScreenView.buildDrawingCache(true);
        Bitmap drawingCache = Bitmap.createBitmap(onScreenView.getDrawingCache());
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), drawingCache);
        onScreenView.setDrawingCacheEnabled(false); // clear drawing cache
        return bd;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static StateListDrawable createTwoColorSelector(String colorPressed, String colorNormal) {

        Rect content = new Rect(0, 0, 1, 1);
        Bitmap b1 = Bitmap.createBitmap(content.width(), content.height(), Bitmap.Config.ARGB_8888);
        Canvas c1 = new Canvas(b1);

        int c = Color.parseColor(colorPressed);
        Paint p1 = new Paint();
        p1.setColor(c);
        c1.drawRect(content, p1);
        RectF r = new RectF();
        r.round(content);

        content = new Rect(0, 0, 1, 1);
        Bitmap b2 = Bitmap.createBitmap(content.width(), content.height(), Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(b2);

        c = Color.parseColor(colorNormal);
        p1 = new Paint();
        p1.setColor(c);
        c2.drawRect(content, p1);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(b1));
        states.addState(StateSet.WILD_CARD, new BitmapDrawable(b2));

        return states;
    }

    public static StateListDrawable createColorSelector(int colorPressed) {

        Rect content = new Rect(0, 0, 1, 1);
        Bitmap b1 = Bitmap.createBitmap(content.width(), content.height(), Bitmap.Config.ARGB_8888);
        Canvas c1 = new Canvas(b1);

        int c = colorPressed;
        Paint p1 = new Paint();
        p1.setColor(c);
        c1.drawRect(content, p1);
        RectF r = new RectF();
        r.round(content);

        content = new Rect(0, 0, 1, 1);
        Bitmap b2 = Bitmap.createBitmap(content.width(), content.height(), Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(b2);

        c = 0;
        p1 = new Paint();
        p1.setColor(c);
        c2.drawRect(content, p1);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(b1));
        states.addState(StateSet.WILD_CARD, new BitmapDrawable(b2));

        return states;
    }

    public static Country findCountryForSearch(Context c,
                                               Search search, String number) {
        if (number == null || (number != null && number.length() <= 1)) {
            return null;
        }

        String country = null;

        if (Search.hasAddress(search)) {
            country = search.items.get(0).addresses.get(0).country;
        }

        String cc;
        Country result = null;

        // Generate a list of countries
        List<Country> countryList = new ArrayList<>();

        String[] countries = Locale.getISOCountries();
        for (String countryCode : countries) {
            Locale l = new Locale("", countryCode);
            countryList.add(new Country(countryCode, l.getDisplayCountry()));
        }
        for (Country country2 : countryList) {
            if (country != null
                    && country2 != null
                    && country2.iso != null
                    && country2.iso.toLowerCase().equals(
                    country.toLowerCase())
                    || (country != null
                    && country2 != null
                    && country2.name != null
                    && country2.name.toLowerCase().equals(
                    country.toLowerCase()))) {

                result = country2;
                CalldoradoLog.debug(logTag
                        , "returning country for scraping: "
                                + result.name);
                break;

            }
        }
        if (result == null) {
            CalldoradoLog.debug(logTag
                    , "failed to extract country first loop");
            TelephonyManager mTelNumber = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelNumber.getSimCountryIso() != null) {
                String simCountry = mTelNumber.getSimCountryIso();
                if ((simCountry == null)
                        || (simCountry != null && TextUtils.isEmpty(simCountry))) {
                    cc = c.getResources().getConfiguration().locale.getCountry();

                    for (Country scountry : countryList) {
                        if (scountry.iso.toLowerCase().equalsIgnoreCase(
                                cc.toLowerCase())) {

                            return scountry;
                        }
                    }

                } else {
                    for (Country scountry : countryList) {
                        if (scountry.iso.toLowerCase().equalsIgnoreCase(
                                simCountry.toLowerCase())) {

                            return scountry;

                        }
                    }
                }
            }
        }


        return result;
    }

    public static String getCleanPhoneNo3(Context context, String rawNumber) {
        CalldoradoLog.debug(logTag, "getCleanPhoneNo()    phone1 = " + rawNumber);
        String countryZipCode = "";
        String phone;
        if (rawNumber != null && !rawNumber.isEmpty()) {
            if (rawNumber.charAt(0) == '+') {
                phone = "+" + rawNumber.substring(1).replaceAll("\\s+", "");
            } else {
                phone = rawNumber.replaceAll("\\s+", "");
            }
        } else {
            phone = null;
        }
        if (countryZipCodes == null) {
            countryZipCodes = new CountryCodeData().zipCodes;
        }
        CalldoradoLog.debug(logTag, "getCleanPhoneNo()    phone = " + phone);
        if (phone != null) {
            if (phone.length() <= 1) {
                if (getSimCountry(context) != null) {
                    try {
                        countryZipCode = getSimCountry(context).code;
                    } catch (NullPointerException e) {
                        CalldoradoLog.debug(logTag, "getCleanNo()   phone = " + phone);
                        return phone;
                    }
                }
                return phone + ";" + countryZipCode;
            }
            // local number without an international prefix
            if (phone.charAt(0) != '+' && !phone.substring(0, 2).equals("00") && phone.charAt(0) != '(') {
                CalldoradoLog.debug(logTag, "getCleanPhoneNo()    phone3 = ");
                if (getSimCountry(context) != null) {
                    try {
                        countryZipCode = getSimCountry(context).code;
                    } catch (NullPointerException e) {
                        CalldoradoLog.debug(logTag, "getCleanNo()   phone = " + phone);
                        return phone;
                    }
                }
                CalldoradoLog.debug(logTag, "getCleanNo()   phone + \";\" + countryZipCode = " + phone + ";" + countryZipCode);
                return phone + ";" + countryZipCode;
            }
            for (Map.Entry<String, Integer> entry : countryZipCodes.entrySet()) {
                String zipCode = String.valueOf(entry.getValue());
                if (phone.charAt(0) == '+' && phone.length() > zipCode.length()
                        && phone.substring(1, zipCode.length() + 1).equals(zipCode)) {
                    return phone.substring(zipCode.length() + 1) + ";" + zipCode;
                }
                if (phone.substring(0, 2).equals("00") && phone.length() > zipCode.length() + 1
                        && phone.substring(2, zipCode.length() + 2).equals(zipCode)) {
                    return phone.substring(zipCode.length() + 2) + ";" + zipCode;
                }
                if (phone.charAt(0) == '(' && phone.contains(")") && phone.length() > phone.indexOf(')')
                        && phone.substring(0, phone.indexOf(')')).contains(zipCode)) {
                    CalldoradoLog.debug(logTag, "getCleanNo()   phone.substring(phone.indexOf(')') + 1) + \";\" + countryZipCode = "
                            + phone.substring(phone.indexOf(')') + 1) + ";" + zipCode);
                    return phone.substring(phone.indexOf(')') + 1) + ";" + zipCode;
                }
            }
        }
        return null;
    }

    public static String toHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static String getPhoneNumberForDisplay(Context c, String inputNumber,
                                                  Search search) {
        if (!CalldoradoApplication.getInstance(c).getPhoneStateData
                ().getPhoneNumber().equals(CalldoradoApplication.getInstance(c).getPhoneStateData().getFormattedNumber
                ())) {
            CalldoradoLog.debug(logTag,
                    "getPhoneNo: Using formatted number from the server");
            return CalldoradoApplication.getInstance(c).getPhoneStateData
                    ().getFormattedNumber();
        }
        CalldoradoLog.debug(logTag,
                "getPhoneNo()    phoneNo = " + inputNumber);
        String formattedNumber;
        if (search != null) {
            String phoneNo = null;
            if (search.items != null
                    && !search.items.isEmpty()
                    && search.items.get(0) != null
                    && search.items.get(0).phones != null
                    && !search.items.get(0).phones.isEmpty()
                    && search.items.get(0).phones.get(0) != null) {
                phoneNo = search.items.get(0).phones.get(0).number;
            }

            if (phoneNo != null && !phoneNo.equals(inputNumber)) {
                String countryZipCode = "";
                if ((inputNumber != null)
                        && (inputNumber.length() > 1)) {
                    String countryCode = null;

                    if (Search.hasAddress(search)) {
                        if (search.items != null) {
                            if (search.items.size() > 0) {
                                if (search.items.get(0).addresses != null && search.items.get(0).addresses.size() > 0) {
                                    countryCode = search.items.get(0).addresses
                                            .get(0).countryCode;
                                    CalldoradoLog.debug(logTag,
                                            "getCountryZipCode()     country = "
                                                    + countryCode);
                                }
                            }
                        }
                    }


                    boolean foundInFirstLoop = false;
                    for (Country c2 : getAllCountries()) {
                        if (countryCode != null
                                && c2 != null
                                && c2.iso != null
                                && c2.iso.toLowerCase().equals(
                                countryCode.toLowerCase())
                                || (countryCode != null
                                && c2 != null
                                && c2.name != null
                                && c2.name.toLowerCase().equals(
                                countryCode.toLowerCase()))) {
                            countryZipCode = c2.code;
                            CalldoradoLog.debug(logTag,
                                    "getCountryZipCode()    zipCode found in loop1    zip = " + countryZipCode);
                            foundInFirstLoop = true;
                            break;
                        }
                    }
                    // If not country found, select current country
                    if (!foundInFirstLoop) {
                        String copy = "";
                        Country simCountry = getSimCountry(c);
                        if (simCountry != null) {
                            copy = simCountry.iso;
                        }
                        for (Country c2 : getAllCountries()) {
                            if (!copy.isEmpty()
                                    && c2 != null
                                    && c2.iso != null
                                    && c2.iso.toLowerCase().equals(
                                    copy.toLowerCase())
                                    || (!copy.isEmpty()
                                    && c2 != null
                                    && c2.name != null
                                    && c2.name.toLowerCase().equals(
                                    copy.toLowerCase()))) {
                                countryZipCode = c2.code;
                                CalldoradoLog.debug(logTag,
                                        "getCountryZipCode()    zipCode found in loop2    zip = " + countryZipCode);
                            }
                        }
                    }
                }
                CalldoradoLog.debug(logTag,
                        "search.phoneNo = " + search.items.get(0).phones + ",        countryZipCode = " + countryZipCode);
                if (null != inputNumber) {
                    CalldoradoLog.debug(logTag, "phoneNo not null");
                    if (!inputNumber.isEmpty()) {
                        if (inputNumber.charAt(0) == '+') {
                            if (!countryZipCode.isEmpty() && inputNumber.substring(1, countryZipCode.length() + 1).equals(countryZipCode)) {
                                formattedNumber = "(" + inputNumber;
                                int spaceIndex = countryZipCode.length() + 2;

                                // Getting the string before the trimmed space
                                String preSpaceString = formattedNumber.substring(0, spaceIndex);

                                // Getting the substring after the first space
                                String postSpaceString = formattedNumber.substring(spaceIndex);

                                // Merging the pre space string with ")"
                                preSpaceString = preSpaceString + ")";

                                formattedNumber = preSpaceString + postSpaceString;
                                return formattedNumber;
                            }
                        } else if (inputNumber.length() > 3) {
                            if (inputNumber.startsWith("00") && inputNumber.substring(2, countryZipCode.length() + 2).equals(countryZipCode)) {
                                formattedNumber = "(" + inputNumber;

                                int spaceIndex = countryZipCode.length() + 3;
                                CalldoradoLog.debug(logTag, "First space index: " + spaceIndex);

                                // Getting the string before the trimmed space
                                String preSpaceString = formattedNumber.substring(0, spaceIndex);
                                CalldoradoLog.debug(logTag, "Pre space string: " + preSpaceString);

                                // Getting the substring after the first space
                                String postSpaceString = formattedNumber.substring(spaceIndex);

                                // Merging the pre space string with ")"
                                preSpaceString = preSpaceString + ")";

                                // Merging parts back together with a space in between
                                formattedNumber = preSpaceString + " " + postSpaceString;

                                return formattedNumber;
                            }
                        }
                    }
                }
            }
            return inputNumber;
        } else {
            CalldoradoLog.debug(logTag,
                    "returning number as defined by server");
            return inputNumber;
        }

    }

    public static void setRippleBackground(final Context context, final View entryView,
                                           boolean borderless) {
        try {
            new Helpers();
            entryView.setBackground(createRippleDrawable(context.getApplicationContext(),
                    entryView, Color.parseColor("#8A8A8A"), borderless));
        } catch (ClassCastException cce) {
            entryView.setBackground(createTwoColorSelector("#D4D4D4", "#00000000"));
        }
    }

    /**
     * Opens the contacts app to insert the given item as a new contact
     *
     * @param activity activity
     * @param insertContactItem insertContactItem
     */
    public static void insertContactIntent(Activity activity, Item insertContactItem) {
        String phonenumb = "";
        if (insertContactItem.phones != null
                && insertContactItem.phones.size() > 0) {
            phonenumb = phonenumb + insertContactItem.phones.get(0).number;
        }
        if (insertContactItem.phones != null
                && insertContactItem.phones.size() > 1) {
            phonenumb = phonenumb + "," + insertContactItem.phones.get(1).number;
        }

        String finalSearchResultName = insertContactItem.name;

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(
                "finishActivityOnSaveCompleted", true);
        intent.putExtra(
                "", true);
        if (!phonenumb.isEmpty()) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phonenumb);
        }
        if (!TextUtils.isEmpty(finalSearchResultName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME,
                    finalSearchResultName);
        }
        String address = "";

        if (insertContactItem.hasAddress()) {

            String finalAddress = "";

            if (insertContactItem.addresses.get(0).street != null
                    && !insertContactItem.addresses.get(0).street
                    .equals("")) {
                Address firstAddress = Item.getFirstAddress(insertContactItem);
                String streetNumber = (firstAddress != null && firstAddress.street != null) ?
                        firstAddress.street : null;

                if (Item.getStreetNumber(insertContactItem) != null && !Item.getStreetNumber(insertContactItem).equals("")) {
                    streetNumber = streetNumber + " " + Item.getStreetNumber(insertContactItem);
                }

                finalAddress = finalAddress + streetNumber + " " + "," + " ";
            }
            if (insertContactItem.addresses.get(0).city != null
                    && !insertContactItem.addresses.get(0).city
                    .equals("")) {

                Address firstAddress = Item.getFirstAddress(insertContactItem);
                String postalCode;
                if (firstAddress != null) {
                    postalCode = firstAddress.zipCode;
                    if (postalCode == null) {
                        postalCode = "";
                    }
                    if (firstAddress.city != null) {
                        if (postalCode.length() > 0) {
                            postalCode += " ";
                        }
                        postalCode = postalCode + firstAddress.city;
                    }
                } else {
                    postalCode = "";
                }

                if (!postalCode.equals("")) {
                    postalCode += ",";
                    postalCode += " ";
                }
                finalAddress += postalCode;
            }
            if (insertContactItem.addresses.get(0).country != null
                    && !insertContactItem.addresses.get(0).country
                    .equals("")) {
                finalAddress = finalAddress + insertContactItem.addresses.get(0).country;
            }
            address += finalAddress;
            CalldoradoLog.debug("TEST", String.valueOf(address));
        }

        if (!address.isEmpty()) {
            intent.putExtra(
                    ContactsContract.Intents.Insert.POSTAL, address);
        }

        try {
            activity.startActivityForResult(intent,
                    888);

        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * This splits the phone number from the country code
     *
     * @param context
     * @param phoneNumber
     * @return returns the array with the splitted number
     */
    public static String[] splitPhoneNumber(Context context, String phoneNumber) {

        String fullNumber = getCleanPhoneNo3(context, phoneNumber);
        CalldoradoLog.debug(logTag, "fullNumber = " + fullNumber);

        if (fullNumber != null && fullNumber.contains(";")) {
            String[] splittedNumber = fullNumber.split(";", -1);
            return splittedNumber;
        } else if (fullNumber != null) {

            String[] result = new String[2];
            result[0] = "";
            result[1] = fullNumber;
            return result;

        }

        return null;


    }

    /**
     * Parse the settings string and splits the integer values into a list of integers
     *
     * @param settingsString the settings string
     * @return Returns an integer list of splitted integer values from the "days" setting
     */
    public static ArrayList<Integer> parseDaysList(String settingsString) {
        ArrayList<Integer> itemList = new ArrayList<>();

        try {
            String[] arr = settingsString.split(";");

            for (String item : arr) {
                if (item.contains("days")) {
                    item = item.split("=")[1];

                    String[] integerList = item.split(",");

                    for (String days : integerList) {
                        itemList.add(Math.abs(Integer.parseInt(days)));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemList;
    }

    public static void sendFirebaseEventIfPossible(Context context, String eventName, EventType eventType, String fullText) {
        try {
            Intent intent = new Intent("custom_firebase_event");
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
            boolean hasReceiver;
            if (context.getPackageManager().queryBroadcastReceivers(new Intent("custom_firebase_event"), PackageManager.GET_META_DATA).size() > 0) {
                hasReceiver = true;
            } else {
                CalldoradoLog.debug(logTag, "failed to find a receiver for firebase events");
                hasReceiver = false;
            }
            if (hasReceiver) {
                ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
                // guard counters shared with ClientConfig; an even state aborts
                int guard = ClientConfig.guardValue + 115;
                int state = guard % 128;
                ClientConfig.guardState = state;
                if (guard % 2 == 0) {
                    throw null;
                }
                boolean enabled = cfg.firebaseEventsEnabled;
                state += 67;
                ClientConfig.guardValue = state % 128;
                if (enabled) {
                    CalldoradoLog.debug(logTag, "sendFirebaseEventIfPossible()   eventName = " + eventName
                            + ",     eventType = " + eventType + ",     fullText = " + fullText);
                    for (ResolveInfo info : receivers) {
                        ActivityInfo activityInfo = info.activityInfo;
                        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                                activityInfo.name);
                        intent.putExtra("eventName", eventName);
                        intent.putExtra("eventType", eventType.toString());
                        intent.putExtra("fullText", fullText);
                        intent.setComponent(name);
                        context.sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSettings(Context context, String from) {
        CalldoradoLog.debug(logTag, "updateSettings from = ".concat(from));
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        boolean hasPhoneState = PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE");
        boolean contactsEnabled;
        boolean phoneStateEnabled;
        boolean locationEnabled;
        if (hasPhoneState) {
            locationEnabled = PermissionChecker.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
            contactsEnabled = PermissionChecker.hasPermission(context, "android.permission.WRITE_CONTACTS");
            phoneStateEnabled = true;
        } else {
            contactsEnabled = true;
            phoneStateEnabled = false;
            locationEnabled = true;
        }
        Setting setting = new Setting(true, contactsEnabled, phoneStateEnabled, contactsEnabled, phoneStateEnabled,
                contactsEnabled, phoneStateEnabled, contactsEnabled, phoneStateEnabled, locationEnabled, true, true);
        cfg.setSetting(setting, logTag);
        cfg.setSettingsChangeCount(cfg.getSettingsChangeCount() + 1);
        CalldoradoLog.debug(logTag, "Actual setting is: " + setting.toString());
        if (isCalldoradoAccepted(context) && !setting.isDisabled()) {
            ActivationTasks.startWorkers(context);
            ActivationTasks.scheduleJobs(context);
            setActivationDate(context, null);
        }
        sendUpdateSettingsBroadcast(context);
    }

    public static String getActiveNetworkInfoString(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = null;
            if (cm != null) {
                activeNetworkInfo = cm.getActiveNetworkInfo();
            }
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.toString();
            }
        }
        return null;
    }

    public static boolean isOrganicUser(Context context) {
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        CalldoradoLog.debug(logTag, "isOrganicUser: " + cfg.getReferral());
        return !TextUtils.isEmpty(cfg.getReferral()) && cfg.getReferral().contains("utm_medium=organic");
    }

    public static void setWaterfallError(Context context, String error) {
        SharedPreferences.Editor editor = context.getSharedPreferences("investigation_prefs", Context
                .MODE_PRIVATE).edit();
        editor.putString("INVESTIGATION_KEY_WATERFALL_ERROR", error);
        editor.apply();
    }

    public static void sendUpdateSettingsBroadcast(Context context) {
        ComponentName name = new ComponentName(context, SettingsActivity.class);
        Intent intent = new Intent("UPDATE_SETTINGS_ACTION");
        intent.setComponent(name);
        String appPackageName;
        try {
            appPackageName = (String)
                    Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                            (byte) (decodeKeyBytes[38] + 1)),
                    (Class<?>[]) null).invoke(context, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw rethrowUnchecked(cause != null ? cause : e);
        }
        intent.setPackage(appPackageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean hasPermissionRequested(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            String[] requestedPermissions = null;
            String appPackageName;
            try {
                appPackageName = (String)
                        Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                                (byte) (decodeKeyBytes[38] + 1)),
                        (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            PackageInfo packageInfo = pm.getPackageInfo(appPackageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            }
            for (String requested : requestedPermissions) {
                if (requested.equals(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Greeting for the current time of day, in the configured language
     */
    public static String getGreeting(Context context) {
        String greeting = AppConfig.getInstance(context).goodMorning;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 12 && hour < 17) {
            greeting = AppConfig.getInstance(context).goodAfternoon;
        } else if (hour >= 17 && hour < 24) {
            greeting = AppConfig.getInstance(context).goodEvening;
        }
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        String language;
        if (cfg.getLanguage() == null) {
            language = Locale.getDefault().getLanguage();
        } else {
            language = cfg.getLanguage();
        }
        if (language.equals("hu") && hour >= 10 && hour < 17) {
            greeting = AppConfig.getInstance(context).goodAfternoon;
        }
        if (language.equals("nl") && hour >= 12 && hour < 18) {
            greeting = AppConfig.getInstance(context).goodAfternoon;
        }
        return (language.equals("es") ? "\u00a1" + greeting : greeting) + "!";
    }

    public static boolean isOverlayEnabled(Context context) {
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        // guard counters shared with ClientConfig
        int guard = ClientConfig.guardValue + 43;
        int state = ClientConfig.guardState = guard % 128;
        boolean overlayEnabled = cfg.overlayEnabled;
        ClientConfig.guardValue = (state + 121) % 128;
        return overlayEnabled && PermissionChecker.hasOverlayPermission(context);
    }

    /**
     * Check if a country code is known and return its dialing code, ex. DK = 45 US = 1
     *
     * @param countryCode
     */
    public static String getCountryCodeFor(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        if (countryZipCodes == null) {
            countryZipCodes = new CountryCodeData().zipCodes;
        }

        if (countryZipCodes.containsKey(countryCode)) {
            return String.valueOf(countryZipCodes.get(countryCode));
        }

        return null;
    }

    /**
     * Find the height of the navigation bar on the user's phone, using a heuristic.
     *
     * @return The height of the navigation overlay area (if any)
     */
    public static int getNavigationOverlayHeight(Activity activity, View view, boolean userIsSeeingCallerId) {
        if (!userIsSeeingCallerId) return 0;
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        int height = getRealScreenHeight2(activity);
        int bottomViewHeight = view.getMeasuredHeight();
        CalldoradoLog.debug(logTag, "navigationOverlayHeight = " + (height - bottomViewHeight - location[1]));
        if (height > 0 && location[1] > 0) {
            return (height - bottomViewHeight - location[1]);
        }
        return 0;
    }

    /**
     * Opens up the settings menu for the app
     *
     * @param activity
     */
    public static void openAppSettings(final android.app.Activity activity) {
        CalldoradoLog.debug(logTag, "Going to settings");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +
                activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static View getRootViewSafe(final View contentView) {
        try {
            View rootView = null;

            if (contentView != null) {
                rootView = contentView.getRootView();
            } else {
                CalldoradoLog.error(CalldoradoCustomView.TAG,
                        "getRootView() null");
            }

            return rootView;
        } catch (Exception e) {
            CalldoradoLog.logException(CalldoradoCustomView.TAG, "getRootView() " +
                    "failed", e);
        }
        return null;
    }

    public static void setSelectableBackground(Context context, View view) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
    }

    /**
     * @param activity    activity
     * @param updateContactItem updateContactItem
     * @param number      number
     */
    public static void editContact(Activity activity, Item updateContactItem, String number) {

        boolean itemIsNull = updateContactItem.phones == null;
        boolean numberIsEmpty = itemIsNull || TextUtils.isEmpty(updateContactItem.phones.get(0).number);
        String firstNumber = itemIsNull ? null : updateContactItem.phones.get(0).number;

        CalldoradoLog.debug(logTag, "editContactIntent()    itemIsNull? " + itemIsNull + ",       TextUtils.isEmpty(item.getPhone().get(0).getNumber()) = " + numberIsEmpty + ",     number = " + firstNumber);

        if (updateContactItem.phones == null
                || TextUtils.isEmpty(updateContactItem.phones.get(0).number)) {
            CalldoradoLog.debug(logTag, "editContactIntent()   item null or empty");
            return;
        }

        CalldoradoLog.debug(logTag, "editContactIntent() 1");

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup
                        .CONTENT_FILTER_URI,
                Uri.encode(updateContactItem.phones.get(0).number));
        CalldoradoLog.debug("Edit contact", "Uri = " + uri + ",     cleanNo = " + number);

        long contactId = 0;
        Cursor c1 = activity
                .getContentResolver()
                .query(uri, new String[]{
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID}, null,
                        null, null);
        try {
            if (c1 != null && c1.moveToFirst()) {
                contactId = Long.valueOf(c1.getString(c1.
                        getColumnIndex(ContactsContract
                                .PhoneLookup._ID)));

                CalldoradoLog.debug("Edit contact", "Contact id:" +
                        contactId);
            }

            if (contactId <= 0) {
                if (c1 != null) {
                    c1.close();
                }
                uri = Uri.withAppendedPath(ContactsContract.PhoneLookup
                                .CONTENT_FILTER_URI,
                        Uri.encode(number));
                c1 = activity
                        .getContentResolver()
                        .query(uri, new String[]{
                                ContactsContract.PhoneLookup.DISPLAY_NAME,
                                ContactsContract.PhoneLookup._ID}, null,
                                null, null);
                if (c1 != null && c1.moveToFirst()) {
                    contactId = Long.valueOf(c1.getString(c1.
                            getColumnIndex(ContactsContract
                                    .PhoneLookup._ID)));

                    CalldoradoLog.debug("Edit contact based on clean no",
                            "Contact id:" + contactId);
                }

            }
        } finally {
            if (c1 != null) {
                c1.close();

            }
        }
        if (contactId > 0) {
            try {
                Intent intent = new Intent(
                        Intent.ACTION_EDIT);
                Uri contactUri = ContentUris
                        .withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI,
                                contactId);
                intent.setData(contactUri);
                activity.startActivityForResult(
                        intent, 889);
            } catch (ActivityNotFoundException e) {

            }

        } else {
            CalldoradoLog.debug("Edit contact", "Contact not in list");
        }
    }

    public static void recordInvestigationTime(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("investigation_prefs", Context
                .MODE_PRIVATE).edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Show an alternate type of opt-in dialog
     *
     * @param context                    The context of the dialog
     * @param title                      The title of the dialog
     * @param message                    The message of the dialog
     * @param buttonTextYes              The positive ("Yes") button text
     * @param buttonTextNo               The negative ("No") button text
     * @param alternateOptinDialogListener The alternate optin listener used to determine which
     *                                   button was pressed
     */
    public static void showAlternateOptinDialog(Activity context, String title, String message,
                                                String buttonTextYes, String buttonTextNo,
                                                final OptinDialogListener alternateOptinDialogListener) {

        final Dialog dialog = new Dialog(context);

        // linear layout
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());
        linearLayout.setPadding(
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))),
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))),
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))),
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))));

        // title
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(context);
            titleView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTitleColor());
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            titleView.setText(title);
            linearLayout.addView(titleView);
        }

        // message body
        if (message != null && !message.isEmpty()) {
            LinearLayout.LayoutParams titleScrollViewParam;
            if (message.length() > 400) {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                titleScrollViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, screenHeight / 2);
            } else {
                titleScrollViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            ScrollView sv = new ScrollView(context);
            LinearLayout.LayoutParams scrollViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            sv.setFillViewport(true);
            sv.setLayoutParams(scrollViewParam);
            sv.setPadding((int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue
                            .COMPLEX_UNIT_DIP,
                    0, context.getResources().getDisplayMetrics()))), (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics()))), 0);
            LinearLayout scrollViewLL = new LinearLayout(context);
            scrollViewLL.setOrientation(LinearLayout.VERTICAL);

            TextView messageView = new TextView(context);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
            messageView.setText(message);
            LinearLayout.LayoutParams msgViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            msgViewParam.bottomMargin = (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())));
            messageView.setLayoutParams(msgViewParam);
            scrollViewLL.addView(messageView);
            sv.addView(scrollViewLL);
            linearLayout.addView(sv, titleScrollViewParam);
        }

        // buttons horizontal layout
        LinearLayout horizontalLinearLayout = new LinearLayout(context);
        horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horizontalLinearLayoutParams = new LinearLayout
                .LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalLinearLayoutParams.setMargins(
                0,
                (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()))),
                0,
                0);

        // add empty view to push yes and no buttons to the end
        LinearLayout emptyLinearLayout = new LinearLayout(context);
        emptyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams emptyLinearLayoutParams = new LinearLayout
                .LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);
        LinearLayout yesNoLayout = new LinearLayout(context);
        yesNoLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams yesNoLayoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        // no (decline)
        if (buttonTextNo != null && !buttonTextNo.isEmpty()) {
            LinearLayout buttonNoLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonNoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT, 2);
            buttonNoLayout.setBackgroundColor(Color.TRANSPARENT);
            buttonNoLayout.setClickable(true);
            buttonNoLayout.setPadding(
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))));
            buttonNoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alternateOptinDialogListener != null) {
                        alternateOptinDialogListener.onDecline(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonNoLayoutCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonNoLayoutCenterParam.gravity = Gravity.CENTER;
            TextView noButton = new TextView(context);
            noButton.setText(buttonTextNo);
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            noButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            noButton.setTextColor(Color.parseColor("#979797"));
            buttonNoLayout.addView(noButton, buttonNoLayoutCenterParam);
            yesNoLayout.addView(buttonNoLayout, buttonNoLayoutParams);
        }

        // yes (accept)
        if (buttonTextYes != null && !buttonTextYes.isEmpty()) {
            LinearLayout buttonYesLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonYesLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT, 0.9f);
            buttonYesLayout.setBackgroundColor(Color.parseColor("#5e99a0"));
            buttonYesLayout.setClickable(true);
            buttonYesLayout.setPadding(
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()))),
                    (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()))));
            buttonYesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alternateOptinDialogListener != null) {
                        alternateOptinDialogListener.onAccept(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            LinearLayout.LayoutParams buttonYesLayoutCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonYesLayoutCenterParam.gravity = Gravity.CENTER;
            TextView yesButton = new TextView(context);
            yesButton.setText(buttonTextYes);
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            yesButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            yesButton.setTextColor(Color.WHITE);
            buttonYesLayout.addView(yesButton, buttonYesLayoutCenterParam);
            yesNoLayout.addView(buttonYesLayout, buttonYesLayoutParams);
        }

        // create linear layout
        horizontalLinearLayout.addView(emptyLinearLayout, emptyLinearLayoutParams);
        horizontalLinearLayout.addView(yesNoLayout, yesNoLayoutParams);
        linearLayout.addView(horizontalLinearLayout, horizontalLinearLayoutParams);


        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor(),
                        CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor()});
        drawable.mutate();
        int a = (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics())));
        float radius = (float) a;
        float[] radii = new float[]{
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
        };


        drawable.setCornerRadii(radii);
        linearLayout.setBackgroundDrawable(drawable);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(linearLayout);
        dialog.setCanceledOnTouchOutside(false);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float yInches = metrics.heightPixels / metrics.ydpi;
        float xInches = metrics.widthPixels / metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        try {
            CalldoradoLog.debug(logTag, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
            if (diagonalInches >= 6.5) {
                // 6.5inch device or bigger
                dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.6), ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            } else {
                // smaller device
                dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup
                        .LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    public static void enableSettings(Context context, boolean enabled, String from) {
        CalldoradoLog.debug(logTag, "enableSettings from = " + from);
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        cfg.setSetting(new Setting(enabled, enabled, enabled, enabled, enabled, enabled, enabled, enabled,
                enabled, enabled, enabled, enabled), from);
        cfg.setSettingsChangeCount(cfg.getSettingsChangeCount() + 1);
        if (!enabled) {
            CalldoradoApplication.getInstance(context);
            CalldoradoApplication.shutdown(context);
        } else if (isCalldoradoAccepted(context)) {
            ActivationTasks.startWorkers(context);
            ActivationTasks.scheduleJobs(context);
            setActivationDate(context, null);
        }
        new SendManager();
        SendManager.triggerSend(context, from);
    }

    public static synchronized void checkReferrer(Context context, ReferrerListener listener) {
        countryLock.lock();
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        CalldoradoLog.debug(logTag, "checkReferrer sent: " + cfg.getReferrerSent() + ", referral: " + cfg.getReferral()
                + ", Advertisement ID: " + cfg.getAdvertisingId());
        if (TextUtils.isEmpty(cfg.getReferral())) {
            long currentTimeMillis = System.currentTimeMillis();
            // guard counters shared with ClientConfig
            int guard = ClientConfig.guardState + 63;
            ClientConfig.guardValue = guard % 128;
            cfg.referrerTimestamp = currentTimeMillis;
            cfg.saveLong("apiReferrerTimestamp", currentTimeMillis);
            guard = ClientConfig.guardValue + 51;
            ClientConfig.guardState = guard % 128;
            if (TextUtils.isEmpty(cfg.getAdvertisingId())) {
                executeAdvertisementTask2(context, listener);
            } else {
                executeAdvertisementTask2(context, null);
            }
            fetchInstallReferrer(context, listener);
        } else if (TextUtils.isEmpty(cfg.getAdvertisingId())) {
            executeAdvertisementTask2(context, listener);
        } else {
            listener.onReferrerReceived(cfg.getReferral());
            executeAdvertisementTask2(context, null);
        }
        countryLock.unlock();
    }

    public static void acceptCalldorado(Context context, boolean accepted, boolean updateSettings, String from) {
        CalldoradoLog.debug(logTag, "acceptCalldorado accepted = " + accepted + ", updateSettings = " + updateSettings
                + ", from = " + from);
        ClientConfig cfg = CalldoradoApplication.getInstance(context).getClientConfig();
        // guard counters shared with ClientConfig (their traps, hit by the acceptance, are left out)
        int guard = ClientConfig.guardState + 111;
        ClientConfig.guardValue = guard % 128;
        CalldoradoLog.debug(ClientConfig.TAG, "cfgIsOptInAccepted = " + accepted);
        cfg.optInAccepted = accepted;
        cfg.saveBoolean("cfgIsOptInAccepted", accepted);
        guard = ClientConfig.guardState + 59;
        ClientConfig.guardValue = guard % 128;
        if (updateSettings) {
            enableSettings(context, accepted, from);
        }
        if (CalldoradoApplication.getInstance(context).isEeaUser()) {
            guard = ClientConfig.guardValue + 49;
            ClientConfig.guardState = guard % 128;
            cfg.eeaTermsAccepted = accepted;
            cfg.saveBoolean("isEEATermsAccepted", accepted);
            guard = ClientConfig.guardValue + 57;
            ClientConfig.guardState = guard % 128;
            if (!accepted) {
                cfg.setEeaConsent("");
            }
        }
        if (accepted) {
            ActivationTasks.startWorkers(context);
            ActivationTasks.scheduleJobs(context);
            setActivationDate(context, null);
            ThirdPartyLibraries.setLibraryState(context, 1);
            ActivationTasks.registerReceivers(context);
            ActivationTasks.startMonitoring(context);
            cfg.setDeclineReason("");
            return;
        }
        if (containsTriggerSetting(cfg.getOptinSettings(), "optin")) {
            setActivationDate(context, cfg.getOptinSettings());
            return;
        }
        setActivationDate(context, null);
    }

    /** A trigger of the (re-)opt-in settings fired: the SDK activates after the settings' days. */
    public static void handleTrigger(Context context, String settings) {
        setActivationDate(context, settings);
    }

    public static void assignViewId(View view) {
        view.setId(View.generateViewId());
    }

    public static boolean isPhoneNumberInEea(Context c, String phoneNumber) {


        Integer numberPrefix;
        try {
            numberPrefix = Integer.parseInt(splitPhoneNumber(c, phoneNumber)[1]);
        } catch (Exception e) {
            return false;
        }

        CalldoradoLog.debug(logTag, "isPhoneNumberInEEA()     numberPrefix = " + numberPrefix);


        if (numberPrefix == -1) return false;

        if (prefixToCountryIso == null) {
            CountryCodeData countryCodeData = new CountryCodeData();
            prefixToCountryIso = countryCodeData.prefixToIso;
        }

        if (prefixToCountryIso.containsKey(numberPrefix)) {
            String countryCode = prefixToCountryIso.get(numberPrefix);

            CalldoradoLog.debug(logTag, "isPhoneNumberInEEA()    cc = " + countryCode);

            if (countryCode != null && !countryCode.isEmpty()) {

                countryCode = countryCode.toUpperCase();

                return countryCode.equals("AT")//Austria
                        || countryCode.equals("BE")//Belgium
                        || countryCode.equals("BG")//Bulgaria
                        || countryCode.equals("HR")//Croatia
                        || countryCode.equals("CY")//Cyprus
                        || countryCode.equals("CZ")//Czech Republic
                        || countryCode.equals("DK")//Denmark
                        || countryCode.equals("EE")//Estonia
                        || countryCode.equals("FI")//Finland
                        || countryCode.equals("FR")//France
                        || countryCode.equals("DE")//Germany
                        || countryCode.equals("GR")//Greece
                        || countryCode.equals("HU")//Hungary
                        || countryCode.equals("IE")//Ireland
                        || countryCode.equals("IT")//Italy
                        || countryCode.equals("LV")//Latvia
                        || countryCode.equals("LT")//Lithuania
                        || countryCode.equals("LU")//Luxembourg
                        || countryCode.equals("MT")//Malta
                        || countryCode.equals("NL")//Netherlands
                        || countryCode.equals("PL")//Poland
                        || countryCode.equals("PT")//Portugal
                        || countryCode.equals("RO")//Romania
                        || countryCode.equals("SK")//Slovakia
                        || countryCode.equals("SI")//Slovenia
                        || countryCode.equals("ES")//Spain
                        || countryCode.equals("SE")//Sweden
                        || countryCode.equals("GB")//United Kingdom
                        || countryCode.equals("IS")//Iceland
                        || countryCode.equals("LI")//Liechtenstein
                        || countryCode.equals("NO");//Norway
            } else {
                return false;
            }

        }

        return false;
    }

    public static int nextUniqueId() {
        int id;
        do {
            id = uniqueId.get();
            int newId = id + 1;
            if (newId > 0x00FFFFFF) {
                newId = 1; // Roll over to 1, not 0.
            }
            if (uniqueId.compareAndSet(id, newId)) {
                return id;
            }
        } while (true);
    }

    public static int dpToPxAbs(Context context, int dps) {
        return (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, context.getResources().getDisplayMetrics())));
    }

    /**
     * Divides the value by the screen density factor (densityDpi / 160).
     *
     * @param dpi     value
     * @param context context
     * @return dpi
     */
    public static int scaleByDensity(int dpi, Context context) {
        try {
            dpi /= (context.getResources().getDisplayMetrics().densityDpi
                    / (float) DisplayMetrics.DENSITY_DEFAULT);
        } catch (Exception e) {
            // Just use the default "dpi" supplied to the function.
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * Helper method to apply a ripple background tinted with the given color
     */
    public static Drawable createRippleDrawable(Context context, View entryView,
                                                int fgColor, boolean borderless) {
        TypedValue outValue = new TypedValue();

        if (borderless) {
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        } else {
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        }

        entryView.setBackgroundResource(outValue.resourceId);
        Drawable drawable;
        if (entryView.getBackground() instanceof RippleDrawable) {
            drawable = (RippleDrawable) entryView.getBackground();
            RippleDrawable rd = (RippleDrawable) drawable;
            rd.setColor(new ColorStateList(new int[][]{new int[0]}, new int[]{fgColor}));
        } else {
            drawable = createTwoColorSelector("#D4D4D4", "#00000000");
        }
        return drawable;
    }

    public static int getRealScreenHeight2(Activity activity) {
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        CalldoradoLog.debug(logTag, "getRealScreenHeight()    screenHeight = " + screenHeight);

        try {
            CalldoradoLog.debug(logTag, "manufacturer = " + android.os.Build.MANUFACTURER + ",      " +
                    "model = " + android.os.Build.MODEL);

            Point outPoint = new Point();
            // include navigation bar
            if (android.os.Build.MANUFACTURER.equals("samsung") && (android.os.Build.MODEL
                    .contains("SM-G950F") || android.os.Build.MODEL.contains("SM-G955")
                    || android.os.Build.MODEL.contains("SM-G960") || android.os.Build.MODEL
                    .contains("SM-G965F"))) {
                CalldoradoLog.debug(logTag, "using real screen height");
                activity.getWindowManager().getDefaultDisplay().getRealSize(outPoint);
                screenHeight = outPoint.y;
                CalldoradoLog.debug(logTag, "getRealScreenHeight()    realScreenHeight = " +
                        screenHeight);
            } else if (android.os.Build.MANUFACTURER.equals("Xiaomi") && android.os.Build.MODEL
                    .contains("MI 8")) {
                CalldoradoLog.debug(logTag, "using real screen height");
                activity.getWindowManager().getDefaultDisplay().getRealSize(outPoint);
                screenHeight = outPoint.y;
                CalldoradoLog.debug(logTag, "getRealScreenHeight()    realScreenHeight = " +
                        screenHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenHeight;
    }

    /**
     * Open Calldorado opt-in dialog
     *
     * @param context                dialog's context
     * @param title                  dialog's title
     * @param message                dialog's message
     * @param buttonTextYes          positive ("Yes") button text
     * @param buttonTextNo           negative ("No") button text
     * @param optinDialogListener Use this listener to determine which button was pressed.
     */
    public static void showOptinDialog(Activity context, String title, String message,
                                       String buttonTextYes, String buttonTextNo,
                                       final OptinDialogListener optinDialogListener) {

        Dialog d = createOptinDialog(
                context, title, message, buttonTextYes, buttonTextNo, optinDialogListener);

        d.show();
    }

    public static double getScreenDiagonalInches(Context context, WindowManager windowManager) {
        // Compute screen size
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        double screenWidthInches = context.getResources().getDisplayMetrics().widthPixels / dm.xdpi;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        double screenHeightInches = screenHeight / dm.ydpi;
        return Math.sqrt(Math.pow(screenWidthInches, 2) + Math.pow(screenHeightInches, 2));
    }

    public static int withAlpha(int color, float alpha) {
        int alpha255 = Math.round(Color.alpha(color) * alpha);
        int red255 = Color.red(color);
        int green255 = Color.green(color);
        int blue255 = Color.blue(color);

        return Color.argb(alpha255, red255, green255, blue255);
    }

    public static void setRoundedBackground(View view, int fillColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius((int) Math.ceil(TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, cornerRadius, view.getContext().getResources()
                .getDisplayMetrics())));
        drawable.setColor(fillColor);
        view.setBackground(drawable);
    }

    /**
     * Interface used to determine which button was pressed in the showOptinDialog method.
     */
    public interface OptinDialogListener {
        /**
         * Called when yes button is pressed
         *
         * @param dialog the opt-in dialog
         */
        void onAccept(Dialog dialog);

        /**
         * Called when no button is pressed
         *
         * @param dialog the opt-in dialog
         */
        void onDecline(Dialog dialog);
    }

    /**
     * Check if the target API of the application.
     *
     * @param context Context to use to get package name and package manager
     * @return the target sdk version, or 0 if it could not be read
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            PackageManager pm = context.getPackageManager();
            String appPackageName;
            try {
                appPackageName = (String)
                        Class.forName(decodeString((byte) (decodeSeed & '\u0001'), (byte) (decodeSeed & '\u0001'), (byte) decodeKeyBytes[38])).getMethod(decodeString((byte) decodeKeyBytes[38], (byte) decodeKeyBytes[38],
                                (byte) (decodeKeyBytes[38] + 1)),
                        (Class<?>[]) null).invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw rethrowUnchecked(cause != null ? cause : e);
            }
            ApplicationInfo ai = pm.getApplicationInfo(appPackageName, 0);
            targetSdkVersion = ai.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Decodes an obfuscated string from decodeKeyBytes.
     */
    public static String decodeString(byte seed, int offset, int length) {
        int keyIndex = 25 - offset * 22;
        int value = 103 - seed * 6;
        int size = 23 - length * 9;
        byte[] key = decodeKeyBytes;
        byte[] result = new byte[size];
        int index = -1;
        int last = size - 1;

        if (key == null) {
            value = last + value - 8;
            index = -1;
        }
        while (true) {
            index++;
            result[index] = (byte) value;

            if (index == last) {
                return new String(result, 0);
            }

            keyIndex++;
            value = value + key[keyIndex] - 8;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface HandshakeCallback {
        void onResult(String result);
    }

    public static void requestHandshake(Context context, HandshakeCallback callback) {
        checkReferrer(context, callback::onResult);
    }

    public static void trackEvent(Context context, String eventName, EventType eventType, String fullText) {
        sendFirebaseEventIfPossible(context, eventName, eventType, fullText);
    }

    public static boolean isWicAllowed(Context context) {
        return isOverlayEnabled(context);
    }

    public static void logInvestigationEvent(Context context, String key) {
        recordInvestigationTime(context, key);
    }

    /** The server lets the WIC show as an activity (WicDialogActivity) when the overlay window is not used. */
    public static boolean isActivityWicEnabled(Context context) {
        return CalldoradoApplication.getInstance(context).getClientConfig().preferences.getBoolean("activityWic", false);
    }

    /**
     * True when the SDK's opt-in page shows the EULA itself, i.e. the host app has not already had
     * the user accept it (its accepted conditions hold no "eula"); without it the page runs as a
     * "campaign".
     */
    public static boolean hasEula(Context context) {
        return !CalldoradoApplication.getInstance(context).getClientConfig().getAcceptedConditions().contains("eula");
    }

    /** The opt-in page closed: the SDK's screens pick up the answers given there. */
    public static void handleOptinResult(Context context, String from) {
        CalldoradoLog.debug(logTag, "handleOptinResult from " + from);
        sendUpdateSettingsBroadcast(context);
    }

    /** The opt-in page opened from the settings closed: the settings screen shows the answers. */
    public static void handleOptinResultFromSettings(Context context) {
        handleOptinResult(context, "settings");
    }

    // After-call screen helpers.

    /** Ads are loaded for the after-call screen: ads enabled (not premium) and a network up. */
    public static boolean shouldLoadAds(Context context) {
        return CalldoradoApplication.getInstance(context).getClientConfig().isAdsEnabled() && isNetworkConnected(context);
    }

    /** A flat, borderless button in the SDK's button text colour. */
    public static void styleButton(Context context, android.widget.Button button) {
        button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        button.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getButtonTextColor());
    }

    /** The ad slot starts empty and hidden until an ad is set into it. */
    public static void setupAdContainer(android.widget.FrameLayout adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /** Gives the view a round background of the colour, size by size pixels. */
    public static void setBackgroundCircle(View view, int color, int size) {
        android.graphics.drawable.GradientDrawable circle = new android.graphics.drawable.GradientDrawable();
        circle.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setSize(size, size);
        view.setBackground(circle);
    }

    /** The number to show for a manual search: the search's formatted number, else the typed one. */
    public static String formatSearchNumber(Context context, String number, com.calldorado.data.Search search) {
        if (search != null && !android.text.TextUtils.isEmpty(search.getFormattedPhoneNumber())) {
            return search.getFormattedPhoneNumber();
        }
        return number;
    }

    /** The server lets the badge be drawn as an overlay window without the overlay activity. */
    public static boolean isConfigFlagEnabled(Context context) {
        return CalldoradoApplication.getInstance(context).getClientConfig().preferences.getBoolean("badgeOverlayWindow", false);
    }
}
