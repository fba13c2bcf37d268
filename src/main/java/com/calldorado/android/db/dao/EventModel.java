package com.calldorado.android.db.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One row of the SDK's event table: what the user did on which screen for which number.
 */
public class EventModel {

    /** Dates of events are stored in this form. One shared instance: callers set its time zone. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** The screen (call type) an event belongs to. */
    public enum ScreenType {
        COMPLETED, MISSED, REDIAL, UNKNOWN, SEARCH, AUTOSUGGEST
    }

    /** What happened. */
    public enum EventType {
        PHONECALL, SPAM, REENGAGE, REVIEW
    }

    public long id;
    public ScreenType screenType;
    public boolean hasContactInfo;
    public boolean fromNotification;
    public boolean inContacts;
    public EventType eventType;
    public String date;
    public String value;
    public String phoneNumber;
    public int rating;
    public String extra;

    public EventModel(ScreenType screenType, boolean hasContactInfo, boolean fromNotification, boolean inContacts,
                      EventType eventType, String date, String value, String phoneNumber) {
        this(screenType, hasContactInfo, fromNotification, inContacts, eventType, date, value, phoneNumber, 0, null);
    }

    public EventModel(ScreenType screenType, boolean hasContactInfo, boolean fromNotification, boolean inContacts,
                      EventType eventType, String date, String value, String phoneNumber, int rating, String extra) {
        this.screenType = screenType;
        this.hasContactInfo = hasContactInfo;
        this.fromNotification = fromNotification;
        this.inContacts = inContacts;
        this.eventType = eventType;
        this.date = date;
        this.value = value;
        this.phoneNumber = phoneNumber;
        this.rating = rating;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "EventModel{screenType=" + screenType + ", eventType=" + eventType + ", date=" + date
                + ", value=" + value + ", phoneNumber=" + phoneNumber + "}";
    }
}
