/*
 * Lets code holding an activity's ADAPI client read one boolean from the preference store kept per
 * package name, through the client's application context.
 */
package com.norrelio.adapi.android;

import android.content.Context;

/**
 * Reads an app's settings from its store, named {@link AdapiPreferences#APP_SETTINGS_PREFIX}
 * plus the package name.
 */
public class AppSettings {

    private AppSettings() {}

    /**
     * A stored boolean is returned as it is, a stored "true" or "false" (any case) as its value;
     * anything else, or no value, gives defaultValue.
     */
    public static boolean getBoolean(AdapiActivity.AdapiActivityClient client, String packageName,
                                     String key, boolean defaultValue) {
        // getAll is used instead of getBoolean, which would throw ClassCastException on a stored
        // string. A missing key gives null and so the default.
        Object value = client.getContext()
                .getSharedPreferences(AdapiPreferences.APP_SETTINGS_PREFIX + packageName, Context.MODE_PRIVATE)
                .getAll().get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) return true;
            if ("false".equalsIgnoreCase((String) value)) return false;
        }
        return defaultValue;
    }
}
