package com.calldorado.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * The host app's look as the SDK's screens use it (its logo, ...); one per process.
 */
public class XMLAttributes {

    private static XMLAttributes instance;

    public final Context context;

    /** The host app's icon as PNG bytes; empty when it can't be read. */
    public byte[] logoBytes;

    /** The host app's text colour on the SDK's lists. */
    public int textColor = 0xFF212121;

    /** The in-call overlay (WIC): shows the host's logo (logoBytes) at this size in dp. */
    public boolean useLogo = true;
    public int logoWidth = 25;
    public int logoHeight = 25;
    /** Seconds before the WIC hides itself, unless the server set its own timeout. */
    public int wicTimeoutSeconds = 20;

    // The after-call screen's look (host-app attributes).
    /** The host app's drawable name for the header icon; empty uses the app icon (logoBytes). */
    public String appIconName = "";
    public int snackbarButtonColor = 0xFF2196F3;
    public int starOnColor = 0xFFFFC107;
    public int starOffColor = 0xFFBDBDBD;
    public float buttonTextSize = 14f;

    private XMLAttributes(Context context) {
        this.context = context;
        logoBytes = readLogo(context);
    }

    public static synchronized XMLAttributes getInstance(Context context) {
        if (instance == null) {
            instance = new XMLAttributes(context.getApplicationContext());
        }
        return instance;
    }

    private static byte[] readLogo(Context context) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                int w = Math.max(1, icon.getIntrinsicWidth());
                int h = Math.max(1, icon.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, w, h);
                icon.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            CalldoradoLog.logException("XMLAttributes", "reading the app icon failed", e);
            return new byte[0];
        }
    }

    // ---- the server's "xml" config ----

    private com.calldorado.data.XmlConfig xmlConfig;

    /** Id of the XML configuration held, sent to the server as "xlid"; "0" when none. */
    public String xmlListId = "0";

    /** The host app's name, sent to the server on the first requests. */
    public String getAppName() {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public synchronized com.calldorado.data.XmlConfig getXmlConfig() {
        if (xmlConfig == null) {
            String json = context.getSharedPreferences("calldorado.xml", Context.MODE_PRIVATE).getString("xmlConfig", null);
            try {
                xmlConfig = json == null ? null : com.calldorado.data.XmlConfig.fromJson(new org.json.JSONObject(json));
            } catch (org.json.JSONException e) {
                xmlConfig = null;
            }
            if (xmlConfig != null && xmlConfig.version != null) {
                xmlListId = xmlConfig.version;
            }
        }
        return xmlConfig;
    }

    /** Stores the server's XML configuration; its version becomes the id sent back. */
    public synchronized void setXmlConfig(com.calldorado.data.XmlConfig config) {
        xmlConfig = config;
        xmlListId = config.version != null ? config.version : "0";
        org.json.JSONObject json = com.calldorado.data.XmlConfig.toJson(config);
        context.getSharedPreferences("calldorado.xml", Context.MODE_PRIVATE).edit()
                .putString("xmlConfig", json == null ? null : json.toString()).apply();
    }

    // ---- host-app values (callflow: CustomIconHandler, InitReceiver) ----

    /** Stores the URL of the icon a host app set for the SDK's screens. */
    public void setCustomIcon(String iconUrl) {
        context.getSharedPreferences("calldorado.xml", Context.MODE_PRIVATE).edit()
                .putString("customIcon", iconUrl).apply();
    }

    /** Stores the host app's custom value (reset at init). */
    public void setCustomValue(String value) {
        context.getSharedPreferences("calldorado.xml", Context.MODE_PRIVATE).edit()
                .putString("customValue", value).apply();
    }
}
