/*
 * STAND-IN for the device's ADAPI REST service (the device's management service that powers the
 * display, sets lights, switches apps, reboots and takes configuration). That service cannot be
 * had here, so this plain JDK HTTP server answers the calls RestHandler makes, keeps the state
 * they change and records what reached it. It also takes the report PUT (basic auth) that
 * RestHandler sends to a report server. It binds to this machine's loopback only.
 */
package com.norrelio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapiStandIn {

    private final String clientId, clientSecret, reportUser, reportPassword;
    private final List<String> tokens = new ArrayList<>();
    private final List<Map<String, Object>> displays = new ArrayList<>();
    private final Map<String, JSONArray> imports = new HashMap<>();
    private final Map<String, String> committed = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private boolean print;
    private int nextStatus;
    private String nextBody;
    private HttpServer server;

    public AdapiStandIn(String clientId, String clientSecret, String reportUser, String reportPassword) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.reportUser = reportUser;
        this.reportPassword = reportPassword;
        Map<String, Object> display = new LinkedHashMap<>();
        display.put("id", 0L);
        display.put("power", "on");
        display.put("mode", "1920x1080p60");
        display.put("temperatures", new ArrayList<Object>(List.of("40", "42")));
        displays.add(display);
    }

    /** Starts on the loopback address; port 0 takes a free port. Returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public synchronized String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** What reached the service, one line per call that changed or reported something. */
    public synchronized List<String> events() { return new ArrayList<>(events); }

    public synchronized Map<String, Object> display(int id) { return new LinkedHashMap<>(displays.get(id)); }

    public synchronized Map<String, String> committed() { return new LinkedHashMap<>(committed); }

    /** The next call that passes the token check gets this answer instead of its own. */
    public synchronized void answerNext(int status, String body) {
        nextStatus = status;
        nextBody = body;
    }

    private void record(String event) {
        events.add(event);
        if (print) System.out.println(event);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        try {
            if (path.equals("/v2/oauth2/token") && method.equals("POST")) {
                Map<String, String> form = query(body);
                if (!"client_credentials".equals(form.get("grant_type"))
                        || !clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
                    answer(ex, 401, "{\"error\":\"invalid_client\"}");
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                answer(ex, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
            } else if (!path.startsWith("/v2/")) {
                report(ex, method, path, body, auth);
            } else if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                answer(ex, 401, "{\"error\":\"invalid_token\"}");
            } else if (nextBody != null) {
                answer(ex, nextStatus, nextBody);
                nextBody = null;
            } else {
                answer(ex, 200, call(method, path, ex.getRequestURI().getRawQuery(), body));
            }
        } catch (Failure f) {
            answer(ex, f.status, "{\"error\":" + JSONObject.quote(f.getMessage()) + "}");
        } catch (JSONException | RuntimeException e) {
            answer(ex, 400, "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
        }
    }

    private String call(String method, String path, String rawQuery, String body) throws JSONException {
        String call = method + " " + path;
        JSONObject in = method.equals("GET") ? new JSONObject(query(rawQuery))
                : new JSONObject(body.isBlank() ? "{}" : body);
        switch (call) {
        case "GET /v2/hardware/display":
            JSONArray list = new JSONArray();
            for (Map<String, Object> d : displays)
                if (!in.has("id") || String.valueOf(d.get("id")).equals(in.getString("id"))) list.put(new JSONObject(d));
            return list.toString();
        case "POST /v2/hardware/display":
            int id = in.optInt("id", 0);
            if (id < 0 || id >= displays.size()) throw new Failure(404, "no display " + id);
            for (Iterator<String> keys = in.keys(); keys.hasNext();) {
                String key = keys.next();
                displays.get(id).put(key, in.get(key));
            }
            displays.get(id).put("id", (long) id);
            if (print) System.out.println(call + " " + new JSONObject(displays.get(id)));
            return new JSONArray(displays).toString();
        case "POST /v2/hardware/light":
        case "POST /v2/app/switch":
        case "POST /v2/task/reboot":
        case "POST /v2/task/powerOff":
            record(call + " " + in);
            return "{}";
        case "POST /v2/task/importConfiguration":
            JSONArray prefs = in.optJSONArray("userPref");
            if (prefs == null) throw new Failure(400, "userPref list missing");
            String commitId = UUID.randomUUID().toString();
            imports.put(commitId, prefs);
            return new JSONObject().put("commitId", commitId).toString();
        case "POST /v2/task/commitConfiguration":
            JSONArray pending = imports.remove(in.optString("commitId"));
            if (pending == null) throw new Failure(404, "unknown commitId " + in.optString("commitId"));
            for (int i = 0; i < pending.length(); i++) {
                JSONObject pref = pending.getJSONObject(i);
                committed.put(pref.getString("name"), pref.isNull("value") ? null : pref.getString("value"));
            }
            record(call + " " + pending.length());
            return "{}";
        case "POST /v2/task/exportConfiguration":
            JSONArray out = new JSONArray();
            for (Map.Entry<String, String> e : committed.entrySet()) {
                out.put(new JSONObject().put("name", e.getKey())
                        .put("value", e.getValue() == null ? JSONObject.NULL : e.getValue()));
            }
            return new JSONObject().put("userPref", out).toString();
        default:
            throw new Failure(404, "no such call: " + call);
        }
    }

    /** The report server: basic auth with the report credentials, challenged when missing. */
    private void report(HttpExchange ex, String method, String path, String body, String auth) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (reportUser + ":" + reportPassword).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"report\"");
            answer(ex, 401, "");
        } else if (!method.equals("PUT")) {
            answer(ex, 405, "");
        } else {
            record("PUT " + path + " as " + reportUser + " " + body);
            answer(ex, 200, "");
        }
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Arguments: [port [clientId clientSecret [reportUser reportPassword]]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AdapiStandIn standIn = new AdapiStandIn(
                args.length > 2 ? args[1] : "com.norrelio.player", args.length > 2 ? args[2] : "",
                args.length > 4 ? args[3] : "report", args.length > 4 ? args[4] : "report");
        standIn.print = true;
        System.out.println("ADAPI stand-in on " + standIn.start(port));
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
    }
}
