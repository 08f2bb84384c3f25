/*
 * Base class for the SmilActivity tests, which runs the activity under Robolectric with a
 * capturable engine log and helpers to drive it. Before each test it resets the static SmilPlayer
 * worker thread and the LibraryLoader flag left over from earlier tests, sets up
 * ShadowMediaPlayer, and points file descriptor 2 at a temp file, so whatever the engine writes to
 * stderr can be read back with engineLog and engineCalls. After the test, the original stderr is
 * restored and the captured text is echoed to it. Tests call start or play first, then create to
 * fire the surface callbacks that start the engine. Helpers settle the worker and main loopers,
 * call SmilPlayer methods from a separate thread, and reach private fields by reflection.
 */
package com.norrelio.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Runs SmilActivity as Android would, on a 960x540 display whose surfaces hand out a canvas, with
 * the engine stand-in's standard error (its calls and arguments) captured for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-mdpi", shadows = PlayerHarness.DeviceSurfaceView.class)
public abstract class PlayerHarness {

    /**
     * The show URI most tests play; the activity receives it as the data of an ACTION_VIEW intent.
     */
    static final String URI = "http://signage.example/show.smil";

    /** A surface like a device's: lockCanvas draws into a frame, the last one posted is kept. */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        /**
         * The same Holder is returned by getHolder and getFakeSurfaceHolder, so the callbacks the
         * activity registers are the ones create() fires, and postedFrame sees what the activity
         * posted.
         */
        private final Holder holder = new Holder();
        @Implementation protected SurfaceHolder getHolder() { return holder; }
        @Override public FakeSurfaceHolder getFakeSurfaceHolder() { return holder; }
    }

    public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        Canvas posted;
        @Override public Canvas lockCanvas() {
            // Every lock hands out a fresh 960x540 ARGB_8888 bitmap, so nothing drawn earlier
            // carries over into a new frame.
            return new Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888));
        }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted = canvas; }
    }

    ActivityController<SmilActivity> controller;
    SmilActivity activity;
    final List<MediaPlayer> players = new ArrayList<>();
    private File stderr;
    /**
     * -1 means nothing was saved; restoreStderr checks this so a failed setup never dup2s a bad
     * descriptor.
     */
    private int savedStderr = -1;

    @Before
    public void sharedStateAndCapture() throws Exception {
        // One worker thread and one library loader per JVM: a fresh worker, and the loader set up again.
        HandlerThread worker = (HandlerThread) get(SmilPlayer.class, "g_HandlerThread");
        // Quitting the previous test's worker stops it from running alongside the one SmilPlayer
        // creates after the field is cleared.
        if (worker != null) worker.quit();
        set(SmilPlayer.class, "g_HandlerThread", null);
        Object loader = get(LibraryLoader.class, "gInstance");
        if (loader != null) set(loader, "mInitialized", false);
        // Every media source reports a 5000 ms duration and no preparation delay, whatever the
        // file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Collects every MediaPlayer in creation order, so a test can inspect players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        stderr = File.createTempFile("engine", ".log");
        // Keeps a duplicate of the real stderr so it can be put back after the test.
        savedStderr = (Integer) fd("dup", 2);
        // The temp file is opened write-only, using the O_WRONLY value read from the same JDK
        // class that provides the calls.
        int file = (Integer) fd("open0", stderr.getPath(), get(fdClass(), "O_WRONLY"));
        // From here on, anything written to descriptor 2, native or System.err, lands in the file;
        // the extra descriptor is closed because fd 2 now holds the file open.
        fd("dup2", file, 2);
        fd("close0", file);
    }

    @After
    public void restoreStderr() throws Exception {
        if (savedStderr >= 0) {
            // The real stderr goes back first, so the captured log printed next reaches the
            // console and not the file.
            fd("dup2", savedStderr, 2);
            fd("close0", savedStderr);
            System.err.print(engineLog());
        }
        if (stderr != null) stderr.delete();
    }

    /** What the engine stand-in was told so far. */
    String engineLog() throws Exception {
        return new String(Files.readAllBytes(stderr.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Returns capture group 1 of each match, in log order; the regex must have a group, or
     * group(1) throws. For example, nativePlay\(display="display:0", url="([^"]*)" yields the
     * played URLs.
     */
    List<String> engineCalls(String regex) throws Exception {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(engineLog());
        while (m.find()) found.add(m.group(1));
        return found;
    }

    void start(String uri) {
        // Without a surface the engine does not play yet; play() adds that step.
        controller = Robolectric.buildActivity(SmilActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                .create().start().resume().visible();
        activity = controller.get();
        settle();
    }

    /** Started, and the main surface created: the engine plays. */
    void play(String uri) throws Exception {
        start(uri);
        create(surface("mMainSurfaceView"));
    }

    void create(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that registers or removes callbacks
        // does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // Reports format 1 and the view's current laid-out size.
            callback.surfaceChanged(holder, 1, view.getWidth(), view.getHeight());
        }
        settle();
    }

    SurfaceView surface(String name) throws Exception { return (SurfaceView) get(activity, name); }

    /** The frame last posted to the main surface. */
    Canvas postedFrame() throws Exception { return ((Holder) shadowOf(surface("mMainSurfaceView")).getFakeSurfaceHolder()).posted; }

    /** A video file in the app's files, for createMediaPlayer. */
    String clip() throws Exception {
        File clip = new File(activity.getExternalFilesDir(null), "clip.mp4");
        // Sixteen zero bytes are enough, because ShadowMediaPlayer takes the duration from the
        // provider and not from the content.
        Files.write(clip.toPath(), new byte[16]);
        return clip.getPath();
    }

    SmilPlayer player() throws Exception { return (SmilPlayer) get(activity, "mSmilPlayer"); }

    ViewGroup layout() { return activity.findViewById(R.id.mainLayout); }

    /** Lets the player's worker and the UI thread run until both are idle. */
    void settle() {
        // The worker is read on every call because SmilPlayer may create it later; before that
        // only the main looper is idled.
        HandlerThread worker;
        try { worker = (HandlerThread) get(SmilPlayer.class, "g_HandlerThread"); } catch (Exception e) { throw new AssertionError(e); }
        // Three rounds of worker-then-main idling let tasks posted back and forth between the two
        // threads run; a chain of longer hand-offs could still be pending afterwards.
        for (int i = 0; i < 3; i++) {
            if (worker != null) shadowOf(worker.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls a SmilPlayer method as the engine does through JNI: from its own thread. */
    Object engine(String name, Object... args) throws Exception {
        Method method = null;
        for (Method m : SmilPlayer.class.getDeclaredMethods()) {
            // The last method with a matching name and argument count wins; if none matches,
            // method stays null and setAccessible throws a NullPointerException.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) method = m;
        }
        method.setAccessible(true);
        final Method call = method;
        final SmilPlayer target = player();
        FutureTask<Object> task = new FutureTask<>(() -> call.invoke(target, args));
        new Thread(task, "engine").start();
        // Idling the main looper while the engine thread runs lets any work it posts to the UI
        // thread and waits for complete, instead of blocking forever.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        // An exception thrown by the method comes back wrapped in an ExecutionException.
        Object result = task.get();
        settle();
        return result;
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, read with a null instance.
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        // Walks up the superclasses so that private fields declared in a parent class are found
        // too.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The JDK's own dup/dup2/open/close (java.base, opened to the tests by surefire's argLine). */
    private static Class<?> fdClass() throws Exception { return Class.forName("sun.nio.ch.InheritedChannel"); }

    /**
     * Invokes the first static method with a matching name and argument count; boxed arguments are
     * unboxed by reflection.
     */
    private static Object fd(String name, Object... args) throws Exception {
        for (Method m : fdClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
