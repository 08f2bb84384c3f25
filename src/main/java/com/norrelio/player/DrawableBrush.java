/*
 * Fills its output rect with a solid colour using a filled, anti-aliased Paint, and draws nothing
 * while the renderer has no canvas.
 */
package com.norrelio.player;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public class DrawableBrush extends Drawable {
    private static final String TAG = "DrawableBrush";

    static int sProgram = -1;
    static int sScreenPositionAttr = -1;
    static int sColorAttr = -1;
    private Paint mPaint;
    private float mFloatRed;
    private float mFloatGreen;
    private float mFloatBlue;
    private float mFloatAlpha;

    public DrawableBrush(Renderer renderer) {
	super(renderer);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void redraw() {
        Canvas canvas = getCanvas();

	if (canvas != null) {
	    canvas.drawRect(getOutputRect(), mPaint);
        }
    }

    /**
     * Components run from 0 to 255. redraw uses the ARGB paint colour, and each component is also
     * kept as a 0.0 to 1.0 float, so 128 becomes about 0.502.
     */
    public void setColor(int red, int green, int blue, int alpha) {
	mPaint.setARGB(alpha, red, green, blue);

        mFloatRed = (float)red / 255.f;
        mFloatGreen = (float)green / 255.f;
        mFloatBlue = (float)blue / 255.f;
        mFloatAlpha = (float)alpha / 255.f;
    }

    private void logInfo(String logMessage) {
        Log.i(TAG, logMessage);
    }

    private void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
