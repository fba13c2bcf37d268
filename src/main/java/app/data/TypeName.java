/*
 * A serializable pair of type and name strings, converted to and from a JSON object with "type"
 * and "name" keys.
 */
package app.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TypeName implements Serializable {

    public String type = "";
    public String name = "";

    public TypeName(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public TypeName() {
    }

    /**
     * Returns null for a null input instead of an empty object, so callers get null back.
     */
    public static JSONObject toJson(TypeName typeName) {
        if (typeName == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", typeName.type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            jsonObject.put("name", typeName.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each key is read in its own try block. A missing key leaves that field at its empty-string
     * default, and the other key is still read.
     */
    public static TypeName fromJson(JSONObject jsonObject) {
        TypeName type = new TypeName();
        try {
            type.type = jsonObject.getString("type");
        } catch (JSONException ignored) {
        }
        try {
            type.name = jsonObject.getString("name");
        } catch (JSONException ignored) {
        }
        return type;
    }
}
