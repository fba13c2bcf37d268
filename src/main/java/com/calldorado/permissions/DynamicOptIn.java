/*
 * Activity that hosts a local HTML opt-in page in a WebView and links it to Android runtime
 * permissions and analytics. onCreate loads the page and exposes OptinJavascriptInterface to it as
 * "Android". Results for request code 2800 flow through onRequestPermissionsResult into
 * recordPermissionResult, which stores a per-permission status string, calls permissionCallback in
 * the page and builds stat names in fillStats before sending them through sendStats. One-shot
 * "first_" stats depend on flags in the "conversion_prefs" preferences, which markFirstTimeFlags,
 * onPause and the page-load callback set. clientConfig and webView are assigned in onCreate, and
 * later methods rely on that.
 */
package com.calldorado.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.Calldorado;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.Setting;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;

@TargetApi(23)
public class DynamicOptIn extends Activity {

    public static final String TAG = DynamicOptIn.class.getSimpleName();
    /**
     * Assigned in onCreate; recordPermissionResult and DynamicOptIn$4 evaluate JavaScript in it,
     * so both rely on onCreate having reached this assignment.
     */
    public WebView webView;
    public ClientConfig clientConfig;
    public TextView progressTextView;
    public LinearLayout loadingLayout, tryAgainLayout;
    /**
     * Asset URL chosen in onCreate, reused by onTryAgain to reload the same page.
     */
    public String pageUrl;

    /**
     * Read from the "origin" intent extra, 0 when absent.
     */
    public int originCode;
    /**
     * Set true when the page first finishes loading and cleared by resetEulaShown and onDestroy;
     * onPause and onResume use it to decide whether to send the eula away and eula shown stats.
     */
    public boolean eulaShown;
    /**
     * Makes the work at 100% progress run once per activity instance, so later 100% callbacks,
     * such as after onTryAgain reloads, do not resend the shown stats.
     */
    public boolean pageLoaded = false;

    /**
     * With both values at their default of 0, currentTimeMillis() - 0 < 0 is false, so
     * onBackPressed blocks back only if another caller sets these fields.
     */
    public int backBlockDelay = 0;
    public long lastBackPressTime = 0;

    /**
     * Sends permission status to the SDK.
     * If no permissions and results are given, the status of the default
     * permission set is collected and sent instead.
     *
     * @param context
     * @param permission
     * @param results
     */
    public static void sendPermissionCallback(final Context context, final String[] permission,
                                              final int[] results) {
        CalldoradoLog.debug(TAG, "sendCallBack()");

        // Null in either array selects the default set; an empty but non-null pair, as
        // onBackPressed sends, skips this block and reaches the handler as is.
        if (permission == null || results == null) {
            final ArrayList<String> fullPermissionList = new ArrayList<>();
            fullPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            fullPermissionList.add(Manifest.permission.READ_CONTACTS);
            fullPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            if (CalldoradoHelper.needsOverlayPermission(context)) {
                // The overlay entry uses the settings action string as its name, which the switch
                // below matches to pick the overlay check.
                fullPermissionList.add(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            }

            // Above O_MR1, that is API 28 and later, the call log entry joins the list only when
            // hasPermissionRequested reports it for READ_CALL_LOG.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                if (CalldoradoHelper.hasPermissionRequested(context,
                        Manifest.permission.READ_CALL_LOG)) {
                    fullPermissionList.add(Manifest.permission.READ_CALL_LOG);
                }
            }

            // This call may add entries, so the arrays below are sized only after it.
            PermissionChecker.addImpliedPermissions(fullPermissionList);

            // Parallel arrays: index i holds a permission name and its status code, 0 for granted
            // and 1 for anything else; this path never produces 2.
            final String[] permissionNames = new String[fullPermissionList.size()];
            final int[] permissionIntents = new int[fullPermissionList.size()];

            CalldoradoLog.debug(TAG, "fullPermissionList.size() = " + fullPermissionList.size());
            for (int i = 0; i < fullPermissionList.size(); i++) {
                switch (fullPermissionList.get(i)) {
                    // Overlay access is checked through hasOverlayPermission instead of the
                    // runtime permission check used for the other entries.
                    case android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION:
                        CalldoradoLog.debug(TAG, "case: " + android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        permissionNames[i] = fullPermissionList.get(i);
                        if (PermissionChecker.hasOverlayPermission(context)) {
                            permissionIntents[i] = PackageManager.PERMISSION_GRANTED;
                        } else {
                            permissionIntents[i] = 1;
                        }
                        break;
                    default:
                        CalldoradoLog.debug(TAG, "case: " + fullPermissionList.get(i));
                        permissionNames[i] = fullPermissionList.get(i);
                        if (PermissionChecker.hasPermission(context, fullPermissionList.get(i))) {
                            permissionIntents[i] = PackageManager.PERMISSION_GRANTED;
                        } else {
                            permissionIntents[i] = 1;
                        }
                        break;
                }
            }
            CalldoradoPermissionHandler.handlePermissionResults(context, permissionNames, permissionIntents, "opt sendCallback() 1");
            return;
        }
        CalldoradoPermissionHandler.handlePermissionResults(context, permission, results, "opt sendCallback() 2");
    }

    /** PermissionDenyKeyListener's name for sendPermissionCallback. */
    public static void sendPermissionResults(Context context, String[] permission, int[] results) {
        sendPermissionCallback(context, permission, results);
    }

    /**
     * Always sends statName; additionally sends first_eula_accept once, for a new user, when the
     * stat is optin_web_eula_accepted and firstTimeEulaAccepted is unset. The flag is committed
     * before the send so a repeat call sees it set; onPause and markFirstTimeFlags also set it, so
     * after either of them this extra stat is not sent.
     */
    public final void sendStats(String statName, String loglevel) {
        CalldoradoLog.debug(TAG, "sendStats: " + statName + ", loglevel: " + loglevel);

        SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", MODE_PRIVATE);

        if (statName != null &&
                statName.equals("optin_web_eula_accepted") && !conversionPrefs.getBoolean("firstTimeEulaAccepted", false) && clientConfig.isNewUser()) {
            conversionPrefs.edit().putBoolean("firstTimeEulaAccepted", true).commit();
            CalldoradoLog.debug(TAG, "Sending stat first_eula_accept");
            StatsReceiver.sendStatIfEnabled(this, "first_eula_accept", loglevel);
        }

        StatsReceiver.sendStatIfEnabled(this, statName, loglevel);
    }

    public final void handleOptInState() {
        // The value is true only when the device runs API 23 or later and the app targets 23 or
        // later, meaning runtime permissions apply; in that case handleOptinResult runs unless
        // hasUserTakenActionSettings is already true.
        boolean canDrawOverlays =
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || CalldoradoHelper.getTargetSdkVersion(this) < 23)
                        ? false
                        : true;
        if (canDrawOverlays) {
            if (!PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                    .getBoolean("hasUserTakenActionSettings", false)) {
                CalldoradoHelper.handleOptinResult(getApplicationContext(), TAG);
            }
        } else {
            // Otherwise only a launch whose "from" extra equals the SETTINGS opt-in source
            // triggers the settings variant; the null checks keep equals from being called on a
            // missing extra.
            if (getIntent() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals(Calldorado.OptinSource.SETTINGS.toString())) {
                CalldoradoHelper.handleOptinResultFromSettings(getApplicationContext());

            }
        }
    }


    /**
     * Builds "optin_web_<kind>_<status>" for the four known permissions, with 0 mapped to accept,
     * 1 to deny and 2 to neverask; READ_CONTACTS with 1 gives "optin_web_contacts_deny". A code
     * outside 0 to 2 turns the status into null, which appears as the text null in the name, and
     * an unknown permission leaves the name as plain "optin_web_".
     */
    public final void fillStats(String permission, int perm) {
        String statName = "optin_web_";
        String statusString = "neverask";
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            switch (perm) {
                case PackageManager.PERMISSION_GRANTED:
                    statusString = "accept";
                    break;
                case 1:
                    statusString = "deny";
                    break;
                case 2:
                    statusString = "neverask";
                    break;
                default:
                    statusString = null;
                    break;
            }
            statName = "optin_web_" + "phone_" + statusString;
        }

        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            switch (perm) {
                case PackageManager.PERMISSION_GRANTED:
                    statusString = "accept";
                    break;
                case 1:
                    statusString = "deny";
                    break;
                case 2:
                    statusString = "neverask";
                    break;
                default:
                    statusString = null;
                    break;
            }
            statName = "optin_web_" + "contacts_" + statusString;
        }

        if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            switch (perm) {
                case PackageManager.PERMISSION_GRANTED:
                    statusString = "accept";
                    break;
                case 1:
                    statusString = "deny";
                    break;
                case 2:
                    statusString = "neverask";
                    break;
                default:
                    statusString = null;
                    break;
            }
            statName = "optin_web_" + "location_" + statusString;
        }

        if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
            switch (perm) {
                case PackageManager.PERMISSION_GRANTED:
                    statusString = "accept";
                    break;
                case 1:
                    statusString = "deny";
                    break;
                case 2:
                    statusString = "neverask";
                    break;
                default:
                    statusString = null;
                    break;
            }
            statName = "optin_web_" + "calllog_" + statusString;
        }

        // For the call log, the name is built but nothing is sent unless hasPermissionRequested
        // reports READ_CALL_LOG.
        if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
            if (!CalldoradoHelper.hasPermissionRequested(this,
                    Manifest.permission.READ_CALL_LOG)) {
                return;
            }
        }

        Log.d(TAG, "fillStats: " + statName);

        sendStats(statName, "");

        // Without a EULA the same stat is sent a second time with a "_campaign" suffix, as in
        // "optin_web_contacts_deny_campaign".
        if (!CalldoradoHelper.hasEula(this)) {
            sendStats(statName + "_campaign", "");
        }

        SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", MODE_PRIVATE);

        // For a new user, until firstTimeOptinEventAlreadySent is set, an accept also produces a
        // "first_" stat: "optin_web_phone_accept" becomes "first_phone_accept", plus
        // "first_phone_accept_campaign" without a EULA. The flag is not set here, so every accept
        // sends it until markFirstTimeFlags runs.
        if (!conversionPrefs.getBoolean("firstTimeOptinEventAlreadySent", false) && clientConfig.isNewUser()) {
            String firstStatusString = null;
            switch (perm) {
                case PackageManager.PERMISSION_GRANTED:
                    firstStatusString = "accept";
                    break;
                case 1:
                    firstStatusString = "deny";
                    break;
                case 2:
                    firstStatusString = "neverask";
                    break;
                default:
                    break;
            }
            if ("accept".equals(firstStatusString)) {
                statName = "first_" + statName.replace("optin_web_", "");

                sendStats(statName, "");

                if (!CalldoradoHelper.hasEula(this)) {
                    sendStats(statName + "_campaign", "");
                }
            }
        }
    }


    /**
     * Every branch clears eulaShown, so any non-null permission gives the same result; a null
     * string would make the switch throw.
     */
    public final void resetEulaShown(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                eulaShown = false;
                break;
            case Manifest.permission.READ_CONTACTS:
                eulaShown = false;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                eulaShown = false;
                break;
            default:
                eulaShown = false;
                break;
        }

    }

    /**
     * Keeps a per-permission status string in default preferences, one character per permission at
     * the index getPermissionIndex returns, defaulting to "000". For example, state "000", index 1
     * and result 2 give "0" + "2" + "0" = "020". An index of -1 or past the end skips the page
     * callback, the store and the stats.
     */
    public final void recordPermissionResult(String permission, int result) {
        // Save to DoNotAskAgainStatus
        String state = PreferenceManager.getDefaultSharedPreferences(DynamicOptIn.this)
                .getString("permissionDeniedDoNotAskAgainStatus", "000");
        int idx = CalldoradoPermissionHandler.getPermissionIndex(permission);
        if (idx != -1 && idx < state.length()) {
            state = state.substring(0, idx) + result
                    + (idx >= state.length() - 1 ? "" : state.substring(idx + 1));
            // Tells the page about the result, as in
            // permissionCallback('android.permission.READ_CONTACTS', '2'), with the code quoted as
            // a string.
            webView.evaluateJavascript("permissionCallback('" + permission + "', " + "'" + result + "')", null);

            PreferenceManager.getDefaultSharedPreferences(DynamicOptIn.this).edit()
                    .putString("permissionDeniedDoNotAskAgainStatus",
                            state)
                    .commit();

            fillStats(permission, result);
        }

        // Save to newCallLogPermissionStatus
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (permission.equals(android.Manifest.permission.READ_CALL_LOG)) {
                PreferenceManager.getDefaultSharedPreferences(DynamicOptIn.this).edit()
                        .putString("newCallLogPermissionStatus",
                                String.valueOf(result))
                        .commit();
                fillStats(permission, result);
            }
        }
    }


    /**
     * Sets the flags that end the one-shot stats: firstTimeOptinEventAlreadySent stops the
     * "first_" variants in fillStats and first_optin_web_shown, firstTimeOptinWithoutEula stops
     * first_optin_shown_campaign, and firstTimeEulaAccepted stops first_eula_accept in sendStats.
     * Each flag uses its own synchronous commit.
     */
    public final void markFirstTimeFlags() {
        SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", MODE_PRIVATE);
        conversionPrefs.edit().putBoolean("firstTimeOptinEventAlreadySent", true).commit();

        if (!CalldoradoHelper.hasEula(this)) {
            conversionPrefs.edit().putBoolean("firstTimeOptinWithoutEula", true).commit();
        }

        conversionPrefs.edit().putBoolean("firstTimeEulaAccepted", true).commit();
    }

    @Override
    public void onBackPressed() {
        // The flags are set before the block check, so they are written even when back is ignored.
        markFirstTimeFlags();

        if (System.currentTimeMillis() - lastBackPressTime < backBlockDelay) {
            CalldoradoLog.debug(TAG, "Back blocked!");
            return;
        }
        // If the user has not yet accepted, back counts as an acceptance, with the third argument
        // set to true only for EEA users.
        if (!CalldoradoHelper.isCalldoradoAccepted(this)) {
            if (CalldoradoApplication.getInstance(this).isEeaUser()) {
                CalldoradoHelper.acceptCalldorado(this, false, true, TAG);
            } else {
                CalldoradoHelper.acceptCalldorado(this, false, false, TAG + " 2");
            }
        }

        StatsReceiver.sendStatIfEnabled(this, "optin_web_click_back", null);

        // Non-null empty arrays go straight to the handler, so sendPermissionCallback's
        // default-set path is not involved here; super.onBackPressed runs last, after the opt-in
        // state has been handled.
        CalldoradoPermissionHandler.handlePermissionResults(DynamicOptIn.this, new String[0], new int[0], "opt onBackPressed()");
        handleOptInState();
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup reports empty results to the permission handler and finishes
        // the activity, so the user never sees a half-built screen.
        try {
            clientConfig = CalldoradoApplication.getInstance(this).getClientConfig();
            // Records the creation time that the timing log and later page-load timing measure
            // against the base time.
            clientConfig.setCreatedTime(System.currentTimeMillis());
            CalldoradoLog.debug("timing", "optin create activity " + (clientConfig.createdTime - clientConfig.getBaseTime()));
            if (getIntent() != null) {
                originCode = getIntent().getIntExtra("origin", 0);
                CalldoradoLog.debug(TAG, "Started from " + getIntent().getStringExtra("from"));

            }

            pageUrl = "file:///android_asset/optin16-cdo50/index.html";
            // EEA users get "index_eea.html" in the same asset folder instead of "index.html".
            if (CalldoradoApplication.getInstance(this).isEeaUser()) {
                pageUrl = pageUrl.replace("index.html", "index_eea.html");
            }
            CalldoradoLog.debug(TAG, "cdoUrl = " + pageUrl);

            final FrameLayout mainLayout = (FrameLayout) View.inflate(this, R.layout.cdo_activity_dynamic_optin, null);
            if (CalldoradoApplication.getInstance(this).isEeaUser()) {
                // EEA users get a white background; others get a fixed tinted color behind the
                // transparent WebView.
                mainLayout.setBackgroundColor(Color.WHITE);
            } else {
                mainLayout.setBackgroundColor(Color.parseColor("#e3dcd8"));
            }

            loadingLayout = mainLayout.findViewById(R.id.activity_dynamic_optin_loading_ll);
            tryAgainLayout = mainLayout.findViewById(R.id.activity_dynamic_optin_tryagain_ll);
            progressTextView = mainLayout.findViewById(R.id.spinner_progress_tv);


            webView = mainLayout.findViewById(R.id.activity_dynamic_optin_wv);
            webView.loadUrl(pageUrl);
            webView.setBackgroundColor(0x00000000);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setJavaScriptEnabled(true);

            // Page scripts reach OptinJavascriptInterface as the global object Android; JavaScript
            // is enabled on the line above so those scripts can run.
            webView.addJavascriptInterface(new OptinJavascriptInterface(this), "Android");


            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Reaching 100% counts as loaded; pageLoaded limits the block to the first
                    // time, hiding the loading and retry views and marking the opt-in as visible.
                    if (progress == 100) {
                        if (!pageLoaded) {
                            tryAgainLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            pageLoaded = true;
                            clientConfig.setOptinVisible(true);

                            long time = System.currentTimeMillis();
                            clientConfig.webLoadedTime = time;
                            // The load time is kept in clientConfig and also persisted as
                            // "webTiming".
                            clientConfig.savePreference("webTiming", time);
                            CalldoradoLog.debug("timing", "web page loaded " + (clientConfig.webLoadedTime - clientConfig.getBaseTime()));

                            SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", MODE_PRIVATE);

                            // first_optin_shown is guarded by its own flag, committed right after
                            // sending, so it goes out at most once per install.
                            if (!conversionPrefs.getBoolean("firstTimeOptinShownSent", false) && clientConfig.isNewUser()) {
                                StatsReceiver.sendStatIfEnabled(DynamicOptIn.this, "first_optin_shown", null);
                                conversionPrefs.edit().putBoolean("firstTimeOptinShownSent", true).commit();
                            }

                            StatsReceiver.sendStatIfEnabled(DynamicOptIn.this, "optin_web_shown", null);

                            // This check does not set the flag it reads, so first_optin_web_shown
                            // repeats on each new activity until markFirstTimeFlags sets
                            // firstTimeOptinEventAlreadySent.
                            if (!conversionPrefs.getBoolean("firstTimeOptinEventAlreadySent", false) && clientConfig.isNewUser()) {
                                StatsReceiver.sendStatIfEnabled(DynamicOptIn.this, "first_optin_web_shown", null);
                            }

                            if (!CalldoradoHelper.hasEula(DynamicOptIn.this)) {
                                StatsReceiver.sendStatIfEnabled(DynamicOptIn.this, "optin_shown_campaign", null);

                                if (!conversionPrefs.getBoolean("firstTimeOptinWithoutEula", false) && clientConfig.isNewUser()) {
                                    StatsReceiver.sendStatIfEnabled(DynamicOptIn.this, "first_optin_shown_campaign", null);
                                }
                            }

                            // From here onPause sends eula away and onResume resends eula shown.
                            eulaShown = true;
                            StatsReceiver.sendStatIfEnabled(DynamicOptIn.this, "optin_web_eula_shown", null);
                        }
                    }
                    // The percentage text updates on every progress callback, including after the
                    // page has loaded.
                    progressTextView.setText(progress + "%");


                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Load errors only show a toast; this callback does not change the visibility
                    // of the loading or retry views.
                    Toast.makeText(DynamicOptIn.this, "Webview errorcode=" + errorCode + ", error message=" + description, Toast.LENGTH_LONG).show();
                }
            });


            // The loading view stays visible until the progress callback reaches 100%.
            loadingLayout.setVisibility(View.VISIBLE);

            setContentView(mainLayout);

        } catch (Exception e) {
            e.printStackTrace();
            CalldoradoPermissionHandler.handlePermissionResults(DynamicOptIn.this, new String[0], new int[0], "optin exception 1");
            finish();
        }
    }


    @Override
    public void onDestroy() {
        eulaShown = false;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        CalldoradoLog.debug(TAG, "onPause ()");

        SharedPreferences conversionPrefs = getSharedPreferences("conversion_prefs", MODE_PRIVATE);

        // firstTimeEulaAccepted is set on every pause, so sendStats sends first_eula_accept only
        // if the accepted stat arrives before the first pause.
        conversionPrefs.edit().putBoolean("firstTimeEulaAccepted", true).commit();

        if (eulaShown) {
            StatsReceiver.sendStatIfEnabled(this, "optin_web_eula_away", null);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2800 with at least one result is handled; permissions[i] is read as
        // parallel to grantResults.
        if (requestCode != 2800 || grantResults == null || grantResults.length <= 0) {
            return;
        }
        CalldoradoLog.debug(TAG, "onRequestPermissionsResult permissions = " + Arrays.toString(permissions)
                + ", grantResults = " + Arrays.toString(grantResults));
        Log.d(TAG, "onRequestPermissionsResult: permissions = " + Arrays.toString(permissions)
                + ", grantResults = " + Arrays.toString(grantResults));
        for (int i = 0; i < grantResults.length; ++i) {
            // ANSWER_PHONE_CALLS results are ignored, so they touch neither the status string nor
            // the stats.
            if (Manifest.permission.ANSWER_PHONE_CALLS.equals(permissions[i])) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                //Call accept on stats when permission has been granted from native message dialog
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    CalldoradoHelper.trackEvent(this, "cdo_phone_accepted", CalldoradoHelper.EventType.firebase, "phone permission accepted in cdo");
                }
                if (Manifest.permission.READ_CONTACTS.equals(permissions[i])) {
                    // update config
                    if (PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                            .getBoolean("hasUserTakenActionSettings", false)) {
                        Context context = getApplicationContext();
                        Setting setting = CalldoradoApplication.getInstance(context).getClientConfig().getSetting();
                        boolean missedCall = setting.missedCall;
                        boolean completedCall = setting.completedCall;
                        boolean noAnswerCall = setting.noAnswerCall;
                        boolean unknownCall = setting.unknownCall;
                        Setting updatedSetting = new Setting(setting.wic, setting.wicInContacts, noAnswerCall, noAnswerCall,
                                missedCall, missedCall, completedCall, completedCall, unknownCall, setting.locationEnabled,
                                setting.tutorialsEnabled, setting.notificationsEnabled);
                        CalldoradoApplication.getInstance(context).getClientConfig().setSetting(updatedSetting, CalldoradoHelper.logTag);
                    }
                }

                recordPermissionResult(permissions[i], PackageManager.PERMISSION_GRANTED);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    /* Checking if 'Dont ask again' is checked.
                     * If user enabled that the dialog never pops up again,
                     * then we check on the app's settings if the permission is
                     * actually denied.
                     */
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    recordPermissionResult(permissions[i], 1);
                } else if (CalldoradoHelper.hasPermissionRequested(getApplicationContext(),
                        permissions[i])) {
                    recordPermissionResult(permissions[i], 2);
                } else {
                    recordPermissionResult(permissions[i], 1);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        CalldoradoLog.debug(TAG, "onResume ()");

        // Each return to the activity after the page has loaded resends eula shown.
        if (eulaShown) {
            StatsReceiver.sendStatIfEnabled(this, "optin_web_eula_shown", null);
        }
    }


    @Override
    public void onStop() {
        // Clears the visibility flag set when the page loaded; this needs clientConfig, which
        // onCreate assigns first.
        clientConfig.setOptinVisible(false);
        super.onStop();
    }


    /**
     * Sends first_calllog_shown once, persisting isCallLogShownSent, when the package whose name a
     * reflective call returns has equal firstInstallTime and lastUpdateTime, meaning it was never
     * updated. A NameNotFoundException also counts as a new install. Other failures propagate
     * unchanged through sneakyThrow.
     */
    public final void sendCallLogShownIfNewInstall() {
        try {
            if (clientConfig != null && (!clientConfig.isCallLogShownSent)) {
                boolean newInstallBasedOnPackageMgrMethod2 = false;
                try {
                    PackageManager packageManager = getPackageManager();
                    byte[] table;
                    String installPackageName;
                    // the package name is resolved reflectively from encoded class and method names
                    try {
                        byte seed = (byte) (CalldoradoHelper.decodeSeed & 1);
                        table = CalldoradoHelper.decodeKeyBytes;
                        Class<?> resolvedClass = Class.forName(CalldoradoHelper.decodeString(seed, seed, table[38]));
                        byte nameByte = table[38];
                        installPackageName = (String) resolvedClass.getMethod(CalldoradoHelper.decodeString(nameByte, nameByte, (byte) (nameByte + 1)), (Class<?>[]) null).invoke(this, (Object[]) null);
                    } catch (Throwable e) {
                        // A failure inside the invoked method arrives wrapped, so its cause is
                        // rethrown in preference to the wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    long installDatePackageMgr = packageManager.getPackageInfo(installPackageName, 0).firstInstallTime;
                    // The update time is read after repeating the same reflective name lookup,
                    // using the table taken in the first block.
                    PackageManager updatePackageManager = getPackageManager();
                    String updatePackageName;
                    try {
                        byte seed = (byte) (CalldoradoHelper.decodeSeed & 1);
                        Class<?> resolvedClass = Class.forName(CalldoradoHelper.decodeString(seed, seed, table[38]));
                        byte nameByte = table[38];
                        updatePackageName = (String) resolvedClass.getMethod(CalldoradoHelper.decodeString(nameByte, nameByte, (byte) (nameByte + 1)), (Class<?>[]) null).invoke(this, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    long updateDatePackageMgr = updatePackageManager.getPackageInfo(updatePackageName, 0).lastUpdateTime;

                    newInstallBasedOnPackageMgrMethod2 = installDatePackageMgr == updateDatePackageMgr ? true : false;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    newInstallBasedOnPackageMgrMethod2 = true;
                }

                if (newInstallBasedOnPackageMgrMethod2) {
                    clientConfig.isCallLogShownSent = true;
                    clientConfig.savePreference("isCallLogShownSent", Boolean.TRUE);
                    StatsReceiver.sendStatIfEnabled(this, "first_calllog_shown", null);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows the loading view and reloads pageUrl only when a network is connected; pageLoaded
     * stays true, so the load-time stats do not run again after the reload.
     */
    public void onTryAgain(View v) {
        if (CalldoradoHelper.isNetworkConnected(DynamicOptIn.this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            tryAgainLayout.setVisibility(View.GONE);
            webView.loadUrl(pageUrl);
        } else {
            Toast.makeText(DynamicOptIn.this, "No network available", Toast.LENGTH_SHORT).show();
        }
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
