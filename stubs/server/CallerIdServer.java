/*
 * Stand-in for the caller-ID SDK's server (the real one can't be had): a small HTTP server on
 * 127.0.0.1, port chosen at start. Not the vendor's server and no licence server.
 * - POST /      a request of CalldoradoCommunicationService (JSON with "command"): answers a
 *               "config" request with {"command":{"config":{"ret":..,"clid":..,"stats-dns":..},
 *               "server-address":{..}}}, a "search" request with {"command":{"config":{"ret":..},
 *               "search":{..}}} from the number->name table it was given (responseCode 0 and one
 *               item with the name when the number is in it, responseCode 1 and no item when not).
 *               The reply body is the reply JSON in Base64. The real server encrypts it with the
 *               SDK's key, which is a hidden string in the client code; the stand-in cannot.
 * - POST /stats a stats batch of StatsCommunicationService: recorded as received, answered with
 *               the status code set (200 unless a test sets another).
 * The SDK is pointed at it by ClientConfig's "serverAddress" / "statsUrl" values (see README).
 * Run on its own: java server.CallerIdServer 4711=Pizza 4712=Taxi
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallerIdServer {

    private final Map<String, String> names;
    private final HttpServer http;
    /** Requests received on "/" (JSON text), in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Stats batches received on "/stats" (body text), in order. */
    public final List<String> statsBatches = Collections.synchronizedList(new ArrayList<>());
    /** The "ret" code of the config answers (0 = ok; 11, 13, 14, 15, 16, 99 are errors). */
    public volatile int returnCode = 0;
    /** The HTTP status of the stats answers. */
    public volatile int statsStatus = 200;
    /** The clid given to a client that has none. */
    public volatile String clid = "stand-in-clid-1";
    /** The last reply JSON sent (before Base64). */
    public volatile String lastReply;

    public CallerIdServer(Map<String, String> numberToName) throws IOException {
        names = new HashMap<>(numberToName);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/stats", this::stats);
        http.createContext("/", this::request);
    }

    public CallerIdServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The host to put in ClientConfig's server address. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String getStatsUrl() {
        return getUrl() + "stats";
    }

    private void request(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        requests.add(body);
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            JSONObject command = new JSONObject();
            JSONObject config = new JSONObject().put("ret", returnCode);
            if (returnCode == 99) {
                config.put("error_string", "Stand-in server error");
            }
            // A client without a client id sends its install id and device fields ("diid"): it gets one.
            config.put("clid", request.has("diid") ? clid : request.optString("clid", clid));
            config.put("stats-dns", getStatsUrl());
            command.put("config", config);
            command.put("server-address", new JSONObject().put("id", "1").put("hosts", new JSONArray().put(getUrl())));
            if ("search".equals(request.optString("command"))) {
                JSONObject phone = request.optJSONObject("search");
                String number = phone == null ? null : phone.optString("phone", null);
                command.put("search", search(number));
            }
            reply.put("command", command);
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
            return;
        }
        lastReply = reply.toString();
        send(exchange, 200, Base64.getEncoder().encodeToString(lastReply.getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject search(String number) throws Exception {
        String name = number == null ? null : names.get(number);
        JSONObject search = new JSONObject().put("phoneNumber", number).put("responseCode", name != null ? 0 : 1);
        JSONArray items = new JSONArray();
        if (name != null) {
            items.put(new JSONObject().put("name", name).put("type", "person").put("source", "stand-in")
                    .put("phones", new JSONArray().put(new JSONObject().put("number", number).put("rawNumber", number))));
        }
        return search.put("items", items);
    }

    private void stats(HttpExchange exchange) throws IOException {
        statsBatches.add(read(exchange));
        send(exchange, statsStatus, "");
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> table = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) {
                table.put(arg.substring(0, eq), arg.substring(eq + 1));
            }
        }
        CallerIdServer server = new CallerIdServer(table).start();
        System.out.println("server address: " + server.getUrl());
        System.out.println("stats url: " + server.getStatsUrl());
    }
}
