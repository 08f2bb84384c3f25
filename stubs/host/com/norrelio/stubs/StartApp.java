/*
 * STAND-IN for the Android device that hosts the app: runs one of the app's activities, or its
 * camera service, in Robolectric as Android would, with the ADAPI service stand-in on this machine
 * and the native engine stand-in that the build puts into the assets. It drives the component's
 * life cycle (create, start, resume, the surfaces created through their holders, then after a
 * short run pause, stop and destroy) and prints the app's log and the stand-ins' lines. For
 * BrowserActivity it also plays the part of the WebView's renderer, which Robolectric lacks: it
 * fetches the page, hands a SMIL download to the download listener, or finishes the page and
 * answers the page check the activity's script asks for from the page's elements. With
 * -Dstart.frontCamera=true the device has a front camera, which shows the camera service a scene
 * whose stripes swap every few frames. It is the
 * README's start command, not a test: the test run leaves it out.
 *
 *   mvn -B -ntp -q test -Dtest=StartApp -Dstart.component=SmilActivity -Dstart.uri=file:///path/to.smil
 */
package com.norrelio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrelio.adapi.android.AdapiActivity;
import com.norrelio.player.BrowserActivity;
import com.norrelio.player.CameraSensorService;
import com.norrelio.player.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final int WIDTH = 1920, HEIGHT = 1080;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String component = System.getProperty("start.component", "SmilActivity");
        String uri = System.getProperty("start.uri");
        long runMs = Long.getLong("start.seconds", 5) * 1000;

        AdapiStandIn adapi = new AdapiStandIn("com.norrelio.player", "", "report", "report");
        System.setProperty(AdapiActivity.AdapiActivityClient.PROPERTY_SERVICE_URL, adapi.start(0));
        System.out.println("[start] ADAPI stand-in on " + adapi.url());
        try {
            if (component.equals("CameraSensorService")) {
                if (Boolean.getBoolean("start.frontCamera")) addFrontCamera();
                ServiceController<CameraSensorService> service =
                        Robolectric.buildService(CameraSensorService.class).create().startCommand(0, 1);
                run(runMs, service.get());
                service.destroy();
            } else {
                Class<? extends Activity> type =
                        Class.forName("com.norrelio.player." + component).asSubclass(Activity.class);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
                System.out.println("[start] " + component + " with " + intent);
                ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).create();
                // Android destroys an activity that finishes in onCreate without starting it.
                if (activity.get().isFinishing()) {
                    System.out.println("[start] " + component + " finished at once");
                    activity.destroy();
                } else {
                    activity.start().resume();
                    idle();
                    createSurfaces(activity.get());
                    if (activity.get() instanceof BrowserActivity) browse(activity.get());
                    run(runMs, null);
                    activity.pause().stop();
                    idle();
                    activity.destroy();
                }
                for (Intent next; (next = shadowOf(activity.get()).getNextStartedActivity()) != null; ) {
                    System.out.println("[start] " + component + " started " + next);
                }
            }
        } finally {
            System.out.println("[start] ADAPI stand-in saw " + adapi.events());
            adapi.stop();
        }
    }

    /** The surfaces in the activity's layout, and the video surface the player holds, created. */
    private static void createSurfaces(Activity activity) throws Exception {
        List<SurfaceView> surfaces = new ArrayList<>();
        collect(activity.findViewById(R.id.rootLayout), surfaces);
        try {
            java.lang.reflect.Field video = activity.getClass().getDeclaredField("mVideoSurfaceView");
            video.setAccessible(true);
            if (video.get(activity) != null && !surfaces.contains(video.get(activity))) {
                surfaces.add((SurfaceView) video.get(activity));
            }
        } catch (NoSuchFieldException e) {
            // no video surface in this activity
        }
        for (SurfaceView surface : surfaces) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, WIDTH, HEIGHT);
            }
            idle();
        }
    }

    /** The renderer's part in loading the URL that the activity's WebView was given. */
    private static void browse(Activity activity) throws Exception {
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        URLConnection connection = new URL(url).openConnection();
        String type = connection.getContentType();
        if (type == null || type.startsWith("content/unknown")) {
            type = url.endsWith(".smil") || url.endsWith(".smi") ? "application/smil" : "text/html";
        }
        byte[] page;
        try (InputStream in = connection.getInputStream()) {
            page = in.readAllBytes();
        }
        System.out.println("[start] WebView stand-in loaded " + url + " (" + type + ", " + page.length + " bytes)");
        if (type.startsWith("application/smil")) {
            shadow.getDownloadListener().onDownloadStart(url, null, null, type.split(";")[0], page.length);
        }
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        if (shadow.getLastEvaluatedJavascript() != null) {
            // The page runs the check and answers through the interface on the bridge thread;
            // the check's end then comes back on the main thread.
            Object bridge = shadow.getJavascriptInterface("BrowserActivity");
            Method check = bridge.getClass().getMethod("setShouldLaunchSmilPlayer", boolean.class);
            check.setAccessible(true);
            Thread answer = new Thread(() -> {
                // The script the activity gave to evaluateJavascript is never run here: the answer
                // comes from isSmilOrMrss on the fetched bytes instead.
                try { check.invoke(bridge, isSmilOrMrss(page)); } catch (Exception e) { throw new RuntimeException(e); }
            });
            answer.start();
            answer.join();
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        }
        idle();
    }

    /** What the activity's page check looks for: a smil element, or an rss element in MRSS. */
    private static boolean isSmilOrMrss(byte[] page) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(page));
            NodeList rss = document.getElementsByTagName("rss");
            return document.getElementsByTagName("smil").getLength() > 0 || (rss.getLength() > 0
                    && "http://search.yahoo.com/mrss/".equals(((Element) rss.item(0)).getAttribute("xmlns:media")));
        } catch (Exception e) {
            return false;
        }
    }

    private static void collect(View view, List<SurfaceView> surfaces) {
        if (view instanceof SurfaceView) surfaces.add((SurfaceView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), surfaces);
            }
        }
    }

    private static void addFrontCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Runs the main looper on the clock; the service's camera, if open, sends a frame every 700 ms. */
    private static void run(long ms, CameraSensorService service) throws InterruptedException {
        long start = System.currentTimeMillis(), nextFrame = start;
        for (int frame = 0; System.currentTimeMillis() < start + ms; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Camera camera = service == null ? null : ReflectionHelpers.getField(service, "mCamera");
            if (camera != null && System.currentTimeMillis() >= nextFrame) {
                System.out.println("[start] camera stand-in sends frame " + frame);
                shadowOf(camera).invokePreviewCallback(scene(camera.getParameters().getPreviewSize(), frame++ / 3));
                nextFrame += 700;
            }
            Thread.sleep(50);
        }
    }

    /** An NV21 frame of grey row stripes, which swap when the phase changes. */
    private static byte[] scene(Camera.Size size, int phase) {
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (((i / size.width + phase) % 2 == 0) ? 160 : 96);
        }
        return frame;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
