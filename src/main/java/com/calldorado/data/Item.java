/*
 * Holds one search result and turns it to and from the JSON the search data uses. fromJson fills
 * each field from its key and leaves the three boxed fields null when their key is absent. It
 * appends each entry of the five arrays through the matching element type's own fromJson. toJson
 * writes the same keys back, and toString is that JSON as text. The static helpers reach the first
 * address without failing on a null item or an empty address list.
 */
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One result of a search: a person or business with its phones, addresses, e-mails and web
 * addresses. Callers name the id both id and itemId; both hold the same value.
 */
public class Item {
    public String id;
    /**
     * fromJson copies id into this field; toJson writes it as "id" only when id is null.
     */
    public String itemId;
    public String type;
    public String source;
    /** Extra text about the source (shown beside it on the WIC). */
    public String sourceInfo;
    public String name;
    /**
     * Boxed so that null can mean "not sent"; fromJson sets this, isBusiness and isVerified only
     * when their key is present.
     */
    public Float rating;
    public Boolean isBusiness;
    public Boolean isVerified;
    public boolean isSpam;
    public boolean hasContactInfo;
    /** The caller withheld the number. */
    public boolean numberWithheld;
    /**
     * The lists start empty, so fromJson only appends to them; toJson still checks each for null
     * in case a caller set one to null.
     */
    public List<Url> urls = new ArrayList<>();
    public List<String> categories = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Phone> phones = new ArrayList<>();
    public List<Email> emails = new ArrayList<>();

    public List<Phone> getPhone() {
        return phones;
    }

    public String getType() {
        return type;
    }

    public boolean hasAddress() {
        return addresses != null && !addresses.isEmpty();
    }

    public static Item fromJson(JSONObject json) {
        Item item = new Item();
        item.id = json.optString("id", null);
        item.itemId = item.id;
        item.type = json.optString("type", null);
        item.source = json.optString("source", null);
        item.name = json.optString("name", null);
        if (json.has("rating")) {
            // optDouble gives NaN for a value that is not a number; toJson then throws on that
            // NaN, the catch ends the fill, and rating and every key after it are missing from the
            // output.
            item.rating = (float) json.optDouble("rating");
        }
        if (json.has("isBusiness")) {
            item.isBusiness = json.optBoolean("isBusiness");
        }
        if (json.has("isVerified")) {
            item.isVerified = json.optBoolean("isVerified");
        }
        // Absent flags read as false, unlike the boxed fields above, so toJson always writes them
        // back.
        item.isSpam = json.optBoolean("isSpam", false);
        item.hasContactInfo = json.optBoolean("hasContactInfo", false);
        JSONArray array = json.optJSONArray("urls");
        // An absent or non-array key skips the loop and leaves the list empty; entries are added
        // in array order.
        for (int i = 0; array != null && i < array.length(); i++) {
            item.urls.add(Url.fromJson(array.optJSONObject(i)));
        }
        array = json.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            item.categories.add(array.optString(i));
        }
        array = json.optJSONArray("addresses");
        for (int i = 0; array != null && i < array.length(); i++) {
            item.addresses.add(Address.fromJson(array.optJSONObject(i)));
        }
        array = json.optJSONArray("phones");
        for (int i = 0; array != null && i < array.length(); i++) {
            item.phones.add(Phone.fromJson(array.optJSONObject(i)));
        }
        array = json.optJSONArray("emails");
        for (int i = 0; array != null && i < array.length(); i++) {
            item.emails.add(Email.fromJson(array.optJSONObject(i)));
        }
        return item;
    }

    public static JSONObject toJson(Item item) {
        JSONObject json = new JSONObject();
        try {
            // Prefers id, so an item built with only itemId still writes an id.
            json.put("id", item.id != null ? item.id : item.itemId);
            json.put("type", item.type);
            json.put("source", item.source);
            json.put("name", item.name);
            // put with a null value removes the key, so an unset rating, isBusiness or isVerified
            // is left out rather than written as null.
            json.put("rating", item.rating);
            json.put("isBusiness", item.isBusiness);
            json.put("isVerified", item.isVerified);
            json.put("isSpam", item.isSpam);
            json.put("hasContactInfo", item.hasContactInfo);
            // Each list key is always written, as an empty array when the list is empty or null.
            JSONArray array = new JSONArray();
            if (item.urls != null) {
                for (Url url : item.urls) {
                    array.put(Url.toJson(url));
                }
            }
            json.put("urls", array);
            array = new JSONArray();
            if (item.categories != null) {
                for (String category : item.categories) {
                    array.put(category);
                }
            }
            json.put("categories", array);
            array = new JSONArray();
            if (item.addresses != null) {
                for (Address address : item.addresses) {
                    array.put(Address.toJson(address));
                }
            }
            json.put("addresses", array);
            array = new JSONArray();
            if (item.phones != null) {
                for (Phone phone : item.phones) {
                    array.put(Phone.toJson(phone));
                }
            }
            json.put("phones", array);
            array = new JSONArray();
            if (item.emails != null) {
                for (Email email : item.emails) {
                    array.put(Email.toJson(email));
                }
            }
            json.put("emails", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }

    /**
     * Null for a null item or an item with no addresses; otherwise the first address in list
     * order.
     */
    public static Address getFirstAddress(Item item) {
        return item != null && item.hasAddress() ? item.addresses.get(0) : null;
    }

    /**
     * Null when there is no first address or when it has no street number.
     */
    public static String getStreetNumber(Item item) {
        Address address = getFirstAddress(item);
        return address != null ? address.streetNumber : null;
    }
}
