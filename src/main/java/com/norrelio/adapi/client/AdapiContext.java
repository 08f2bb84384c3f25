/*
 * Implements the ADAPI client. The grant type and the access token live in volatile fields shared
 * by login and request, and every call passes from request to send to readAll. setGrantType must
 * be called first. Under client credentials, request logs in by itself whenever no token is held.
 * A 401 answer clears the token, so the next such request logs in again.
 */
package com.norrelio.adapi.client;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core of the ADAPI REST client. It logs in with client credentials at
 * {@code <service>/v2/oauth2/token}, holds the access token it gets, and sends each call as
 * {@code <service><path>} with that token as a bearer token. Where the service is and which
 * credentials to use come from the subclass.
 */
public abstract class AdapiContext {

    private static final String TAG = "AdapiContext";

    public static final String TOKEN_PATH = "/v2/oauth2/token";

    /**
     * A connection that cannot be made within 10 s, or an answer that stalls for 60 s, ends in an
     * IOException, which start reports as status -1.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int READ_TIMEOUT_MS = 60 * 1000;

    public enum GrantType {
        CLIENT_CREDENTIALS,
        ACCESS_TOKEN
    }

    /**
     * Thrown when a call needs a grant that cannot be had: no grant type was chosen, or the
     * access-token grant was chosen while no token is held, or client credentials were refused.
     */
    public static class GrantTypeNotResolvedException extends Exception {
        private static final long serialVersionUID = 1L;

        public GrantTypeNotResolvedException(String message) {
            super(message);
        }
    }

    /** Status code and body of one answer; the status is -1 when no answer came. */
    protected static final class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public boolean isSuccess() {
            return status >= 200 && status < 300;
        }
    }

    /**
     * Volatile, so a token or grant type written on one thread is seen by requests on others.
     * request reads the token once into a local, so a concurrent clear cannot null it between the
     * check and its use.
     */
    private volatile GrantType mGrantType;
    private volatile String mAccessToken;

    /** Base URL of the ADAPI service, without a trailing slash, e.g. http://localhost:8080. */
    protected abstract String getServiceUrl();

    protected abstract String getClientId();

    protected abstract String getClientSecret();

    public void setGrantType(GrantType grantType) {
        mGrantType = grantType;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * With CLIENT_CREDENTIALS, drops the held token and asks the service for a new one; a refusal
     * or an unreachable service leaves no token. With ACCESS_TOKEN, only checks a token is held.
     */
    public void login() throws GrantTypeNotResolvedException {
        GrantType grantType = mGrantType;
        if (grantType == null) {
            throw new GrantTypeNotResolvedException("no grant type set");
        }
        if (grantType == GrantType.ACCESS_TOKEN) {
            if (mAccessToken == null) throw new GrantTypeNotResolvedException("no access token held");
            return;
        }

        // Cleared before asking, so a refused or failed login leaves no token rather than the old
        // one.
        mAccessToken = null;
        // Both values are URL-encoded and null becomes empty; for example, a secret "a b&c" is
        // sent as "a+b%26c".
        String form = "grant_type=client_credentials"
                + "&client_id=" + formEncode(getClientId())
                + "&client_secret=" + formEncode(getClientSecret());
        try {
            Response response = send("POST", getServiceUrl() + TOKEN_PATH, null,
                    "application/x-www-form-urlencoded", form);
            if (!response.isSuccess()) {
                Log.w(TAG, "login refused (" + response.status + "): " + response.body);
                return;
            }
            // A body without access_token, or with an empty one, leaves no token. A body that is
            // not a JSON object throws JSONException, which is only logged.
            String token = new JSONObject(response.body).optString("access_token", "");
            mAccessToken = token.isEmpty() ? null : token;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "login failed: " + e);
        }
    }

    /**
     * Sends one call with the held token (logging in first under CLIENT_CREDENTIALS when no
     * token is held). GET and DELETE carry the top-level members of json as query parameters,
     * other methods carry json as the body. A 401 answer drops the token.
     */
    protected Response request(String path, String json, String method)
            throws GrantTypeNotResolvedException, IOException {
        // A refused or failed login does not throw, so the check below turns a still-missing token
        // into GrantTypeNotResolvedException. Under ACCESS_TOKEN no login is tried.
        if (mGrantType == GrantType.CLIENT_CREDENTIALS && mAccessToken == null) login();
        String token = mAccessToken;
        if (mGrantType == null || token == null) {
            throw new GrantTypeNotResolvedException("no access token for " + mGrantType);
        }

        // The service URL has no trailing slash, so path must begin with '/'.
        String url = getServiceUrl() + path;
        String body = json;
        // The method name is compared case-sensitively, so only "GET" and "DELETE" move the JSON
        // into the query string.
        if ("GET".equals(method) || "DELETE".equals(method)) {
            url += toQuery(json);
            body = null;
        }
        Response response = send(method, url, token, "application/json; charset=utf-8", body);
        // The 401 answer is still returned to the caller; only the next request, under client
        // credentials, logs in again.
        if (response.status == HttpURLConnection.HTTP_UNAUTHORIZED) mAccessToken = null;
        return response;
    }

    /**
     * Each top-level member becomes one name=value pair, its value turned into text by getString
     * and URL-encoded; for example, {"q":"a b"} gives "?q=a+b". JSON that is not an object becomes
     * an IOException, which start reports as -1.
     */
    private static String toQuery(String json) throws IOException {
        if (json == null || json.trim().isEmpty()) return "";
        StringBuilder query = new StringBuilder();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                query.append(query.length() == 0 ? '?' : '&')
                     .append(formEncode(key)).append('=').append(formEncode(object.getString(key)));
            }
        } catch (JSONException e) {
            throw new IOException("parameters are not a JSON object: " + json, e);
        }
        return query.toString();
    }

    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response send(String method, String url, String token, String contentType,
                                 String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // The login call passes no token, so it carries no Authorization header.
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends the exact Content-Length and writes the body
                // without the connection buffering all of it.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // For 4xx and 5xx answers getInputStream throws, so the error stream is read instead.
            // When that stream is null, readAll gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(status, readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0;) out.write(buffer, 0, n);
            // The body is always decoded as UTF-8, whatever charset the answer names.
            return out.toString("UTF-8");
        }
    }
}
