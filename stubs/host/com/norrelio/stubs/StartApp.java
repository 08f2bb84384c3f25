/*
 * STAND-IN for the Android device that hosts the app: runs one of the app's activities, or its
 * camera service, in Robolectric as Android would, with the ADAPI service stand-in on this machine
 * and the native engine stand-in that the build puts into the assets. It drives the component's
 * life cycle (create, start, resume, the surfaces created through their holders, then after a
 * short run pause, stop and destroy) and prints the app's log and the stand-ins' lines. It is the
 * README's start command, not a test: the test run leaves it out.
 *
 *   mvn -B -ntp -q test -Dtest=StartApp -Dstart.component=SmilActivity -Dstart.uri=file:///path/to.smil
 */
package com.norrelio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norrelio.adapi.android.AdapiActivity;
import com.norrelio.player.CameraSensorService;
import com.norrelio.player.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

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
                ServiceController<CameraSensorService> service =
                        Robolectric.buildService(CameraSensorService.class).create().startCommand(0, 1);
                run(runMs);
                service.destroy();
            } else {
                Class<? extends Activity> type =
                        Class.forName("com.norrelio.player." + component).asSubclass(Activity.class);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
                System.out.println("[start] " + component + " with " + intent);
                ActivityController<? extends Activity> activity =
                        Robolectric.buildActivity(type, intent).create().start().resume();
                idle();
                if (activity.get().isFinishing()) {
                    System.out.println("[start] " + component + " finished at once");
                } else {
                    createSurfaces(activity.get());
                    run(runMs);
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

    private static void collect(View view, List<SurfaceView> surfaces) {
        if (view instanceof SurfaceView) surfaces.add((SurfaceView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), surfaces);
            }
        }
    }

    private static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(50);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
