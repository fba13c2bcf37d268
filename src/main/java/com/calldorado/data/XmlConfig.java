package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's XML configuration with its version. returnCode is the command's "ret" (0 means
 * success).
 */
public class XmlConfig {
    public Integer returnCode;
    public String version;
    public String xml;

    public XmlConfig(String version, String xml) {
        this.version = version;
        this.xml = xml;
    }

    public static XmlConfig fromJson(JSONObject json) {
        XmlConfig xmlConfig = new XmlConfig(json.optString("version", null), json.optString("xml", null));
        if (json.has("ret")) {
            xmlConfig.returnCode = json.optInt("ret");
        }
        return xmlConfig;
    }

    /** The version and XML; null when there is no configuration. */
    public static JSONObject toJson(XmlConfig xmlConfig) {
        if (xmlConfig == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("version", xmlConfig.version);
            json.put("xml", xmlConfig.xml);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
