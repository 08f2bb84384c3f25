/*
 * Draws frames onto a SurfaceView's own canvas. After enable(true), each beginPaint locks the
 * holder's canvas and clears it to opaque black; drawing code uses getCanvas, and endPaint posts
 * the frame and drops the canvas. When disabled, or when the surface cannot be locked, getCanvas
 * returns null and endPaint posts nothing.
 */
package com.norrelio.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends Renderer {
	private static final String TAG = "SurfaceViewRenderer";	
	private static boolean DEBUG = false;
	private static void logInfo(String logMessage){
	   Log.i(TAG,logMessage);
	}
	private static void logError(String logMessage){
	   Log.e(TAG,logMessage);
	}	
	
	private final SurfaceView mSurfaceView;
	/**
	 * Starts false, so nothing is drawn until enable(true).
	 */
	private boolean mEnabled = false;

	private Canvas mCanvas = null;

	public SurfaceViewRenderer(final Context context, final SurfaceView surfaceView) {
		mSurfaceView = surfaceView;
	}

	@Override
	public int getType() {
		return TYPE_SURFACEVIEW;
	}

	@Override
	public void enable(boolean isEnabled) {
		mEnabled = isEnabled;
	}

	@Override
	public Dimension getRealResolution() {
		// This is the view's current size, which is 0x0 before layout.
		Dimension dim = new Dimension(mSurfaceView.getWidth(), mSurfaceView.getHeight());

		if (DEBUG) logInfo("getRealResolution: " + dim);

		return dim;
	}

	@Override
	public Canvas getCanvas() {
		return mCanvas;
	}

	@Override
	public void beginPaint() {
		super.beginPaint();

		if (mEnabled) {
			SurfaceHolder holder = mSurfaceView.getHolder();
			// lockCanvas returns null when the surface is not ready; that frame is then skipped.
			mCanvas = holder.lockCanvas();
			if (mCanvas != null) {
				// SRC mode replaces every pixel, alpha included, so no trace of the previous frame
				// remains.
				mCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
			}
		}
	}

	@Override
	public void endPaint() {
		super.endPaint();

		if (mCanvas != null) {
			SurfaceHolder holder = mSurfaceView.getHolder();

			holder.unlockCanvasAndPost(mCanvas);
			mCanvas = null;
		}
	}	
}
