/*
 * Runs CameraSensorService under Robolectric with two shadows: one records the /sys/class writes
 * that switch the video routes, and the other records key events injected through
 * InputManagerGlobal. The tests check three things: the service opens the front camera, starts its
 * preview and keeps the camera routes until destroy; a changed preview frame produces one F12
 * press; and without a front camera it retries on the main looper every two seconds. setUp clears
 * both recordings and adds a back camera as id 0 before each test.
 */
package com.norrelio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraSensorServiceTest.SysClassWrites.class, CameraSensorServiceTest.InjectedKeys.class})
public class CameraSensorServiceTest {

    /** The routes go to /sys/class files that only the device has: the writes are recorded. */
    @Implements(Util.class)
    public static class SysClassWrites {
        /**
         * Static, so every service instance writes here; setUp clears it before each test.
         */
        static final List<String> writes = new ArrayList<>();

        @Implementation
        protected static void writeSysClass(String filename, String value) {
            writes.add(filename + "=" + value);
        }
    }

    /** Instrumentation injects keys through InputManagerGlobal: the events are recorded. */
    @Implements(InputManagerGlobal.class)
    public static class InjectedKeys extends ShadowInputManagerGlobal {
        /**
         * Synchronized because the service may add events from a thread other than the test's,
         * while the test polls the list.
         */
        static final List<String> keys = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Only key events are expected; any other event would fail this cast.
            KeyEvent key = (KeyEvent) event;
            keys.add(key.getKeyCode() + (key.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
            return true;
        }
    }

    // Writes are compared in order, so the route write must come before the mode write.
    private static final List<String> CAMERA_ROUTES = Arrays.asList("/sys/class/norrelio_vm/route=0", "/sys/class/xds1050-av/mode=CAMERA");
    private static final List<String> NORMAL_ROUTES = Arrays.asList("/sys/class/norrelio_vm/route=1", "/sys/class/xds1050-av/mode=AUTO");

    @Before
    public void setUp() {
        SysClassWrites.writes.clear();
        InjectedKeys.keys.clear();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** The front-camera feature, and a front camera as id 1 after the back camera. */
    private static void addFrontCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static Camera camera(ServiceController<CameraSensorService> service) {
        // Read by reflection; it stays null until a front camera has been opened.
        return ReflectionHelpers.getField(service.get(), "mCamera");
    }

    @Test
    public void frontCameraIsOpenedAndRoutedUntilDestroy() {
        addFrontCamera();
        ServiceController<CameraSensorService> service = Robolectric.buildService(CameraSensorService.class).create().startCommand(0, 1);
        Camera camera = camera(service);

        // Id 1 is the front camera from addFrontCamera, so the back camera at id 0 is passed over.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(CAMERA_ROUTES, SysClassWrites.writes);

        service.destroy();
        assertTrue(shadowOf(camera).isReleased());
        // The first two entries are the camera routes written at start; destroy must append
        // exactly the normal routes after them.
        assertEquals(NORMAL_ROUTES, SysClassWrites.writes.subList(2, SysClassWrites.writes.size()));
    }

    @Test
    public void framesThatDifferTriggerF12AndStillFramesDoNot() throws Exception {
        addFrontCamera();
        Camera camera = camera(Robolectric.buildService(CameraSensorService.class).create().startCommand(0, 1));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 as the preview gives it: the Y plane in row stripes, then the chroma plane.
        byte[] still = new byte[size.width * size.height * 3 / 2];
        byte[] moved = new byte[still.length];
        Arrays.fill(still, (byte) 128);
        Arrays.fill(moved, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            boolean even = (i / size.width) % 2 == 0;
            // 160 and 96 are 128 plus and minus 32; moved swaps them so every row is inverted,
            // while chroma stays 128 in both frames.
            still[i] = (byte) (even ? 160 : 96);
            moved[i] = (byte) (even ? 96 : 160);
        }

        // A frame is compared only 666 ms after the last one, and only from the third on.
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(still.clone());
            // The 700 ms sleep puts each frame past the 666 ms gap, and each callback gets its own
            // buffer clone.
            Thread.sleep(700);
        }
        assertEquals(Collections.emptyList(), InjectedKeys.keys);

        shadowOf(camera).invokePreviewCallback(moved);
        // Polls for up to five seconds for both the down and the up event, since they may arrive
        // after the callback returns.
        for (long end = System.currentTimeMillis() + 5000; InjectedKeys.keys.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_F12 + " down", KeyEvent.KEYCODE_F12 + " up"), InjectedKeys.keys);
    }

    @Test
    public void withoutFrontCameraRetriesEveryTwoSeconds() {
        ServiceController<CameraSensorService> service = Robolectric.buildService(CameraSensorService.class).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) {
            // Three two-second steps run retries that find no front camera, so nothing is opened
            // and no route is written.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertNull(camera(service));
        assertEquals(Collections.emptyList(), SysClassWrites.writes);

        addFrontCamera();
        // After 1999 ms the next retry has not run yet; the remaining millisecond reaches it, and
        // that retry opens the camera and writes the routes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(camera(service));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotNull(camera(service));
        assertTrue(shadowOf(camera(service)).isPreviewing());
        assertEquals(CAMERA_ROUTES, SysClassWrites.writes);
    }
}
