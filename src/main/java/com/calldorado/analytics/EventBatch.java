package com.calldorado.analytics;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Stored events sent to the stats server in one request, and how that request went. */
public class EventBatch {

    public enum Status {STATUS_PENDING, STATUS_SUCCESS, STATUS_FAIL}

    public final List<StatEvent> events = new ArrayList<>();
    public Status status = Status.STATUS_PENDING;

    public boolean isEmpty() {
        return events.isEmpty();
    }

    public int size() {
        return events.size();
    }

    public StatEvent get(int index) {
        return events.get(index);
    }

    public boolean containsEvent(String event) {
        for (StatEvent statEvent : events) {
            if (event.equals(statEvent.event)) {
                return true;
            }
        }
        return false;
    }

    /** The events as a JSON array text. */
    public String toJson() {
        JSONArray array = new JSONArray();
        for (StatEvent statEvent : events) {
            array.put(statEvent.toJson());
        }
        return array.toString();
    }

    /** The events part of the stats request, appended after its header. */
    public String getAllEvents() {
        return "events=" + toJson();
    }

    /** The row ids of the events. */
    @Override
    public String toString() {
        List<Long> ids = new ArrayList<>();
        for (StatEvent statEvent : events) {
            ids.add(statEvent.id);
        }
        return ids.toString();
    }
}
