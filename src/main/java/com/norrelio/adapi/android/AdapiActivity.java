/*
 * Gives every player activity an ADAPI client bound to it. The client looks up its service address
 * and credentials anew on each request, first in the shared preference store, then in system
 * properties, then in fixed defaults. Callers choose a grant type on the client and then call
 * start. start runs the base client's request on the calling thread and turns the answer into
 * exactly one callback call.
 */
package com.norrelio.adapi.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norrelio.adapi.client.AdapiContext;
import com.norrelio.adapi.util.RESTApiCallbackInterface;

import java.io.IOException;

/**
 * Base of the player's activities. Its client {@link #ia} exists from construction on, so a
 * subclass can hand it out in onCreate or later.
 */
public class AdapiActivity extends Activity {

    public final AdapiActivityClient ia = new AdapiActivityClient(this);

    /**
     * The ADAPI client of one activity. The service and the client credentials are settings: the
     * keys below in the {@link AdapiPreferences#COMMON_SETTINGS} store win, then the Java system
     * properties of the same meaning, then the defaults (the service on this machine at
     * http://localhost:8080, the package name as client id, an empty secret).
     */
    public static class AdapiActivityClient extends AdapiContext {

        public static final String PREF_SERVICE_URL = "adapiServiceUrl";
        public static final String PREF_CLIENT_ID = "adapiClientId";
        public static final String PREF_CLIENT_SECRET = "adapiClientSecret";

        public static final String PROPERTY_SERVICE_URL = "adapi.service.url";
        public static final String PROPERTY_CLIENT_ID = "adapi.client.id";
        public static final String PROPERTY_CLIENT_SECRET = "adapi.client.secret";

        private static final String DEFAULT_SERVICE_URL = "http://localhost:8080";

        private final Context mContext;

        /**
         * Package-private, so only code in this package, such as the field initialiser of
         * AdapiActivity, builds a client.
         */
        AdapiActivityClient(Context context) {
            mContext = context;
        }

        /**
         * Prefers the application context, falling back to the given context when
         * getApplicationContext returns null.
         */
        Context getContext() {
            Context app = mContext.getApplicationContext();
            return app != null ? app : mContext;
        }

        private String setting(String key, String property, String fallback) {
            SharedPreferences prefs =
                    getContext().getSharedPreferences(AdapiPreferences.COMMON_SETTINGS, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            // An empty stored value counts as unset. A system property set to the empty string is
            // returned as it is, because the fallback applies only when the property is absent.
            if (value == null || value.isEmpty()) value = System.getProperty(property, fallback);
            return value;
        }

        @Override
        protected String getServiceUrl() {
            String url = setting(PREF_SERVICE_URL, PROPERTY_SERVICE_URL, DEFAULT_SERVICE_URL);
            return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }

        @Override
        protected String getClientId() {
            return setting(PREF_CLIENT_ID, PROPERTY_CLIENT_ID, getContext().getPackageName());
        }

        @Override
        protected String getClientSecret() {
            return setting(PREF_CLIENT_SECRET, PROPERTY_CLIENT_SECRET, "");
        }

        /**
         * Makes the call on the calling thread and answers through callback before returning:
         * onSuccess with the HTTP status for a 2xx answer, otherwise onError with the status (-1
         * when no answer came) and the answer or the failure.
         */
        public void start(String path, String json, String method, RESTApiCallbackInterface callback)
                throws GrantTypeNotResolvedException {
            Response response;
            try {
                // A GrantTypeNotResolvedException from request is not caught here, so it reaches
                // the caller and no callback is made.
                response = request(path, json, method);
            } catch (IOException e) {
                callback.onError(-1, e.toString());
                return;
            }
            if (response.isSuccess()) {
                callback.onSuccess(response.status, response.body);
            } else {
                callback.onError(response.status, response.body);
            }
        }
    }
}
