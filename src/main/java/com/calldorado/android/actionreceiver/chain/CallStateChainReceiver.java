/*
 * Tracks phone calls as one link in a chain of receivers. dispatch reads each Intent, updates the
 * shared PhoneStateData, and either passes the Intent to nextHandler or drives the call through
 * handleCallState. A call start reaches onCallStarted2, which resets per-call state, starts ad
 * loading, starts a number search and shows the in-call overlay through WICController. A return to
 * idle reaches onCallEnded, which uses handleSearchResult and startAftercallActivity to decide
 * whether CallerIdActivity opens. previousState, phoneStateData and the search stored in
 * clientConfig carry state between broadcasts, and threads kept in
 * AbstractChainReceiver.sharedHelper post late server results to the overlay.
 */
package com.calldorado.android.actionreceiver.chain;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.data.AppConfig;
import core.CallFeatureManager;
import core.CallLogEntry;
import app.data.CallbackHandler;
import core.InterruptibleThread;
import app.data.Listener;
import app.data.PhoneStateData;
import app.data.StringChecks;

import com.ralnezo.calleridspeaker.R;
import com.calldorado.EmailPrefs;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsHelper;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CallerData;
import com.calldorado.android.CategoryEvents;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.OverlayPrefs;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ad.AdState;
import com.calldorado.android.blocking.BlockingHandler;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.db.dao.EventDatabase;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.notifications.OverlayNotificationDismissedReceiver;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.data.NoShowList;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.util.CalldoradoHelper;
import com.calldorado.util.PermissionChecker;
import com.calldorado.util.SyncHelper;
import com.calldorado.util.TelephonyUtils;

import app.search.tasks.DemoResponseTask;
import app.search.tasks.SearchActionTask;
import app.search.tasks.SetSearchOnWicTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CallStateChainReceiver extends AbstractChainReceiver {

    /**
     * Used as the log tag and also appended to the labels passed to clientConfig.setSearch, so
     * each call site that stores or clears a search can be told apart in the log.
     */
    public static final String logTag = CallStateChainReceiver.class.getSimpleName();

    /**
     * Read only by decodeString; the entry at index 38 is also used directly as the key for the
     * method name in the two reflective lookups.
     */
    public static final byte[] encodedBytes = new byte[]{64, -85, 86, 115, -21, 2, -22, -5, -2,
            -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23,
            28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    /**
     * Masked with 5 in dispatch and onCallStarted2 to form the key passed to decodeString for the
     * class name.
     */
    public static int cipherSeed = 131;
    public PhoneStateData phoneStateData;
    public CallerData callerNumberData;
    /**
     * The call state seen before the current broadcast. The constructor seeds it from
     * phoneStateData, and dispatch compares it with each new state to separate first broadcasts,
     * repeats and real transitions. Within this class, only the idle branch of handleCallState
     * advances it afterwards.
     */
    public int previousState;
    public ClientConfig clientConfig;
    public Setting currentSetting;
    /**
     * Set in dispatch when blocking is on in clientConfig but the settings are disabled, the
     * receiver is inactive or acceptance is missing. Nothing in this class sets it back to false,
     * so once true it stays true for the life of this receiver.
     */
    public boolean blockingButNotActivated = false;

    public WICController wicController;

    /**
     * The Context given to the constructor. Every system service, preference, broadcast and
     * activity start in this class goes through it.
     */
    public Context context2;

    /**
     * Caches the application-wide objects once. Because previousState is read here, a new receiver
     * starts from whatever phone state was stored before it was built, not from idle.
     */
    public CallStateChainReceiver(Context context) {
        super(context);
        this.context2 = context;
        clientConfig = application.getClientConfig();
        wicController = application.getWicController();
        phoneStateData = application.getPhoneStateData();
        previousState = phoneStateData.getPhoneState();
        callerNumberData = application.getCallerData();
    }

    /**
     * Builds a string from the table. The output length is b2 * 9 + 14 bytes, the first byte comes
     * from b, and the table is read from index 26 - 22 * i onward. Each later byte is the previous
     * value minus the next table entry minus 8. All three arguments come from the same key at both
     * call sites.
     */
    public static String decodeString(byte b, byte b2, int i) {
        int tableIndex = 25 - (i * 22);
        int i4 = 103 - (b * 6);
        byte[] bArr = encodedBytes;
        byte[] bArr2 = new byte[((b2 * 9) + 14)];
        int i5 = 0;
        int length = bArr2.length - 1;
        if (bArr == null) {
            i4 = (i4 - length) - 8;
            i5 = 0;
        }
        // The current value is written before the index advances. The loop returns only after the
        // slot at index length is written, so the whole array is filled.
        while (true) {
            tableIndex++;
            bArr2[i5] = (byte) i4;
            if (i5 != length) {
                i5++;
                i4 = (i4 - bArr[tableIndex]) - 8;
            } else {
                // The constructor with a high-byte argument of 0 maps each byte to a char with a
                // zero high byte, so negative bytes become chars 128 to 255 rather than being
                // decoded as UTF-8.
                return new String(bArr2, 0);
            }
        }
    }

    /**
     * Sorts a broadcast into one of three paths: an SMS-triggered after-call, the active path for
     * outgoing-call and phone-state Intents, and a deactivated path that only sends stats, may
     * check blocking, and then forwards the Intent. On the active path, outgoing-call and
     * phone-state Intents are consumed here and never reach nextHandler. Every other action is
     * forwarded unchanged.
     */
    @Override
    public final void dispatch(Intent intent) {
        CalldoradoHelper.EventType crashlytics = CalldoradoHelper.EventType.crashlytics;

        // Stored before any branch so the field matches this Intent even when the method returns
        // early.
        currentIntent = intent;
        if (phoneStateData != null) {
            // The blocked flag is cleared on every broadcast, so the blocking checks later in this
            // pass start from an unblocked state.
            phoneStateData.setBlocked2(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CalldoradoLog.debug(logTag, "CanDrawOverlay=" + PermissionChecker.hasOverlayPermission(context2));
        }
        // An Intent flagged as coming from a sent SMS skips all state tracking and goes straight
        // to onCallEnded. currentSetting is loaded first because onCallEnded and
        // handleSearchResult read it.
        if (intent.getBooleanExtra("shouldTriggerAcFromSms", false)) {
            CalldoradoLog.debug(logTag, "processIntent()   starting Aftercall after sending a sms");
            currentSetting = application.getSettingsManager().getSetting();
            onCallEnded();
            return;
        }

        CallFeatureManager.getInstance(context2).refresh();

        currentSetting = application.getSettingsManager().getSetting();
        CalldoradoLog.debug(logTag,
                "isDisabled = " + currentSetting.isDisabled() + ", isActivated = " + isActive + ", blockActivated = " + clientConfig
                        .isBlockingActivated());
        boolean isDisabled = currentSetting.isDisabled();
        CalldoradoLog.debug(logTag,
                "Util.isCalldoradoAccepted(context) = " + CalldoradoHelper.isCalldoradoAccepted(context2));
        // Marks the case where blocking is switched on but everything else is off. The deactivated
        // block below and onCallStarted2 read this flag to send the noshow and blocked stats.
        if (clientConfig.isBlockingActivated() && (isDisabled || !isActive || !CalldoradoHelper.isCalldoradoAccepted(context2))) {
            blockingButNotActivated = true;
            CalldoradoLog.debug(logTag,
                    "blockingButNotCdoActivated = " + blockingButNotActivated);
        }

        StatsHelper.track(context2, "Phone State");
        // The main path runs only when the settings are not disabled, the receiver is active and
        // acceptance has been given. In every other case control falls to the deactivated block at
        // the end of the method.
        if (!currentSetting.isDisabled() && isActive && CalldoradoHelper
                .isCalldoradoAccepted(context2)) {

            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {  // outgoing call
                CalldoradoLog.info(logTag, "ACTION NEW_OUTGOING_CALL");
                CalldoradoLog.debug(logTag, "Intent extra: " + TelephonyUtils.describeExtras(intent));

                if (!isDisabled && isActive) {

                    String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                    CalldoradoLog.debug(logTag,
                            "Previous saved number: " + phoneStateData.getPhoneNumber());

                    String resultData = intent.getStringExtra("resultData");
                    CalldoradoLog.debug(logTag, "Extra result data: " + resultData);
                    // Falls back to the resultData extra when the standard number extra is
                    // missing. trimNumber then runs on whichever value was found, which may still
                    // be null.
                    if (number == null) {
                        number = resultData;
                    }
                    CalldoradoLog.debug(logTag, "EXTRA_PHONE_NUMBER: " + number);
                    number = TelephonyUtils.trimNumber(number);
                    CalldoradoLog.debug(logTag, "trimmed: " + number);
                    phoneStateData.setPhoneNumber2(number);

                    // Marks the call as outgoing. handleCallState and handleSearchResult then use
                    // the no-answer settings and outgoing completion rules for it instead of the
                    // missed-call ones.
                    phoneStateData.setIncomingCall2(false);

                    // Looks up a value through reflection with encoded class and method names
                    String reflectedValue;
                    // Resolves a class and a no-argument method by name through decodeString and
                    // invokes the method on context2. Any failure is rethrown unchanged through
                    // sneakyThrow. The wrapped cause is rethrown in preference to the outer
                    // exception, so an exception thrown inside the invoked method surfaces as
                    // itself.
                    try {
                        byte classKey = (byte) (cipherSeed & 5);
                        Class<?> reflectedClass = Class.forName(decodeString(classKey, classKey, classKey));
                        byte methodKey = encodedBytes[38];
                        reflectedValue = (String) reflectedClass
                                .getMethod(decodeString(methodKey, methodKey, methodKey), (Class<?>[]) null)
                                .invoke(context2, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw sneakyThrow(cause);
                        }
                        throw sneakyThrow(e);
                    }
                    // When the looked-up value passes StringChecks.matches, a blocked flag left on
                    // phoneStateData is cleared for this outgoing call.
                    if (StringChecks.matches(reflectedValue)) {
                        CalldoradoLog.info(logTag, "!!!!!!!!!!!!IN CIAx2!!!!!!!!!!!");
                        if (phoneStateData.isBlocked()) {
                            phoneStateData.setBlocked2(false);
                        }
                    }

                    // Outgoing-call Intents stop here: the call itself starts later, through the
                    // OFFHOOK phone-state broadcast.
                    return;
                }
                CalldoradoLog.debug(logTag, "cdo deactivated2");
                if (isDisabled) {
                    StatsReceiver
                            .sendInactivePing(
                                    context2);
                }
                if (nextHandler != null) {
                    nextHandler.dispatch(intent);
                }
                StatsReceiver
                        .sendStatIfEnabled(
                                context2,
                                "noshow",
                                null);
                CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                return;

            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {

                CalldoradoLog.info(logTag, "ACTION PHONE_STATE");

                CalldoradoLog.debug(logTag, "Intent extra: " + TelephonyUtils.describeExtras(intent));

                int currentState = TelephonyUtils.getCallState(intent);
                CalldoradoLog.debug(
                        logTag,
                        "currentState: " +
                                (currentState == TelephonyManager.CALL_STATE_RINGING ?
                                        TelephonyManager.EXTRA_STATE_RINGING
                                        : (currentState == TelephonyManager.CALL_STATE_OFFHOOK ?
                                        TelephonyManager.EXTRA_STATE_OFFHOOK
                                        : TelephonyManager.EXTRA_STATE_IDLE)));

                // On the first broadcast of a new call, the stored number is dropped so a number
                // kept from the previous call cannot be reused.
                if (TelephonyUtils.isFirstBroadcast(previousState, currentState)) {
                    phoneStateData.setPhoneState(currentState);
                    CalldoradoLog.debug(logTag, "First broadcast, resetting phonenumber");
                    phoneStateData.setPhoneNumber2(null);
                }

                CalldoradoLog.debug(
                        logTag,
                        "phoneStateData.getRawPhoneNumber(): "
                                + phoneStateData.getPhoneNumber());
                String phoneNumber = null;
                // The incoming_number extra is read only when no number is stored. A number
                // already saved, for example from the outgoing-call Intent, is therefore never
                // overwritten here.
                if (intent.getExtras() != null && TextUtils
                        .isEmpty(phoneStateData.getPhoneNumber())) {
                    phoneNumber = intent.getExtras().getString("incoming_number");
                }
                CalldoradoLog.info(logTag, "Phone number = " + phoneNumber);

                if (phoneNumber != null) {
                    phoneStateData.setPhoneNumber2(phoneNumber);
                }

                // Five cases follow, checked in order. A changed non-idle state with a known
                // number starts the call at once. A change to idle ends it. An unchanged non-idle
                // state that now carries a number fills in the overlay and search. Any other
                // change still runs the transition without a number. Anything else is treated as a
                // repeat and dropped.
                if (currentState != TelephonyManager.CALL_STATE_IDLE
                        && TelephonyUtils.isStateChanged(previousState, currentState) && !TextUtils
                        .isEmpty(phoneStateData.getPhoneNumber())) {
                    CalldoradoLog.debug(logTag,
                            "Broadcast handling - got the number in the first broadcast");
                    // The new state is stored before handleCallState, so postServerResponseToWic
                    // already sees a non-idle state when a search result arrives.
                    phoneStateData.setPhoneState(currentState);
                    handleCallState(currentState);
                    return;
                }

                if (currentState == TelephonyManager.CALL_STATE_IDLE
                        && TelephonyUtils.isStateChanged(previousState, currentState)) {
                    CalldoradoLog.debug(logTag, "Broadcast handling - is in idle state");
                    // The idle state is stored first because startAftercallActivity opens the
                    // screen only when the stored state is idle.
                    phoneStateData.setPhoneState(currentState);
                    handleCallState(currentState);
                    return;
                }

                // Example: with previousState RINGING, a second RINGING broadcast that carries
                // incoming_number lands here. It runs the blocking check and starts a search with
                // the number that arrived late.
                if (!TelephonyUtils.isStateChanged(previousState, currentState) && phoneNumber != null
                        && currentState != TelephonyManager.CALL_STATE_IDLE) {
                    CalldoradoLog.debug(logTag,
                            "Broadcast handling - second broadcast with number " + phoneStateData
                                    .getPhoneNumber());
                    // The blocking check runs with the newly arrived number, since the start of
                    // the call may have had none to check.
                    BlockingHandler.checkNumber(context2, phoneStateData, phoneNumber);

                    // Prefers the formatted number already stored on phoneStateData and falls back
                    // to normalizing the raw stored number.
                    String formattedNumber = TelephonyUtils.normalizeNumber(phoneStateData.getPhoneNumber());
                    if (!TextUtils.isEmpty(phoneStateData.getFormattedNumber())) {
                        formattedNumber = phoneStateData.getFormattedNumber();
                    }

                    if (TelephonyUtils.isValidNumber(formattedNumber)) {
                        CalldoradoApplication.from(context2);
                        if (!TelephonyUtils.isEmergencyNumber(
                                CalldoradoApplication.getEmergencyNumbers(context2), formattedNumber)) {

                            // With the overlay enabled, the number is used only if the overlay is
                            // already active, so the search is not started before the overlay
                            // exists. With the overlay disabled, a search without overlay updates
                            // runs whenever missedCall is on, whatever the call direction.
                            if (currentSetting.wicEnabled) {
                                if (!wicController.active) {
                                    return;
                                }
                                startSearchAfterPopulate(formattedNumber, true);
                            } else {
                                if (phoneStateData.isIncomingCall()) {
                                    if (currentSetting.missedCall) {
                                        startSearchAfterPopulate(formattedNumber, false);
                                    }
                                } else {
                                    if (currentSetting.missedCall) {
                                        startSearchAfterPopulate(formattedNumber, false);
                                    }
                                }
                            }

                        } else {
                            CalldoradoLog.debug(
                                    logTag,
                                    "postPopulateTheWic - emergency number!");
                        }
                    } else {
                        CalldoradoLog.debug(logTag,
                                "postPopulateTheWic - Valid phonenumber");
                    }

                    return;
                }

                // A non-idle change without a number: handleCallState runs, but unlike the first
                // case the new state is not stored here.
                if (TelephonyUtils.isStateChanged(previousState, currentState)) {
                    CalldoradoLog.debug(logTag,
                            "Broadcast handling - no number in the first broadcast, changing state");
                    handleCallState(currentState);
                    return;
                }

                CalldoradoLog.debug(logTag,
                        "Broadcast handling - double broadcast...returning");

                return;
            }
            // Intents with any other action pass down the chain untouched.
            CalldoradoLog.debug(logTag, "Next receiver");
            if (nextHandler != null) {
                nextHandler.dispatch(intent);
            }
            return;
        }
            CalldoradoLog.debug(logTag, "cdo deactivated1");
            int currentState = TelephonyUtils.getCallState(intent);
            // The no-activation stats are sent only for the first phone-state broadcast of a call,
            // so repeated broadcasts within one call are not counted again.
            if (TelephonyUtils.isFirstBroadcast(previousState, currentState)
                    && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())
            ) {
                // A call leaving idle also retries the handshake if none has been made, so the
                // next call can take the active path.
                if (previousState == TelephonyManager.CALL_STATE_IDLE && (
                        currentState == TelephonyManager.CALL_STATE_OFFHOOK
                                || currentState == TelephonyManager.CALL_STATE_RINGING)) {
                    SyncHelper.retryHandshakeIfMissing(context2,
                            logTag);
                }
                CalldoradoLog.debug(logTag, "sending noactivation stats");
                StatsReceiver
                        .sendStatIfEnabled(
                                context2,
                                "noshow_noactivation",
                                null);
                CalldoradoHelper.trackEvent(context2, "noshow_noactivation", crashlytics, "");
                if (isDisabled) {
                    StatsReceiver
                            .sendInactivePing(
                                    context2);
                }

                CalldoradoLog.debug(logTag,
                        "blockingButNotCdoActivated = " + blockingButNotActivated);
                if (blockingButNotActivated) {
                    StatsReceiver
                            .sendStatIfEnabled(
                                    context2,
                                    "noshow",
                                    null);
                    CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                    // Server control of blocking: 0 turns the check off, 2 forces it, and 1 checks
                    // only when blocking is activated locally. Any other value skips it. Example:
                    // 1 with local blocking off skips checkNumber, while 2 checks whatever the
                    // local flag says.
                    int bbtype = application.getClientConfig().getServerBlockControl();
                    CalldoradoLog.debug(logTag,
                            "serverBlockControl = " + bbtype);

                    if (bbtype != 0 && (bbtype == 2
                            || (bbtype == 1 && application.getClientConfig().isBlockingActivated()))) {

                        String number = null;
                        if (intent.getExtras() != null) {
                            number = intent.getExtras().getString("incoming_number");
                        }
                        CalldoradoLog.debug(logTag, "number = " + number);
                        if (number != null) {
                            CalldoradoLog
                                    .debug(logTag, "Checking block");

                            BlockingHandler.checkNumber(context2, phoneStateData, number);
                        }
                    }
                }
            }
            // The deactivated path always forwards the Intent, whatever was sent above.
            if (nextHandler != null) {
                nextHandler.dispatch(intent);
            }
            return;

    }

    /**
     * Notifies the call observer, then maps the new state to an action. IDLE ends the call.
     * RINGING always starts an incoming call. OFFHOOK starts an outgoing call only when the
     * previous state was IDLE; otherwise it is an answered ringing call, and only the overlay is
     * reopened.
     */
    public final void handleCallState(int currentState) {
        application.getCallObserver().onPhoneStateChanged(context2);

        switch (currentState) {
            case TelephonyManager.CALL_STATE_IDLE:
                CalldoradoLog.debug(logTag, "Destroyed from CALL_STATE_IDLE");
                wicController.destroy(true, "CALLSTATE IDLE");
                // The length is measured from the start time stored by onCallStarted2. Example: a
                // start at 10000 ms and a hangup at 25000 ms give 15000 ms.
                long callHangupTimeInMs = System.currentTimeMillis();
                long callLengthInMs = callHangupTimeInMs - phoneStateData
                        .getTimeWhenCallWasInitiated();

                // An incoming call counts as completed only if it passed through OFFHOOK. A call
                // that only rang is marked not completed, unless no number was known and it lasted
                // at least the threshold. Example: with a 10000 ms threshold, a 12000 ms call
                // without a number counts as completed.
                if (phoneStateData.isIncomingCall()) {
                    CalldoradoLog.debug(logTag, "CALL_STATE_IDLE 1");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CalldoradoLog.debug(logTag, "CALL_STATE_IDLE 2");
                        phoneStateData.setCallLength(callLengthInMs);
                        phoneStateData.setCallCompleted(true);
                    } else {
                        CalldoradoLog.debug(
                                logTag,
                                "CALL_STATE_IDLE 3      previousState = "
                                        + previousState
                                        + ",     callLengthInMs = " + callLengthInMs
                                        + ",   phoneNumber=" + phoneStateData
                                        .getPhoneNumber());
                        phoneStateData.setCallCompleted(false);
                        if (TextUtils.isEmpty(phoneStateData.getPhoneNumber())) {
                            CalldoradoLog.debug(logTag,
                                    "CALL_STATE_IDLE 3 number is null or empty");
                            phoneStateData.setCallLength(callLengthInMs);
                            if (callLengthInMs >= clientConfig.getCompletedCallTimeConstantMs()) {
                                phoneStateData.setCallCompleted(true);
                            }
                        }
                    }
                } else {
                    // An outgoing call from OFFHOOK uses a strict greater-than against the
                    // threshold, so a call of exactly 10000 ms with a 10000 ms threshold is not
                    // completed here. From any other previous state, neither length nor completion
                    // is written.
                    CalldoradoLog.debug(logTag, "CALL_STATE_IDLE 4");
                    if (previousState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        CalldoradoLog.debug(logTag, "CALL_STATE_IDLE 5");
                        phoneStateData.setCallLength(callLengthInMs);
                        phoneStateData
                                .setCallCompleted(callLengthInMs > clientConfig.getCompletedCallTimeConstantMs());
                    }
                }

                // Used only to format the values logged below.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
                String info;

                if (phoneStateData.isIncomingCall()) {
                    String boolStr =
                            phoneStateData.isCallCompleted() ? "call was picked up"
                                    : "call was refused";
                    info =
                            "incoming completed call: " + phoneStateData.isCallCompleted()
                                    + " because " + boolStr;
                } else {
                    info =
                            "outgoing completed call: " + phoneStateData.isCallCompleted()
                                    + " because " + dateFormat.format(callLengthInMs) + " > "
                                    + dateFormat.format(clientConfig.getCompletedCallTimeConstantMs());
                }

                CalldoradoLog.info(
                        logTag,
                        "PhoneStateData.getTimeWhenCallWasInitiated(): " + dateFormat
                                .format(phoneStateData.getTimeWhenCallWasInitiated())
                                + "\n" + "PhoneStateReceiver callHangupTimeInMs: " + dateFormat
                                .format(callHangupTimeInMs)
                                + "\n" + "clientConfig.getCompletedCallTimeConstantMs(): "
                                + dateFormat.format(clientConfig.getCompletedCallTimeConstantMs())
                                + "\n" + "CallLength without reading the log: " + dateFormat
                                .format(callLengthInMs)
                                + "\n" + info
                );
                // Calls longer than the configured minimum are stored as a phone-call event.
                // Example: a minimum of 5 seconds gives a 5000 ms floor, so a 5000 ms call is
                // skipped and a 5001 ms call is stored.
                if (callLengthInMs > clientConfig.getMinEventCallSeconds() * 1000) {
                    String phoneNumber = phoneStateData.getPhoneNumber();
                    DateFormat eventDateFormat = EventModel.DATE_FORMAT;
                    // This sets UTC on the shared EventModel.DATE_FORMAT instance itself, so every
                    // later user of that formatter also formats in UTC.
                    eventDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String eventDate = eventDateFormat.format(Calendar.getInstance().getTime());
                    EventModel eventModel = new EventModel(EventModel.ScreenType.UNKNOWN, false, false,
                            false, EventModel.EventType.PHONECALL, eventDate, "unknown", phoneNumber);
                    EventDatabase.getInstance(context2)
                            .insert(eventModel);
                }

                CalldoradoLog.debug(logTag, "CALL_STATE_IDLE 6 previousState=" + previousState
                        + ", state=" + currentState);
                // previousState advances only after the event is stored and before onCallEnded
                // runs, so the completion logic above still sees the state from before the hangup.
                previousState = currentState;
                phoneStateData.setPhoneState(currentState);
                onCallEnded();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                CalldoradoLog.debug(logTag, "CALL_STATE_RINGING 1");
                onCallStarted2(true);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                CalldoradoLog.debug(logTag, "CALL_STATE_OFFHOOK 1");
                if (previousState == TelephonyManager.CALL_STATE_IDLE) {
                    onCallStarted2(false);
                } else if (CalldoradoHelper.isWicAllowed(context2)) {
                    if (application.getSettingsManager()
                            .getSetting().wicEnabled) {
                        wicController.startActivityWic(true, application);
                    }
                }
                break;
        }
    }

    /**
     * Opens the after-call screen for an unknown caller only when shouldShowUnknown allows it. It
     * also needs either an idle stored state with a response code other than 101, or a stored
     * number that is not valid. The from argument is used only in the log.
     */
    public final void startUnknownCaller(String from, Search search) {

        CalldoradoLog.debug(logTag,
                "startUnknown from: " + from);

        boolean okToSend = shouldShowUnknown();
        if (okToSend) {
            if ((phoneStateData.getPhoneState() == 0 && search.responseCode
                    .intValue() != 101)
                    || !TelephonyUtils.isValidNumber(phoneStateData.getPhoneNumber())) {
                startAftercallActivity(
                        "startUnknown");
            }

        } else {
            CalldoradoLog.warn(logTag, "Not starting unknown activity...");
        }
    }

    /**
     * Decides whether to open the after-call screen from the result, whether the call completed,
     * its direction, and whether the caller is a contact. Most declining branches close an open
     * after-call screen and send the noshow_settings and noshow stats. A completed call to a
     * contact with isCompletedCallInContacts off does neither.
     */
    public final void handleSearchResult(Search search) {
        CalldoradoHelper.EventType crashlytics = CalldoradoHelper.EventType.crashlytics;

        String number = phoneStateData.getPhoneNumber();

        // Response code 100, or a first phone entry whose number is the literal string "unknown",
        // marks the caller unknown. If walking the nested lists throws, the catch keeps the value
        // based on the code alone.
        boolean isUnknown = (search.responseCode.intValue() == 100);
        boolean unknownCallerFromServer = isUnknown;
        try {
            unknownCallerFromServer = (search.items != null && !search.items.isEmpty()
                    && search.items.get(0) != null
                    && search.items.get(0).phones != null
                    && !search.items.get(0).phones.isEmpty()
                    && search.items.get(0).phones.get(0) != null
                    && search.items.get(0).phones.get(0).number != null
                    && "unknown".equals(search.items.get(0).phones.get(0).number)) || isUnknown;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CalldoradoLog.debug(logTag,
                "unknownCallerFromServer=" + unknownCallerFromServer);

        CalldoradoLog
                .debug(logTag, "searchResultReady: " + currentSetting.toString());

        // The contact's display name is saved for the number before any screen decision, so it is
        // recorded even when no screen opens.
        if (search.isContact) {
            String displayName = search.getName();
            CallFeatureManager.getInstance(context2).saveCallerName(number, displayName);
        }

        // An unknown result or an invalid number takes the unknown-caller rules. A completed call
        // needs both completedCall and unknownCaller. An incomplete call needs missedCall if
        // incoming, or noAnswer if outgoing. Example: an incoming call that rang out with
        // missedCall on reaches startUnknownCaller.
        if (unknownCallerFromServer || !TelephonyUtils.isValidNumber(number)) {
            CalldoradoLog
                    .debug(logTag, "Phonenumber is unknown");

            // Server response is unknown

            if (phoneStateData.isCallCompleted()) {
                if (currentSetting.completedCall) {

                    CalldoradoLog
                            .debug(logTag, "Setting Unknown = " + currentSetting.unknownCaller);

                    if (currentSetting.unknownCaller) {
                        CalldoradoLog
                                .debug(logTag,
                                        "Unknown is registered      isSettingNoAnswer = "
                                                + currentSetting.noAnswer
                                                + ",     isCurrentCallCompleted = " + phoneStateData
                                                .isCallCompleted());

                        startUnknownCaller("NoResAct onInCompleteCallEnded", search);

                    } else {
                        CalldoradoLog
                                .debug(logTag,
                                        "Not showing aftercall due to setting deactivated for unknown caller");
                        CallerIdActivity.closeAftercall(context2);
                        StatsReceiver
                                .sendStatIfEnabled(
                                        context2,
                                        "noshow_settings",
                                        null);
                        CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                        StatsReceiver
                                .sendStatIfEnabled(
                                        context2,
                                        "noshow",
                                        null);
                        CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                    }
                } else {
                    CalldoradoLog.debug(logTag,
                            "Not starting...settings completed off 1");
                    CallerIdActivity.closeAftercall(context2);
                    StatsReceiver.sendStatIfEnabled(context2,
                            "noshow_settings", null);
                    CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                    StatsReceiver.sendStatIfEnabled(context2,
                            "noshow", null);
                    CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                }
            } else {

                if ((phoneStateData.isIncomingCall() && currentSetting.missedCall) || (!phoneStateData
                        .isIncomingCall() && currentSetting.noAnswer)) {
                    startUnknownCaller("Starting unknown for incompleted missed or no answer",
                            search);
                } else {
                    CalldoradoLog.debug(logTag,
                            "Not starting...settings off 2");
                    CallerIdActivity.closeAftercall(context2);
                    StatsReceiver.sendStatIfEnabled(context2,
                            "noshow_settings", null);
                    CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                    StatsReceiver.sendStatIfEnabled(context2,
                            "noshow", null);
                    CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                }
            }
        } else {
            // Server response is a valid number

            if (phoneStateData.isCallCompleted()) {
                CalldoradoLog
                        .debug(logTag, "searchResultReady()  completed1");

                if (currentSetting.completedCall) {
                    if (search.isContact) {
                        CalldoradoLog
                                .debug(logTag,
                                        "searchResultReady()  completed5 completed call + contact");
                        if (currentSetting.isCompletedCallInContacts()) {
                            CalldoradoLog
                                    .debug(logTag,
                                            "searchResultReady()  completed6");
                            startAftercallActivity(
                                    "isCurrentCallCompleted");
                        }
                    } else {
                        CalldoradoLog
                                .debug(logTag,
                                        "searchResultReady()  completed2   not a contact");
                        startAftercallActivity(
                                "isCurrentCallCompleted");
                    }
                } else {
                    CalldoradoLog
                            .debug(logTag,
                                    "Not showing AC. Completed call and completed call turned off in settings");
                    CallerIdActivity.closeAftercall(context2);
                    StatsReceiver.sendStatIfEnabled(
                            context2, "noshow_settings",
                            null);
                    CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                    StatsReceiver.sendStatIfEnabled(
                            context2, "noshow",
                            null);
                    CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                }

                CalldoradoLog
                        .debug(logTag,
                                "Call completed. Incoming=" + phoneStateData.isIncomingCall() + ",      currentSetting.isCompletedCallInContacts() = " + currentSetting
                                        .isCompletedCallInContacts()
                                        + ",       currentSetting.isUnknownCaller() = " + currentSetting.unknownCaller);
            } else if (search.isContact) {

                // An incomplete call to a contact uses the contact-specific settings:
                // missedCallInContacts for incoming, noAnswerInContacts for outgoing.
                if ((phoneStateData.isIncomingCall() && currentSetting.missedCallInContacts)
                        || (!phoneStateData.isIncomingCall() && currentSetting.noAnswerInContacts)) {
                    CalldoradoLog
                            .debug(logTag,
                                    "Start aftercall from in-complete call with contact\nHere are the params: Incoming=" + phoneStateData
                                            .isIncomingCall() + ", currentSetting.isMissedCallInContacts=" + currentSetting.missedCallInContacts + ", currentSetting.isNoAnswerInContacts=" + currentSetting.noAnswerInContacts);

                    startAftercallActivity(
                            "inCompletedCallServerResultReceived");
                } else {
                    CalldoradoLog
                            .warn(logTag, "Not starting activity.\nHere are the params: Incoming=" + phoneStateData
                                    .isIncomingCall() + ", currentSetting.isMissedCallInContacts=" + currentSetting.missedCallInContacts + ", currentSetting.isNoAnswerInContacts=" + currentSetting.noAnswerInContacts);
                    CallerIdActivity.closeAftercall(context2);
                    StatsReceiver.logPhoneStateNoActivityStart(context2);
                    StatsReceiver.sendStatIfEnabled(
                            context2, "noshow_settings",
                            null);
                    CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                    StatsReceiver.sendStatIfEnabled(
                            context2, "noshow",
                            null);
                    CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                }
            } else {

                // An incomplete call to a non-contact uses the general missedCall and noAnswer
                // settings.
                if ((phoneStateData.isIncomingCall() && currentSetting.missedCall
                )
                        || (!phoneStateData.isIncomingCall() && currentSetting.noAnswer)) {
                    CalldoradoLog
                            .debug(logTag,
                                    "Start aftercall from in-complete call with no contact\nHere are the params: Incoming=" + phoneStateData
                                            .isIncomingCall() + ", currentSetting.isMissedCallInContacts=" + currentSetting.missedCall + ", currentSetting.isNoAnswerInContacts=" + currentSetting.noAnswer);
                    startAftercallActivity(
                            "inCompletedCallServerResultReceived");
                } else {
                    CalldoradoLog
                            .warn(logTag, "Not starting activity.\nHere are the params: Incoming=" + phoneStateData
                                    .isIncomingCall() + ", currentSetting.isMissedCallInContacts=" + currentSetting.missedCallInContacts + ", currentSetting.isNoAnswerInContacts=" + currentSetting.noAnswerInContacts);
                    CallerIdActivity.closeAftercall(context2);
                    StatsReceiver.logPhoneStateNoActivityStart(context2);
                    StatsReceiver.sendStatIfEnabled(
                            context2, "noshow_settings",
                            null);
                    CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                    StatsReceiver.sendStatIfEnabled(
                            context2, "noshow",
                            null);
                    CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                }
            }
        }
    }

    /**
     * Called only to build log messages in onCallStarted2.
     */
    public final boolean isKeyguardLocked2() {
        KeyguardManager myKM = (KeyguardManager) context2.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.isKeyguardLocked();
    }

    public final boolean isScreenInteractive() {

        PowerManager powerManager = (PowerManager) context2.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();

    }

    /**
     * True only when the screen is interactive and the keyguard is not locked; also used only in
     * log messages.
     */
    public final boolean isInteractiveAndUnlocked() {
        if (!isScreenInteractive() || isKeyguardLocked2()) {
            return false;
        }
        return true;
    }

    /**
     * Runs once per call start. It records timestamps, resets per-call state, loads the last
     * call-log entry, checks blocking for incoming calls, and starts ad loading when the call is
     * not blocked. It then either starts a search and the overlay, or requests a handshake when
     * none is done. The per-call reset must come before the search checks, which start a search
     * only when no search is stored.
     */
    public final void onCallStarted2(boolean isIncoming) {
        CalldoradoLog.debug(logTag, "onCallStarted()    isIncoming = " + isIncoming);

        AdState.callStarted = true;

        // The start time goes to its own preferences file; onCallEnded writes the matching end key
        // to the same file.
        SharedPreferences preferences = context2
                .getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor
                .putLong("INVESTIGATION_KEY_LATEST_CALL_START",
                        System.currentTimeMillis());
        prefsEditor.apply();

        // The enableWicStats flag is turned off at every call start.
        PreferenceManager.getDefaultSharedPreferences(context2)
                .edit()
                .putBoolean("enableWicStats", false)
                .apply();
        // handleCallState subtracts this timestamp from the hangup time to get the call length.
        phoneStateData.setTimeWhenCallWasInitiated2(System.currentTimeMillis());

        CategoryEvents categoryEvents = null;
        {
            Context mContext = context2;
            if (mContext != null && CalldoradoApplication.from(mContext) != null
                    && CalldoradoApplication.from(mContext).getClientConfig() != null
                    && CalldoradoApplication.from(mContext).getClientConfig().getLogCategories() != null) {
                categoryEvents = new CategoryEvents(CalldoradoApplication
                        .from(mContext)
                        .getClientConfig().getLogCategories());
            }

            // The ps_ringing_call stat is sent only when the server-supplied log categories
            // include phonestate. The same name is used for outgoing starts as well.
            if (categoryEvents != null && (categoryEvents.categories == null ? false
                    : categoryEvents.categories
                    .contains("phonestate"))) {

                Intent intent = new Intent(mContext, StatsCommunicationService.class);
                intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ps_ringing_call");
                intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                        System.currentTimeMillis());

                StatsCommunicationService.insertStatEvent(
                        mContext.getApplicationContext(), intent
                );
            } else {
                CalldoradoLog.debug(StatsReceiver.TAG,
                        "Logging disabled for - phonestate");
            }
        }
        long callStartTime = System.currentTimeMillis();
        int guard = ClientConfig.guardValue + 105;
        ClientConfig.guardState = guard % 128;
        clientConfig.lastCallCommitted = callStartTime;
        // Saved under the key lastCallCommited; readers of this preference must use that same key.
        clientConfig.savePreference("lastCallCommited", callStartTime);
        guard = ClientConfig.guardState + 29;
        ClientConfig.guardValue = guard % 128;
        // Clears the previous call's counter, stored search, formatted number, length and
        // after-call flag. Clearing the search here is what lets the search checks below send a
        // fresh one.
        clientConfig.setCallCounter(0);
        clientConfig.setSearch(null, logTag + " 2");
        phoneStateData.setFormattedNumber2(null);
        phoneStateData.setCallLength(0L);
        clientConfig.setAftercallShown(false);
        long aftercallTime = System.currentTimeMillis();
        guard = ClientConfig.guardState + 19;
        ClientConfig.guardValue = guard % 128;
        boolean guardEven = guard % 2 == 0;
        clientConfig.savePreference("lastKnownAftercallTime", aftercallTime);
        if (guardEven) {
            int crash = 57 / 0;
        }
        guard = ClientConfig.guardValue + 13;
        ClientConfig.guardState = guard % 128;
        if (guard % 2 != 0) {
            throw null;
        }
        // The search flag and current contact are reset so overlay threads and contact lookups
        // from the last call do not carry over.
        AbstractChainReceiver.searchInProgress = false;
        ContactApi.getApi().setCurrentContact(null, false,
                logTag);

        // Overrides the outgoing flag set in dispatch with the direction passed in from
        // handleCallState.
        phoneStateData.setIncomingCall2(isIncoming);
        application.setSearchDone(false);

        // With call-log permission, the newest call-log entry is loaded in the background. Its
        // number is used only if no number is stored when the callback runs, and only if it is all
        // digits after removing + and is positive. This leaves out hidden or empty numbers.
        if (PermissionChecker.hasPermission(
                context2, "android.permission.READ_CALL_LOG")) {
            CallFeatureManager.getInstance(context2).loadLastCall(new CallbackHandler(new Listener() {
                @Override
                public final void onWorkFinished(Object object) {
                    CalldoradoLog.debug(logTag, "onThreadWorkFinished()");
                    if (object instanceof CallLogEntry) {
                        CallLogEntry phonenumber = (CallLogEntry) object;

                        String number = phonenumber.getNumber();
                        phonenumber.getName();
                        phonenumber.getDate();
                        phonenumber.getDuration();

                        CalldoradoLog.debug(logTag,
                                "number = " + number);
                        if (!TextUtils.isEmpty(number)) {
                            String trimmedNumber = TelephonyUtils
                                    .trimNumber(number);
                            number = TelephonyUtils
                                    .normalizeNumber(
                                            trimmedNumber);
                            CalldoradoLog.debug(logTag,
                                    "number normalized and trimmed = "
                                            + number);
                            if (!TextUtils.isEmpty(number) && TextUtils
                                    .isEmpty(phoneStateData.getPhoneNumber())) {
                                String numberWithoutPlus = number.replace("+", "");
                                if (TextUtils.isDigitsOnly(numberWithoutPlus) && Math
                                        .signum(Long.valueOf(numberWithoutPlus)) == 1.0) {
                                    CalldoradoLog.debug(logTag,
                                            "onThreadWorkFinished: Math.signum(Long.valueOf(number) = "
                                                    + Math.signum(Long.valueOf(numberWithoutPlus)));
                                    CalldoradoLog.debug(logTag,
                                            "Doing post-search with " + number);
                                    phoneStateData.setPhoneNumber2(number);

                                    // A contact gets a local Search that is stored and broadcast
                                    // at once. Any other number gets a server search, with the
                                    // flag passed as outgoing when the call is not incoming.
                                    if (ContactApi.getApi().getContact(
                                            context2, number) != null) {
                                        Search search = Search.create(
                                                context2,
                                                number, number, false);

                                        clientConfig.setSearch(search, logTag + " 3");
                                        Search.broadcastResult(
                                                context2);
                                    } else {
                                        SearchActionHandler.sendSearch(context2, number, !phoneStateData.isIncomingCall());
                                    }
                                } else {
                                    CalldoradoLog.warn(logTag,
                                            "onThreadWorkFinished: number is hidden");
                                }
                            }

                        }
                    } else {
                        CalldoradoLog.debug(logTag,
                                "onThreadWorkFinished: number invalid!");
                    }
                }
            }));
        }

        if (isIncoming) {
            // Read before the blocking checks; it may still be null or empty when the broadcast
            // carried no number.
            final String n = phoneStateData.getPhoneNumber();
            // Looks up a value through reflection with encoded class and method names
            String reflectedValue;
            try {
                byte classKey = (byte) (cipherSeed & 5);
                Class<?> reflectedClass = Class.forName(decodeString(classKey, classKey, classKey));
                byte methodKey = encodedBytes[38];
                reflectedValue = (String) reflectedClass
                        .getMethod(decodeString(methodKey, methodKey, methodKey), (Class<?>[]) null)
                        .invoke(context2, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }
            // When the looked-up value passes StringChecks.matches, the number is always checked.
            // Otherwise the same server-control rule as in dispatch decides.
            if (StringChecks.matches(reflectedValue)) {

                CalldoradoLog.debug(logTag, "CIA activated");

                BlockingHandler.checkNumber(context2, phoneStateData, n);

            } else {
                int bbtype = clientConfig.getServerBlockControl();
                if (bbtype != 0 && (bbtype == 2
                        || (bbtype == 1 && clientConfig.isBlockingActivated()))) {

                    CalldoradoLog
                            .debug(logTag, "Checking block");

                    BlockingHandler.checkNumber(context2, phoneStateData, n);
                }
            }

            // With blocking on but everything else inactive, an incoming call stops here after the
            // blocked stats. No ad loading, search or overlay runs.
            if (blockingButNotActivated) {
                StatsReceiver.sendEventDispatch(context2,
                        "noshow_blocked");
                CalldoradoHelper
                        .trackEvent(context2, "noshow", CalldoradoHelper.EventType.crashlytics, "");
                return;
            }
        }

        if (!phoneStateData.isBlocked()) {

            CalldoradoLog.debug(logTag,
                    "AdLoadingService, call not blocked");
            int sdkInt = Build.VERSION.SDK_INT;
            boolean startForegroundService = true;

            // On Android 10 and later, ad loading starts only when overlay permission is granted.
            if (sdkInt >=
                    Build.VERSION_CODES.Q) {
                startForegroundService = Settings.canDrawOverlays(context2);
                CalldoradoLog.debug(logTag,
                        "AdLoadingService, startForegroundService = " + startForegroundService);
            }

            if (startForegroundService) {
                Context serviceContext = context2;
                int appGuard = CalldoradoApplication.guardState + 91;
                CalldoradoApplication.guardValue = appGuard % 128;
                boolean notificationsAllowed;
                if (sdkInt >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager =
                            (NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        NotificationChannel notificationChannel =
                                notificationManager.getNotificationChannel("calldorado_foreground_service");
                        // A missing channel counts as allowed even when notifications are off. An
                        // existing channel needs a non-NONE importance and notifications enabled.
                        // When not allowed on Android 8 and later, a job is scheduled instead of
                        // starting the service.
                        notificationsAllowed = notificationChannel == null
                                || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE
                                && NotificationManagerCompat.from(serviceContext).areNotificationsEnabled();
                    } else {
                        notificationsAllowed = false;
                    }
                } else {
                    notificationsAllowed = NotificationManagerCompat.from(serviceContext).areNotificationsEnabled();
                }
                if (!notificationsAllowed && sdkInt >= Build.VERSION_CODES.O) {
                    AdLoadingJobService.scheduleAdLoadingJob(serviceContext, "START_CALL_INTENT");
                    appGuard = CalldoradoApplication.guardValue + 21;
                    CalldoradoApplication.guardState = appGuard % 128;
                } else {
                    AdLoadingService.start(serviceContext, "START_CALL_INTENT");
                }
            }
        }

        // Drops overlay threads still pending from an earlier call before new ones are added
        // below.
        if (!AbstractChainReceiver.sharedHelper.isEmpty()) {
            CalldoradoLog
                    .info(logTag,
                            "Emptying pool containing = " + AbstractChainReceiver.sharedHelper
                                    .count());
            AbstractChainReceiver.sharedHelper.removeAll(AbstractChainReceiver.sharedHelper);
        }

        // Search and overlay need a completed handshake and a client id other than "0". A null id
        // passes this test. Otherwise a handshake is requested instead.
        if ((
                application.getClientConfig().getClid() == null
                        || "0".compareTo(application.getClientConfig().getClid()) != 0)
                && application
                .getClientConfig().isHandshakeDone()) {

            String phoneNumber = TelephonyUtils.normalizeNumber(phoneStateData.getPhoneNumber());

            if (TelephonyUtils.isValidNumber(phoneNumber)) {
                CalldoradoApplication.from(context2);
                if (!TelephonyUtils
                        .isEmergencyNumber(CalldoradoApplication.getEmergencyNumbers(context2), phoneNumber)) {
                    CalldoradoLog
                            .debug(logTag,
                                    " Phonenumber is valid " + phoneNumber);
                    boolean isContact = ContactApi.getApi().getContact(
                            context2, phoneNumber) != null;
                    if (!isContact) {
                        // Demo mode answers with DemoResponseTask after 1.5 s. Otherwise a server
                        // search is sent only if none is stored, so a search already started by
                        // the call-log callback is not repeated.
                        if (clientConfig.isDemoMode()) {
                            new android.os.Handler()
                                    .postDelayed(new DemoResponseTask(this), 1500L);

                        } else {
                            CalldoradoLog.debug(logTag, "Started call generate search");
                            if (clientConfig.getSearch() == null) {

                                SearchActionHandler.sendSearch(context2, phoneNumber, !phoneStateData.isIncomingCall());
                            }
                        }
                    }
                    // Strips spaces, dots, slashes, dashes and brackets after trimming. Example:
                    // "(02) 12-34" becomes "021234".
                    callerNumberData.normalizedNumber = phoneNumber != null
                            ? phoneNumber.trim().replace(" ", "").replace(".", "").replace("/", "")
                            .replace("-", "").replace("(", "").replace(")", "") : phoneNumber;
                    boolean preloadWic = currentSetting.wicEnabled;
                    boolean messagePopupForContactsEnabled = currentSetting.wicForContacts;
                    CallFeatureManager r =
                            CallFeatureManager.getInstance(context2);
                    if (isContact) {
                        // Builds a local result for the contact and, when it has a phone entry,
                        // puts the raw stored number on it so the overlay shows the number as
                        // dialled.
                        Search search = Search.create(context2, phoneNumber,
                                phoneStateData.getPhoneNumber(), false);
                        if (Search.hasItems(search) && !search.items.get(0).phones
                                .isEmpty()) {
                            search.items.get(0).phones.get(0).rawNumber = phoneStateData.getPhoneNumber();

                        }
                        if (search != null) {
                            CalldoradoLog
                                    .info(logTag,
                                            "onCallStarted search = " + search.toString());
                        }

                        // With the overlay enabled for contacts, it starts with the contact
                        // result, shows its container and schedules its hiding. The result is
                        // stored in clientConfig only if no search is stored yet.
                        if (messagePopupForContactsEnabled) {
                            if (r.isFeatureEnabled()) {

                                if (r.isRecordingEnabled()) {
                                    CalldoradoLog
                                            .debug(logTag,
                                                    "Setting data for Call recording feature, 1: phone = " + phoneStateData.getPhoneNumber());
                                    wicController.setPhoneNumber(phoneStateData.getPhoneNumber());
                                }
                            }
                            CalldoradoLog
                                    .debug(logTag,
                                            "Creating WIC contact");

                            CalldoradoLog
                                    .debug(logTag,
                                            "onCallStarted: keyguard on " + isKeyguardLocked2() + ", interactive=" + isScreenInteractive() + ", interactive+nokeyguard " + isInteractiveAndUnlocked());
                            wicController.start(context2, isIncoming, r.getFeatureType(), r.isRecordingEnabled());

                            wicController.setReply(search);
                            wicController.showContainer();
                            wicController.scheduleHide();
                        }
                        if (clientConfig.getSearch() == null) {
                            clientConfig.setSearch(search, logTag + " 4");
                        }
                    } else if (preloadWic) {
                        if (r.isFeatureEnabled()) {

                            if (r.isRecordingEnabled()) {
                                CalldoradoLog
                                        .debug(logTag,
                                                "Setting data for Call recording feature, 2: phone = " + phoneNumber);
                                wicController.setPhoneNumber(phoneStateData.getPhoneNumber());
                            }
                        }

                        CalldoradoLog
                                .debug(logTag,
                                        "Creating WIC non contact");

                        CalldoradoLog
                                .debug(logTag,
                                        "onCallStarted: keyguard on " + isKeyguardLocked2() + ", interactive=" + isScreenInteractive() + ", interactive+nokeyguard " + isInteractiveAndUnlocked());
                        wicController.start(context2, isIncoming, r.getFeatureType(), r.isRecordingEnabled());
                        if (AbstractChainReceiver.searchInProgress) {
                            wicController.setStatus2(phoneNumber, phoneNumber);
                        }
                        try {
                            // The thread is registered in sharedHelper so a later call start or
                            // after-call start can clear it. It removes itself both after posting
                            // and when interrupted.
                            InterruptibleThread interruptibleThread =
                                    new InterruptibleThread("showServerSearchOnWic") {
                                        @Override
                                        public final void onRun() {
                                            CalldoradoLog.info(logTag,
                                                    getLabel() + " runner threadpool = "
                                                            + AbstractChainReceiver.sharedHelper
                                                            .count());
                                            CallStateChainReceiver.postServerResponseToWic(
                                                    CallStateChainReceiver.this);
                                            AbstractChainReceiver.sharedHelper.remove(this);
                                        }

                                        @Override
                                        public final void onInterrupt() {
                                            CalldoradoLog.info(logTag,
                                                    getLabel()
                                                            + " interrupter threadpool = "
                                                            + AbstractChainReceiver.sharedHelper.count());
                                            AbstractChainReceiver.sharedHelper.remove(this);
                                        }
                                    };

                            AbstractChainReceiver.sharedHelper.add(interruptibleThread);
                            interruptibleThread.start();
                        } catch (final OutOfMemoryError e) {
                            e.printStackTrace();
                            CalldoradoLog.warn(logTag,
                                    "Exception e = " + e.getMessage());
                        }
                    } else {
                        CalldoradoLog
                                .warn(logTag, "!!! Wic is disabled in ScreenConfig !!!");
                    }

                } else {
                    CalldoradoLog
                            .debug(logTag,
                                    "Emergenzy number. Number is = " + phoneNumber);
                }
            } else {
                // A hidden or invalid number still gets the overlay, with an unknown result. This
                // branch does not check wicEnabled.
                CalldoradoLog
                        .debug(logTag, "Not valid number. Number is = " + phoneNumber);

                CallFeatureManager r = CallFeatureManager.getInstance(context2);
                if (r.isFeatureEnabled()) {

                    if (r.isRecordingEnabled()) {
                        CalldoradoLog
                                .debug(logTag,
                                        "Setting data for Call recording feature, 1: phone = " + phoneStateData.getPhoneNumber());
                        wicController.setPhoneNumber(phoneStateData.getPhoneNumber());
                    }
                }
                CalldoradoLog
                        .debug(logTag,
                                "Creating WIC for hidden, or no-number");

                CalldoradoLog
                        .debug(logTag,
                                "onCallStarted: keyguard on " + isKeyguardLocked2() + ", interactive=" + isScreenInteractive() + ", interactive+nokeyguard " + isInteractiveAndUnlocked());
                wicController.start(context2, isIncoming, r.getFeatureType(), r.isRecordingEnabled());

                wicController.setReply(Search.createUnknown());
                wicController.showContainer();
                wicController.scheduleHide();
            }
        } else {
            CalldoradoLog.debug(logTag, " Clid = " + application.getClientConfig().getClid()
                    + ", handshake = " + application.getClientConfig().isHandshakeDone());
            // The handshake callback hands an empty permission result to the permission handler,
            // whatever the result string is.
            CalldoradoHelper.requestHandshake(context2, new CalldoradoHelper.HandshakeCallback() {
                @Override
                public final void onResult(String result) {
                    CalldoradoPermissionHandler.handlePermissionResults(context2, new String[0], new int[0], logTag);
                }
            });
        }
        CalldoradoLog
                .debug(logTag, "onCallStarted: " + phoneStateData.toString());
        int guardBase = ClientConfig.guardValue;
        ClientConfig.guardState = (guardBase + 15) % 128;
        boolean isFTL = clientConfig.firstTimeCall;
        guard = guardBase + 121;
        ClientConfig.guardState = guard % 128;
        if (guard % 2 != 0) {
            throw null;
        }
        // first_time_phone_call is sent once: the flag is cleared in memory and in preferences
        // before the stat goes out.
        if (isFTL) {
            guard = ClientConfig.guardState + 113;
            ClientConfig.guardValue = guard % 128;
            clientConfig.firstTimeCall = false;
            clientConfig.savePreference("firstTimeCall", Boolean.FALSE);
            StatsReceiver.sendStatIfEnabled(context2,
                    "first_time_phone_call", null);
        }
    }

    /**
     * Returns false and sends the noshow and noshow_settings stats when unknown callers are turned
     * off in settings, or when the stored number is in the no-show list. Numbers are compared
     * ignoring case. Otherwise it returns true without sending stats.
     */
    private boolean shouldShowUnknown() {
        CalldoradoHelper.EventType crashlytics = CalldoradoHelper.EventType.crashlytics;

        CalldoradoLog
                .debug(logTag, "shouldShowUnknown()");

        boolean unknownAllowed;
        if (currentSetting.unknownCaller) {
            ClientConfig config = clientConfig;
            // Lazily loads the no-show list from the stored preferences
            synchronized (config.noShowListLock) {
                // The list is loaded once under its lock. An empty stored string leaves it null. A
                // JSON error also resets it to null, so the next call tries to parse it again.
                if (config.noShowList == null) {
                    try {
                        String storedList = config.preferences.getString("noShowList", "");
                        if (storedList != null && !storedList.isEmpty()) {
                            config.noShowList = NoShowList.fromJson(new JSONObject(storedList));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        config.noShowList = null;
                    }
                }
            }
            NoShowList noShowList = config.noShowList;
            if (noShowList != null) {
                Iterator<String> iterator = noShowList.numbers.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equalsIgnoreCase(phoneStateData.getPhoneNumber())) {
                        CalldoradoLog
                                .warn(logTag,
                                        "Not starting activity since the number is in the no-show list...returning");
                        StatsReceiver.sendStatIfEnabled(context2,
                                "noshow", null);
                        CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
                        unknownAllowed = false;
                        StatsReceiver.sendStatIfEnabled(context2,
                                "noshow_settings", null);
                        CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
                        return unknownAllowed;
                    }
                }
            }
            unknownAllowed = true;
        } else {
            unknownAllowed = false;
            StatsReceiver.sendStatIfEnabled(context2,
                    "noshow", null);
            CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
            StatsReceiver.sendStatIfEnabled(context2,
                    "noshow_settings", null);
            CalldoradoHelper.trackEvent(context2, "noshow_settings", crashlytics, "");
        }
        return unknownAllowed;
    }

    /**
     * Holds searchLock while reading the state, so it does not interleave with other users of that
     * lock. It posts SetSearchOnWicTask to the main looper only while the stored state is not
     * CALL_STATE_IDLE, so a result that arrives after hangup never reaches the destroyed overlay.
     */
    public static void postServerResponseToWic(CallStateChainReceiver callStateChainReceiver) {
        synchronized (AbstractChainReceiver.searchLock) {
            int statephone = callStateChainReceiver.phoneStateData.getPhoneState();
            if (statephone != 0) {
                new Handler(callStateChainReceiver.context2.getMainLooper()).post
                        (new SetSearchOnWicTask(callStateChainReceiver));
            } else {
                CalldoradoLog.debug(logTag,
                        "Not setting serverresponse on WIC since the phonestate is now IDLE");
            }
        }
    }

    /**
     * Handles a number that arrives after the call has started. A contact fills in or destroys the
     * overlay according to wicForContacts and stores a local result if none is stored. Any other
     * number optionally shows a status on the overlay and starts a thread that posts the server
     * result. A server search is sent only when no search is stored yet.
     */
    public final void startSearchAfterPopulate(String formattedNumber, boolean preloadWic) {
        if (ContactApi.getApi().getContact(context2,
                formattedNumber) != null) {
            CalldoradoLog
                    .debug(logTag, "startSearchFromPostPopulate: is contact!");

            if (currentSetting.wicForContacts) {
                CalldoradoLog
                        .debug(logTag, "postPopulateTheWic - setting contact details on WIC");
                Search search = Search.create(context2,
                        formattedNumber, phoneStateData.getPhoneNumber(), false);

                wicController.setReply(search);
            } else {
                CalldoradoLog
                        .debug(logTag,
                                "postPopulateTheWic - WIC not enabled for contacts, destroying it if it exists");
                wicController.destroy(true, logTag
                        + " postPopulateTheWic()");
            }

            if (clientConfig.getSearch() == null) {
                CalldoradoLog
                        .debug(logTag, "startSearchFromPostPopulate: setting contact search");
                Search search = Search.create(context2,
                        formattedNumber, phoneStateData.getPhoneNumber(), false);

                clientConfig.setSearch(search, logTag + " 4");
                Search.broadcastResult(
                        context2);
            } else {
                CalldoradoLog
                        .debug(logTag, "startSearchFromPostPopulate: contact search already set");
            }
        } else {
            CalldoradoLog
                    .debug(logTag, "startSearchFromPostPopulate - generate search broadcast. With WIC = " + preloadWic);
            if (preloadWic) {
                wicController
                        .setStatus2(formattedNumber, formattedNumber);
                CallFeatureManager r = CallFeatureManager.getInstance(context2);
                if (r.isFeatureEnabled()) {

                    if (r.isRecordingEnabled()) {
                        CalldoradoLog.debug(logTag,
                                "postPopulateTheWic - setting data for Call recording feature");
                        wicController.setPhoneNumber(phoneStateData.getPhoneNumber());
                    }
                }
                try {
                    InterruptibleThread interruptibleThread =
                            new InterruptibleThread(
                                    "showServerSearchOnWicFromPostSearch") {
                                @Override
                                public final void onRun() {
                                    CalldoradoLog.info(logTag,
                                            getLabel()
                                                    + " runner threadpool = "
                                                    + AbstractChainReceiver.sharedHelper
                                                    .count());
                                    CallStateChainReceiver.postServerResponseToWic(
                                            CallStateChainReceiver.this);
                                    AbstractChainReceiver.sharedHelper.remove(this);
                                }

                                @Override
                                public final void onInterrupt() {
                                    CalldoradoLog.info(logTag,
                                            getLabel()
                                                    + " interrupter threadpool = "
                                                    + AbstractChainReceiver.sharedHelper.count());
                                    AbstractChainReceiver.sharedHelper.remove(this);
                                }
                            };

                    AbstractChainReceiver.sharedHelper.add(interruptibleThread);
                    interruptibleThread.start();
                } catch (final OutOfMemoryError e) {
                    e.printStackTrace();
                    CalldoradoLog.warn(logTag,
                            "Exception e = " + e.getMessage());
                }
            }
            if (clientConfig.getSearch() == null) {
                CalldoradoLog
                        .debug(logTag, "startSearchFromPostPopulate: cfg search is null");

                SearchActionHandler.sendSearch(context2,
                        formattedNumber, !phoneStateData.isIncomingCall());
            } else {
                CalldoradoLog
                        .debug(logTag, "startSearchFromPostPopulate: cfg search is NOT null");
            }
        }
    }

    /**
     * Runs at hangup. In order, it records the end time, sends the idle stat, stops recording and
     * destroys the overlay. It returns early for emergency or blocked numbers. Otherwise it resets
     * mute, may show the overlay-permission notification, sends the phone_calls stat, and then
     * chooses the search result that decides the after-call screen.
     */
    public final void onCallEnded() {
        CalldoradoHelper.EventType crashlytics = CalldoradoHelper.EventType.crashlytics;

        CalldoradoLog.debug(logTag, " call ended");

        SharedPreferences preferences = context2
                .getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor
                .putLong("INVESTIGATION_KEY_LATEST_CALL_END",
                        System.currentTimeMillis());
        prefsEditor.apply();

        phoneStateData.setTimeAtHangup(System.currentTimeMillis());
        CalldoradoLog.debug(logTag, "blocked " + phoneStateData.isBlocked());

        // Stats code
        CategoryEvents categoryEvents2 = null;
        {
            Context mContext = context2;
            if (mContext != null && CalldoradoApplication.from(mContext) != null
                    && CalldoradoApplication.from(mContext).getClientConfig() != null
                    && CalldoradoApplication.from(mContext).getClientConfig().getLogCategories() != null) {
                categoryEvents2 = new CategoryEvents(CalldoradoApplication
                        .from(mContext)
                        .getClientConfig().getLogCategories());
            }

            if (categoryEvents2 != null && (
                    categoryEvents2.categories == null ? false
                            : categoryEvents2.categories
                            .contains(
                                    "phonestate"))) {
                Intent intent = new Intent(mContext, StatsCommunicationService.class);
                intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ps_idle_end_call");
                intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP",
                        System.currentTimeMillis());

                StatsCommunicationService.insertStatEvent(
                        mContext.getApplicationContext(), intent
                );
            } else {
                CalldoradoLog.debug(StatsReceiver.TAG,
                        "Logging disabled for - phonestate");
            }
        }

        // Stop recording
        CalldoradoLog
                .debug(WICController.TAG, "endRecording()     featureType = " + wicController.featureType);
        // When featureType is 4, EmailPrefs.startCallRecording is called with false before the
        // recording flag is cleared and the overlay destroyed.
        if (wicController.featureType == 4) {
            EmailPrefs.startCallRecording(wicController
                            .context, wicController.phoneNumber, wicController.callerName,
                    false);
        }
        wicController.recording = false;

        wicController.destroy(true, "CALLSTATE onCallEnded");

        String incomingNumber = phoneStateData.getPhoneNumber();

        CalldoradoLog
                .debug(logTag,
                        "PhoneStateData.phoneNumber: : " + incomingNumber);

        // Emergency
        CalldoradoApplication.from(context2);
        if (TelephonyUtils.isEmergencyNumber(
                CalldoradoApplication.getEmergencyNumbers(context2), incomingNumber)) {
            CalldoradoLog
                    .warn(logTag, "Emergency number detected...returning");

            // On an emergency number the blocked flag in clientConfig is cleared before returning.
            application.getClientConfig().setNumberBlocked(false);

            StatsReceiver.sendStatIfEnabled(context2, "noshow", null);
            CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
            StatsReceiver.sendStatIfEnabled(context2,
                    "noshow_emergency", null);
            CalldoradoHelper.trackEvent(context2, "noshow_emergency", crashlytics, "");

            return;
        }

        int guardBase = ClientConfig.guardState;
        ClientConfig.guardValue = (guardBase + 13) % 128;
        boolean numberBlocked = clientConfig.numberBlocked;
        ClientConfig.guardValue = (guardBase + 109) % 128;
        // The blocked flag is cleared before returning, so it does not carry over and suppress the
        // next call's after-call screen.
        if (numberBlocked) {
            CalldoradoLog
                    .debug(logTag, "Number is blocked in phoneStateData...returning");
            clientConfig.setNumberBlocked(false);

            StatsReceiver.sendStatIfEnabled(context2, "noshow", null);
            CalldoradoHelper.trackEvent(context2, "noshow", crashlytics, "");
            StatsReceiver.sendStatIfEnabled(context2,
                    "noshow_blocked", null);
            CalldoradoHelper.trackEvent(context2, "noshow_blocked", crashlytics, "");

            return;
        }
        // The mute state is cleared on both phoneStateData and CallFeatureManager, so the next
        // call starts unmuted.
        if (phoneStateData.isMutePressed()) {
            phoneStateData.setMutePressed(false);
            CallFeatureManager r = CallFeatureManager.getInstance(context2);
            r.setMuted(false);
        }

        long intervalBetweenAftercalls = OverlayPrefs.getInstance(context2).getAftercallInterval();

        // Without overlay permission on API 29+, a notification is shown instead
        if (intervalBetweenAftercalls != 0 && Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context2)) {

            Context context4 = context2;
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.O) {
                // Creating a channel with an existing id only updates it, so recreating it on
                // every call is harmless. Its id matches the one the builder uses below.
                NotificationChannel channel = new
                        NotificationChannel("14423",
                        "Caller ID Channel",
                        NotificationManager.IMPORTANCE_HIGH);
                channel
                        .setDescription("Get call information results in the end of every call");
                NotificationManager notificationManager =
                        context4.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            String m24 = AppConfig.getInstance(context4).notificationTitle;
            // create intent
            Intent intent = new Intent(context4, CallerIdActivity.class);
            intent.putExtra("overlayNotification", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping opens CallerIdActivity with the overlayNotification extra; dismissing the
            // notification sends a broadcast to OverlayNotificationDismissedReceiver.
            PendingIntent f9 = PendingIntent.getActivity(context4, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // cancel intent
            Intent intent2 = new Intent(context4, OverlayNotificationDismissedReceiver.class);
            PendingIntent f10 = PendingIntent.getBroadcast(context4, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
            // build notification

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context4, "14423");
            notificationBuilder.setContentTitle(m24);
            notificationBuilder.setSmallIcon(R.drawable.cdo_ic_overlay_notification);

            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setCategory("call");
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setContentIntent(f9);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDeleteIntent(f10);

            Notification build = notificationBuilder.build();
            build.flags |= Notification.FLAG_HIGH_PRIORITY;
            // The fixed id 14423 means each new notification replaces the previous one instead of
            // stacking. The flow continues below either way, so the after-call screen is still
            // attempted.
            NotificationManagerCompat.from(context4).notify(14423, build);
            CalldoradoLog.debug("l8h", "sendOverlayNotification: Notify");
            StatsReceiver.sendOverlayPermissionStatOnce(context4, "overlay_permission_notification_shown_first");
            CalldoradoLog.debug("STATS BABY", "overlay_permission_notification_shown_first");

        }
        StatsReceiver.sendStatIfEnabled(context2, "phone_calls", null);
        CalldoradoHelper.trackEvent(context2, "phone_calls", crashlytics, "");

        if (clientConfig
                .isPostCallSearch() && clientConfig
                .isContactLookupEnabled()
        ) {

            // With post-call search and contact lookup on, a contact uses the stored result, an
            // unknown result when no number is known, or opens the screen directly. A non-contact
            // clears the stored search, opens the screen at once and runs SearchActionTask after 7
            // s.
            boolean isContact = ContactApi.getApi().getContact(context2,
                    incomingNumber) != null;

            if (isContact) {
                CalldoradoLog.debug(logTag, "Search contact");
                Search search = clientConfig.getSearch();
                if (search == null) {
                    if (TextUtils.isEmpty(phoneStateData.getPhoneNumber())) {
                        CalldoradoLog.debug(logTag, "Search no number");
                        Search unknown = Search.createUnknown();
                        handleSearchResult(unknown);
                    } else {
                        startAftercallActivity("onCallEndedCommFailure");
                    }
                } else {
                    handleSearchResult(search);
                }
            } else {
                clientConfig.setSearch(null, logTag + " 1");
                // new Handler() binds to the calling thread's Looper, so this path must run on a
                // thread that has one.
                new Handler().postDelayed(new SearchActionTask(this, incomingNumber), 7000L);
                startAftercallActivity("onCallEndedBeforeResponse");
            }
        } else {

            // Without post-call search, a search still running opens the screen at once. Otherwise
            // the stored result decides. When none is stored, the contact-related settings decide
            // if contacts are enabled, and an unknown result is used if not.
            if (AbstractChainReceiver.searchInProgress) {
                CalldoradoLog.debug(logTag, "Search active ");
                startAftercallActivity("onCallEndedBeforeResponse");
            } else {
                CalldoradoLog.debug(logTag, "Search received");
                Search searchInProgress = clientConfig.getSearch();
                if (searchInProgress == null) {

                    CalldoradoLog.debug(logTag, "Search is null");
                    if (ContactApi.getApi().isEnabled()) {
                        if (currentSetting.wicForContacts) {
                            startAftercallActivity("onCallEndedContactsEnabled");
                        } else if (currentSetting.aftercallForContacts || currentSetting.noAnswerInContacts
                                || currentSetting.missedCallInContacts) {
                            startAftercallActivity("onCallEndedContactsEnabled");
                        } else {
                            CalldoradoLog
                                    .debug(logTag, "onCallEnded: Contacts disabled...not starting aftercall");
                        }
                    } else {
                        CalldoradoLog
                                .debug(logTag, "Search is not a contact");
                        Search searchNotAvailable = Search.createUnknown();
                        handleSearchResult(searchNotAvailable);
                    }
                } else {
                    handleSearchResult(searchInProgress);
                }
            }
        }

        CalldoradoLog
                .debug(logTag, "onCallEnded: " + phoneStateData.toString());
    }

    /**
     * Opens CallerIdActivity unless the flow is waiting for an SMS, signalled by getWaitForSms()
     * == -1, or the client is not initialized. Before starting, it marks the overlay dismissed and
     * clears pending overlay threads so no late result updates it. The screen starts only when the
     * stored state is idle; any start failure is swallowed.
     */
    public final void startAftercallActivity(String location) {
        CalldoradoLog.debug(logTag,
                "************" + "clientConfig.getWaitForSms() = " + clientConfig.getWaitForSms());

        if (clientConfig != null) {
            if (clientConfig.getWaitForSms() == -1) {
                CalldoradoLog.debug(logTag,
                        "halting aftercall for user to send sms");
                if (wicController != null) {
                    // While waiting for an SMS, the overlay is marked as animating and no screen
                    // opens. dispatch later reopens the after-call flow through the
                    // shouldTriggerAcFromSms extra.
                    wicController.animating = true;
                }
                return;
            } else if (!clientConfig.isInitialized()) {
                CalldoradoLog
                        .error(logTag, "Calldorado not initialized yet ...");
                return;
            }
        }

        CalldoradoLog.debug(logTag, "generateIntentToActivity from = " + location);

        if (wicController != null && wicController.layout != null) {
            wicController.dismissed = true;
        }

        if (!AbstractChainReceiver.sharedHelper.isEmpty()) {
            CalldoradoLog
                    .info(logTag,
                            "Emptying pool 2 containing = " + AbstractChainReceiver.sharedHelper
                                    .count());
            AbstractChainReceiver.sharedHelper.removeAll(AbstractChainReceiver.sharedHelper);
        }

        Intent intent = new Intent(context2, CallerIdActivity.class);
        intent.putExtra("from", "generateIntentToActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);

        // Reads the phone state from the application object, not from this receiver's field, so a
        // receiver created earlier still sees the current state.
        if (CalldoradoApplication.from(context2.getApplicationContext()).getPhoneStateData()
                .getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            try {
                CalldoradoLog.debug(logTag, "Starting calleridactivity");

                StatsReceiver.logPhoneStateActivityStart(context2);
                context2.startActivity(intent);

                CalldoradoHelper.logInvestigationEvent(context2, "INVESTIGATION_KEY_AFTERCALL_STARTED");
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        StatsReceiver.logPhoneStateNoActivityStart(context2);
        CalldoradoLog.debug(logTag, "Skipping start of activity");
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so any throwable, checked or not, leaves the
        // method without being declared. The RuntimeException return type only lets callers write
        // throw before the call; the method never returns normally.
        throw (T) thrown;
    }
}
