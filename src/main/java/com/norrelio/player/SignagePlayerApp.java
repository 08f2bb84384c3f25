/*
 * Application object that sets proxy bypass for the LOCALHOST and MULTICAST_DNS_HOSTS host lists
 * when constructed; onCreate then keeps a WebView for clearing the cache and derives a user-agent
 * string.
 */
package com.norrelio.player;

import android.webkit.WebView;

import com.norrelio.compat.app.ApplicationCompat;

public class SignagePlayerApp extends ApplicationCompat {
    private String mUserAgent;
    private WebView mWebView;

    public SignagePlayerApp() {
        bypassProxyForHosts(LOCALHOST, MULTICAST_DNS_HOSTS);
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void clearWebCache(boolean includeDiskFiles) {
        // Needs onCreate to have run first, because mWebView is set there.
        mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mWebView = new WebView(this);
        // The regex drops a wv token inside the Mozilla parentheses, e.g. "Mozilla/5.0 (Linux;
        // Android 9; wv) AppleWebKit" becomes "Mozilla/5.0 (Linux; Android 9) AppleWebKit".
        mUserAgent = Util.createUserAgentString(mWebView.getSettings().getUserAgentString())
                .replaceAll("(?<=^|\\s)(Mozilla\\/[^(]*\\(.*);\\s*wv\\s*([;)])", "$1$2");
    }
}
