package com.calldorado.android.contact;

/**
 * A contact of the phone's address book as the SDK reads it: its id, display name, the number
 * it was found by and that number's label.
 */
public class Contact {

    public long id;
    public String name;
    public String number;
    public String label;
    /** The number's kind (ContactsContract Phone.TYPE_*), 0 when not known. */
    public int type;

    public Contact(long id, String name, String number, String label) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.label = label;
    }

    @Override
    public String toString() {
        return "Contact{id=" + id + ", name=" + name + ", number=" + number + ", label=" + label + "}";
    }
}
