/*
 * Reads the number list from its JSON; an absent or non-array "numbers" key gives an empty list,
 * and the entries keep their array order.
 */
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The numbers for which no after-call screen is shown. */
public class NoShowList {
    public List<String> numbers = new ArrayList<>();

    public static NoShowList fromJson(JSONObject json) {
        NoShowList list = new NoShowList();
        JSONArray array = json.optJSONArray("numbers");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.numbers.add(array.optString(i));
            }
        }
        return list;
    }
}
