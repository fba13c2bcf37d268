/*
 * Builds the parameter bundle that the config server request carries, and runs the client-side
 * upgrade routine after a version change. requestConfig wraps createBundle("config") in an Intent
 * for CalldoradoCommunicationService. createBundle rotates the server host, gathers identifiers,
 * device, network, setting, targeting and version data, and calls putAppVersion while the app
 * version is still unsent. performHandshake clears handshake, XML, consent and ad-network
 * preference state, then schedules a job, starts a broadcaster or calls handleUpgrade, and may
 * call requestConfig before storing the new SDK version. All of these share the ClientConfig held
 * by CalldoradoApplication, whose persist method writes each changed flag so later calls see it.
 */
package com.calldorado.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import app.data.PacemakerBroadcaster;
import app.data.PhoneStateData;
import app.data.ScreenPrioManager;
import app.data.StringChecks;

import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.analytics.StatsHelper;
import com.calldorado.analytics.alarm.CDOAlarmManagerHelper;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoJobSchedulerService;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.TargetingManager;
import com.calldorado.android.UpgradeTasks;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.data.AppResources;
import com.calldorado.data.CallerInfoStore;
import com.calldorado.data.ColorCustomization;
import com.calldorado.data.PackageVersion;
import com.calldorado.data.ServerAddress;
import com.calldorado.data.Setting;
import com.calldorado.data.SettingSnapshot;
import com.calldorado.data.Sku;
import com.calldorado.data.TargetingNamelist;
import com.calldorado.data.TriggerConfig;
import com.calldorado.data.XmlConfig;
import com.calldorado.permissions.CalldoradoPermissionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncHelper {

    /**
     * Byte table that decode walks to build the names used by the reflective package-name lookups;
     * entry 38 is also read directly as the length and start argument for the method name.
     */
    public static final byte[] encodedStrings = {1, -25, 6, 48, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    /**
     * Passed as all three decode arguments when the class name for the reflective lookup is built.
     */
    public static int decodeSeed = 1;
    /**
     * Log tag derived from the simple class name, so it follows the class if it is renamed.
     */
    public static final String logTag = SyncHelper.class.getSimpleName();

    /**
     * Runs only when the server JSON contains "tenjin-campaign-id"; the in-memory flag is set by a
     * parity branch, but the persisted value is TRUE in every case, and createBundle stops adding
     * tenjinCampaignId once the flag reads true.
     */
    public static void markTenjinCampaignSent(Context context, JSONObject data) {
        if (data.has("tenjin-campaign-id")) {
            ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
            int step = ClientConfig.branchCounter + 21;
            ClientConfig.branchState = step % 128;
            if (step % 2 == 0) {
                clientConfig.tenjinCampaignIdSent = false;
            } else {
                clientConfig.tenjinCampaignIdSent = true;
            }
            clientConfig.persist("tenjinCampaignIdSent", Boolean.TRUE);
            ClientConfig.branchState = (ClientConfig.branchCounter + 67) % 128;
        }
    }

    /**
     * Starts the handshake path again when either the clid is empty or the handshake flag is
     * false, so a cleared flag from performHandshake is enough to trigger it; from only feeds the
     * debug log.
     */
    public static void retryHandshakeIfMissing(final Context context, String from) {
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        if (TextUtils.isEmpty(clientConfig.getClid()) || !clientConfig.isHandshakeDone()) {
            CalldoradoLog.debug(logTag, "tryHandshakeAgainIfMissing from ".concat(from));
            CalldoradoHelper.checkReferrer(context, new CalldoradoHelper.ReferrerListener() {
                @Override
                public void onReferrerReceived(String referrer) {
                    // The permission handler is reached only after the referrer callback fires,
                    // and it is given empty permission and grant arrays, so no actual permission
                    // result is reported.
                    CalldoradoPermissionHandler.handlePermissionResults(context, new String[0], new int[0], logTag);
                }
            });
        }
    }

    /**
     * The caller gets no signal of success: a failure while starting the service is printed and
     * swallowed.
     */
    public static void requestConfig(Context context, String from) {
        CalldoradoLog.debug(logTag, "configRequest from: " + from);
        Intent intent = new Intent();
        // createBundle runs outside the try, so any exception it rethrows through sneakyThrow
        // reaches the caller of requestConfig rather than being caught at the service start.
        intent.putExtras(createBundle(context, "config"));
        intent.putExtra("from", from);
        try {
            CalldoradoCommunicationService.start(context, intent, "SyncUtil");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes appVersionName and appVersionCode into args for the current package, then sets and
     * persists appVersionSent. If any Exception occurs, such as a missing package, it is printed
     * and the flag stays false, so the next createBundle call tries again; non-Exception
     * throwables are rethrown unchanged.
     */
    public static void putAppVersion(Bundle args, Context context) {
        try {
            try {
                PackageManager packageManager = context.getPackageManager();
                String packageName;
                // Reflective lookup with encoded class and method names
                try {
                    // The class name comes from decode with the seed in all three positions, and
                    // the method name from decode with entry 38; the method takes no arguments and
                    // is invoked on context, its result cast to String.
                    byte classIndex = (byte) decodeSeed;
                    Class<?> targetClass = Class.forName(decode(classIndex, classIndex, classIndex));
                    byte methodIndex = encodedStrings[38];
                    packageName = (String) targetClass.getMethod(decode(methodIndex, methodIndex, methodIndex), null).invoke(context, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Flags 0 requests the basic PackageInfo, which is enough for the version name and
                // code.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;
                args.putString("appVersionName", versionName);
                args.putInt("appVersionCode", versionCode);
                // The sent flag is only reached after both version values are in args, so a failed
                // lookup never marks the version as sent.
                ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
                ClientConfig.branchState = (ClientConfig.branchCounter + 53) % 128;
                clientConfig.appVersionSent = true;
                clientConfig.persist("appVersionSent", Boolean.TRUE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Assembles the request parameters in a fixed order: host first, then identity fields,
     * counters, cached object ids, network codes, settings and version data. Every failure,
     * checked or not, is rethrown through sneakyThrow, so callers must expect unchecked exceptions
     * of any type.
     */
    public static Bundle createBundle(Context context, String command) {
        try {
            Bundle bundle = new Bundle();

            ClientConfig clientConfig = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
            int hostStep = ClientConfig.branchState + 51;
            int hostState = ClientConfig.branchCounter = hostStep % 128;
            int lastHostIndex = clientConfig.getLastHostIndex();
            ClientConfig.branchState = (hostState + 23) % 128;
            // Round-robin over the configured hosts: with 3 hosts and lastHostIndex 2, the new
            // index 3 is not below 3 and wraps to 0; a stored -1 gives 0. An empty list makes
            // get(0) throw, and the chosen index is stored so the next bundle uses the following
            // host.
            List<String> hostsList = clientConfig.getServerAddress().hosts;
            int newHostLastHostIndex = lastHostIndex + 1;
            if (newHostLastHostIndex >= hostsList.size()) {
                newHostLastHostIndex = 0;
            }
            String newHost = hostsList.get(newHostLastHostIndex);
            clientConfig.setLastHostIndex(newHostLastHostIndex);

            bundle.putString("host", newHost);

            CalldoradoApplication calldorado = CalldoradoApplication.getInstance(context.getApplicationContext());
            String clid = calldorado.getClientConfig().getClid();
            // A null or "0" clid means no server-assigned id yet; the guid is sent as clid instead
            // and the first-contact fields package, am, av, diid, acid, name and api-level are
            // added only in this case.
            if (clid == null || "0".equals(clid)) {
                clid = calldorado.getClientConfig().getGuid();
                CalldoradoLog.debug(logTag, "createBundle CLID (guid) = " + clid);
                String packageName;
                // Reflective lookup with encoded class and method names
                try {
                    byte classIndex = (byte) decodeSeed;
                    Class<?> targetClass = Class.forName(decode(classIndex, classIndex, classIndex));
                    byte methodIndex = encodedStrings[38];
                    packageName = (String) targetClass.getMethod(decode(methodIndex, methodIndex, methodIndex), null).invoke(context, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                bundle.putString("package", packageName);

                // Produces "model=A,manufacturer=B" from the Build fields; if building it fails,
                // the part built so far, possibly empty, is still sent as am.
                String manufacturer = "";
                try {
                    manufacturer += "model=" + android.os.Build.MODEL;
                    manufacturer += ",manufacturer=" + Build.MANUFACTURER;
                    CalldoradoApplication.branchState = (CalldoradoApplication.branchCounter + 33) % 128;
                } catch (Exception e) {
                    CalldoradoLog.exception(CalldoradoApplication.TAG, "Exception getAndroidModelManufacturer", e);
                }
                bundle.putString("am", manufacturer);
                bundle.putString("av", CalldoradoApplication.getAndroidVersion());
                calldorado.getClientConfig();
                int diidStep = ClientConfig.branchCounter + 119;
                int diidState = ClientConfig.branchState = diidStep % 128;
                ClientConfig.branchCounter = (diidState + 43) % 128;
                bundle.putString("diid", "DIID_PLACEHOLDER");
                bundle.putString("acid", calldorado.getClientConfig().getAcid());
                bundle.putString("name", XMLAttributes.getInstance(context.getApplicationContext()).getAppName());
                bundle.putInt("api-level", CalldoradoApplication.getApiLevel());
            }

            // clid is always present in the bundle, either the server id or the guid fallback
            // chosen above.
            bundle.putString("clid", clid);
            bundle.putString("bnid", CalldoradoApplication.getBuildName());
            // Ids of optional cached objects default to "0" when the object is absent; the same
            // pattern is repeated for said, suid, taid and spid.
            if (calldorado.getClientConfig().getPackageInfo() != null) {
                bundle.putString("pkid", calldorado.getClientConfig().getPackageInfo().id);
            } else {
                bundle.putString("pkid", "0");
            }
            // The list of bundled ad SDK artifacts is reported as a fixed string, not read at run
            // time.
            bundle.putString("sdks", "com.google.android.gms:play-services-ads:19.5.0,com.facebook.android:audience-network-sdk:6.2.0");
            bundle.putString("apid", calldorado.getClientConfig().getApid());
            ClientConfig sequenceConfig = calldorado.getClientConfig();
            ClientConfig.branchCounter = (ClientConfig.branchState + 103) % 128;
            // The sequence is incremented and persisted before the request is sent, so every built
            // bundle consumes a number even if it never reaches the server: a stored 41 is written
            // as 42 and sent as rseq "42".
            sequenceConfig.persist("rseq", ++sequenceConfig.requestSequence);
            String requestSequence = String.valueOf(sequenceConfig.requestSequence);
            int sequenceStep = ClientConfig.branchCounter + 15;
            ClientConfig.branchState = sequenceStep % 128;
            if (sequenceStep % 2 != 0) {
                bundle.putString("rseq", requestSequence);

                bundle.putString("adid", calldorado.getAdvertisingId(context.getApplicationContext()));
                CalldoradoLog.debug(logTag, "sending to server adid or cdoid " + calldorado.getClientConfig().getAdvertisingId() + " / " + calldorado.getClientConfig().getCdoId());
                bundle.putString("advid", calldorado.getClientConfig().getAdvertisingId());

                AdContainer adContainer = calldorado.getAdContainer();
                // bpid is loaded lazily under bpidLock from the "calldorado.banners" preferences;
                // a missing or empty stored value becomes "0", and the lock keeps two builders
                // from loading it at once.
                synchronized (adContainer.bpidLock) {
                    if (adContainer.bpid == null && (adContainer.bpid = adContainer.context.getSharedPreferences("calldorado.banners", 0)
                            .getString("bpid", "")).isEmpty()) {
                        adContainer.bpid = "0";
                    }
                }
                bundle.putString("bpid", adContainer.bpid);
                bundle.putBoolean("addt", calldorado.getClientConfig().getAddt());

                ServerAddress serverAddress = calldorado.getClientConfig().getServerAddress();
                if (serverAddress != null) {
                    bundle.putString("said", serverAddress.id);
                } else {
                    bundle.putString("said", "0");
                }

                // premium is the inverse of the ads-enabled flag.
                bundle.putBoolean("premium", !calldorado.getClientConfig().isAdsEnabled());

                Sku subscription = calldorado.getClientConfig().getSubscription();
                if (subscription != null) {
                    bundle.putString("suid", subscription.id);
                } else {
                    bundle.putString("suid", "0");
                }
                bundle.putString("fuid", calldorado.getClientConfig().getFeatureUsageId());

                TargetingManager targetingHolder = calldorado.getTargeting();
                if (targetingHolder.getTargeting() != null) {
                    bundle.putString("taid", targetingHolder.getTargeting().id);
                } else {
                    bundle.putString("taid", "0");
                }

                bundle.putString("mcc", CalldoradoApplication.getMcc(context.getApplicationContext()));

                // MNC comes first from the SIM subscription provider, field 1, when
                // READ_PHONE_STATE is granted; otherwise mnc stays null and the fallback below may
                // fill it.
                Context applicationContext = context.getApplicationContext();
                int mncStep = CalldoradoApplication.branchCounter + 119;
                CalldoradoApplication.branchState = mncStep % 128;
                String mnc = null;
                if (mncStep % 2 == 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (PermissionChecker.hasPermission(applicationContext, "android.permission.READ_PHONE_STATE")) {
                        CalldoradoLog.info(CalldoradoApplication.TAG, "GRANTED MNC");
                        SimInfoProvider simInfoProvider = calldorado.simInfoProvider;
                        if (simInfoProvider != null) {
                            mnc = simInfoProvider.getSubscriptionField(applicationContext, 1);
                            // The subscription listener is registered at most once, and only when
                            // this runs on the main thread; calls from other threads skip
                            // registration and leave listenerRegistered false for a later call.
                            if (!calldorado.simInfoProvider.listenerRegistered) {
                                CalldoradoApplication.branchState = (CalldoradoApplication.branchCounter + 1) % 128;
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    calldorado.simInfoProvider.registerSubscriptionListener(applicationContext);
                                    CalldoradoApplication.branchCounter = (CalldoradoApplication.branchState + 9) % 128;
                                }
                            }
                        }
                    } else {
                        CalldoradoLog.warn(CalldoradoApplication.TAG, "DENIED MNC - tryin fallback");
                    }
                }

                // Below API 29 the fallback reads the network operator string, MCC followed by
                // MNC, and drops the 3-digit MCC: "310260" gives "260". A value of 3 characters or
                // fewer leaves mnc null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    CalldoradoApplication.branchState = (CalldoradoApplication.branchCounter + 15) % 128;
                    if (mnc == null) {
                        // The operator string is cached in a static field and fetched only while
                        // that field is null, so an empty result is kept and never fetched again.
                        if (CalldoradoApplication.networkOperator == null) {
                            TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(
                                    Context.TELEPHONY_SERVICE);
                            CalldoradoApplication.networkOperator = telephonyManager.getNetworkOperator();
                        }
                        if (CalldoradoApplication.networkOperator != null) {
                            CalldoradoApplication.branchState = (CalldoradoApplication.branchCounter + 123) % 128;
                            if (CalldoradoApplication.networkOperator.length() > 3) {
                                mnc = CalldoradoApplication.networkOperator.substring(3);
                            }
                        }
                    }
                }

                CalldoradoLog.debug(CalldoradoApplication.TAG, "MNC: " + mnc);

                // mnc may still be null here, and the bundle stores the null as is.
                bundle.putString("mnc", mnc);
                bundle.putString("command", command);
                ScreenPrioManager screenPrioModal = calldorado.getScreenPrioManager();
                if (screenPrioModal.getScreenPrio() != null) {
                    bundle.putString("spid", screenPrioModal.getScreenPrio().id);
                } else {
                    bundle.putString("spid", "0");
                }

                // The setting snapshot is sent only when the current setting id differs from the
                // last acknowledged one, and only for a clid longer than 3 characters that does
                // not start with "bx-"; handleUpgrade raises the setting id to force this.
                if (calldorado.getClientConfig().getSettingId() != calldorado.getClientConfig().getSentSettingId()) {
                    if (clid != null && clid.length() > 3 && !clid.substring(0, 3).equals("bx-")) {
                        SettingSnapshot setting_snapshot = new SettingSnapshot();
                        setting_snapshot.settingId = calldorado.getClientConfig().getSettingId();
                        setting_snapshot.clid = clid;
                        setting_snapshot.active = true;
                        setting_snapshot.setting = calldorado.getClientConfig().getSetting();

                        JSONObject jSetting = new JSONObject();
                        // Each JSON field is put in its own try, so one failing field is printed
                        // and skipped while the rest are still sent.
                        try {
                            jSetting.put("clid", setting_snapshot.clid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSetting.put("cstid", setting_snapshot.settingId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSetting.put("active", setting_snapshot.active);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jSetting.put("screen", Setting.toJson(setting_snapshot.setting));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        bundle.putString("setting", jSetting.toString());
                    }
                }

                // The trigger changelist is sent only when its version differs from the stored
                // changelist version; the packageRemovedOrCleared flag is written asynchronously
                // through apply.
                if (calldorado.getClientConfig().getTriggerConfig() != null
                        && calldorado.getClientConfig().getTriggerConfig().version != calldorado.getClientConfig().getChangelistVersion()) {
                    bundle.putString("changelist", TriggerConfig.toJson(calldorado.getClientConfig().getTriggerConfig()).toString());
                    SharedPreferences.Editor sharedPreferenceEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    sharedPreferenceEditor.putBoolean("packageRemovedOrCleared", true);
                    sharedPreferenceEditor.apply();
                }

                // The re-engagement list id is read inside a transaction; on SQLException reid
                // keeps its default "0", and endTransaction runs in finally either way.
                EventDatabase eventDatabase = EventDatabase.getInstance(context.getApplicationContext());
                String eid = "0";
                try {
                    eventDatabase.database.beginTransaction();
                    eid = eventDatabase.reEngagementDao.getListId();
                    eventDatabase.database.setTransactionSuccessful();
                } catch (SQLException sQLException) {
                    sQLException.printStackTrace();
                    CalldoradoLog.debug("Bo", "Error while retrieving re-engagements list id");
                } finally {
                    eventDatabase.database.endTransaction();
                }
                bundle.putString("reid", eid);

                XMLAttributes attributes = XMLAttributes.getInstance(context);

                // xlid falls back to "0" when no XMLAttributes instance is available.
                bundle.putString("xlid", (attributes == null ? "0" : attributes.xmlListId));

                // Names and versions go into parallel lists, so index i of list_names pairs with
                // index i of list_vers; both are empty when there is no namelist.
                ArrayList<String> list_names = new ArrayList<>();
                ArrayList<String> list_vers = new ArrayList<>();
                TargetingNamelist list = calldorado.getTargeting().getNamelist();
                if (list != null) {
                    for (PackageVersion pv : list.packages) {
                        list_names.add(pv.name);
                        list_vers.add(pv.version);
                    }
                }
                bundle.putStringArrayList("list_names", list_names);
                bundle.putStringArrayList("list_vers", list_vers);

                ClientConfig storeConfig = calldorado.getClientConfig();
                int storeStep = ClientConfig.branchState + 21;
                ClientConfig.branchCounter = storeStep % 128;
                if (storeStep % 2 == 0) {
                    bundle.putString("store_id", storeConfig.getStoreId());
                    // Until the Google referral is marked sent, the referral, Android version, API
                    // level and app version are attached; if that putAppVersion call succeeds,
                    // appVersionSent becomes true and the call further down is skipped.
                    if (!calldorado.getClientConfig().isGoogleReferralSent()) {
                        bundle.putString("google_referral", calldorado.getClientConfig().getGoogleReferral());
                        bundle.putString("av", CalldoradoApplication.getAndroidVersion());
                        bundle.putInt("api-level", CalldoradoApplication.getApiLevel());
                        SyncHelper.putAppVersion(bundle, context);
                    }

                    if (calldorado.getClientConfig().getExternalAdUnitId() != null) {
                        bundle.putString("externalAdUnitId", calldorado.getClientConfig().getExternalAdUnitId());
                    }

                    if (calldorado.getClientConfig().getDistributionPartnerId() != null) {
                        bundle.putString("distributionPartnerId", calldorado.getClientConfig().getDistributionPartnerId());
                    }

                    // tenjinCampaignId is attached on every request until markTenjinCampaignSent
                    // sees the id echoed back and sets the sent flag.
                    if (calldorado.getClientConfig().tenjinCampaignId != null) {
                        ClientConfig tenjinConfig = calldorado.getClientConfig();
                        int tenjinStep = ClientConfig.branchState + 121;
                        int tenjinState = ClientConfig.branchCounter = tenjinStep % 128;
                        boolean tenjinCampaignIdSent = tenjinConfig.tenjinCampaignIdSent;
                        if (tenjinStep % 2 != 0) {
                            int crash = 91 / 0;
                        }
                        ClientConfig.branchState = (tenjinState + 3) % 128;
                        if (!tenjinCampaignIdSent) {
                            bundle.putString("tenjinCampaignId", calldorado.getClientConfig().tenjinCampaignId);
                        }
                    }

                    ClientConfig versionConfig = calldorado.getClientConfig();
                    int versionStep = ClientConfig.branchState + 59;
                    ClientConfig.branchCounter = versionStep % 128;
                    boolean appVersionSent = versionConfig.appVersionSent;
                    if (versionStep % 2 != 0) {
                        int crash = 7 / 0;
                    }
                    // Adds the app version when it has not been sent yet, for example when the
                    // earlier attempt failed and left the flag false.
                    if (!appVersionSent) {
                        SyncHelper.putAppVersion(bundle, context);
                    }
                    return bundle;
                }
                throw null;
            }
            throw null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Raising the setting id by one makes it differ from the last sent id, so the config request
     * started here carries the setting snapshot. The "update" request is sent before ad loading
     * begins, and only ad loading mode 4 starts ad loading.
     */
    public static void handleUpgrade(Context context) {
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
        clientConfig.setSettingId(clientConfig.getSettingId() + 1);

        // Records a denied READ_PHONE_STATE permission so the stored state reflects the permission
        // as it is after the upgrade.
        if (!PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            clientConfig.setPhoneStateDenied(true);
        }
        requestConfig(context, "update");

        if (clientConfig.getAdLoadingMode() == 4) {
            // From API 26 ad loading is scheduled as a job; older versions start the service
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AdLoadingJobService.scheduleAdLoadingJob(context, "UPGRADE_INTENT");
            } else {
                AdLoadingService.start(context, "UPGRADE_INTENT");
            }
        }
    }

    /**
     * Resets client state after an SDK upgrade. The alarm is registered even when the client is
     * not initialized, but everything after that check is skipped. The order matters: the
     * handshake flag is cleared, trigger settings are handled, the application is rebuilt, work is
     * scheduled, the version comparison reads the old previousVersion, and only then is the new
     * version stored.
     */
    public static void performHandshake(Context context, String from) {
        try {
            CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context.getApplicationContext());
            ClientConfig clientConfig = calldoradoApplication.getClientConfig();

            CalldoradoLog.debug(from, "getCfgSrvHandshake " + clientConfig.isHandshakeDone());
            CalldoradoLog.debug(from, "isCalldoradoAccepted " + CalldoradoHelper.isCalldoradoAccepted(context));

            CDOAlarmManagerHelper.registerAlarm(context);
            if (!clientConfig.isInitialized()) {
                CalldoradoLog.warn(from, "cdo not initialized yet, skipping upgrade");
                return;
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // The consent cleanup runs until tcf_removed is set, and that flag is set only when
            // the stored consent string equals the fixed value, so any other value is left in
            // place and checked again on the next run.
            if (!sharedPreferences.getBoolean("tcf_removed", false)) {
                String sIABConsent = sharedPreferences.getString("IABConsent_ConsentString", "");

                if (sIABConsent.equals("BOaKcpuOaKcpuABABBENCA-AAAAc4AAABAAAAAAAAAIAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.remove("IABConsent_ConsentString");
                    editor.remove("IABConsent_SubjectToGDPR");
                    editor.remove("IABConsent_CMPPresent");
                    editor.remove("IABConsent_ParsedVendorConsents");
                    editor.remove("IABConsent_ParsedPurposeConsents");

                    editor.putBoolean("tcf_removed", true);
                    editor.apply();
                }
            }

            // Both ad-network preference files are logged and then fully cleared with commit,
            // which writes synchronously before the method continues.
            SharedPreferences fbPreferences = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
            if (fbPreferences != null) {
                if (fbPreferences.contains("deviceIdHash")) {
                    CalldoradoLog.debug(logTag, "FB deviceIdHash: " + fbPreferences.getString("deviceIdHash", "Non existent"));
                }

                fbPreferences.edit().clear().commit();
            }

            SharedPreferences fbPreferences2 = context.getSharedPreferences("com.facebook.ads.FEATURE_CONFIG", Context.MODE_PRIVATE);
            if (fbPreferences2 != null) {
                if (fbPreferences2.contains("adnw_enable_exoplayer")) {
                    CalldoradoLog.debug(logTag, "FB adnw_enable_exoplayer=" + fbPreferences2.getString("adnw_enable_exoplayer", "Non existent"));
                }
                if (fbPreferences2.contains("ios_load_app_store_in_background_enabled")) {
                    CalldoradoLog.debug(logTag, "FB ios_load_app_store_in_background_enabled=" + fbPreferences2.getString("ios_load_app_store_in_background_enabled", "Non existent"));
                }
                if (fbPreferences2.contains("adnw_android_video_caching_enabled")) {
                    CalldoradoLog.debug(logTag, "FB adnw_android_video_caching_enabled=" + fbPreferences2.getString("adnw_android_video_caching_enabled", "Non existent"));
                }
                fbPreferences2.edit().clear().commit();
            }

            // Dots are stripped from the SDK version string and the rest is parsed, so "6.2.1"
            // becomes 621; a non-numeric part throws NumberFormatException outside the inner try
            // and is rethrown by the outer handler.
            int currentCalldoradoVersion = Integer.parseInt(CalldoradoApplication.getSdkVersion().replaceAll("\\.", ""));

            CalldoradoLog.debug(from, "currentCalldoradoVersion " + currentCalldoradoVersion);
            CalldoradoLog.debug(from, "conf.getPreviousVersion() " + clientConfig.getPreviousVersion());
            CalldoradoLog.debug(from, "conf.isNewXMLLoaded() " + clientConfig.isNewXMLLoaded());
            // Clearing the handshake flag lets retryHandshakeIfMissing run the handshake again.
            if (clientConfig.isHandshakeDone()) {
                clientConfig.setHandshakeDone(false);
            }

            try {
                // Runs only once per stored newXmlLoaded flag, which is persisted as TRUE in both
                // branches; an existing XML config gets version "0" and its stored copy cleared,
                // otherwise an empty config with version "0" is stored.
                if (!clientConfig.isNewXMLLoaded()) {
                    int xmlStep = ClientConfig.branchCounter + 43;
                    ClientConfig.branchState = xmlStep % 128;
                    if (xmlStep % 2 != 0) {
                        clientConfig.newXmlLoaded = true;
                    } else {
                        clientConfig.newXmlLoaded = false;
                    }
                    clientConfig.persist("newXmlLoaded", Boolean.TRUE);

                    XMLAttributes attributesContainer = XMLAttributes.getInstance(context);
                    XmlConfig xml = attributesContainer.getXmlConfig();

                    if (xml != null) {
                        CalldoradoLog.debug(from, "xml != null");
                        xml.version = "0";
                        // The lock on the attributes container keeps the clear of the stored XML
                        // from interleaving with other writers that lock the same instance.
                        synchronized (attributesContainer) {
                            SharedPreferences sharedPreferencesXml = attributesContainer.context.getSharedPreferences(
                                    "calldorado.xml", 0);
                            SharedPreferences.Editor editor = sharedPreferencesXml.edit();
                            editor.putString("xml", null);
                            editor.commit();
                        }
                    } else {
                        CalldoradoLog.debug(from, "xml == null");
                        attributesContainer.setXmlConfig(new XmlConfig("0", ""));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            CalldoradoLog.debug(from, "isCountryInEEA " + CalldoradoHelper.isUserInEea(context));
            CalldoradoLog.debug(from, "isEEAModeEnabled " + CalldoradoHelper.isEeaModeEnabled(context));
            CalldoradoLog.debug(from, "isEEATermsAccepted " + clientConfig.eeaTermsAccepted);
            // Without acceptance, opt-in settings with an "update" trigger are handled; after
            // acceptance, re-opt-in settings are handled only while the setting is not disabled.
            if (!CalldoradoHelper.isCalldoradoAccepted(context)) {
                if (CalldoradoHelper.containsTriggerSetting(calldoradoApplication.getClientConfig().getOptinSettings(), "update")) {
                    CalldoradoHelper.handleTrigger(context, clientConfig.getOptinSettings());
                }
            } else if (!calldoradoApplication.getClientConfig().getSetting().isDisabled()) {
                if (CalldoradoHelper.containsTriggerSetting(calldoradoApplication.getClientConfig().getReoptinSettings(), "update")) {
                    CalldoradoHelper.handleTrigger(context, calldoradoApplication.getClientConfig().getReoptinSettings());
                }
            }

            clientConfig.setLastCommand("");

            ActivationScheduler.scheduleReoptinNotifications(context);

            String packageName;
            // Reflective lookup with encoded class and method names
            try {
                byte classIndex = (byte) decodeSeed;
                Class<?> targetClass = Class.forName(decode(classIndex, classIndex, classIndex));
                byte methodIndex = encodedStrings[38];
                packageName = (String) targetClass.getMethod(decode(methodIndex, methodIndex, methodIndex), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // When the package name passes StringChecks, the application instance is rebuilt and
            // the local reference replaced, so later calls such as getAdContainer use the new
            // instance.
            if (StringChecks.isValid(packageName)) {
                calldoradoApplication = CalldoradoApplication.rebuild(context);
                int reinitStep = CalldoradoApplication.branchState + 97;
                CalldoradoApplication.branchCounter = reinitStep % 128;
                if (reinitStep % 2 != 0) {
                    throw null;
                }
            }

            // On API 28 and later, for a previous version below 5900000, a stored status "2" is
            // reset to "1"; any other status is left as it is.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                if (clientConfig.getPreviousVersion() < 5900000) {
                    String newCallLogPermissionStatus = PreferenceManager.getDefaultSharedPreferences(context).getString("newCallLogPermissionStatus", "1");
                    if (newCallLogPermissionStatus.equals("2")) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("newCallLogPermissionStatus", "1").commit();
                    }
                }
            }

            ClientConfig.branchCounter = (ClientConfig.branchState + 83) % 128;
            // The user is marked as no longer new, and the upgraded and needs-update flags are
            // set, before any follow-up work is scheduled.
            clientConfig.isNewUser = false;
            clientConfig.persist("isNewUser", Boolean.FALSE);
            int upgradeStep = ClientConfig.branchCounter + 67;
            ClientConfig.branchState = upgradeStep % 128;
            if (upgradeStep % 2 == 0) {
                throw null;
            }
            clientConfig.setUpgraded(true);
            clientConfig.setNeedsUpdate(true);

            // API 26+ with target SDK 26+ schedules job 2; API 26+ with a lower target starts the
            // broadcaster; older versions run handleUpgrade inline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    CalldoradoHelper.getTargetSdkVersion(context) >= 26) {
                CalldoradoJobSchedulerService.scheduleJob(context, 2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                new PacemakerBroadcaster(context, from, null);
            } else {
                SyncHelper.handleUpgrade(context);
            }

            // Compares the first three digits of the previous version with 420, digit by digit,
            // and is true when they are less than or equal. 415 gives 4=4 then 1<2, so true;
            // 5900000 gives 5>4, so false; 4199999 compares as 419, so true; a previous version
            // with fewer than three digits, such as 0, is always treated as old.
            int ss = clientConfig.getPreviousVersion();

            boolean numericVersionOldOrEqual;
            int currentNumericVersion = 420;
            if (String.valueOf(ss).length() >= 3) {
                int partOneInteger1First = Integer.parseInt(Integer.toString(ss)
                        .substring(0, 1));
                int partOneInteger2First = Integer.parseInt(Integer.toString(currentNumericVersion)
                        .substring(0, 1));
                int partTwoInteger1First = Integer.parseInt(Integer.toString(ss).substring(1, 2));
                int partTwoInteger2Second = Integer.parseInt(Integer.toString(currentNumericVersion)
                        .substring(1, 2));
                int partThreeIntege1rFirst = Integer.parseInt(Integer.toString(ss).substring(2, 3));
                int partThreeInteger2Second = Integer.parseInt(Integer.toString(currentNumericVersion)
                        .substring(2, 3));
                if (partOneInteger1First < partOneInteger2First
                        || partOneInteger1First == partOneInteger2First
                        && partTwoInteger1First < partTwoInteger2Second
                        || partOneInteger1First == partOneInteger2First
                        && partTwoInteger1First == partTwoInteger2Second
                        && partThreeIntege1rFirst < partThreeInteger2Second
                        || partOneInteger1First == partOneInteger2First
                        && partTwoInteger1First == partTwoInteger2Second
                        && partThreeIntege1rFirst == partThreeInteger2Second) {
                    numericVersionOldOrEqual = true;
                } else {
                    numericVersionOldOrEqual = false;
                }
            } else {
                numericVersionOldOrEqual = true;
            }
            StringBuilder sb = new StringBuilder("Version is lesser = ");
            sb.append(numericVersionOldOrEqual);
            CalldoradoLog.debug(from, sb.toString());

            // For old versions the ad list flag and bpid are reset before config is requested, so
            // the new request starts from a cleared ad state.
            if (numericVersionOldOrEqual) {
                clientConfig.setAdListLoaded(false);
                CalldoradoLog.debug(from, "Requesting new ad list");
                calldoradoApplication.getAdContainer().setBpid("");
                requestConfig(context, from);
            }

            // Records the client_update event, then triggers stats update and dispatch and sets
            // the stats alarm.
            StatsReceiver.sendStatIfEnabled(context, "client_update", null);
            StatsHelper.triggerUpdate(context);
            StatsCommunicationService.triggerDispatch(context, "Update");
            StatsHelper.setAlarm(context);

            ClientConfig.branchState = (ClientConfig.branchCounter + 101) % 128;
            // previousVersion is overwritten only after every comparison above has used the old
            // value; moving this earlier would make the version check compare against the new
            // version.
            clientConfig.previousVersion = currentCalldoradoVersion;
            clientConfig.persist("previousVersion", currentCalldoradoVersion);
            ClientConfig.branchCounter = (ClientConfig.branchState + 111) % 128;
            // Upgrade tasks run before the stats state is set from the last stat time of type 1.
            UpgradeTasks.run(context);
            CalldoradoApplication.getInstance(context).getClientConfig().setStatsState(
                    com.calldorado.analytics.StatsDatabase.getInstance(context).getLastStatTime(context, 1));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Builds a string from a run of encodedStrings
    public static String decode(int index, short length, byte start) {
        // The output length grows with length, the first byte depends on start, and the read
        // position in the table depends on index. Each step writes the current value, then
        // subtracts the next table byte and 8 to get the following one.
        int size = length * 9 + 14;
        int value = 103 - start * 6;
        byte[] encodedStrings = SyncHelper.encodedStrings;
        int position = 25 - index * 22;
        byte[] bytes = new byte[size];
        int written = 0;
        if (encodedStrings == null) {
            value = size + -value - 8;
        }
        while (true) {
            position++;
            int next = written + 1;
            bytes[written] = (byte) value;
            if (next == size) {
                // The hibyte constructor turns each byte into a char with high byte 0.
                return new String(bytes, 0);
            }
            value = value + -encodedStrings[position] - 8;
            written = next;
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so any throwable, checked or not, leaves without
     * a throws clause; the RuntimeException return type lets callers write throw sneakyThrow(t),
     * and the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
