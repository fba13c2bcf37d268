/*
 * Holds a named group of TypeName actions and converts it to and from JSON shaped as {"name": ...,
 * "actions": [...]}. Each entry is handed to TypeName's own toJson and fromJson. createDefault
 * builds a group for a type string. typeToString maps the numeric codes 1 to 8 to the type strings
 * these groups are named with.
 */
package app.data;

import com.calldorado.android.CalldoradoLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionGroup implements Serializable {

    /**
     * fromJson keeps this value when it finds no name, and createDefault overwrites it with the
     * given type.
     */
    private String name = "search";
    private ArrayList<TypeName> actions = new ArrayList<>();

    /**
     * A null group gives null. A JSONException from either put is printed and skipped, so the
     * returned object may lack that key.
     */
    public static JSONObject toJson(ActionGroup type) {
        if (type == null) {
            return null;
        }

        JSONObject jObjList = new JSONObject();

        try {
            jObjList.put("name", type.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionsArr = new JSONArray();

        for (TypeName action : type.actions) {
            actionsArr.put(TypeName.toJson(action));
        }

        try {
            jObjList.put("actions", actionsArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObjList;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes this group.
     */
    public final ArrayList<TypeName> getActions() {
        return actions;
    }

    /**
     * jObj must be non-null, because the first getString call is not guarded against null. The
     * parsed list replaces the default only after every element has parsed, so one bad entry
     * leaves the group with its empty default list.
     */
    public static ActionGroup fromJson(JSONObject jObj) {
        ActionGroup list = new ActionGroup();

        try {
            list.name = jObj.getString("name");
        } catch (JSONException e) {
            // a missing name keeps the default
        }

        try {
            JSONArray jArr = jObj.getJSONArray("actions");
            ArrayList<TypeName> names = new ArrayList<>();

            for (int y = 0; y < jArr.length(); y++) {
                names.add(TypeName.fromJson(jArr.getJSONObject(y)));
            }

            list.actions = names;
        } catch (JSONException e) {
            // missing or malformed actions keep the default list
        }

        return list;
    }

    /**
     * type must be non-null because of the equals call. "alternatives" gets three identical action
     * entries, and any other type gets an empty list.
     */
    public static ActionGroup createDefault(String type) {
        CalldoradoLog.debug(ActionGroup.class.getSimpleName(), "Default List AND type = " + type);

        ActionGroup list = new ActionGroup();
        list.name = type;

        if (type.equals("alternatives")) {
            list.actions.add(new TypeName("action", "abentry"));
            list.actions.add(new TypeName("action", "abentry"));
            list.actions.add(new TypeName("action", "abentry"));
        }

        return list;
    }

    public static String typeToString(int type) {

        switch (type) {
            case 1:
                return "search";

            case 2:
                return "completed";

            case 3:
                return "missed";

            case 4:
                return "redial";

            case 5:
                return "autosuggest";

            case 6:
                return "unknown";

            case 7:
                return "alternatives";

            case 8:
                return "spam";

            // Any code outside 1 to 8, such as 0 or 9, yields "default".
            default:
                return "default";
        }
    }
}
