/*
 * Runs each request as queued work. enqueue stamps the caller's tag into the Intent as "sender"
 * and queues it under one job id; start, sendIntent and send are the same call. onHandleWork then
 * builds a JSON body from the extras, POSTs it, and ends with the reply broadcast whether the
 * request worked or not. The reply Intent is filled from the request's extras before anything can
 * fail, so even a failure reaches the receiver with them.
 */
package com.calldorado.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.CommandParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the SDK's requests (config, search, review, spam, contact-manual ...) to the host that the
 * request bundle names (picked by SyncHelper.createBundle from ClientConfig.getServerAddress()) and
 * hands the server's reply back as the com.calldorado.android.intent.COMM_END broadcast, read by
 * CommEndReplyReceiver: "replyList" holds the reply as the server sent it, "errorString" the
 * failure; "senderClidInit" the id the request was sent with; the request's extras ride along.
 */
public class CalldoradoCommunicationService extends JobIntentServiceCDO2 {

    public static final String TAG = CalldoradoCommunicationService.class.getSimpleName();
    /**
     * All requests share this id, so they all go through this service's one queue.
     */
    private static final int JOB_ID = 1;

    public static void start(Context context, Intent intent, String from) {
        enqueue(context, intent, from);
    }

    public static void sendIntent(Context context, Intent intent, String from) {
        enqueue(context, intent, from);
    }

    public static void send(Context context, Intent intent, String from) {
        enqueue(context, intent, from);
    }

    public static void enqueue(Context context, Intent intent, String from) {
        CalldoradoLog.debug(TAG, "enqueue from " + from + ", command " + intent.getStringExtra("command"));
        // Written into the caller's own Intent, which is then queued.
        intent.putExtra("sender", from);
        enqueueWork(context, CalldoradoCommunicationService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Intent reply = new Intent("com.calldorado.android.intent.COMM_END");
        // Limited to this app's package, so only its own receiver gets the reply.
        reply.setPackage(getPackageName());
        reply.putExtras(intent);
        reply.putExtra("senderClidInit", intent.getStringExtra("clid"));
        HttpURLConnection connection = null;
        try {
            String body = buildRequest(intent.getExtras()).toString();
            CalldoradoLog.debug(TAG, "request to " + intent.getStringExtra("host") + ": " + body);
            connection = (HttpURLConnection) new URL(intent.getStringExtra("host")).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Ten seconds each to connect and to read; a timeout lands in the catch and becomes an
            // errorString.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as a reply. Any other status, such as 404, gives errorString "HTTP
            // 404" and no replyList.
            if (code == 200) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // The body is read in 4096-byte chunks, then decoded as UTF-8 and trimmed before
                // it is handed on.
                reply.putExtra("replyList", bytes.toString("UTF-8").trim());
            } else {
                reply.putExtra("errorString", "HTTP " + code);
            }
        } catch (Exception e) {
            CalldoradoLog.warn(TAG, "request failed: " + e);
            // String.valueOf turns a null message into the text "null", so errorString is set on
            // every caught failure.
            reply.putExtra("errorString", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Sent in every outcome, so the receiver must check which of replyList and errorString is
        // present.
        sendBroadcast(reply);
    }

    /** The request body: the bundle's ids in the server's keys, the command and, for a search, the number. */
    static JSONObject buildRequest(Bundle b) throws Exception {
        // Keys missing from the bundle come through as null for strings, false for booleans and 0
        // for ints.
        JSONObject json = CommandParser.buildRequestJson(b.getString("phone"), b.getString("pkid"), b.getString("fuid"),
                b.getString("diid"), b.getString("acid"), b.getString("bnid"), b.getString("apid"), b.getString("suid"),
                b.getString("clid"), b.getString("mcc"), b.getString("mnc"), b.getString("adid"), b.getString("advid"),
                b.getString("bpid"), b.getString("spid"), b.getString("said"), b.getString("taid"), b.getString("package"),
                b.getBoolean("addt"), b.getString("reid"), b.getInt("flag"), b.getBoolean("premium"), b.getString("am"),
                b.getString("av"), b.getString("xlid"), b.getString("sdks"), b.getString("google_referral"),
                b.getString("store_id"), b.getString("externalAdUnitId"), b.getString("distributionPartnerId"),
                b.getString("tenjinCampaignId"), b.getString("appVersionName"), b.getInt("appVersionCode"),
                b.getInt("api-level"));
        json.put("command", b.getString("command"));
        json.put("from", b.getString("from"));
        if (b.getString("setting") != null) {
            // The setting extra must hold JSON object text; anything else throws, and onHandleWork
            // reports that as errorString.
            json.put("setting", new JSONObject(b.getString("setting")));
        }
        // Only the search command carries the phone block; isAb and manualSearch default to false
        // when they are absent.
        if ("search".equals(b.getString("command"))) {
            json.put("search", CommandParser.buildPhoneJson(b.getString("phone"), b.getBoolean("isAb"),
                    b.getBoolean("manualSearch")));
        }
        return json;
    }
}
