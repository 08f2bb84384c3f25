/*
 * Lets the app send HTTP and HTTPS traffic for chosen hosts past the configured proxy, by merging
 * them into the http.nonProxyHosts system property. Constants for loopback and multicast DNS names
 * are ready to pass in.
 */
package com.norrelio.compat.app;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

public class ApplicationCompat extends Application {
    /**
     * The loopback host by name, by IPv4 range and by IPv6 address, as http.nonProxyHosts patterns.
     */
    public static final String LOCALHOST = "localhost|127.*|[::1]";

    /**
     * Multicast DNS names (".local"), which only answer on the local link.
     */
    public static final String MULTICAST_DNS_HOSTS = "*.local";

    /**
     * Adds the hosts to the {@code http.nonProxyHosts} system property, which HTTP and HTTPS
     * connections read to go direct instead of through the proxy. Each argument holds one or more
     * patterns separated by '|', each of which may start or end with '*'. Patterns already set
     * stay first, in their order, and none is added twice; null or empty arguments add nothing.
     */
    public static void bypassProxyForHosts(String... hosts) {
        // The read, merge and write of the property are locked on the class, so two calls cannot
        // lose each other's hosts.
        synchronized (ApplicationCompat.class) {
            final String key = "http.nonProxyHosts";
            // Splitting "a| b||" on '|' and trimming gives a and b.
            Set<String> patterns = new LinkedHashSet<String>();
            StringBuilder lists = new StringBuilder(System.getProperty(key, ""));
            // A null varargs array adds nothing; a null element becomes an empty pattern, which is
            // dropped below.
            for (String host : (hosts != null ? hosts : new String[0])) {
                lists.append('|').append(host != null ? host : "");
            }
            StringBuilder value = new StringBuilder();
            for (String pattern : lists.toString().split("\\|")) {
                pattern = pattern.trim();
                // Duplicates are found by exact, case-sensitive match after trimming. With
                // "localhost|*.local" already set, adding "*.local| 10.*" gives
                // "localhost|*.local|10.*".
                if (!pattern.isEmpty() && patterns.add(pattern)) {
                    value.append(value.length() > 0 ? "|" : "").append(pattern);
                }
            }
            // An empty property would still replace the platform's default list, so none is set.
            if (value.length() > 0) {
                System.setProperty(key, value.toString());
            }
        }
    }
}
