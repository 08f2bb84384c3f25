/*
 * Checks what SignagePlayerApp sets up at start: a default ProxySelector that sends localhost and
 * .local hosts direct and other hosts through the proxy named by http.proxyHost and
 * http.proxyPort, and a user agent built from WebView's default with its "wv" token removed and
 * ADAPI, UUID and model parts added. The proxy properties are restored afterwards so later tests
 * see the values they had before.
 */
package com.norrelio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

@RunWith(RobolectricTestRunner.class)
public class SignagePlayerAppTest {

    private static Proxy proxyFor(String url) {
        // Only the first proxy offered is checked.
        return ProxySelector.getDefault().select(URI.create(url)).get(0);
    }

    private static void restore(String key, String value) {
        // System.setProperty rejects a null value, so a property that was absent is cleared
        // instead.
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    @Test
    public void atStartLocalHostsBypassTheProxyAndTheUserAgentLosesTheWebViewToken() {
        SignagePlayerApp app = (SignagePlayerApp) RuntimeEnvironment.getApplication();
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyHost", "proxy.example");
            System.setProperty("http.proxyPort", "3128");
            assertEquals(Proxy.NO_PROXY, proxyFor("http://localhost:8080/"));
            assertEquals(Proxy.NO_PROXY, proxyFor("http://player.local/"));
            assertEquals(Proxy.Type.HTTP, proxyFor("http://signage.example/").type());
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
        }

        // Set before onCreate runs again, so the new user agent is built from this string.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; wv) AppleWebKit/537.36 Chrome/120.0 Safari/537.36");
        app.onCreate();   // as at start, now with a WebView user agent that carries the "wv" token
        String ua = app.getUserAgent();
        assertTrue(ua, ua.matches("Mozilla/5\\.0 \\(Linux; Android 15\\) AppleWebKit/537\\.36 Chrome/120\\.0 Safari/537\\.36 "
                + "ADAPI/2\\.0 \\(UUID:80db43f3-c323-41b5-914a-[0-9a-f]{12}\\) AML8726M3-ADAPI/.+ \\(MODEL:.+\\)"));
    }
}
