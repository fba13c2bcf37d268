package com.calldorado.data;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a caller lookup, from the server or built locally from the phone's contacts.
 * Response code 100 means the caller is unknown. Callers name the code responseCode, resultCode
 * and resultType; the three hold the same value when built here.
 */
public class Search {
    public static final String TAG = "Search";
    /** The local broadcast sent when a search result is stored (the after-call screen waits for it). */
    public static final String BROADCAST_ACTION = "SEARCH_BROADCAST_ACTION";

    public Integer responseCode;
    public Integer resultCode;
    public Integer resultType;
    public List<Item> items = new ArrayList<>();
    public boolean isContact;
    public boolean fromPhonebook;
    public boolean manualSearch;
    public String phoneNumber;
    public String formattedPhoneNumber;

    /** Gets a finished search. */
    public interface SearchListener {
        void onSearchResult(Search search, boolean completed);
    }

    public static Search newInstance() {
        return new Search();
    }

    private void setCode(int code) {
        responseCode = code;
        resultCode = code;
        resultType = code;
    }

    /** A search with no result: the caller is unknown. */
    public static Search createUnknown() {
        Search search = new Search();
        search.setCode(100);
        return search;
    }

    /**
     * Builds a search for a number from the phone's contacts: one item with the contact's name and
     * the number (formattedNumber) as its phone, whose rawNumber is the number as the call gave it.
     */
    public static Search create(Context context, String formattedNumber, String rawNumber, boolean manualSearch) {
        Search search = new Search();
        search.setCode(0);
        search.manualSearch = manualSearch;
        search.phoneNumber = rawNumber;
        search.formattedPhoneNumber = formattedNumber;
        Item item = new Item();
        item.name = lookupContactName(context, formattedNumber);
        if (item.name == null && rawNumber != null && !rawNumber.equals(formattedNumber)) {
            item.name = lookupContactName(context, rawNumber);
        }
        item.hasContactInfo = item.name != null;
        search.isContact = item.name != null;
        search.fromPhonebook = search.isContact;
        // The WIC and the after-call screen show a contact's item with the contact label.
        item.source = search.isContact ? "contact" : "";
        Phone phone = new Phone();
        phone.number = formattedNumber;
        phone.rawNumber = rawNumber;
        item.phones.add(phone);
        search.items.add(item);
        return search;
    }

    private static String lookupContactName(Context context, String number) {
        Contact contact = ContactApi.getInstance().getContact(context, number);
        return contact != null ? contact.name : null;
    }

    /** Tells the listeners in this process (the after-call screen) that a search result is stored. */
    public static void broadcastResult(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BROADCAST_ACTION));
    }

    public static boolean hasItems(Search search) {
        return search != null && search.items != null && !search.items.isEmpty();
    }

    public static boolean hasResults(Search search) {
        return hasItems(search) && (search.responseCode == null || search.responseCode != 100);
    }

    public static Item getFirstItem(Search search) {
        return hasItems(search) ? search.items.get(0) : null;
    }

    public static Item getTopItem(Search search) {
        return getFirstItem(search);
    }

    /** True when the first item has an address. */
    public static boolean hasAddress(Search search) {
        Item item = getFirstItem(search);
        return item != null && item.hasAddress();
    }

    public Item getContact() {
        return getFirstItem(this);
    }

    public String getName() {
        Item item = getFirstItem(this);
        return item != null ? item.name : null;
    }

    /** The first word of the caller's name, null without a name. */
    public String getFirstName() {
        String name = getName();
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String[] parts = name.trim().split("\\s+", 2);
        return parts[0];
    }

    /** The caller's name after its first word; empty for a one-word name. */
    public String getLastName() {
        String name = getName();
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String[] parts = name.trim().split("\\s+", 2);
        return parts.length > 1 ? parts[1] : "";
    }

    /** The first phone number of the first item. */
    public String getPhone() {
        Item item = getFirstItem(this);
        if (item == null || item.phones == null || item.phones.isEmpty()) {
            return null;
        }
        return item.phones.get(0).number;
    }

    public String getFormattedPhone() {
        return formattedPhoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    /** The first address of the first item on one line: street and number, zip code and city. */
    public String getAddress() {
        if (!hasAddress(this)) {
            return null;
        }
        Address address = items.get(0).addresses.get(0);
        StringBuilder sb = new StringBuilder();
        if (address.street != null) {
            sb.append(address.street);
            String number = address.streetNumber != null ? address.streetNumber : address.houseNumber;
            if (number != null) {
                sb.append(' ').append(number);
            }
        }
        String place = ((address.zipCode != null ? address.zipCode + " " : "")
                + (address.city != null ? address.city : "")).trim();
        if (!place.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(place);
        }
        return sb.toString();
    }

    public static Search fromJson(JSONObject json) {
        Search search = new Search();
        if (json.has("responseCode")) {
            search.setCode(json.optInt("responseCode"));
        }
        search.isContact = json.optBoolean("isContact", false);
        search.fromPhonebook = json.optBoolean("fromPhonebook", false);
        search.manualSearch = json.optBoolean("manualSearch", false);
        search.phoneNumber = json.optString("phoneNumber", null);
        search.formattedPhoneNumber = json.optString("formattedPhoneNumber", null);
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            search.items.add(Item.fromJson(array.optJSONObject(i)));
        }
        return search;
    }

    public static JSONObject toJson(Search search) {
        JSONObject json = new JSONObject();
        try {
            Integer code = search.responseCode != null ? search.responseCode
                    : search.resultCode != null ? search.resultCode : search.resultType;
            json.put("responseCode", code);
            json.put("isContact", search.isContact);
            json.put("fromPhonebook", search.fromPhonebook);
            json.put("manualSearch", search.manualSearch);
            json.put("phoneNumber", search.phoneNumber);
            json.put("formattedPhoneNumber", search.formattedPhoneNumber);
            JSONArray array = new JSONArray();
            if (search.items != null) {
                for (Item item : search.items) {
                    array.put(Item.toJson(item));
                }
            }
            json.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }
}
