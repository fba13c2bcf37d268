package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server's "server-address": its id and the hosts the SDK talks to in turn. */
public class ServerAddress {
    public String id;
    public List<String> hosts = new ArrayList<>();

    public static ServerAddress fromJson(JSONObject json) {
        ServerAddress serverAddress = new ServerAddress();
        serverAddress.id = json.optString("id", null);
        JSONArray array = json.optJSONArray("hosts");
        for (int i = 0; array != null && i < array.length(); i++) {
            serverAddress.hosts.add(array.optString(i));
        }
        return serverAddress;
    }
}
