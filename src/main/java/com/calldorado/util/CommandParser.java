/*
 * Converts between the server's command JSON and the SDK's in-memory objects, in both directions.
 * parseCommands reads command.config key by key into a ParsedConfig. It then walks every key of
 * command and turns the recognised sections into typed objects, returning them in one mixed list;
 * the banner-priority section instead writes straight into the application's AdContainer.
 * buildRequestJson and buildPhoneJson assemble outgoing request bodies. buildDebugConfig rebuilds
 * a command-shaped document from the current ClientConfig, the stored banner preferences and
 * related objects. All three builders rethrow any failure unchecked through sneakyThrow.
 */
package com.calldorado.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.ScreenSet;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.inapp.cdo.communication.HostAppDataConfig;
import com.calldorado.android.ui.CardList.CardListUtil;
import com.calldorado.data.AdZoneList;
import com.calldorado.data.ContactManual;
import com.calldorado.data.PackageInfo2;
import com.calldorado.data.ParsedConfig;
import com.calldorado.data.Reengage;
import com.calldorado.data.ScreenPriority;
import com.calldorado.data.Search;
import com.calldorado.data.ServerAddress;
import com.calldorado.data.Sku;
import com.calldorado.data.TargetingCurrent;
import com.calldorado.data.TargetingHistoric;
import com.calldorado.data.TargetingNamelist;
import com.calldorado.data.XmlConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and keeps no fields of its own. parseCommands and buildDebugConfig
 * reach shared state only through the application singleton returned by
 * CalldoradoApplication.getInstance(context).
 */
public class CommandParser {
    /**
     * Returns null when json is null; otherwise returns a list whose first element is the
     * ParsedConfig. The remaining elements follow in the order command.keys() yields them, one per
     * recognised section, plus the plain marker strings "referral" and "dynamic-config-put".
     * Callers must tell elements apart with instanceof or string equality, because the list is
     * typed as Object.
     */
    public static ArrayList<Object> parseCommands(
            Context context,
            JSONObject json)
    {
        // A null input gives null, not an empty list, so callers have to check for both outcomes.
        if (json == null) {
            CalldoradoLog.error("G8b", "JSON to parse is null");
            return null;
        }
        ArrayList<Object> parsedObjectList = new ArrayList<>();
        JSONObject command = null;
        try
        {
            // The rest of the method requires command to be present. This catch only prints the
            // trace and leaves command null.
            command = json.getJSONObject("command");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject configCommand = null;
        try {
            // The config object is read once here, and every setter block below pulls its value
            // from it.
            configCommand = command.getJSONObject("config");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each key is read in its own try block, so a missing or wrongly typed key skips only its
        // own setter. The ParsedConfig keeps whatever default it was constructed with for that
        // field, and the remaining keys are still read.
        ParsedConfig parsedConfig = new ParsedConfig();
        CalldoradoLog.debug("ServerConfig", "createConfig: starts" );

        try {
            // getInt accepts a JSON number or a numeric string. For example, "ret": 0 and "ret":
            // "0" both set 0, while "ret": true throws and leaves the default.
            parsedConfig.setRet(configCommand.getInt("ret"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setCalltime(configCommand.getInt("calltime"));
        } catch (JSONException ignored) {

        }

        try {
            // getString succeeds for any non-null value and turns numbers into their text. For
            // example, "stats-dns": 5 would set the string "5".
            parsedConfig.setStatsDns(configCommand.getString("stats-dns"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setLogLevel(configCommand.getString("log-level"));
        } catch (JSONException ignored) {

        }

        try {
            // Integer reads truncate fractional numbers. For example, "frequency-range": 2.9 sets
            // 2.
            parsedConfig.setFrequencyRange(configCommand.getInt("frequency-range"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setBlockTime(configCommand.getInt("block-time"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setStatsEnable(configCommand.getInt("stats-enable"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setApid(configCommand.getString("apid"));
        } catch (JSONException ignored) {

        }

        try {
            // getBoolean accepts a JSON boolean or the strings "true"/"false" in any letter case.
            // A number such as 1 throws, and addt keeps its default.
            parsedConfig.setAddt(configCommand.getBoolean("addt"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setClid(configCommand.getString("clid"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setInline(configCommand.getBoolean("inline"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setUseAb(configCommand.getInt("use-ab"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setContactShare(configCommand.getBoolean("contactshare"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setErrorString(configCommand.getString("error_string"));
        } catch (JSONException ignored) {

        }

        try {
            parsedConfig.setFeatureSet(configCommand.getString("feature_set"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setCtx(configCommand.getInt("ctx"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setCt(configCommand.getInt("ct"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setKill(configCommand.getBoolean("kill"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setPl(configCommand.getBoolean("pl"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setCstid(configCommand.getInt("cstid"));
        } catch (JSONException ignored) {

        }
        try {
            // delay is read as a long, so values beyond the int range are kept intact rather than
            // overflowing as they could with getInt.
            parsedConfig.setDelay(configCommand.getLong("delay"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setSclid(configCommand.getInt("sclid"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setLpc(configCommand.getInt("lpc"));
        } catch (JSONException ignored) {

        }
        try {
            // ctimo is likewise read with getLong, so large millisecond-sized values survive.
            parsedConfig.setCtimo(configCommand.getLong("ctimo"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setCs(configCommand.getBoolean("cs"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setSlt(configCommand.getInt("slt"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setRtc(configCommand.getInt("rtc"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setRtcs(configCommand.getInt("rtcs"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setContactImage(configCommand.getBoolean("contactimage"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setTooltipCounter(configCommand.getInt("tooltip-counter"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setCommRetryCount(configCommand.getInt("comm-retry-count"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setUiDelay(configCommand.getInt("ui-delay"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setFbClick(configCommand.getInt("fb-click"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setTargetingPriority(configCommand.getString("targeting-priority"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setSearchThrottle(configCommand.getInt("search-throttle"));
        } catch (JSONException ignored) {

        }
        // ad-prio-mgr
        try {
            parsedConfig.setAdPrioMgr(configCommand.getBoolean("ad-prio-mgr"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setP3Enable(configCommand.getBoolean("p3-enable"));
        } catch (JSONException ignored) {

        }
        try {
            // The conditions are kept as raw strings here; any inner structure is interpreted
            // elsewhere by whoever reads ParsedConfig.
            parsedConfig.setP3Conditions(configCommand.getString("p3-conditions"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setTuEnable(configCommand.getBoolean("tu-enable"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setTuConditions(configCommand.getString("tu-conditions"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setLoadType(configCommand.getInt("load-type"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setEnableCache(configCommand.getInt("enable-cache"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setBlockHome(configCommand.getBoolean("block-home"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setBlockBack(configCommand.getBoolean("block-back"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setP3WifiscanEnabled(configCommand.getBoolean("p3-wifiscan-enabled"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setStatSendInterval(configCommand.getInt("stat-send-interval"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setWorkManagerInterval(configCommand.getInt("work-manager-interval"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setAlarmManagerInterval(configCommand.getInt("alarm-manager-interval"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setNativeAction(configCommand.getBoolean("native-action"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setReviewDialog(configCommand.getBoolean("review-dialog"));
        } catch (JSONException ignored) {

        }
        try {
            parsedConfig.setCallBlockingControl(configCommand.getInt("call-blocking-control"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setCallBlockingEnableMute(configCommand.getBoolean("call-blocking-enable-mute"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setShouldExitAfterInterstitial(configCommand.getBoolean("shouldExitAfterInterstitial"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setStartAnimationCounter(configCommand.getInt("start-animation-counter"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setWicType(configCommand.getString("wic-type"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setWeatherUnit(configCommand.getString("weather-unit"));
        } catch (JSONException ignored) {
        }
        try {
            // The weather cache time is a long for the same reason as delay: large values must not
            // be truncated to int.
            parsedConfig.setWeatherCacheTime(configCommand.getLong("weather-cache-time"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setCarouselItens(configCommand.getString("carousel-itens"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setStatBundleSize(configCommand.getInt("stat-bundle-size"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setHistoryFactCountryList(configCommand.getString("history-fact-country-list"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setNewsSettings(configCommand.getString("news-settings"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setBadgeEnabled(configCommand.getBoolean("badge-enabled"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setSwipingEnabled(configCommand.getBoolean("swiping-enabled"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setCachedNewsLimit(configCommand.getInt("cached-news-limit"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setEuropeUc(configCommand.getBoolean("europe-uc"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setSendStatsLimit(configCommand.getInt("send-stats-limit"));
        } catch (JSONException ignored) {
        }
        try {
            // interstitial-min-delay is read as a long like the other delay-style values.
            parsedConfig.setInterstitialMinDelay(configCommand.getLong("interstitial-min-delay"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setInterstitialMaxTries(configCommand.getInt("interstitial-max-tries"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setAftercallDelayThreshold(configCommand.getInt("aftercall-delay-threshold"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setInterstitialInApp(configCommand.getBoolean("interstitial-in-app"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setFacebookLayoutType(configCommand.getInt("facebook-layout-type"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setTenjin(configCommand.getBoolean("tenjin"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setTjConditions(configCommand.getString("tj-conditions"));
        } catch (JSONException ignored) {
        }

        // Stored as a String rather than a JSONArray
        try {
            parsedConfig.setBannerOverlay(configCommand.getJSONArray("banner-overlay").toString());
        } catch (JSONException e) {
            // Unlike the neighbouring reads, a missing or non-array banner-overlay is reported
            // with a stack trace. The setter is then not called. When the key is present, the
            // array's compact text is stored, so ["a","b"] becomes the string ["a","b"].
            e.printStackTrace();
        }
        try {
            parsedConfig.setAskAutoStart(configCommand.getBoolean("ask-auto-start"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setDispatchEventsInterval(configCommand.getLong("dispatch-events-interval"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setReoptinEnable(configCommand.getBoolean("reoptin-enable"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setForceDefaultUi(configCommand.getBoolean("force-default-ui"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setReoptinDialogConditions(configCommand.getString("reoptin-dialog-conditions"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setReoptinNotificationConditions(configCommand.getString("reoptin-notification-conditions"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setReactivateDialogConditions(configCommand.getString("reactivate-dialog-conditions"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setReactivateNotificationConditions(configCommand.getString("reactivate-notification-conditions"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setUseOverlayWic(configCommand.getBoolean("use-overlay-wic"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setUseActivityWic(configCommand.getBoolean("use-activity-wic"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setWicSearchEnabled(configCommand.getBoolean("wic-search-enabled"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setBrandingEnabled(configCommand.getBoolean("branding-enabled"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setAftercallNotificationsSetup((configCommand.getString("aftercall-notifications-setup")));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setWicDelay(configCommand.getString("wic-delay"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setUpdateOptinEnabled(configCommand.getBoolean("update-optin-enabled"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setUpdateOptinTarget(configCommand.getString("update-optin-target"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setUpdateOptinTypes(configCommand.getString("update-optin-types"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setUpdateOptinDays(configCommand.getString("update-optin-days"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setNewAftercallLayout(configCommand.getBoolean("new-aftercall-layout"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setSupportEmailEnabled(configCommand.getBoolean("support-email-enabled"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setSupportEmailAddress(configCommand.getString("support-email-address"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setDataDeletionVisibility(configCommand.getBoolean("data-deletion-visibility"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setReportIssueMenu(configCommand.getBoolean("report-issue-menu"));
        } catch (JSONException ignored) {
        }

        try {
            parsedConfig.setLtvEnabled(configCommand.getBoolean("ltv-enabled"));
        } catch (JSONException ignored) {
        }
        try {
            parsedConfig.setClicksUntilDismissAdoverlay(configCommand.getInt("clicks-until-dismiss-adoverlay"));
        } catch (JSONException ignored) { }
        try {
            parsedConfig.setBackHandling(configCommand.getInt("back-handling"));
        } catch (JSONException ignored) { }

        //Get the surrounding Umlaut JSONObject
        JSONObject umlautObject = null;
        try {
            // The umlaut block is optional; when it is absent or not an object, umlautObject stays
            // null and none of its setters run.
            umlautObject = configCommand.getJSONObject("umlaut");
        } catch (JSONException ignored) { }

        //Only if there was a umlaut JSONObject -> parse the fields
        if (umlautObject != null) {
            try {
                // The umlaut fields are stored as flat setters on ParsedConfig next to the
                // top-level fields, not in a nested object.
                parsedConfig.setEnabled(umlautObject.getBoolean("enabled"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setConnectivityTest(umlautObject.getBoolean("connectivity-test"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setCoverageMapper(umlautObject.getBoolean("coverage-mapper"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setVoice(umlautObject.getBoolean("voice"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setAppUsage(umlautObject.getBoolean("app-usage"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setTrafficAnalyzer(umlautObject.getBoolean("traffic-analyzer"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setWifiScan(umlautObject.getBoolean("wifi-scan"));
            } catch (JSONException ignored) {
            }

            try {
                // JSON keys are case-sensitive, so this one has to be sent as "Traceroute" with a
                // capital T; "traceroute" would be ignored.
                parsedConfig.setTraceroute(umlautObject.getBoolean("Traceroute"));
            } catch (JSONException ignored) {
            }

            try {
                parsedConfig.setBackgroundTest(umlautObject.getBoolean("background-test"));
            } catch (JSONException ignored) {
            }
        }

        //ParsedConfig is created and initialized, add it to the list
        parsedObjectList.add(parsedConfig);

        // The walk covers every key of command, including "config" itself. That key matches no
        // case below and falls to default, so it is not parsed twice.
        Iterator<String> keys = command.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject jsonObject = null;
            try {
                // A key whose value is not a JSON object throws here; the catch at the bottom
                // skips that key and the loop continues with the next one.
                jsonObject = command.getJSONObject(key);
                switch (key) {

                    case "screen-priority":
                        // Each recognised section is built by its own fromJson factory and added
                        // in encounter order. Two copies of a key cannot occur, because a
                        // JSONObject holds one value per key.
                        ScreenPriority screenPriorityObject = ScreenPriority.fromJson(jsonObject);
                        parsedObjectList.add(screenPriorityObject);
                        break;
                    case "server-address":
                        ServerAddress serverAddressObject = ServerAddress.fromJson(jsonObject);
                        parsedObjectList.add(serverAddressObject);
                        break;
                    case "targeting-namelist":
                        TargetingNamelist targetingNamelistObject = TargetingNamelist.fromJson(jsonObject);
                        parsedObjectList.add(targetingNamelistObject);
                        break;
                    case "sku":
                        Sku skuObject = Sku.fromJson(jsonObject);
                        parsedObjectList.add(skuObject);
                        break;
                    case "banner-priority":
                        // This section is not added to the returned list. It updates the shared
                        // AdContainer of the application singleton right away, so it takes effect
                        // even if the caller ignores the list.
                        AdContainer adContainer = CalldoradoApplication.getInstance(context).getAdContainer();
                        String bpid;
                        try {
                            bpid = jsonObject.getString("bpid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            bpid = null;
                        }
                        adContainer.setBpid(bpid);
                        CalldoradoLog.debug("AdContainer", "bpid = " + bpid);
                        // The whole banner-priority object is handed to AdZoneList.fromJson, which
                        // picks out the zone data it needs.
                        adContainer.setAdZones(AdZoneList.fromJson(jsonObject));
                        break;
                    case "targeting-historic":
                        TargetingHistoric targetingHistoricObject = TargetingHistoric.fromJson(jsonObject);
                        parsedObjectList.add(targetingHistoricObject);
                        break;
                    case "search":
                        Search searchObject = Search.fromJson(jsonObject);
                        parsedObjectList.add(searchObject);
                        break;
                    case "contact-manual":
                        ContactManual contactManual = ContactManual.fromJson(jsonObject);
                        parsedObjectList.add(contactManual);
                        break;
                    case "targeting-current":
                        TargetingCurrent targetingCurrent = TargetingCurrent.fromJson(jsonObject);
                        parsedObjectList.add(targetingCurrent);
                        break;
                    case "reengage":
                        Reengage reengage = Reengage.fromJson(jsonObject);
                        parsedObjectList.add(reengage);
                        break;
                    case "xml":
                        XmlConfig xmlConfig = XmlConfig.fromJson(jsonObject);
                        parsedObjectList.add(xmlConfig);
                        break;
                    case "follow-up":
                        ScreenSet screenSetFollowUp = ScreenSet.fromJson(jsonObject);
                        parsedObjectList.add(screenSetFollowUp);
                        break;
                    case "referral":
                        // Only a marker string is added, so the referral section's own content is
                        // not read; callers detect it by comparing with "referral".
                        parsedObjectList.add(new String("referral"));
                        break;
                    case "package-info":
                        PackageInfo2 packageInfo = PackageInfo2.fromJson(jsonObject);
                        parsedObjectList.add(packageInfo);
                        break;
                    case "dynamic-config-get":
                        // The section is used only when its own ret is 0. For example, ret 1 logs
                        // "ret = 1" and adds nothing. A missing ret throws, and the outer catch
                        // skips the section.
                        if (jsonObject.getInt("ret") == 0) {
                            HostAppDataConfig hostAppDataConfig = HostAppDataConfig.fromJson(jsonObject);
                            parsedObjectList.add(hostAppDataConfig);
                        } else {
                            CalldoradoLog.error("G8b", "ret = " + jsonObject.getInt("ret"));
                        }
                        break;
                    case "dynamic-config-put":
                        if (jsonObject.getInt("ret") == 0) {
                            // As with referral, success is signalled by a marker string rather
                            // than a parsed object.
                            parsedObjectList.add(new String("dynamic-config-put"));
                        } else {
                            CalldoradoLog.error("G8b", "ret = " + jsonObject.getInt("ret"));
                        }
                        break;
                    // Unrecognised keys are ignored silently, so a server may add new sections
                    // without breaking older parsers.
                    default:
                        break;
                }
            } catch (JSONException e) {
                // A failure in one section skips only that key; sections already added stay in the
                // list.
                e.printStackTrace();
            }
        }

        // For a valid input the list holds at least the ParsedConfig, even when command contains
        // nothing but config.
        return parsedObjectList;
    }

    /**
     * Builds the request body from the caller's values. Most parameters go out under their own
     * names; phone is sent as "name", packageName as "package", and several optional values use
     * hyphenated keys. org.json drops a key when put receives a null value, so null String or
     * Boolean arguments leave their keys out of the object.
     */
    public static JSONObject buildRequestJson(
            String phone,
            String pkid,
            String fuid,
            String diid,
            String acid,
            String bnid,
            String apid,
            String suid,
            String clid,
            String mcc,
            String mnc,
            String adid,
            String advid,
            String bpid,
            String spid,
            String said,
            String taid,
            String packageName,
            Boolean addt,
            String reid,
            int flag,
            boolean premium,
            String am,
            String av,
            String xlid,
            String sdks,
            String referral,
            String store_id,
            String auid,
            String dpid,
            String tenjinCampaignId,
            String appVersionName,
            int appVersionCode,
            int apiLevel)
    {
        try {
            JSONObject jsonObject = new JSONObject();

            // Only suid is logged here; the other identifiers are not written to the debug log.
            CalldoradoLog.debug("suid", "suid = " + suid);

            // The phone argument is sent under the key "name", not "phone".
            jsonObject.put("name", phone);
            jsonObject.put("pkid", pkid);
            jsonObject.put("diid", diid);
            jsonObject.put("acid", acid);
            jsonObject.put("suid", suid);
            jsonObject.put("said", said);
            jsonObject.put("bnid", bnid);
            jsonObject.put("apid", apid);
            jsonObject.put("fuid", fuid);
            jsonObject.put("clid", clid);
            jsonObject.put("mcc", mcc);
            jsonObject.put("mnc", mnc);
            jsonObject.put("taid", taid);
            jsonObject.put("adid", adid);
            jsonObject.put("advid", advid);
            jsonObject.put("package", packageName);
            jsonObject.put("am", am);
            jsonObject.put("av", av);
            jsonObject.put("bpid", bpid);
            jsonObject.put("spid", spid);
            // addt is a boxed Boolean, so null omits the key, while true or false are sent as JSON
            // booleans.
            jsonObject.put("addt", addt);
            jsonObject.put("reid", reid);
            jsonObject.put("xlid", xlid);
            // flag and premium are primitives, so they are always present; for example flag 0 and
            // premium false still appear.
            jsonObject.put("flag", flag);
            jsonObject.put("premium", premium);
            jsonObject.put("sdks", sdks);
            // tunnel is fixed to false and does not depend on any argument.
            jsonObject.put("tunnel", false);
            jsonObject.put("store_id", store_id);

            //If we have a referrer, send it - otherwise we skip it
            if (referral != null && !referral.isEmpty()) {
                jsonObject.put("referral", referral);

                CalldoradoLog.debug("G8b", "ReferrerTrack = sent to server");
            }

            if(auid != null) {
                jsonObject.put("auid", auid);
            }

            if(dpid != null) {
                jsonObject.put("dpid", dpid);
            }

            if(tenjinCampaignId != null) {
                jsonObject.put("tenjin-campaign-id", tenjinCampaignId);
            }

            // appVersionCode is sent only together with a non-null appVersionName. A null name
            // drops both keys even when the code is non-zero.
            if(appVersionName != null) {
                jsonObject.put("app-version-name", appVersionName);
                jsonObject.put("app-version-code", appVersionCode);
            }

            // api-level is a primitive int and is always present.
            jsonObject.put("api-level", apiLevel);

            return jsonObject;
        } catch (Throwable thrown) {
            // Any JSONException from put is rethrown unchecked, so the method declares no checked
            // exception and callers do not need a try block.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns {"debug_config": {"command": {...}}}. The command uses the same section names and
     * config keys that parseCommands reads, filled from the current client state. Only a subset of
     * the config keys parseCommands understands is written, so the keys left out are simply absent
     * from the dump.
     */
    public static JSONObject buildDebugConfig(Context context) {
        try {
            CalldoradoApplication application = CalldoradoApplication.getInstance(context);
            ClientConfig clientConfig = application.getClientConfig();
            AdContainer adContainer = application.getAdContainer();

            // Four nested objects are built from the inside out: config goes into command, command
            // into debug_config, and debug_config into the returned object.
            JSONObject jsonObject = new JSONObject();

            JSONObject debug_config = new JSONObject();
            JSONObject command = new JSONObject();
            JSONObject config = new JSONObject();

            ClientConfig clientConfig2 = CalldoradoApplication.getInstance(context).getClientConfig();

            try {
                // ret is fixed to 0, the value parseCommands' dynamic-config sections treat as
                // success.
                config.put("ret", 0);
            } catch (JSONException e) {
            }

            try {
                config.put("calltime", clientConfig2.getCalltime());
            } catch (JSONException e) {
            }
            try {
                config.put("stats-dns", clientConfig2.getStatsDns());
            } catch (JSONException e) {
            }
            try {
                config.put("log-level", clientConfig2.getLogLevel());
            } catch (JSONException e) {
            }
            try {
                config.put("frequency-range", clientConfig2.getFrequencyRange());
            } catch (JSONException e) {
            }
            try {
                config.put("block-time", clientConfig2.getBlockTime());
            } catch (JSONException e) {
            }
            try {
                // The boolean is written as 1 or 0 because parseCommands reads stats-enable with
                // getInt. For example, true is dumped as 1.
                config.put("stats-enable", clientConfig2.getStatsEnable() ? 1 : 0);
            } catch (JSONException e) {
            }
            try {
                config.put("apid", clientConfig2.getApid());
            } catch (JSONException e) {
            }
            try {
                config.put("addt", clientConfig2.getAddt());
            } catch (JSONException e) {
            }
            try {
                config.put("clid", clientConfig2.getClid());
            } catch (JSONException e) {
            }
            try {
                config.put("inline", clientConfig2.isInline());
            } catch (JSONException e) {
            }
            try {
                config.put("use-ab", clientConfig2.getUseAb());
            } catch (JSONException e) {
            }
            try {
                config.put("contactshare", clientConfig2.isContactShare());
            } catch (JSONException e) {
            }
            try {
                config.put("ctx", clientConfig2.getCtx());
            } catch (JSONException e) {
            }
            try {
                config.put("ct", clientConfig2.getCt());
            } catch (JSONException e) {
            }
            try {
                config.put("kill", clientConfig2.getKill());
            } catch (JSONException e) {
            }
            try {
                config.put("pl", clientConfig2.isPl());
            } catch (JSONException e) {
            }
            try {
                config.put("cstid", clientConfig2.getCSTID());
            } catch (JSONException e) {
            }
            try {
                // delay is dumped as getDelay().getTime(), a long, matching the getLong read in
                // parseCommands.
                config.put("delay", clientConfig2.getDelay().getTime());
            } catch (JSONException e) {
            }
            try {
                config.put("sclid", clientConfig2.getSCLID());
            } catch (JSONException e) {
            }
            try {
                config.put("lpc", clientConfig2.getLpc());
            } catch (JSONException e) {
            }
            try {
                config.put("ctimo", clientConfig2.getCtimo());
            } catch (JSONException e) {
            }
            try {
                config.put("slt", clientConfig2.getSlt());
            } catch (JSONException e) {
            }
            try {
                config.put("rtc", clientConfig2.getRtc());
            } catch (JSONException e) {
            }
            try {
                config.put("rtcs", clientConfig2.getRtcs());
            } catch (JSONException e) {
            }
            try {
                config.put("contactimage", clientConfig2.isContactImage());
            } catch (JSONException e) {
            }
            try {
                config.put("tooltip-counter", clientConfig2.getTooltipCounter());
            } catch (JSONException e) {
            }
            try {
                config.put("comm-retry-count", clientConfig2.getCommRetryCount());
            } catch (JSONException e) {
            }
            try {
                config.put("ui-delay", clientConfig2.getUiDelay());
            } catch (JSONException e) {
            }
            try {
                config.put("fb-click", clientConfig2.getFbClick());
            } catch (JSONException e) {
            }
            try {
                config.put("targeting-priority", clientConfig2.getTargetingPriority());
            } catch (JSONException e) {
            }
            try {
                config.put("search-throttle", clientConfig2.getSearchThrottle());
            } catch (JSONException e) {
            }
            // ad-prio-mgr
            try {
                config.put("ad-prio-mgr", clientConfig2.isAdPrioMgr());
            } catch (JSONException e) {
            }
            try {
                config.put("p3-enable", clientConfig2.getP3Enable());
            } catch (JSONException e) {
            }
            try {
                config.put("load-type", clientConfig2.getLoadType());
            } catch (JSONException e) {
            }
            try {
                config.put("enable-cache", clientConfig2.getEnableCache());
            } catch (JSONException e) {
            }
            try {
                config.put("block-home", clientConfig2.getBlockHome());
            } catch (JSONException e) {
            }
            try {
                config.put("block-back", clientConfig2.getBlockBack());
            } catch (JSONException e) {
            }
            try {
                config.put("native-action", clientConfig2.getNativeAction());
            } catch (JSONException e) {
            }
            try {
                config.put("review-dialog", clientConfig2.getReviewDialog());
            } catch (JSONException e) {
            }
            try {
                config.put("stat-bundle-size", clientConfig2.getStatBundleSize());
            } catch (JSONException e) {
            }
            try {
                config.put("swiping-enabled", clientConfig2.getSwipingEnabled());
            } catch (JSONException e) {
            }
            try {
                config.put("interstitial-in-app", clientConfig2.getInterstitialInApp());
            } catch (JSONException e) {
            }
            try {
                config.put("ask-auto-start", clientConfig2.isAskAutoStart());
            } catch (JSONException e) {
            }
            try {
                config.put("banner-overlay", clientConfig2.getBannerOverlay());
            } catch (JSONException e) {
            }
            try {
                config.put("tenjin", clientConfig2.isTenjin());
            } catch (JSONException e) {
            }
            try {
                config.put("tj-conditions", clientConfig2.getTjConditions());
            } catch (JSONException e) {
            }
            try {
                config.put("data-deletion-visibility", clientConfig2.isDataDeletionVisibility());
            } catch (JSONException e) {
            }
            try {
                config.put("report-issue-menu", clientConfig2.isReportIssueMenu());
            } catch (JSONException e) {
            }
            try {
                config.put("ltv-enabled",clientConfig2.isLtvEnabled());
            } catch (JSONException e) {
            }

            // config is attached first; the optional sections below are then added next to it
            // under command.
            command.put("config", config);

            // Without an AdContainer the banner-priority section is left out entirely.
            if (adContainer != null) {
                JSONObject bannerPriorityConfig = new JSONObject();
                // The banner data is read back from the private preferences file, not from fields
                // of the container, apart from bpid.
                SharedPreferences sharedPreferences = adContainer.context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);

                try {
                    bannerPriorityConfig.put("ret", 0);
                    bannerPriorityConfig.put("bpid", adContainer.bpid);

                    // An empty default marks a missing profile list. In that case profiles is left
                    // out rather than written as an empty array.
                    String profilesString = sharedPreferences.getString("adProfiles", "");
                    if(!profilesString.isEmpty()) {
                        // Stored text that is not a valid JSON array throws. The catch below then
                        // keeps whatever was already put, ret and bpid, and skips the rest of this
                        // try block.
                        JSONArray profiles = new JSONArray(profilesString);
                        bannerPriorityConfig.put("profiles", profiles);
                    }

                    String zonesString = sharedPreferences.getString("adZones", "");
                    // A missing or empty zones entry is logged with an empty message, and zones is
                    // left out.
                    if(zonesString != null && !zonesString.isEmpty()) {
                        JSONObject zones = new JSONObject(zonesString);
                        bannerPriorityConfig.put("zones", zones);
                    } else {
                        CalldoradoLog.error("AdContainer", "");

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This put sits outside the inner try, so even a partly filled banner-priority
                // object is attached.
                command.put("banner-priority", bannerPriorityConfig);
            }

            // A null result from toJson leaves the xml section out. Otherwise ret 0 is added so
            // the section has the same shape as the server's sections.
            JSONObject xml = XmlConfig.toJson(XMLAttributes.getInstance(context).getXmlConfig());
            if (xml != null) {
                xml.put("ret", 0);
                command.put("xml", xml);
            }

            // follow-up follows the same pattern: it is added only when non-null and stamped with
            // ret 0.
            JSONObject follow_up = ScreenSet.toJson(clientConfig.getFollowUp());
            if (follow_up != null) {
                follow_up.put("ret", 0);
                command.put("follow-up", follow_up);
            }

            // cardlist has no case in parseCommands' switch, so feeding this dump back through it
            // would take the default branch.
            JSONObject cardlist = CardListUtil.toJson(clientConfig.getCardList());
            if(cardlist != null){
                cardlist.put("ret", 0);
                command.put("cardlist", cardlist);
            }

            // This put has no null check; org.json drops the key if toJson returns null. No ret is
            // added here, so whether ret appears depends only on HostAppDataConfig.toJson.
            command.put("dynamic-config-get", HostAppDataConfig.toJson(clientConfig.getDynamicConfig()));

            // package-info is again added only when non-null and stamped with ret 0.
            JSONObject packageInfo = PackageInfo2.toJson(clientConfig.getPackageInfo());
            if (packageInfo != null) {
                packageInfo.put("ret", 0);
                command.put("package-info", packageInfo);
            }

            debug_config.put("command", command);
            jsonObject.put("debug_config", debug_config);

            return jsonObject;
        } catch (Throwable thrown) {
            // Any failure, including ones from the helper toJson calls, is rethrown unchecked
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a JSONObject holding a phone number and optional markers
     *
     * @param phone       The phonenumber
     * @param alternative Adds the "alternative" marker when set
     * @param manual      Adds the "manual" marker when set
     * @return the JSONObject
     */
    public static JSONObject buildPhoneJson(String phone, boolean alternative, boolean manual) {
        try {
            JSONObject phoneJson = new JSONObject();
            // A null phone leaves the "phone" key out, because org.json drops null values on put.
            phoneJson.put("phone", phone);

            if (alternative) {
                // The marker is the string "true", not a JSON boolean. When the flag is false the
                // key is absent rather than set to "false".
                phoneJson.put("alternative", "true");
            }

            if (manual) {
                phoneJson.put("manual", "true");
            }

            return phoneJson;
        } catch (Throwable thrown) {
            // Failures are rethrown unchecked, as in the other builders.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown unchanged. At
        // the call site T is inferred as an unchecked type, so the compiler demands no throws
        // clause. The RuntimeException return type exists only so callers can write "throw
        // sneakyThrow(...)", which satisfies the compiler's return-path checks.
        throw (T) thrown;
    }
}
