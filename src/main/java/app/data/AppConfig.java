/*
 * Holds one shared, mutable set of English caller-ID texts in a lazily created singleton. All
 * three static accessors reach the same instance through the synchronized one, so a field one
 * caller changes is seen by every later caller in the process. Weather words work differently:
 * each request builds a fresh WeatherStrings object, so changes made to one are not kept.
 */
package app.data;

import android.content.Context;

/**
 * The caller-ID SDK's user-facing texts (English), one shared bundle. The callers name the
 * accessor in several ways (WeatherStringsProvider, getWeatherStringsProvider, getInstance).
 */
public final class AppConfig {

    /**
     * Created on the first accessor call and kept for the life of the process. Nothing in this
     * class resets it.
     */
    private static AppConfig instance;

    /**
     * Fields are public and non-final, so callers read and may overwrite them directly. The
     * initial values here are the English defaults.
     */
    public String completedCallStatus = "Completed call";
    public String unknownText = "Unknown";
    /**
     * unknownContactName and unknownCallerText start with the same text but are separate fields,
     * so changing one leaves the other as it was.
     */
    public String unknownContactName = "Unknown caller";
    public String searchStatus = "Searching...";
    public String searchHint = "Search";
    public String savedMessage = "Saved";
    public String missedCallStatus = "Missed call";
    public String hiddenCallerText = "Hidden number";
    /**
     * dialogNegative and cancelText also share a default while staying independent fields.
     */
    public String dialogNegative = "Cancel";
    public String contactLabel = "Contacts";
    /**
     * The update notification has a separate title and body, declared apart.
     */
    public String updateNotificationText = "Tap to see what is new in the caller ID.";
    public String spamLabel = "Spam";
    public String permissionMessage = "The caller ID needs this permission to work.";
    public String otherCallStatus = "Call";
    public String numberUnblockedText = "Number unblocked";
    public String noNumberText = "No number";
    public String noAnswerStatus = "No answer";
    public String contactUpdated = "Contact updated";
    public String cancelText = "Cancel";
    public String callIconDescription = "Call";
    public String actionButtonText = "Open";
    /**
     * warnFriendsText ends with a colon, so the caller appends the number after it.
     */
    public String warnFriendsText = "Watch out for calls from this number:";
    public String warnFriendsSubject = "Spam warning";
    public String updateNotificationTitle = "Caller ID updated";
    public String unknownCallerText = "Unknown caller";
    public String submitLabel = "Submit";
    public String spamCallerText = "Spam caller";
    public String snackbarActionText = "Undo";
    public String smsSent = "Message sent";
    /**
     * The share-info text is split into opening, middle and closing sentences, which a caller
     * joins in that order.
     */
    public String shareInfoTitle = "Share caller ID";
    public String shareInfoPositive = "Share";
    public String shareInfoOpening = "Help your friends see who is calling.";
    public String shareInfoMiddle = "The caller ID shows names of unknown callers.";
    public String shareInfoClosing = "Share the app with them.";
    public String shareDialogTitle = "Share";
    public String shareDialogPositive = "Share";
    public String shareDialogMessage = "Tell your friends about the caller ID.";
    public String settingsDialogTitle = "Caller ID settings";
    public String settingsDialogPositive = "OK";
    public String settingsDialogMessage = "Turning off all caller ID screens disables the caller ID.";
    public String searchNumberHint = "Enter a number";
    public String reviewTitle = "Review";
    /**
     * The re-opt-in notification has a text and an action for each of two states: caller ID
     * accepted or not accepted.
     */
    public String reoptinTextNotAccepted = "Turn on caller ID to see who is calling.";
    public String reoptinTextAccepted = "Caller ID is ready. Tap to review your settings.";
    public String reoptinNotificationTitle = "Caller ID";
    public String reoptinActionNotAccepted = "Turn on";
    public String reoptinActionAccepted = "Open";
    public String reminderTitle = "Remind me";
    /**
     * Options are named by position, not by order of declaration: first is 15 minutes, second 30
     * minutes, third 1 hour and fourth custom.
     */
    public String reminderThirdOption = "In 1 hour";
    public String reminderSecondOption = "In 30 minutes";
    public String reminderMessage = "Call back reminder";
    public String reminderFourthOption = "Custom";
    public String reminderFirstOption = "In 15 minutes";
    public String reminderButtonText = "Set reminder";
    public String reEngagementText = "See who called you";
    public String rateTitle = "Rate the app";
    public String rateButtonText = "Rate";
    public String quickSmsTitle = "Quick message";
    /**
     * Quick reply choices are likewise named first, second and third, with the hint used for free
     * text.
     */
    public String quickSmsThirdOption = "On my way";
    public String quickSmsSecondOption = "Call you later";
    public String quickSmsHint = "Write a message";
    public String quickSmsFirstOption = "Can't talk now";
    public String quickSmsButtonText = "Send";
    public String privateNumberText = "Private number";
    /**
     * primaryScreenName and defaultScreenName start equal, while alternateScreenName differs.
     */
    public String primaryScreenName = "Aftercall";
    public String prefixLabel = "Prefix";
    public String permissionTitle = "Permission needed";
    public String permissionDialogPositive = "Allow";
    public String permissionDialogNegative = "Deny";
    public String permissionDialogMessage = "Please allow the permission to continue.";
    public String overlaySnackbarMessage = "Allow drawing over other apps to see the caller ID during calls.";
    public String overlaySnackbarAction = "Allow";
    public String numberLabel = "Number";
    public String numberBlockedText = "Number blocked";
    public String notificationTitle = "Caller ID";
    public String noResultText = "No result";
    public String loadingText = "Loading...";
    public String loadingHint = "Please wait";
    public String headerTitle = "Block numbers";
    public String feedbackTitle = "Feedback";
    public String feedbackHint = "Write your feedback";
    public String failedToSendSms = "Failed to send message";
    public String exitConfirmationBody = "Do you want to leave?";
    public String dialogPositive = "OK";
    public String defaultScreenName = "Aftercall";
    public String defaultName = "Unknown";
    public String defaultContactName = "Unknown";
    public String countryLabel = "Country";
    public String contactsHeaderText = "Block from contacts";
    public String confirmDialogTitle = "Are you sure?";
    public String confirmDialogPositive = "Yes";
    public String confirmDialogNegative = "No";
    public String confirmDialogMessage = "Your data will be deleted and the caller ID turned off.";
    public String callToActionText = "Learn more";
    public String callTimePrefix = "Call at";
    public String blockedNumbersTitle = "Blocked numbers";
    public String blockedListHeader = "Your blocked numbers";
    /**
     * Unlike the other fields, this holds an escaped character rather than readable words.
     */
    public String backIcon = "\ue927";
    public String appIconDescription = "App icon";
    public String alternateUnknownText = "Unknown";
    public String alternateScreenName = "Search";
    public String alternateContactName = "Unknown contact";
    /**
     * The XX:XX and YY:YY placeholders stay in the text as stored here, and nothing in this class
     * fills them in.
     */
    public String sunriseSunsetText = "Sunrise XX:XX, sunset YY:YY";
    /**
     * The three greetings are separate fields, so the choice between them is left to the caller.
     */
    public String goodMorning = "Good morning";
    public String goodAfternoon = "Good afternoon";
    public String goodEvening = "Good evening";
    // Status of each after-call guide hint when it is first set up (GuideList).
    public String callbackStatus = "new";
    /**
     * All ten guide statuses start with the same value, so every hint begins in the same state.
     */
    public String callLogStatus = "new";
    public String fastReplyStatus = "new";
    public String blockStatus = "new";
    public String mapsStatus = "new";
    public String addContactStatus = "new";
    public String emailStatus = "new";
    public String sendSmsStatus = "new";
    public String businessStatus = "new";
    public String settingsStatus = "new";

    /**
     * Lazily creates the shared instance. It is synchronized so that concurrent first calls still
     * yield a single instance.
     */
    public static synchronized AppConfig WeatherStringsProvider(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Delegates to the synchronized accessor, so it returns the same shared instance.
     */
    public static AppConfig getWeatherStringsProvider(Context context) {
        return WeatherStringsProvider(context);
    }

    /**
     * Also delegates, so all three accessors return one object.
     */
    public static AppConfig getInstance(Context context) {
        return WeatherStringsProvider(context);
    }

    /** Words for the weather conditions shown on the after-call screen. */
    public static final class WeatherStrings {
        /**
         * The default condition words, one field per condition.
         */
        public String clear = "Clear";
        public String cloudy = "Cloudy";
        public String foggy = "Foggy";
        public String hazy = "Hazy";
        public String icy = "Icy";
        public String rainy = "Rainy";
        public String snowy = "Snowy";
        public String stormy = "Stormy";
        public String windy = "Windy";
    }

    /**
     * Returns a new object on every call, unlike the shared instance. Edits to its fields last
     * only as long as the caller keeps that object.
     */
    public static WeatherStrings getWeatherStrings(Context context) {
        return new WeatherStrings();
    }

    /** Shown when the consent revocation could not be sent (": ## -" is replaced by ","). */
    public String messageTemplate = "Your data could not be deleted: ## - please try again later.";
}
