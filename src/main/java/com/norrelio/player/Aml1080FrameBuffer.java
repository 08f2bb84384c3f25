/*
 * Drives a double-buffered 1920x1080 frame buffer through native calls and fills it from one
 * shared Bitmap. The first instance to enable reads four sysfs settings, appends them to a script
 * path as the command for nativeOpen, and keeps the returned ByteBuffer. Later instances only
 * raise a shared open count, and the last one to disable closes the buffer. Callers draw on the
 * Canvas from lockCanvas; unlockCanvasAndPost then copies the bitmap into the other half and flips
 * the display to it. Static state is written under mGlobalLock, and per-instance state under the
 * instance monitor.
 */
package com.norrelio.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.nio.ByteBuffer;

// Double-buffered 1920x1080 ARGB frame buffer:
// frames alternate between line offset 0 and line offset 1080
public final class Aml1080FrameBuffer {
    /**
     * A null result makes enable return false. The capacity must cover both halves, 2 × 1080 ×
     * 7680 = 16,588,800 bytes, or copying into the half at 1080 throws.
     */
    native static ByteBuffer nativeOpen(String command);
    native static void nativeClose();
    native static int nativeFlipFrame(int aYOffset);

    private static final String ON_RELEASE_CMD = "/system/bin/norrelio/aml1080_framebuffer_onrelease.sh";

    // reading sysclass static variables
    private static boolean readFb0FreeScaleEnable() {
        final String FILE = "/sys/class/graphics/fb0/free_scale";
        String line = Util.readSysClassAsString(FILE).trim();
        Log.i(LOG_TAG, String.format("%s: %s", FILE, line));
        final String TOKEN = "free_scale_enable:";
        if(line.startsWith(TOKEN))
            line = line.substring(TOKEN.length()).trim();
        boolean result = false;
        try {
            // Expected format: [1]
            if(!line.startsWith("[") || !line.endsWith("]"))
                throw new Exception();
            // The text between the brackets is decoded, so "free_scale_enable:[1]" gives 1 and
            // true. A missing bracket or non-numeric text lands in the catch, and the result stays
            // false.
            int x = Integer.decode(line.substring(1, line.length() - 1).trim());
            result = (x != 0);
            Log.i(LOG_TAG, String.format("FB0 free scale enable: %s", result));
        } catch(Exception ex) {
            Log.e(LOG_TAG, String.format("Invalid format of %s", FILE));
        }
        return result;
    }
    /**
     * Splits on runs of spaces and parses the first four tokens, ignoring extra ones; for example
     * "0 0 1279 719 1" gives {0, 0, 1279, 719}.
     */
    private static int[] readFb0FreeScaleAxis() {
        final String FILE = "/sys/class/graphics/fb0/free_scale_axis";
        String line = Util.readSysClassAsString(FILE).trim();
        Log.i(LOG_TAG, String.format("%s: %s", FILE, line));
        int[] result = new int[]{0, 0, 0, 0};
        try {
            String[] tokens = line.split(" +");
            if(tokens.length < 4)
                throw new Exception();
            for(int i = 0; i < result.length; i++)
                result[i] = Integer.parseInt(tokens[i].trim());
            Log.i(LOG_TAG, String.format("FB0 free scale axis: %d %d %d %d", result[0], result[1], result[2], result[3]));
        } catch(Exception ex) {
            Log.e(LOG_TAG, String.format("Invalid format of %s", FILE));
            // Reset so that a failure on a later token cannot leave earlier entries filled; the
            // caller gets either four parsed values or four zeros.
            result = new int[]{0, 0, 0, 0};
        }
        return result;
    }
    private static int[] readPpscalerRect() {
        final String FILE = "/sys/class/ppmgr/ppscaler_rect";
        String line = Util.readSysClassAsString(FILE).trim();
        Log.i(LOG_TAG, String.format("%s: %s", FILE, line));
        final String TOKEN = "ppscaler rect:";
        if(line.startsWith(TOKEN))
            line = line.substring(TOKEN.length()).trim();
        int[] result = new int[] {0, 0, 0, 0};
        try {
        	// e.g. ppscaler rect: x:0, y:0, w:1919, h:1079
        	String[] tokens = line.split(",");
        	if(tokens.length < 4)
        		throw new Exception();
        	for(int i = 0; i < result.length; i++) {
        		String[] tmp = tokens[i].split(":");
        		// Each comma token keeps the text after its colon, or the whole token if it has
        		// none, so the example above yields {0, 0, 1919, 1079}.
        		result[i] = Integer.parseInt((tmp.length < 2? tmp[0] : tmp[1]).trim());
        	}
        	Log.i(LOG_TAG, String.format("PPScaler rect: x:%d, y:%d, w:%d, h:%d",
        			result[0], result[1], result[2], result[3]));
        } catch(Exception ex) {
            Log.e(LOG_TAG, String.format("Invalid format of %s", FILE));
            result = new int[] {0, 0, 0, 0};
        }
        return result;
    }
    private static int readVideoScreenMode() {
        final String FILE = "/sys/class/video/screen_mode";
        String line = Util.readSysClassAsString(FILE).trim();
        Log.i(LOG_TAG, String.format("%s: %s", FILE, line));
        String[] tokens = line.split(":");
        // Only the text before the first colon is parsed, so "2:abc" gives 2; unparsable text
        // keeps the default of 1.
        String current = tokens[0].trim();
        int result = 1;
        try {
            result = Integer.parseInt(current);
            Log.i(LOG_TAG, String.format("Video screen mode: %s", result));
        } catch(Exception ex) {
            Log.e(LOG_TAG, String.format("Invalid format of %s", FILE));
        }
        return result;
    }


    private static final String LOG_TAG = "Aml1080FrameBuffer";
    /**
     * One bitmap is shared by every instance: 1920 × 1080 pixels × 4 bytes = 8,294,400 bytes,
     * exactly one half of the frame buffer.
     */
    private static final Bitmap m1080Bmp = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
    private static final Object mGlobalLock = new Object();
    /**
     * The mapped buffer and the count of enabled instances using it; both are written only inside
     * mGlobalLock.
     */
    private static ByteBuffer mFrameBuffer = null;
    private static int mOpenCount = 0;

    private boolean mIsEnabled = false;
    private int mYOffset = 0; // 0x0 or 0x438

    public final boolean isEnabled() {
        return mIsEnabled;
    }

    public final synchronized boolean enable() {
        if(mIsEnabled)
            return true;
        synchronized(mGlobalLock) {
            // Another instance already holds the buffer open, so the sysfs state is not read
            // again.
            if(mOpenCount > 0) {
                mOpenCount++;
            } else {
                boolean free_scale_enable = readFb0FreeScaleEnable();
                int[] free_scale_axis = readFb0FreeScaleAxis();
                int[] ppscaler_rect = readPpscalerRect();
                int video_screen_mode = readVideoScreenMode();

                // The ppscaler rect turns from x, y, width, height into end coordinates; for
                // example x:0, y:0, w:1919, h:1079 becomes "0,0,1918,1078".
                String cmd = String.format("%s %s %d,%d,%d,%d %d,%d,%d,%d %d",
                        ON_RELEASE_CMD,
                        free_scale_enable,
                        free_scale_axis[0], free_scale_axis[1], free_scale_axis[2], free_scale_axis[3],
                        ppscaler_rect[0], ppscaler_rect[1],
                        ppscaler_rect[2] + ppscaler_rect[0] - 1, ppscaler_rect[3] + ppscaler_rect[1] - 1,
                        video_screen_mode);
                mFrameBuffer = nativeOpen(cmd);
                // Nothing has been counted yet, so the instance stays disabled and a later enable
                // tries to open again.
                if(mFrameBuffer == null)
                    return false;
                // position() throws beyond the limit, and unlockCanvasAndPost needs to move to
                // byte 8,294,400.
                mFrameBuffer.limit(mFrameBuffer.capacity());
                mOpenCount = 1;
            }
        }
        mIsEnabled = true;
        return true;
    }

    public final synchronized void disable() {
        if(!mIsEnabled)
            return;
        mIsEnabled = false;
        synchronized(mGlobalLock) {
            if(mOpenCount <= 0) {
                // should not happen
            } else if(--mOpenCount == 0) {
                mFrameBuffer = null;
                nativeClose();
            }
        }
    }

    public final synchronized void show() {
        if(!mIsEnabled)
            return;
        nativeFlipFrame(mYOffset);
    }

    public final synchronized void hide() {
        if(!mIsEnabled)
            return;
        nativeFlipFrame(-1);
    }

    public final Canvas lockCanvas() {
        // Each call wraps the shared bitmap in a new Canvas, without locking and even while
        // disabled. Drawing reaches the buffer only when posted.
        return new Canvas(m1080Bmp);
    }

    public final synchronized void unlockCanvasAndPost(Canvas aCanvas) {
        if(!mIsEnabled)
            return;
        // switch to the other half of the frame buffer (7680 bytes per line)
        mYOffset = (mYOffset == 0 ? 1080 : 0);
        // After a post at offset 0, the offset becomes 1080 and the copy starts at byte 1080 ×
        // 7680 = 8,294,400. The next post returns to byte 0.
        mFrameBuffer.position(mYOffset * 7680);
        // Copies the whole shared bitmap, whatever canvas was passed, and then the flip shows the
        // half just filled.
        m1080Bmp.copyPixelsToBuffer(mFrameBuffer);
        nativeFlipFrame(mYOffset);
    }
}
