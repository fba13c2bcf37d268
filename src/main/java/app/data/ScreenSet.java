/*
 * Holds a fuid string and a list of ActionGroup screens, and converts them to and from JSON under
 * the keys "fuid" and "screens". fromJson keeps the defaults for any key it can't read, and
 * findScreen looks up a screen by its type name, falling back to a default ActionGroup.
 */
package app.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenSet implements Serializable {
    private static final String TAG = ActionGroup.class.getSimpleName();
    private String fuid = "";
    private ArrayList<ActionGroup> screens = new ArrayList<>();

    public ScreenSet() {
        this.screens = new ArrayList<>();
    }

    public static JSONObject toJson(ScreenSet screenSet) {
        // A null input yields null rather than an empty object.
        if (screenSet == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("fuid", screenSet.fuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray screensArray = new JSONArray();
        for (ActionGroup actionGroup : screenSet.screens) {
            screensArray.put(ActionGroup.toJson(actionGroup));
        }
        try {
            json.put("screens", screensArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static ScreenSet fromJson(JSONObject json) {
        ScreenSet screenSet = new ScreenSet();
        try {
            // A missing or non-string "fuid" leaves the empty default in place.
            screenSet.fuid = json.getString("fuid");
        } catch (JSONException ignored) {
        }
        try {
            // If one element can't be read, the loop stops there and the screens parsed before it
            // are kept.
            JSONArray screensArray = json.getJSONArray("screens");
            for (int index = 0; index < screensArray.length(); index++) {
                screenSet.screens.add(ActionGroup.fromJson(screensArray.getJSONObject(index)));
            }
        } catch (JSONException ignored) {
        }
        return screenSet;
    }

    /**
     * A group matches only if its name equals typeToString(type) and its action list is non-empty,
     * so a matching but empty group is passed over; with no match, a new default group is built on
     * every call.
     */
    public final ActionGroup findScreen(int type) {
        for (ActionGroup actionGroup : this.screens) {
            if (actionGroup.getName().equals(ActionGroup.typeToString(type)) && !actionGroup.getActions().isEmpty()) {
                return actionGroup;
            }
        }
        return ActionGroup.createDefault(ActionGroup.typeToString(type));
    }

    public final String getFuid() {
        return this.fuid;
    }
}
