package com.calldorado.data;

import org.json.JSONObject;

/** The server's answer to a "contact-manual" request (a name the user gave a number): its return code. */
public class ContactManual {
    public int ret;
    // The contact the user gave for a number (sent as "contact-manual-data").
    public String type;
    public String phone;
    public String name;
    public String firstName;
    public String lastName;
    public String street;
    public String streetNo;
    public String zip;
    public String city;
    public String businessName;
    public String businessCategory;

    public static ContactManual fromJson(JSONObject json) {
        ContactManual contactManual = new ContactManual();
        contactManual.ret = json.optInt("ret");
        return contactManual;
    }
}
