/*
 * An immutable value for one call-log row, such as the newest entry CallFeatureManager reads. The
 * fields are set once in the constructor and read through the getters.
 */
package core;

/** One row of the phone's call log. */
public class CallLogEntry {
    private final String number;
    private final String name;
    /**
     * As in Android's CallLog, date is milliseconds since the epoch and duration is in seconds.
     */
    private final long date;
    private final long duration;

    public CallLogEntry(String number, String name, long date, long duration) {
        this.number = number;
        this.name = name;
        this.date = date;
        this.duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "CallLogEntry{number=" + number + ", name=" + name + ", date=" + date + ", duration=" + duration + "}";
    }
}
