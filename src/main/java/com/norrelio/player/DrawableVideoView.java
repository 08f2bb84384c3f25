/*
 * Video layer that, after DrawableView's own drawing, pushes the chosen fit mode to the video
 * screen_mode sysfs file and opens its output rect in the canvas. setFit only records a change;
 * redraw writes the file once per change, and only while the view is visible.
 */
package com.norrelio.player;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.View;

/**
 * Drawable View Layer for video.
 */
public class DrawableVideoView extends DrawableView {
    private static final String TAG = "DrawableVideoView";
    private int                 mFit = FIT_MEET;
    private boolean             mFitChanged = true;

    public static final int     FIT_MEET = 1;
    public static final int     FIT_SLICE = 2;
    public static final int     FIT_FILL = 3;
    public static final int     FIT_MEETBEST = 4;

    public DrawableVideoView(Renderer renderer, View view) {
        super(renderer, view);
    }

    public void setFit(int fit) {
        if (mFit != fit) {
            mFit = fit;
            mFitChanged = true;
        }
    }

    /**
     * mFitChanged starts true, so the first visible redraw writes a mode; an unknown fit value
     * gets the FIT_MEETBEST number.
     */
    private void update_aml() {
        if (mFitChanged) {
            int sysMode;
            mFitChanged = false;
            switch (mFit) {
            default:
            case FIT_MEETBEST:
                sysMode = 4;
                break;
            case FIT_MEET:
                sysMode = 0;
                break;
            case FIT_SLICE:
                sysMode = 5;
                break;
            case FIT_FILL:
                sysMode = 1;
                break;
            }
            Util.writeSysClass("/sys/class/video/screen_mode", String.valueOf(sysMode));
        }
    }

    @Override
    public void redraw() {
        super.redraw();

        Canvas canvas = getCanvas();

        if (canvas != null && mView.getVisibility() == View.VISIBLE) {
            update_aml();

	    if (canvas != null) {
                Rect rect = getOutputRect();

                if (rect != null) {
                    // REPLACE makes the clip exactly the output rect regardless of earlier clips,
                    // and the save/restore pair keeps that clip out of later drawing.
                    canvas.save(Canvas.CLIP_SAVE_FLAG);

                    // Clip view (if any)
                    canvas.clipRect(rect, Region.Op.REPLACE);
                    // Full view alpha clears the rect to transparent. Partial alpha multiplies by
                    // white at 255 minus the view's alpha: alpha 0.5 gives 127, then 128, dimming
                    // the canvas there to about half. Alpha 0 leaves it untouched.
                    int alpha = (int)(mView.getAlpha() * 255);
                    if (alpha >= 255) {
                        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    } else if (alpha > 0) {
                        alpha = 255 - alpha;
                        canvas.drawColor((alpha << 24) | 0x00FFFFFF, PorterDuff.Mode.MULTIPLY);
                    }

                    canvas.restore();
                }
            }
	}
    }

    private void logInfo(String logMessage) {
        Log.i(TAG, logMessage);
    }

    private void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
