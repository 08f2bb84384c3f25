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
import java.util.concurrent.atomic.AtomicBoolean;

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
        webView = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The WebView reports the page finished; if the activity then runs its page check, the page
     * answers through the interface the activity added, on the WebView's bridge thread and only
     * through a method marked @JavascriptInterface, as the WebView does.
     */
    private Intent finishPage(String url, boolean smilInside) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        Object bridge = shadow.getJavascriptInterface("BrowserActivity");
        Method check = bridge.getClass().getMethod("setShouldLaunchSmilPlayer", boolean.class);
        assertTrue(check.isAnnotationPresent(JavascriptInterface.class));
        AtomicBoolean done = new AtomicBoolean();
        Thread page = new Thread(() -> {
            while (!done.get()) {
                String script = shadow.getLastLoadedUrl();
                if (script.startsWith("javascript:")
                        && script.contains("window.BrowserActivity.setShouldLaunchSmilPlayer(")) {
                    try { check.invoke(bridge, smilInside); } catch (Exception e) { throw new AssertionError(e); }
                    return;
                }
                try { Thread.sleep(5); } catch (InterruptedException e) { return; }
            }
        });
        page.start();
        shadow.getWebViewClient().onPageFinished(webView, url);
        done.set(true);
        page.join();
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
        shadowOf(webView).getDownloadListener()
                .onDownloadStart(SHOW, "ua", null, "application/smil", 2048);
        assertHandedToSmilActivity(SHOW, finishPage(SHOW, false));
    }

    @Test
    public void finishesWithoutUri() {
        activity = Robolectric.buildActivity(BrowserActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildCount());
    }
}
