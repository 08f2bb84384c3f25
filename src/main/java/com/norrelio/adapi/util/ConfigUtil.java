/*
 * Converts a configuration XML at a URL into the JSON string the importConfiguration call takes.
 * It gives null when ConfigXml.parse returns null, and an empty userPref list when the parsed file
 * has no userPref JSON.
 */
package com.norrelio.adapi.util;

import com.norrelio.player.ConfigXml;

import java.net.URL;

/**
 * Turns a configuration XML into the JSON that the ADAPI importConfiguration call takes.
 */
public class ConfigUtil {

    private ConfigUtil() {}

    /**
     * Returns {"userPref":[{"name":..,"value":..},..]} from the file's userPref props (an empty
     * list when it has none), or null when the file cannot be read or parsed.
     */
    public static String ConfigXML2JSONString(URL configUrl) {
        ConfigXml config = ConfigXml.parse(configUrl);
        if (config == null) return null;
        return config.getUserPrefJSON() != null
                ? config.getUserPrefJSON().toString()
                : "{\"userPref\":[]}";
    }
}
