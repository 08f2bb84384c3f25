/*
 * Renders through Aml1080FrameBuffer into a fixed 1920x1080 bitmap. enable switches the sysfs
 * video, scaler and OSD settings between frame-buffer mode and scaler mode. Each frame runs
 * beginPaint, then drawing on getCanvas, then endPaint. endPaint posts the bitmap and blanks the
 * OSD when the topmost drawable is a video covering the screen. The display rotation is folded
 * into the canvas matrix, so callers draw in rotated coordinates.
 */
package com.norrelio.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class Aml1080Renderer extends Renderer {
    private static final String TAG = "Aml1080Renderer";

    private final Context mContext;
    private final Display mDisplay;
    private final Aml1080FrameBuffer m_fb;

    public Aml1080Renderer(Context context) {
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        m_fb = new Aml1080FrameBuffer();
    }

    @Override
    public int getType() {
        return TYPE_AML1080;
    }

    private boolean mOsdBlank = false;
    private boolean mEnabled = false;
    @Override
    public void enable(boolean enabled) {
        // Written in both modes. While the frame buffer is in use, the ppscaler and free scale are
        // switched off. On release they are switched back on, with the ppscaler axis set to the
        // full 1920x1080 area.
        Util.writeSysClass("/sys/class/video/disable_video", "2");
        if(enabled) {
            m_fb.enable();
            Util.writeSysClass("/sys/class/ppmgr/ppscaler", "0");
            Util.writeSysClass("/sys/class/graphics/fb0/free_scale", "0");
        } else {
            m_fb.disable();
            Util.writeSysClass("/sys/class/ppmgr/ppscaler_axis", "0 0 1919 1079 0");
            Util.writeSysClass("/sys/class/ppmgr/ppscaler", "1");
            Util.writeSysClass("/sys/class/graphics/fb0/free_scale", "1");
        }
        Util.writeSysClass("/sys/class/video/screen_mode", "1");
        Util.writeSysClass("/sys/class/graphics/fb0/blank", "0");
        // Matches the blank value just written, so endPaint compares against the last state sent
        // to sysfs.
        mOsdBlank = false;

        if(enabled) {
            // Clear the frame buffer
            Canvas canvas = m_fb.lockCanvas();
            // SRC with transparent replaces every pixel including alpha, and posting pushes the
            // cleared frame to the display.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            m_fb.unlockCanvasAndPost(canvas);
        }
        mEnabled = enabled;
    }

    @Override
    public Dimension getRealResolution() {
        // ROTATION_90 and ROTATION_270 have odd values, so they swap to a 1080x1920 portrait size.
        return ((mDisplay.getRotation() & 1) == 0? new Dimension(1920, 1080) : new Dimension(1080, 1920));
    }

    private Canvas mCanvas = null;

    @Override
    public Canvas getCanvas() {
        return mCanvas;
    }

    @Override
    public void beginPaint() {
        super.beginPaint();
        if(mEnabled) {
            mCanvas = m_fb.lockCanvas();
            if(mCanvas != null) {
            	// Opaque black overwrites the whole previous frame before each paint.
            	mCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                mCanvas.save(Canvas.CLIP_SAVE_FLAG);
                // The translate applies to points before the rotate. For ROTATION_90 a point (x,
                // y) lands at (1920 − y, x), so the 1080x1920 logical space fills the bitmap with
                // its origin at the top-right. 180 maps a point to (1920 − x, 1080 − y), and 270
                // maps it to (y, 1080 − x).
                switch (mDisplay.getRotation() & 3) {
                    case Surface.ROTATION_90:
                        mCanvas.rotate(90, 0, 0);
                        mCanvas.translate(0, -1920);
                        break;
                    case Surface.ROTATION_180:
                        mCanvas.rotate(180, 0, 0);
                        mCanvas.translate(-1920, -1080);
                        break;
                    case Surface.ROTATION_270:
                        mCanvas.rotate(270, 0, 0);
                        mCanvas.translate(-1080, 0);
                        break;
                    default:
                        break;
                }
            }
          
        }
    }

    @Override
    public void endPaint() {
        super.endPaint();
        // mCanvas is set only by beginPaint while enabled, so a disabled renderer neither posts
        // nor changes the blank state.
        if (mCanvas != null) {
            mCanvas.restore();
            m_fb.unlockCanvasAndPost(mCanvas);
            mCanvas = null;

            boolean osdblank = false;
            // The last entry of mDrawableViewOrder is the topmost. The OSD is blanked only when
            // that entry is a video view containing the full real resolution, and sysfs is written
            // only when the state changes.
            if (!mDrawableViewOrder.isEmpty()) {
                Drawable drawable = mDrawableViewOrder.get(mDrawableViewOrder.size() - 1);
                if (drawable instanceof DrawableVideoView) {
                    DrawableVideoView dvv = (DrawableVideoView) drawable;
                    osdblank = (dvv != null && dvv.contains(getRealResolution()));
                }
            }
            if(mOsdBlank != osdblank) {
                Util.writeSysClass("/sys/class/graphics/fb0/blank", osdblank? "1" : "0");
                mOsdBlank = osdblank;
            }
        }
    }

    @Override
    public Rect getAndroidRect(Rect r) {
        Dimension androidDim = Util.getScreenDimension(mContext);
        Dimension realDim = getRealResolution();
        // For an Android screen of 1280x720, rx and ry are about 0.667, so the rect (0, 0, 960,
        // 540) becomes (0, 0, 640, 360).
        final float rx = (float) androidDim.width / (float) realDim.width;
        final float ry = (float) androidDim.height / (float) realDim.height;
        return new Rect(Math.round(r.left * rx), Math.round(r.top * ry),
                Math.round(r.right * rx), Math.round(r.bottom * ry));
    }

    private void logInfo(String logMessage) {
        Log.i(TAG, logMessage);
    }

    private void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
