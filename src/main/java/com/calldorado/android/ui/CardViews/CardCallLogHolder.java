/*
 * Plain holder for one call-log entry (name, number, call state, duration and call time), with a
 * readable toString for logging.
 */
package com.calldorado.android.ui.CardViews;

import app.utils.MiscUtils;

import java.sql.Date;

public final class CardCallLogHolder {

    public String name;
    public int callState;
    public String number;
    public String duration;
    public Date date;
    public long timestamp = 0;


    /**
     * callDate is kept twice: as a java.sql.Date and as the raw millisecond value in timestamp.
     */
    public CardCallLogHolder(String callName, int callCallState, String callNumber, long callDate, String CallDuration){
        name = callName;
        callState = callCallState;
        number = callNumber ;
        date = new Date(callDate);
        timestamp = callDate;
        duration = CallDuration;
    }

    /**
     * Leaves every field unset: the strings and date are null, and callState and timestamp are 0.
     */
    public CardCallLogHolder() {

    }

    public final String getName() {
        return this.name;
    }

    public final String getNumber() {
        return this.number;
    }

    @Override
    public final String toString() {
        // The selected and viewHolder entries are always printed as false and null, since this
        // class has no such fields.
        final StringBuilder sb = new StringBuilder("CardCallLogHolder{");
        sb.append("name='");
        MiscUtils.appendWithChar(sb, this.name, '\'', ", callState=");
        sb.append(this.callState);
        sb.append(", number='");
        MiscUtils.appendWithChar(sb, this.number, '\'', ", duration='");
        sb.append(this.duration)
                .append('\'')
                .append(", selected=")
                .append(false)
                .append(", date=")
                .append(this.date)
                .append(", viewHolder=")
                .append((Object)null)
                .append(", longDate=")
                .append(this.timestamp)
                .append('}');
        return sb.toString();
    }
}
