package com.norrelio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norrelio.adapi.android.AdapiActivity.AdapiActivityClient;
import com.norrelio.adapi.android.AdapiPreferences;
import com.norrelio.stubs.AdapiStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

/** The engine's callbacks into SmilPlayer, made as the engine makes them: from its own thread, with its arguments. */
public class SmilPlayerTest extends PlayerHarness {

    @Test
    public void anImageFileAndABrushAreDrawnIntoTheirOutputRectsThroughThePaintPassAndTransform() throws Exception {
        play(URI);
        Renderer renderer = player().getRenderer();
        renderer.setSmilResolution(1920, 1080);   // on 960x540: half size
        String image = new File(activity.getExternalFilesDir(null), "var/xmp/images/cycle-01.jpg").getPath(); // 160x90
        DrawableBitmap bitmap = (DrawableBitmap) engine("createDrawableBitmap", image);
        bitmap.setOutputRect(200, 100, 640, 360);
        DrawableBrush brush = (DrawableBrush) engine("createDrawableBrush");
        brush.setColor(255, 0, 0, 255);
        brush.setOutputRect(0, 0, 1920, 540);

        renderer.beginPaint();
        brush.redraw();
        bitmap.redraw();
        renderer.endPaint();

        Canvas frame = postedFrame();
        String drawn = shadowOf(frame).getDescription();
        assertTrue(drawn, drawn.contains("Bitmap for file:" + image));
        assertTrue(drawn, drawn.contains(" at (100,50) with height=180 and width=320"));
        assertEquals(0f, shadowOf(frame).getDrawnRect(0).top, 0f);
        assertEquals(270f, shadowOf(frame).getDrawnRect(0).bottom, 0f);
        assertEquals(0xffff0000, shadowOf(frame).getDrawnRect(0).paint.getColor());
    }

    @Test
    public void aPannedImageIsDecodedAgainForItsNewRegion() throws Exception {
        play(URI);
        Renderer renderer = player().getRenderer();
        String image = new File(activity.getExternalFilesDir(null), "var/xmp/images/cycle-01.jpg").getPath(); // 160x90
        DrawableBitmap bitmap = (DrawableBitmap) engine("createDrawableBitmap", image);
        bitmap.setOutputRect(0, 0, 80, 90);
        bitmap.setInputRect(0, 0, 80, 90);
        renderer.beginPaint();
        bitmap.redraw();
        renderer.endPaint();

        bitmap.setInputRect(80, 0, 80, 90);
        renderer.beginPaint();
        bitmap.redraw();
        renderer.endPaint();
        String drawn = shadowOf(postedFrame()).getDescription();
        assertTrue(drawn, drawn.contains("at (80,0)"));
    }

    @Test
    public void aVideoIsCreatedPreparedPlayedTimedAndReleasedWithItsViewShownAndHidden() throws Exception {
        play(URI);
        assertEquals(true, engine("createMediaPlayer", 7, clip(), 0));
        SurfaceView video = surface("mVideoSurfaceView");
        assertSame(video, layout().getChildAt(0));
        create(video);

        assertEquals(true, engine("playVideo", 7));
        ShadowMediaPlayer mp = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
        assertEquals(5000, engine("getVideoDurationMs", 7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2000, engine("getVideoPosition", 7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(engineLog().contains("nativeNotifyVideoPlaybackCompletion(nativeMediaControlObject=7)"));

        engine("releaseMediaPlayer", 7);
        assertEquals(ShadowMediaPlayer.State.END, mp.getState());
        assertNull(video.getParent());
    }

    @Test
    public void aSeekMovesThePositionAndAStopStopsThePlayerUntilItPlaysAgain() throws Exception {
        play(URI);
        engine("createMediaPlayer", 7, clip(), 0);
        create(surface("mVideoSurfaceView"));
        engine("playVideo", 7);
        ShadowMediaPlayer mp = shadowOf(players.get(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        engine("seekToVideoPosition", 7, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4000, engine("getVideoPosition", 7));

        engine("stopVideo", 7);
        assertEquals(ShadowMediaPlayer.State.PREPARED, mp.getState());
        assertEquals(true, engine("playVideo", 7));
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
    }

    @Test
    public void streamsAreOpenedByUrlAndAFileThatCannotBeOpenedIsRefused() throws Exception {
        play(URI);
        assertEquals(true, engine("createMediaPlayer", 7, "https://signage.example/live.mp4", 0));
        assertEquals(DataSource.toDataSource("https://signage.example/live.mp4"), shadowOf(players.get(0)).getDataSource());

        assertEquals(false, engine("createMediaPlayer", 8, "/sdcard/missing.mp4", 0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        engine("releaseMediaPlayer", 7);
        assertNull(surface("mVideoSurfaceView").getParent());
    }

    @Test
    public void aPlayerReleasedWhilePreparingLetsTheNextOnePrepare() throws Exception {
        DataSource stuck = DataSource.toDataSource("http://signage.example/stuck.mp4");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, source.equals(stuck) ? -1 : 0));
        play(URI);
        engine("createMediaPlayer", 7, "http://signage.example/stuck.mp4", 0);
        engine("createMediaPlayer", 8, "http://signage.example/next.mp4", 0);
        assertEquals(ShadowMediaPlayer.State.INITIALIZED, shadowOf(players.get(1)).getState());

        engine("releaseMediaPlayer", 7);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void aCameraWithAvInputIsOpenedPreviewedWithAudioPassThroughAndReleased() throws Exception {
        ShadowSystemProperties.override("ro.adapi.options", "AVIN");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CountDownLatch heard = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                heard.countDown();
                return size;
            }
        });
        play(URI);

        assertEquals(true, engine("createCamera", 9));
        SurfaceView video = surface("mVideoSurfaceView");
        assertSame(video, layout().getChildAt(0));
        create(video);
        assertEquals(true, engine("startCameraPreview", 9));
        Camera camera = (Camera) get(player(), "m_Camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(video.getHolder(), shadowOf(camera).getPreviewDisplay());
        assertTrue("audio passed through", heard.await(5, TimeUnit.SECONDS));

        engine("releaseCamera", 9);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(video.getParent());
    }

    @Test
    public void theAudioPassThroughReleasesTheMicrophoneWhenStopped() throws Exception {
        android.media.AudioRecord[] microphone = new android.media.AudioRecord[1];
        CountDownLatch heard = new CountDownLatch(1);
        ShadowAudioRecord.setSourceProvider(record -> {
            microphone[0] = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                    heard.countDown();
                    return size;
                }
            };
        });
        AudioPassThrough audio = new AudioPassThrough(RuntimeEnvironment.getApplication());
        audio.start();
        assertTrue("audio passed through", heard.await(5, TimeUnit.SECONDS));
        audio.stop();
        assertEquals(android.media.AudioRecord.STATE_UNINITIALIZED, microphone[0].getState());
    }

    @Test
    public void aWebViewIsPlacedLoadedFadedColouredDrawnAndRemoved() throws Exception {
        play(URI);
        Renderer renderer = player().getRenderer();
        renderer.setSmilResolution(1920, 1080);
        assertEquals(true, engine("createWebView", 11));
        WebView web = (WebView) layout().getChildAt(layout().getChildCount() - 1);

        engine("setWebViewOutputWindow", 11, 200, 100, 640, 360);
        engine("playHTML", 11, "file:///sdcard/signage/page.html");
        engine("setWebViewAlpha", 11, 51);
        engine("setWebViewBackgroundColor", 11, 0xff00ff00);
        renderer.beginPaint();
        engine("drawWebView", 11);
        renderer.endPaint();
        settle();

        assertEquals("file:///sdcard/signage/page.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(0.2f, web.getAlpha(), 0.001f);
        assertEquals(0xff00ff00, shadowOf(web).getBackgroundColor());
        RelativeLayout.LayoutParams placed = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals(new Rect(100, 50, 420, 230), new Rect(placed.leftMargin, placed.topMargin,
                placed.leftMargin + placed.width, placed.topMargin + placed.height));
        assertSame(web, renderer.getDrawableViews().get(0).getView());

        engine("removeWebView", 11);
        assertNull(web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void aRestTaskRunsThroughTheAdapiClientAndItsResultIsRead() throws Exception {
        AdapiStandIn adapi = new AdapiStandIn("com.norrelio.player", "", "report", "report");
        RuntimeEnvironment.getApplication().getSharedPreferences(AdapiPreferences.COMMON_SETTINGS, 0).edit()
                .putString(AdapiActivityClient.PREF_SERVICE_URL, adapi.start(0)).commit();
        try {
            play(URI);
            File status = new File(activity.getExternalCacheDir(), "display.xml");
            int task = (Integer) engine("CallRestService", "/v2/hardware/display?get", status.getPath(), 1);
            assertEquals(200, engine("GetResTCallResult", task));
            String xml = new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8);
            assertTrue(xml, xml.startsWith("<hardwareInfo id=\"display:0\">\n<prop name=\"power\" value=\"on\"/>"));
        } finally {
            adapi.stop();
        }
    }

    /** The device's sysfs as far as the renderer switch reads it: the display's output mode. */
    @Implements(Util.class)
    public static class DisplayMode {
        static String mode = "";

        @Implementation
        protected static String readSysClassAsString(String filename) {
            return filename.equals("/sys/class/display/mode") ? mode : "";
        }
    }

    @Test
    @Config(shadows = DisplayMode.class)
    public void theRendererSwitchTakesTheFrameBufferOnlyWhenTheDisplayIs1080p() throws Exception {
        play(URI);
        Renderer surfaceRenderer = player().getRenderer();
        surfaceRenderer.enable(false);
        DisplayMode.mode = "720p\n";
        assertSame(surfaceRenderer, player().setRenderer("1080p"));
        surfaceRenderer.beginPaint();
        assertNotNull("enabled", surfaceRenderer.getCanvas());
        surfaceRenderer.endPaint();

        DisplayMode.mode = "1080p\n";
        Renderer frameBuffer = player().setRenderer("1080p");
        assertEquals(Renderer.TYPE_AML1080, frameBuffer.getType());
        assertTrue(engineLog(), engineLog().contains("nativeOpen(command="));
        surfaceRenderer.beginPaint();
        assertNull("surface renderer disabled", surfaceRenderer.getCanvas());
        surfaceRenderer.endPaint();
        frameBuffer.beginPaint();
        frameBuffer.endPaint();
        assertTrue(engineLog(), engineLog().contains("nativeFlipFrame(aYOffset=1080) = 0"));

        assertSame(surfaceRenderer, player().setRenderer(null));
        assertTrue(engineLog(), engineLog().contains("nativeClose()"));
    }

    @Test
    public void theFrameBufferStaysOpenUntilItsLastUserDisablesIt() throws Exception {
        play(URI);
        Aml1080FrameBuffer first = new Aml1080FrameBuffer(), second = new Aml1080FrameBuffer();
        assertTrue(first.enable());
        assertTrue(second.enable());
        first.disable();
        second.unlockCanvasAndPost(second.lockCanvas());
        assertFalse(engineLog(), engineLog().contains("nativeClose()"));
        second.disable();
        assertTrue(engineLog(), engineLog().contains("nativeClose()"));
    }

    @Test
    public void aFirmwareUpdateStartsTheUpdateActivityWithTaskIdAndUrl() throws Exception {
        play(URI);
        engine("execFirmwareUpdate", "42", "http://updates.example/firmware.zip");
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.norrelio.update", "com.norrelio.update.SystemUpdate"), update.getComponent());
        assertEquals("42", update.getStringExtra("task_id"));
        assertEquals("http://updates.example/firmware.zip", update.getStringExtra("url"));
    }
}
