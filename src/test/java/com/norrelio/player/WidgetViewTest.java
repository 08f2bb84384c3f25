package com.norrelio.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.norrelio.adapi.android.AdapiPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetViewTest.WebViewShadow.class)
public class WidgetViewTest {

    /** The WebView's credential store, and every URL it was asked to load. */
    @Implements(WebView.class)
    public static class WebViewShadow extends ShadowWebView {
        final Map<String, String[]> credentials = new HashMap<>();
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }

        @Implementation
        protected void setHttpAuthUsernamePassword(String host, String realm, String user, String password) {
            credentials.put(host + " " + realm, new String[] {user, password});
        }

        @Implementation
        protected String[] getHttpAuthUsernamePassword(String host, String realm) {
            return credentials.get(host + " " + realm);
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final WidgetView widget = new WidgetView(RuntimeEnvironment.getApplication());

    private WebViewClient client() {
        return ((ShadowWebView) Shadow.extract(widget)).getWebViewClient();
    }

    /** What the WebView does for each resource the page needs. */
    private WebResourceResponse fetch(String url) {
        return client().shouldInterceptRequest(widget, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void servesTheWidgetFromItsZip() throws Exception {
        File zip = tmp.newFile("clock.wgt");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            String[][] entries = {
                {"index.html", "<html><script src=\"js/clock.js\"></script></html>"},
                {"js/clock.js", "tick();"},
                {"css/face.css", "body{margin:0}"},
            };
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
            }
        }

        widget.loadWidget("http://widgets.test/clock?tz=UTC", zip.getPath());
        assertEquals("http://widgets.test/clock/?tz=UTC", shadowOf(widget).getLastLoadedUrl());

        WebResourceResponse page = fetch("http://widgets.test/clock/?tz=UTC");
        assertEquals("text/html", page.getMimeType());
        assertTrue(body(page).contains("js/clock.js"));
        WebResourceResponse script = fetch("http://widgets.test/clock/js/clock.js");
        assertEquals("tick();", body(script));
        assertTrue(script.getMimeType().endsWith("javascript"));
        WebResourceResponse css = fetch("http://widgets.test/clock/css/face.css");
        assertEquals("text/css", css.getMimeType());
        assertEquals("body{margin:0}", body(css));

        assertNull(fetch("http://cdn.test/clock/js/clock.js"));
        assertNull(fetch("http://widgets.test/other/index.html"));
    }

    @Test
    public void answersTheAuthChallengeWithTheUrlCredentials() {
        List<String> answers = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public boolean useHttpAuthUsernamePassword() { return true; }
            @Override public void proceed(String user, String password) { answers.add(user + "/" + password); }
            @Override public void cancel() { answers.add("cancel"); }
        };

        widget.loadUrl("http://ann:s3cret@signage.test:8080/board/");
        client().onReceivedHttpAuthRequest(widget, handler, "signage.test", "Board");
        widget.loadUrl("http://bob:pw@menu.test/today.html");
        client().onReceivedHttpAuthRequest(widget, handler, "menu.test", "Menu");
        client().onReceivedHttpAuthRequest(widget, handler, "cdn.test", "Assets");

        assertEquals(List.of("ann/s3cret", "bob/pw", "cancel"), answers);
        assertEquals("http://bob:pw@menu.test/today.html", shadowOf(widget).getLastLoadedUrl());
    }

    /** The engine asks the player for a web view from its own thread; the activity makes it. */
    private static WebView createdByPlayer(SmilActivity activity, int id) throws Exception {
        Field player = SmilActivity.class.getDeclaredField("mSmilPlayer");
        player.setAccessible(true);
        Method create = SmilPlayer.class.getDeclaredMethod("createWebView", int.class);
        create.setAccessible(true);
        Object smilPlayer = player.get(activity);
        Thread engine = new Thread(() -> {
            try { create.invoke(smilPlayer, id); } catch (Exception e) { throw new AssertionError(e); }
        });
        engine.start();
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(5);
        }
        ViewGroup layout = activity.findViewById(R.id.mainLayout);
        return (WebView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void fixesTheBodyPositionWhenTheAppSettingAsks() throws Exception {
        File show = tmp.newFile("show.smil");
        SmilActivity activity = Robolectric.buildActivity(SmilActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(show))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView plain = createdByPlayer(activity, 1);
        activity.getSharedPreferences(AdapiPreferences.APP_SETTINGS_PREFIX + activity.getPackageName(),
                Context.MODE_PRIVATE).edit().putBoolean(AdapiPreferences.PREF_HTML_BACKGROUND_ATTACHMENT_FIX, true).commit();
        WebView fixed = createdByPlayer(activity, 2);

        for (WebView view : new WebView[] {plain, fixed}) {
            ((WebViewShadow) Shadow.extract(view)).loaded.clear();
            ((ShadowWebView) Shadow.extract(view)).getWebViewClient().onPageFinished(view, "http://widgets.test/clock/");
        }
        assertEquals(List.of(), ((WebViewShadow) Shadow.extract(plain)).loaded);
        assertEquals(List.of("javascript:document.body.style.position=\"fixed\"",
                "javascript:document.body.style.width=\"100%\""), ((WebViewShadow) Shadow.extract(fixed)).loaded);
    }
}
