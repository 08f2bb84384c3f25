package com.norrelio.player;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

public abstract class Renderer {

	private static final String TAG = "Renderer";
	private static final boolean DEBUG = false;
	
	public static final int TYPE_SURFACEVIEW = 1;
	public static final int TYPE_AML1080 = 2;

	private boolean mPainting;
	private Matrix		mTransform;
	private Matrix		mNextTransform;
	private Dimension	mSmilDim;
	protected ArrayList<DrawableView> mDrawableViewOrder;

	Renderer()
	{
		mPainting = false;
		mTransform = new Matrix();
		mNextTransform = null;
		mSmilDim = null;
		mDrawableViewOrder = new ArrayList<DrawableView>(128);
	}

	public ArrayList<DrawableView> getDrawableViews()
	{
		return mDrawableViewOrder;
	}

	public synchronized void beginPaint()
	{
		mPainting = true;
		BitmapDecodeScheduler.suspend(BitmapDecodeScheduler.PRIORITY_NORMAL);
		// The view order is rebuilt on every paint pass from the addDrawableView() calls made
		// between beginPaint() and endPaint().
		mDrawableViewOrder.clear();
	}
	
	/**
	 * To be called by DrawableView.redraw().
	 */
	public void addDrawableView(DrawableView dv)
	{
		mDrawableViewOrder.add(dv);
	}
	
	public synchronized void endPaint()
	{
		mPainting = false;
		BitmapDecodeScheduler.suspend(BitmapDecodeScheduler.NO_SUSPEND);		
		
		// Update transform matrix if needed
		if (mNextTransform != null) {
			// A transform computed during painting is applied here, so a whole paint pass uses one
			// matrix.
			mTransform = mNextTransform;
			mNextTransform = null;
		}
	}
	
	public synchronized void updateTransform()
	{
		Dimension	realDim = getRealResolution();
		Dimension	smilDim = mSmilDim;
		
		// Stays the identity matrix when either resolution is missing or has a non-positive side.
		mNextTransform = new Matrix();
		if (realDim != null && realDim.width > 0 && realDim.height > 0 &&
			smilDim != null && smilDim.width > 0 && smilDim.height > 0) {
			
			RectF	src = new RectF(0, 0, smilDim.width, smilDim.height);
			RectF	dst = new RectF(0, 0, realDim.width, realDim.height);
			float	scaleX = 1;
			float	scaleY = 1;
			boolean	scalePre = false;

			/* For 720x480/720x576 (or 480x720/576x720) outputs, fit into a
			 * destination whose 720-less side is 540 and stretch that side
			 * back to the real size afterwards.
			 */
			if (realDim.width == 720 && (realDim.height == 480 || realDim.height == 576)) {
				scaleX = 1.0f;
				// For example, real 720x480 with SMIL 1920x1080 gives dst 720x540. The CENTER fit
				// then has scale min(0.375, 0.5) = 0.375 and a y offset of 67.5, and postScale
				// then multiplies the fitted y by 480/540 ≈ 0.889 (rows 60 to 420).
				scaleY = (float) dst.bottom / 540.0f;
				dst.bottom = 540;
				scalePre = true;
			}
			else if (realDim.height == 720 && (realDim.width == 480 || realDim.width == 576)) {
				scaleX = (float) dst.right / 540.0f;
				scaleY = 1.0f;
				dst.right = 540;
				scalePre = true;
			}
			
			mNextTransform.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			
			// Apply the stretch after the fitting transform
			if (scalePre)
			{
				mNextTransform.postScale(scaleX, scaleY);	
			}
		}

		if (!mPainting) {
			// If we are not inside a pair of beginPaint() and endPaint().
			// Otherwise, we'll wait for endPaint() to complete the update.
			mTransform = mNextTransform;
			mNextTransform = null;
		}
	}

	public Dimension getSmilResolution()
	{
		return mSmilDim;		
	}
	
	public void setSmilResolution(int width, int height)
	{
		setSmilResolution(new Dimension(width, height));
	}
	
	public void setSmilResolution(Dimension dim)
	{
		if (dim != null) {
			// Stores a new Dimension built from dim rather than the caller's object. A null dim
			// clears the SMIL size, so updateTransform() yields the identity matrix.
			dim = new Dimension(dim);
		}
		
		synchronized (this) {
			mSmilDim = dim;
		}
		
		updateTransform();
	}
	
	/**
	 * Uses the current transform, not a pending one, and rounds each mapped edge to the nearest
	 * integer.
	 */
	public synchronized Rect getRealRect(Rect r)
	{
		RectF rr = new RectF(r);
		
		mTransform.mapRect(rr);
		
		return new Rect(Math.round(rr.left),
				        Math.round(rr.top),
				        Math.round(rr.right),
				        Math.round(rr.bottom));
	}
	
	// region functions that may be overriden
	
	/**
	 * Convert a real rectangle to the rectangle used for Android drawing
	 * and layout. The default implementation returns it unchanged.
	 */
	public Rect getAndroidRect(Rect r)
	{
		return r;
	}
	
	// endregion
	
	// region functions implemented by derived classes

	/**
	 * Enable or disable the renderer.
	 */
	public abstract void enable(boolean enabled);

	/**
	 * Get the android canvas
	 * @return Android canvas.
	 */
	public abstract Canvas getCanvas();

	/**
	 * Get the real display resolution. Note that SMIL has its own
	 * resolution. See setSmilResolution(), updateTransform() and
	 * getSmilResolution().
	 */
	public abstract Dimension getRealResolution();
	
	/**
	 * Get renderer type
	 */
	public abstract int getType();
	
	// endregion
	
	@SuppressWarnings("unused")
	private void logInfo(String logMessage)
	{
		Log.i(TAG, logMessage);
	}
	
	@SuppressWarnings("unused")
	private void logError(String logMessage)
	{
		Log.e(TAG, logMessage);
	}
}
