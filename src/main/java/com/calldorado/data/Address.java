/*
 * Holds one postal address read from and written to JSON. streetNumber and houseNumber are made
 * equal on read, and on write whichever is set fills "streetNumber", so a round trip keeps the
 * number.
 */
package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address of a search item. Callers name the house number both streetNumber and
 * houseNumber; both hold the same value.
 */
public class Address {
    public String street;
    public String streetNumber;
    public String houseNumber;
    public String zipCode;
    public String city;
    public String region;
    public String country;
    public String countryCode;
    public String countryZipCode;

    public static Address fromJson(JSONObject json) {
        Address address = new Address();
        // Absent keys become null rather than empty strings because optString is given a null
        // default.
        address.street = json.optString("street", null);
        address.streetNumber = json.optString("streetNumber", null);
        address.houseNumber = address.streetNumber;
        address.zipCode = json.optString("zipCode", null);
        address.city = json.optString("city", null);
        address.region = json.optString("region", null);
        address.country = json.optString("country", null);
        address.countryCode = json.optString("countryCode", null);
        address.countryZipCode = json.optString("countryZipCode", null);
        return address;
    }

    public static JSONObject toJson(Address address) {
        JSONObject json = new JSONObject();
        try {
            // With org.json a null value removes the key, so unset fields are left out of the JSON
            // and read back as null by fromJson.
            json.put("street", address.street);
            // An address built by hand with only houseNumber still writes its number under
            // "streetNumber".
            json.put("streetNumber", address.streetNumber != null ? address.streetNumber : address.houseNumber);
            json.put("zipCode", address.zipCode);
            json.put("city", address.city);
            json.put("region", address.region);
            json.put("country", address.country);
            json.put("countryCode", address.countryCode);
            json.put("countryZipCode", address.countryZipCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Prints the JSON form, so it shows the same keys fromJson reads.
        return toJson(this).toString();
    }
}
