/*
 * Static helpers behind the debug screens. sendConfig posts the client's config and updateConfig
 * fetches one, both at debugConfigUrl through one lazily built Volley queue. The four listener
 * classes report the end of either call through a DoneCallback. Layout and time-formatting helpers
 * serve the debug views. loadNetworkList and saveNetworkList keep a NetworkInfo2 list as a string
 * in private shared preferences.
 */
package com.calldorado.android.ui.debugDialogItems;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.data.NetworkInfo2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.CommandParser;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class DebugUtils {
    /**
     * Shared log tag that the four config listener classes also use.
     */
    public static final String TAG = DebugUtils.class.getSimpleName();

    public static final AtomicInteger nextId = new AtomicInteger(1);

    private static RequestQueue requestQueue;

    /**
     * Synchronized so that simultaneous first callers create only one queue. The application
     * context keeps the long-lived queue from holding on to an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static ScrollView createScrollView(Context ctx) {
        ScrollView scrollView = new ScrollView(ctx);

        // Zero height with weight 2 gives the scroll view its share of the leftover space in a
        // vertical LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f);
        // 20 dp converted to pixels and rounded up. For example, density 2.0 gives 40 px and
        // density 1.5 gives 30 px. A null context gives 0.
        params.topMargin = ctx != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, ctx.getResources().getDisplayMetrics())) : 0;
        params.bottomMargin = ctx != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, ctx.getResources().getDisplayMetrics())) : 0;
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(params);
        scrollView.setPadding(ctx != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, ctx.getResources().getDisplayMetrics())) : 0, 0, ctx != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, ctx.getResources().getDisplayMetrics())) : 0, 0);
        return scrollView;
    }

    /**
     * Turns a millisecond timestamp string into hours, minutes and seconds in the default time
     * zone, followed by the milliseconds without padding. For example, 1 h 2 min 3 s 5 ms after
     * local midnight gives 01:02:03.5. Empty or non-numeric input returns an empty string.
     */
    public static String formatTime(String time) {

        if (time.isEmpty()) return "";

        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(time));
            return String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", c.get(Calendar.MINUTE)) + ":"
                    + String.format("%02d", c.get(Calendar.SECOND)) + "."
                    + c.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Called by whichever success or error listener Volley invokes for the request.
     */
    public interface DoneCallback {
        void onComplete();
    }

    /** The debug config of this client on the caller-ID server (production or staging host). */
    public static String debugConfigUrl(Context context) {
        // The clid from ClientConfig is added as-is, without URL encoding, as the only query
        // parameter.
        return CalldoradoApplication.serverUrl + "/debug_config?clid="
                + CalldoradoApplication.getInstance(context).getClientConfig().getClid();
    }

    /**
     * Posts the client's current config ({"debug_config": ...}) to the server. The callback runs
     * after the answer or the error.
     */
    public static void sendConfig(Context context, DoneCallback callback) {
        // The body is the JSON from CommandParser.buildDebugConfig. The request only runs once it
        // is added to the shared queue.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, debugConfigUrl(context),
                CommandParser.buildDebugConfig(context), new ConfigSendSuccessListener(callback),
                new ConfigSendErrorListener(callback));
        getRequestQueue(context).add(request);
    }

    /**
     * Fetches the debug config stored on the server and applies it as the client's config. The
     * callback runs after the answer or the error.
     */
    public static void updateConfig(Context context, DoneCallback callback) {
        // A null body makes this a plain GET. The fetch listener gets the context because it
        // applies the result.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, debugConfigUrl(context),
                null, new ConfigFetchSuccessListener(context, callback), new ConfigFetchErrorListener(callback));
        getRequestQueue(context).add(request);
    }


    public static NetworkInfo2 loadNetworkList(Context context) {

        // Reads the string that saveNetworkList wrote. When nothing is saved, fromString receives
        // null, and whatever it returns is passed back unchanged.
        SharedPreferences sp = context.getSharedPreferences("NETWORK_SHARED_PREFS", Context.MODE_PRIVATE);
        NetworkInfo2 list = new NetworkInfo2();
        return list.fromString(sp.getString("NETWORK_STORED_LIST_AS_STRING", null));
    }

    public static void saveNetworkList(Context context, NetworkInfo2 networkList) {

        SharedPreferences.Editor spe = context.getSharedPreferences("NETWORK_SHARED_PREFS", Context.MODE_PRIVATE).edit();
        // Stores the list's toString form, which loadNetworkList feeds back into fromString, so
        // the two formats must stay matched. apply writes to disk in the background.
        spe.putString("NETWORK_STORED_LIST_AS_STRING", networkList.toString());
        spe.apply();
    }
}
