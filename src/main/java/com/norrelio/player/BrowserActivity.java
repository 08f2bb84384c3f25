/*
 * Loads the URI the activity was started with into a WebView that fills the main layout, and
 * checks each finished page for SMIL content. A page counts as SMIL when a script run after
 * loading finds a smil element, or an rss element with the expected xmlns:media value. It also
 * counts when the WebView offers a download with a SMIL MIME type. Either path sets the volatile
 * mShouldLaunchSmilPlayer flag, which the UI thread, the JavaScript bridge thread and the download
 * listener share. Once the flag is set, the next onPageFinished tears the WebView down and posts a
 * message to MessageHandler, which starts SmilActivity with the page URL. onResume loads mUri,
 * onPause stops loading and onDestroy releases the WebView; with no WebView left, onResume
 * finishes the activity.
 */
package com.norrelio.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrelio.adapi.android.AdapiActivity;

import junit.framework.Assert;

public class BrowserActivity extends AdapiActivity {

    /**
     * Message code handled by MessageHandler; the message's obj must be the Uri to hand to
     * SmilActivity.
     */
    public static final int MSG_START_SMIL_ACTIVITY = 1;

    private static final String TAG = "BrowserActivity";

    private Uri mUri;
    private WebView mWebView;
    /**
     * Created while the activity is constructed, so it is bound to the main looper, and WebView
     * callbacks that send to it start the SMIL activity on that thread.
     */
    private final Handler mHandler = new MessageHandler();
    /**
     * Volatile because the JavaScript bridge thread and the download listener write it while
     * onPageFinished reads it on the UI thread.
     */
    private volatile boolean mShouldLaunchSmilPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        mUri = getIntent().getData();
        if (mUri == null) {
            logError("No URI specified");
            finish();
        } else {
            createWebView();
            mShouldLaunchSmilPlayer = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored URI; the onResume that follows loads whatever mUri then holds.
        mUri = intent.getData();
        logInfo("New URL: " + mUri);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        logInfo("onRestart() called");
    }

    @Override
    protected void onStart() {
        super.onStart();

        logInfo("onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();

        logInfo("onResume() called");

        // Reloads mUri on every resume, not just the first. After a SMIL launch, destroyWebView
        // has set mWebView to null, so coming back here finishes the activity.
        if (mWebView != null) {
            Assert.assertNotNull(mUri);
            mWebView.loadUrl(mUri.toString());
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        logInfo("onPause() called");

        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        logInfo("onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logInfo("onDestroy() called");

        // Skipped when no WebView was created or it was already destroyed for a SMIL launch,
        // because destroyWebView dereferences mWebView.
        if (mWebView != null) {
            destroyWebView();
        }
    }

    /**
     * The only handled code builds an explicit intent for SmilActivity carrying the Uri from
     * msg.obj; other codes are ignored.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SMIL_ACTIVITY:
                    Intent intent = new Intent(BrowserActivity.this,
                                               SmilActivity.class);
                    intent.setData((Uri) msg.obj);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private class WebChromeClientImpl extends WebChromeClient {

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,
                                             long totalUsedQuota,
                                                 WebStorage.QuotaUpdater quotaUpdater) {
            // Grant twice the space needed
            quotaUpdater.updateQuota(2 * spaceNeeded);
        }
    }

    private class WebViewClientImpl extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            logInfo("Start loading " + beautifyUrl(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            logInfo("Finish loading " + beautifyUrl(url));

            // Two passes: with the flag clear, the script probes the page, and its callback
            // re-enters this method once the flag is set, landing in the else branch. With the
            // flag already set, for example by the download listener, the else branch runs at
            // once.
            if (! mShouldLaunchSmilPlayer) {
                // The page answers through setShouldLaunchSmilPlayer on the WebView's bridge
                // thread while the snippet runs; its end comes back here, on the UI thread, which
                // does not wait for it.
                mWebView.evaluateJavascript("(function() {" +
                                 "var arr = new Array();" +
                                 "arr = document.getElementsByTagName('smil');" +
                                 "if (arr.length > 0) {" +
                                 "    window.BrowserActivity." +
                                 "setShouldLaunchSmilPlayer(true);" +
                                 "}" +
                                 "else {" +
                                 "    arr = document.getElementsByTagName('rss');" +
                                 "    if ((arr.length > 0) &&" +
                                 "        (arr[0].getAttribute('xmlns:media') ==" +
                                 "            'http://search.yahoo.com/mrss/'))" +
                                 " {" +
                                 "        window.BrowserActivity." +
                                 "setShouldLaunchSmilPlayer(true);" +
                                 "    }" +
                                 "    else {" +
                                 "        window.BrowserActivity." +
                                 "setShouldLaunchSmilPlayer(false);" +
                                 "    }" +
                                 "}" +
                                 "})()", result -> {
                    // If the script answered false, the flag stays clear and nothing more happens
                    // for this page.
                    if (mShouldLaunchSmilPlayer) {
                        onPageFinished(view, url);
                    }
                });
            }
            else {
                // The WebView is destroyed before the message is queued, so the next onResume of
                // this activity sees a null mWebView and finishes.
                destroyWebView();

                mHandler.sendMessage(mHandler.obtainMessage(
                    MSG_START_SMIL_ACTIVITY, Uri.parse(url)));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            logInfo("Error(" + errorCode + "): " + description + " (" +
                    beautifyUrl(failingUrl) + ")");
        }
    }

    /**
     * Builds and configures the WebView and installs the page, chrome, download and JavaScript
     * hooks that feed mShouldLaunchSmilPlayer. It then adds the view to mainLayout, filling its
     * parent; destroyWebView removes it from that same container.
     */
    private void createWebView() {
        mWebView = new WebView(this);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUserAgentString(Util.createUserAgentString(
            webSettings.getUserAgentString()));

        logInfo("User agent: " + webSettings.getUserAgentString());

        mWebView.setWebViewClient(new WebViewClientImpl());
        mWebView.setWebChromeClient(new WebChromeClientImpl());
        // Keeps the doubled app-cache quota of WebChromeClientImpl and also sends page console
        // output to the log; returning true marks each message as handled.
        mWebView.setWebChromeClient(new WebChromeClientImpl() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String sourceId = consoleMessage.sourceId();
                logInfo("[IA]: " + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + beautifyUrl(sourceId));
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // Only these two MIME types set the flag. The launch itself happens when
                // onPageFinished next runs, which then skips the page script.
                if (mimetype.equals("application/smil") ||
                    mimetype.equals("application/smil+xml")) {
                    logInfo(mimetype + " ==> should launch SMIL player");
                    mShouldLaunchSmilPlayer = true;
                }
            }
        });

        // Page scripts reach the page check's answer alone, not the activity or its settings.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void setShouldLaunchSmilPlayer(boolean shouldLaunch) {
                BrowserActivity.this.setShouldLaunchSmilPlayer(shouldLaunch);
            }
        }, "BrowserActivity");

        mWebView.getSettings().setDomStorageEnabled(true);
        // 1024*1024*1024 is 1,073,741,824 bytes (1 GiB), computed as an int and widened to the
        // long parameter.
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*1024);
        
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        ViewGroup layout = (ViewGroup) findViewById(R.id.mainLayout);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        layout.addView(mWebView, layoutParams);
    }

    /**
     * Removes the view before destroying it, then nulls the field, which is how onResume and
     * onDestroy tell the WebView is gone. Must only run while mWebView is non-null.
     */
    private void destroyWebView() {
        ViewGroup layout = (ViewGroup) findViewById(R.id.mainLayout);

        layout.removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * Reached from the JavaScript bridge thread through the interface object; the volatile write
     * lets the UI-thread callback in onPageFinished see the answer.
     */
    public void setShouldLaunchSmilPlayer(boolean shouldLaunch) {
        logInfo("setShouldLaunchSmilPlayer(): " + shouldLaunch);
        mShouldLaunchSmilPlayer = shouldLaunch;
    }

    /**
     * Drops the fragment for logging, so "clip.smil#t=5" becomes "clip.smil"; null and
     * fragment-free URLs come back unchanged.
     */
    private String beautifyUrl(String url) {
        if (url != null) {
            int index = url.indexOf('#');
            if (index != -1) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    private void logInfo(String logMessage) {
        Log.i(TAG, logMessage);
    }

    private void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
