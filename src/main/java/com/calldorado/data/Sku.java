package com.calldorado.data;

import org.json.JSONObject;

/**
 * A subscription product of the SDK's premium offer, as the server's "sku" reply names it.
 */
public class Sku {

    public String id;

    public Sku(String id) {
        this.id = id;
    }

    public static Sku fromJson(JSONObject json) {
        return new Sku(json.optString("id", null));
    }

    @Override
    public String toString() {
        return "Sku{id=" + id + '}';
    }
}
