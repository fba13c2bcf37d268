/*
 * Holds one call-log entry, a name and a number, and compares entries by number only, so two
 * entries with the same number are equal whatever their names.
 */
package com.calldorado.android.blocking;

import java.util.Comparator;

public class CallLogObject {

    public String name;
    public String number;
    /**
     * Case-insensitive alphabetical order by name, done by comparing upper-cased copies.
     */
    public static Comparator<CallLogObject> COMPARATOR_BY_NAME = new Comparator<CallLogObject>() {
        @Override
        public int compare(CallLogObject first, CallLogObject second) {
            return first.name.toUpperCase().compareTo(second.name.toUpperCase());
        }
    };

    /**
     * The type argument is accepted but not stored.
     */
    public CallLogObject(String name, int type, String number) {
        this.name = name;
        this.number = number;
    }

    @Override
    public boolean equals(Object other) {
        if ((other instanceof CallLogObject) && this.number.equals(((CallLogObject) other).number))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return this.number.hashCode();
    }
}
