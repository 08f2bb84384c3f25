/*
 * Tests SmilActivity through PlayerHarness. Once libraries, assets and folders are in place it
 * plays the intent's URI on display:0. It finishes when there is no URI or the engine set-up
 * fails. On pause it stops the engine and releases media, and a resume with a new intent plays
 * again. Key and proximity events turn into access keys, and a surface size change updates the
 * renderer's transform and tells the engine. Most assertions read the engine's captured stderr,
 * where each call is written with its quoted arguments and "= 0" as its result.
 */
package com.norrelio.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowKeyEvent;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** SmilActivity's own jobs: play a URI, finish without one or on a failed set-up, pause and resume, keys, display size. */
public class SmilActivityTest extends PlayerHarness {

    @Test
    public void playsTheUriWithDisplay0AndUserAgentOnceAssetsLibrariesAndFoldersAreInPlace() throws Exception {
        play(URI);

        File sys = activity.getExternalFilesDir(null), cache = activity.getExternalCacheDir();
        File libs = activity.getDir("libs", Context.MODE_PRIVATE);
        // Every entry of LibraryLoader's NEEDED_LIBRARIES must exist as a file in the app's
        // private libs directory.
        for (String library : (String[]) get(LibraryLoader.class, "NEEDED_LIBRARIES")) {
            assertTrue(library, new File(libs, library).isFile());
        }
        for (String folder : new String[] {"var/log", "widgets"}) assertTrue(folder, new File(sys, folder).isDirectory());
        assertTrue(new File(cache, "objects").isDirectory());
        for (String asset : new String[] {"etc/mime.types", "var/xmp/images/cycle-03.jpg", "var/xmp/translator/mrss2smil.xsl"}) {
            assertTrue(asset, new File(sys, asset).length() > 0);
        }
        // config.xml must be a byte-for-byte copy of the asset.
        assertArrayEquals(activity.getAssets().open("etc/config.xml").readAllBytes(),
                Files.readAllBytes(new File(sys, "etc/config.xml").toPath()));

        String log = engineLog();
        assertTrue(log, log.contains("nativeInitialize(sysRootPath=\"" + sys + "\", cacheRootPath=\"" + cache
                + "\", libraryPath=\"" + libs + "\") = 0"));
        assertTrue(SmilActivity.USER_AGENT, SmilActivity.USER_AGENT.contains(" ADAPI/2.0 (UUID:"));
        assertTrue(log, log.contains("nativePlay(display=\"display:0\", url=\"" + URI + "\", userAgent=\""
                + SmilActivity.USER_AGENT + "\") = 0"));

        Renderer renderer = player().getRenderer();
        // A canvas is only handed out once the main surface exists; endPaint closes the paint
        // begun here.
        renderer.beginPaint();
        assertNotNull("renderer enabled", renderer.getCanvas());
        renderer.endPaint();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutUriItFinishes() {
        // An ACTION_VIEW intent without data, so there is no URI to play.
        Activity created = Robolectric.buildActivity(SmilActivity.class, new Intent(Intent.ACTION_VIEW)).create().get();
        assertTrue(created.isFinishing());
    }

    @Test
    public void aFailingEngineSetUpFinishesCancelled() throws Exception {
        // a plain file where the widgets folder must be: LibraryLoader cannot make its folders
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "widgets").createNewFile());
        // start, not play: the activity finishes during set-up, before any surface is created.
        start(URI);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void pauseStopsTheEngineAndReleasesMediaAndResumeWithANewIntentPlaysAgain() throws Exception {
        play(URI);
        // Called the way the engine calls it, from its own thread, with the clip path; this
        // creates the MediaPlayer later seen as players.get(0).
        engine("createMediaPlayer", 1, clip(), 0);
        SmilPlayer first = player();

        controller.pause();
        settle();
        assertTrue(engineLog().contains("nativeStop(display=\"_all\") = 0"));
        // END is the state of a released MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(0, layout().getChildCount());
        // The activity drops its player on pause, so a later player() is a new instance.
        assertNull(player());

        String next = "http://signage.example/next.smil";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(next))).resume();
        settle();
        // Playing again needs the surface callbacks fired again, as on the first start.
        create(surface("mMainSurfaceView"));
        assertNotSame(first, player());
        // Both URLs were played on display:0, in order: the original one and then the one from the
        // new intent.
        assertEquals(List.of(URI, next), engineCalls("nativePlay\\(display=\"display:0\", url=\"([^\"]*)\""));
    }

    /** Key names as Android's native key table gives them (KEYCODE_B for 30), which Robolectric lacks. */
    @Implements(KeyEvent.class)
    public static class KeyNames extends ShadowKeyEvent {
        @Implementation
        protected static String nativeKeyCodeToString(int keyCode) throws IllegalAccessException {
            // Strips the eight-character "KEYCODE_" prefix from the first public field whose value
            // matches, so 30 gives "B"; an unknown code gives null.
            for (Field f : KeyEvent.class.getFields()) {
                if (f.getName().startsWith("KEYCODE_") && f.getInt(null) == keyCode) return f.getName().substring(8);
            }
            return null;
        }
    }

    @Test
    @Config(shadows = KeyNames.class)
    public void keysAndTheProximitySensorBecomeAccessKeys() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        play(URI);

        for (int key : new int[] {KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_BUTTON_A,
                KeyEvent.KEYCODE_BUTTON_1, KeyEvent.KEYCODE_F12}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {5f}).build());
        settle();
        // BUTTON_A and BUTTON_1 each send two keys, their own name followed by "A" or "GPI0"; F12
        // and the proximity reading of 5 both send "AUDIENCE".
        assertEquals(List.of("B", "7", "BUTTON_A", "A", "BUTTON_1", "GPI0", "AUDIENCE", "AUDIENCE"),
                engineCalls("nativeOnAccesskey\\(accesskey=\"([^\"]*)\"\\)"));
    }

    @Test
    public void aDisplaySizeChangeUpdatesTheTransformAndTellsTheEngine() throws Exception {
        play(URI);
        Renderer renderer = player().getRenderer();
        renderer.setSmilResolution(1920, 1080);
        Rect smil = new Rect(0, 0, 1920, 1080);
        // On the 960x540 test display a 1920x1080 SMIL layout scales by exactly 0.5 and fills the
        // whole surface.
        assertEquals(new Rect(0, 0, 960, 540), renderer.getRealRect(smil));
        // The engine has not been told of any layout change yet.
        assertFalse(engineLog().contains("nativeNotifyLayoutChanged()"));

        SurfaceView main = surface("mMainSurfaceView");
        main.layout(0, 0, 540, 960);
        // The view is laid out portrait, and the surface reports the same 540x960 size.
        shadowOf(main).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 540, 960);
        settle();
        // 1920x1080 fitted into 540x960: scale 0.28125, centred vertically
        assertEquals(new Rect(0, 328, 540, 632), renderer.getRealRect(smil));
        assertTrue(engineLog().contains("nativeNotifyLayoutChanged()"));
    }
}
