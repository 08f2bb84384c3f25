/*
 * Drives BrowserActivity under Robolectric. open starts the activity with a VIEW intent and takes
 * its WebView, and finishPage plays the WebView's part at the end of a page load, so tests can see
 * whether a SMIL URL is passed on to SmilActivity. The other tests check which objects page
 * scripts can reach, and that an intent without a URI finishes the activity with no views.
 */
package com.norrelio.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String PAGE = "http://signage.test/welcome.html";
    private static final String SHOW = "http://signage.test/show.smil";

    private BrowserActivity activity;
    private WebView webView;

    private void open(String url) {
        activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        ViewGroup layout = activity.findViewById(R.id.mainLayout);
        // The WebView is the last child of mainLayout, and it must already have loaded the
        // intent's URL.
        webView = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The WebView reports the page finished, which must not hold the UI thread; if the activity
     * runs its page check, the page answers through the interface the activity added, on the
     * WebView's bridge thread and only through a method marked @JavascriptInterface, and then the
     * check's end comes back on the UI thread, as the WebView does.
     */
    private Intent finishPage(String url, boolean smilInside) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        Object bridge = shadow.getJavascriptInterface("BrowserActivity");
        // The method is looked up on the bridge's runtime class, so the test works whatever class
        // the activity registers, and the annotation check confirms the WebView would expose it.
        Method check = bridge.getClass().getMethod("setShouldLaunchSmilPlayer", boolean.class);
        assertTrue(check.isAnnotationPresent(JavascriptInterface.class));
        Runnable answer = () -> {
            try { check.invoke(bridge, smilInside); } catch (Exception e) { throw new AssertionError(e); }
        };
        // A page that answers only after 2 s frees a UI thread that waits for it.
        Thread late = new Thread(() -> {
            try { Thread.sleep(2000); } catch (InterruptedException e) { return; }
            answer.run();
        });
        late.start();
        long start = System.nanoTime();
        shadow.getWebViewClient().onPageFinished(webView, url);
        late.interrupt();
        late.join();
        // The one-second bound fails the test if onPageFinished blocked while waiting for the
        // page's answer.
        assertTrue("the UI thread waited for the page", System.nanoTime() - start < 1_000_000_000L);
        String script = shadow.getLastEvaluatedJavascript();
        // Only if the activity actually evaluated the check script does the page answer, from its
        // own thread standing in for the bridge thread; then the evaluate callback is fired with
        // "null".
        if (script != null && script.contains("window.BrowserActivity.setShouldLaunchSmilPlayer(")) {
            Thread page = new Thread(answer);
            page.start();
            page.join();
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        }
        // Runs what the activity posted to the main looper, so a start queued when the check ends
        // is recorded before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertHandedToSmilActivity(String url, Intent started) {
        assertNotNull(started);
        assertEquals(SmilActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse(url), started.getData());
    }

    @Test
    public void handsSmilPagesToSmilActivity() throws Exception {
        open(PAGE);
        assertNull(finishPage(PAGE, false));
        assertHandedToSmilActivity(SHOW, finishPage(SHOW, true));

        open(SHOW);
        // A download of type application/smil marks the URL, so even a check answering false hands
        // it to SmilActivity.
        shadowOf(webView).getDownloadListener()
                .onDownloadStart(SHOW, "ua", null, "application/smil", 2048);
        assertHandedToSmilActivity(SHOW, finishPage(SHOW, false));
    }

    @Test
    public void pageScriptsDoNotReachTheWebViewSettings() {
        open(PAGE);
        assertNull(shadowOf(webView).getJavascriptInterface("ia"));
    }

    @Test
    public void pageScriptsDoNotReachTheActivity() {
        open(PAGE);
        // The object registered as "BrowserActivity" is a separate bridge, not the activity, so
        // its public methods stay out of reach of scripts.
        assertFalse(shadowOf(webView).getJavascriptInterface("BrowserActivity") instanceof BrowserActivity);
    }

    @Test
    public void finishesWithoutUri() {
        activity = Robolectric.buildActivity(BrowserActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        // With no URI, the activity finishes and mainLayout stays empty, so no WebView is created.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildCount());
    }
}
