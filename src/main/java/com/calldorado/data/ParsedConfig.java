/*
 * Holds the server's config values in one ordered map, filled by one setter per key and read back
 * through a few typed getters. Each setter only puts its value, boxed, under a fixed key. A reader
 * of values must therefore match both the key spelling and the boxed type. The getters check the
 * stored type and fall back to a default when the key is absent or holds another type.
 * getErrorString is the exception, because it casts.
 */
package com.calldorado.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "config" part of a server reply as CommandParser read it: each value the server sent, under
 * its key (the "umlaut" object's under "umlaut.<key>"), in the order read. A key the server did not
 * send is absent.
 */
public class ParsedConfig {

    /**
     * Iterating values gives keys in the order they were first set; setting a key again replaces
     * its value but, in a LinkedHashMap, keeps its first position.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();

    /** Set when the config comes from the debug console rather than the server. */
    public boolean isDebugConfig;

    /** The reply's return code: 0 ok; 11, 13, 14, 15, 16, 99 errors. */
    public int getRet() {
        // Only an Integer counts: an absent key, or a Long or String put straight into values,
        // reads as 0, the same as success. For example, values.put("ret", 11L) gives 0, while
        // setRet(11) gives 11.
        Object ret = values.get("ret");
        return ret instanceof Integer ? (Integer) ret : 0;
    }

    /** The server's message, shown for return code 99. */
    public String getErrorString() {
        // Null when the key is absent; a value of another type put straight into values makes this
        // cast throw ClassCastException.
        return (String) values.get("error_string");
    }

    /** The server's kill switch. */
    public boolean getKill() {
        // Only a Boolean true counts; an absent key, false, or a string such as "true" all give
        // false.
        return Boolean.TRUE.equals(values.get("kill"));
    }

    /** The ad load type, or -1 when not sent. */
    public int getLoadType() {
        Object loadType = values.get("load-type");
        // Like getRet but with -1 as the fallback: setLoadType(2) gives 2, nothing set gives -1,
        // and a Long 2 put directly also gives -1.
        return loadType instanceof Integer ? (Integer) loadType : -1;
    }

    public void setRet(int value) {
        // Autoboxes to Integer, the type getRet checks for.
        values.put("ret", value);
    }

    /**
     * The int setters store Integer and the boolean ones store Boolean; readers of values must
     * cast to these boxed types.
     */
    public void setCalltime(int value) {
        values.put("calltime", value);
    }

    public void setStatsDns(String value) {
        // String values are stored as given, null included; after a null the key is still present
        // in values.
        values.put("stats-dns", value);
    }

    public void setLogLevel(String value) {
        values.put("log-level", value);
    }

    public void setFrequencyRange(int value) {
        values.put("frequency-range", value);
    }

    public void setBlockTime(int value) {
        values.put("block-time", value);
    }

    public void setStatsEnable(int value) {
        values.put("stats-enable", value);
    }

    public void setApid(String value) {
        values.put("apid", value);
    }

    public void setAddt(boolean value) {
        values.put("addt", value);
    }

    public void setClid(String value) {
        values.put("clid", value);
    }

    public void setInline(boolean value) {
        values.put("inline", value);
    }

    public void setUseAb(int value) {
        values.put("use-ab", value);
    }

    public void setContactShare(boolean value) {
        values.put("contactshare", value);
    }

    public void setErrorString(String value) {
        // Written under "error_string" with an underscore, the key getErrorString reads;
        // "feature_set" below also uses an underscore where most keys use hyphens.
        values.put("error_string", value);
    }

    public void setFeatureSet(String value) {
        values.put("feature_set", value);
    }

    public void setCtx(int value) {
        values.put("ctx", value);
    }

    public void setCt(int value) {
        values.put("ct", value);
    }

    /**
     * getKill reads this key, so setKill(true) is the only setter call that makes it return true.
     */
    public void setKill(boolean value) {
        values.put("kill", value);
    }

    public void setPl(boolean value) {
        values.put("pl", value);
    }

    public void setCstid(int value) {
        values.put("cstid", value);
    }

    /**
     * Stored as Long, not Integer, as are ctimo, weather-cache-time, interstitial-min-delay and
     * dispatch-events-interval; casting any of them to Integer throws.
     */
    public void setDelay(long value) {
        values.put("delay", value);
    }

    public void setSclid(int value) {
        values.put("sclid", value);
    }

    public void setLpc(int value) {
        values.put("lpc", value);
    }

    public void setCtimo(long value) {
        values.put("ctimo", value);
    }

    public void setCs(boolean value) {
        values.put("cs", value);
    }

    public void setSlt(int value) {
        values.put("slt", value);
    }

    public void setRtc(int value) {
        values.put("rtc", value);
    }

    public void setRtcs(int value) {
        values.put("rtcs", value);
    }

    public void setContactImage(boolean value) {
        values.put("contactimage", value);
    }

    public void setTooltipCounter(int value) {
        values.put("tooltip-counter", value);
    }

    public void setCommRetryCount(int value) {
        values.put("comm-retry-count", value);
    }

    public void setUiDelay(int value) {
        // An int like the other count and delay setters here; the stored Integer holds the value
        // as passed, with no range check.
        values.put("ui-delay", value);
    }

    public void setFbClick(int value) {
        values.put("fb-click", value);
    }

    public void setTargetingPriority(String value) {
        values.put("targeting-priority", value);
    }

    public void setSearchThrottle(int value) {
        values.put("search-throttle", value);
    }

    public void setAdPrioMgr(boolean value) {
        values.put("ad-prio-mgr", value);
    }

    public void setP3Enable(boolean value) {
        values.put("p3-enable", value);
    }

    public void setP3Conditions(String value) {
        values.put("p3-conditions", value);
    }

    public void setTuEnable(boolean value) {
        values.put("tu-enable", value);
    }

    public void setTuConditions(String value) {
        values.put("tu-conditions", value);
    }

    public void setLoadType(int value) {
        // The key getLoadType reads; the int autoboxes to the Integer it checks for.
        values.put("load-type", value);
    }

    public void setEnableCache(int value) {
        values.put("enable-cache", value);
    }

    public void setBlockHome(boolean value) {
        values.put("block-home", value);
    }

    public void setBlockBack(boolean value) {
        values.put("block-back", value);
    }

    public void setP3WifiscanEnabled(boolean value) {
        values.put("p3-wifiscan-enabled", value);
    }

    public void setStatSendInterval(int value) {
        values.put("stat-send-interval", value);
    }

    public void setWorkManagerInterval(int value) {
        // Stored as Integer, unlike long-valued intervals such as dispatch-events-interval.
        values.put("work-manager-interval", value);
    }

    public void setAlarmManagerInterval(int value) {
        values.put("alarm-manager-interval", value);
    }

    public void setNativeAction(boolean value) {
        values.put("native-action", value);
    }

    public void setReviewDialog(boolean value) {
        values.put("review-dialog", value);
    }

    public void setCallBlockingControl(int value) {
        values.put("call-blocking-control", value);
    }

    public void setCallBlockingEnableMute(boolean value) {
        values.put("call-blocking-enable-mute", value);
    }

    public void setShouldExitAfterInterstitial(boolean value) {
        // This key is camelCase, unlike its hyphenated neighbours, so a lookup must use it exactly
        // as written.
        values.put("shouldExitAfterInterstitial", value);
    }

    public void setStartAnimationCounter(int value) {
        values.put("start-animation-counter", value);
    }

    public void setWicType(String value) {
        values.put("wic-type", value);
    }

    public void setWeatherUnit(String value) {
        values.put("weather-unit", value);
    }

    public void setWeatherCacheTime(long value) {
        values.put("weather-cache-time", value);
    }

    public void setCarouselItens(String value) {
        // The key is spelled "carousel-itens", and reading it back needs that exact spelling.
        values.put("carousel-itens", value);
    }

    public void setStatBundleSize(int value) {
        values.put("stat-bundle-size", value);
    }

    public void setHistoryFactCountryList(String value) {
        values.put("history-fact-country-list", value);
    }

    public void setNewsSettings(String value) {
        values.put("news-settings", value);
    }

    public void setBadgeEnabled(boolean value) {
        values.put("badge-enabled", value);
    }

    public void setSwipingEnabled(boolean value) {
        values.put("swiping-enabled", value);
    }

    public void setCachedNewsLimit(int value) {
        values.put("cached-news-limit", value);
    }

    public void setEuropeUc(boolean value) {
        values.put("europe-uc", value);
    }

    public void setSendStatsLimit(int value) {
        values.put("send-stats-limit", value);
    }

    public void setInterstitialMinDelay(long value) {
        // A long, so it is stored as Long; interstitial-max-tries just below is stored as an
        // Integer.
        values.put("interstitial-min-delay", value);
    }

    public void setInterstitialMaxTries(int value) {
        values.put("interstitial-max-tries", value);
    }

    public void setAftercallDelayThreshold(int value) {
        values.put("aftercall-delay-threshold", value);
    }

    public void setInterstitialInApp(boolean value) {
        values.put("interstitial-in-app", value);
    }

    public void setFacebookLayoutType(int value) {
        values.put("facebook-layout-type", value);
    }

    public void setTenjin(boolean value) {
        values.put("tenjin", value);
    }

    public void setTjConditions(String value) {
        values.put("tj-conditions", value);
    }

    public void setBannerOverlay(String value) {
        values.put("banner-overlay", value);
    }

    public void setAskAutoStart(boolean value) {
        values.put("ask-auto-start", value);
    }

    public void setDispatchEventsInterval(long value) {
        values.put("dispatch-events-interval", value);
    }

    public void setReoptinEnable(boolean value) {
        values.put("reoptin-enable", value);
    }

    public void setForceDefaultUi(boolean value) {
        values.put("force-default-ui", value);
    }

    public void setReoptinDialogConditions(String value) {
        // Condition and setup values like this are kept as the raw String passed; nothing here
        // parses them.
        values.put("reoptin-dialog-conditions", value);
    }

    public void setReoptinNotificationConditions(String value) {
        values.put("reoptin-notification-conditions", value);
    }

    public void setReactivateDialogConditions(String value) {
        values.put("reactivate-dialog-conditions", value);
    }

    public void setReactivateNotificationConditions(String value) {
        values.put("reactivate-notification-conditions", value);
    }

    public void setUseOverlayWic(boolean value) {
        // use-overlay-wic and use-activity-wic are separate Boolean keys, each set on its own.
        values.put("use-overlay-wic", value);
    }

    public void setUseActivityWic(boolean value) {
        values.put("use-activity-wic", value);
    }

    public void setWicSearchEnabled(boolean value) {
        values.put("wic-search-enabled", value);
    }

    public void setBrandingEnabled(boolean value) {
        values.put("branding-enabled", value);
    }

    public void setAftercallNotificationsSetup(String value) {
        values.put("aftercall-notifications-setup", value);
    }

    public void setWicDelay(String value) {
        values.put("wic-delay", value);
    }

    public void setUpdateOptinEnabled(boolean value) {
        values.put("update-optin-enabled", value);
    }

    public void setUpdateOptinTarget(String value) {
        values.put("update-optin-target", value);
    }

    public void setUpdateOptinTypes(String value) {
        values.put("update-optin-types", value);
    }

    public void setUpdateOptinDays(String value) {
        values.put("update-optin-days", value);
    }

    public void setNewAftercallLayout(boolean value) {
        values.put("new-aftercall-layout", value);
    }

    public void setSupportEmailEnabled(boolean value) {
        values.put("support-email-enabled", value);
    }

    public void setSupportEmailAddress(String value) {
        values.put("support-email-address", value);
    }

    public void setDataDeletionVisibility(boolean value) {
        values.put("data-deletion-visibility", value);
    }

    public void setReportIssueMenu(boolean value) {
        values.put("report-issue-menu", value);
    }

    public void setLtvEnabled(boolean value) {
        values.put("ltv-enabled", value);
    }

    public void setClicksUntilDismissAdoverlay(int value) {
        values.put("clicks-until-dismiss-adoverlay", value);
    }

    public void setBackHandling(int value) {
        values.put("back-handling", value);
    }

    public void setEnabled(boolean value) {
        // From here to the end, each setter writes its key with the "umlaut." prefix, so this one
        // writes "umlaut.enabled" and never a plain "enabled" key.
        values.put("umlaut.enabled", value);
    }

    public void setConnectivityTest(boolean value) {
        values.put("umlaut.connectivity-test", value);
    }

    public void setCoverageMapper(boolean value) {
        values.put("umlaut.coverage-mapper", value);
    }

    public void setVoice(boolean value) {
        values.put("umlaut.voice", value);
    }

    public void setAppUsage(boolean value) {
        values.put("umlaut.app-usage", value);
    }

    public void setTrafficAnalyzer(boolean value) {
        values.put("umlaut.traffic-analyzer", value);
    }

    public void setWifiScan(boolean value) {
        values.put("umlaut.wifi-scan", value);
    }

    public void setTraceroute(boolean value) {
        // This key keeps a capital T, "umlaut.Traceroute", so a lowercase lookup finds nothing.
        values.put("umlaut.Traceroute", value);
    }

    public void setBackgroundTest(boolean value) {
        // Like every setter here, this overwrites any earlier value under its key.
        values.put("umlaut.background-test", value);
    }
}
