/*
 * Draws an image file into its output rect, decoding only as much as that rect needs. The
 * constructor reads just the image size and MIME type. redraw, play and preroll call
 * schedule_decode, which hands the object to BitmapDecodeScheduler when the rects differ from the
 * last decode or no bitmap exists; redraw also waits for it. decode takes its rect snapshot and
 * publishes its result under the object's lock but does the slow work outside it, and every stage
 * checks the stop flag that cancel raises and done clears.
 */
package com.norrelio.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * Drawable bitmap
 */
public class DrawableBitmap extends Drawable {

    private static final String TAG = "DrawableBitmap";
    private final BitmapFactory.Options mBitmapOpt = new BitmapFactory.Options();
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;
    private String mImagePath;
    private Paint mPaint;
    private float mAlpha;
    private BitmapRegionDecoder mRegionDecoder;
    private String mMimeType;

    private Rect            mLastSeenInRect = null;
    private Rect            mLastSeenOutRect = null;
    private boolean         mStopping;

    private static boolean  DEBUG = false;

    public
    DrawableBitmap(Renderer renderer, String imagePath) {
	super(renderer);

        mImagePath = imagePath;
        mStopping = false;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setAlpha(0xFF);

	// Bounds-only pass: decodeFile fills in width, height and MIME type without allocating pixels,
	// and the input rect starts as the whole image.
	mBitmapOpt.inJustDecodeBounds = true;
	mBitmapOpt.inSampleSize = 1;
	mBitmapOpt.inScaled = false;
	mBitmapOpt.inPreferQualityOverSpeed = false;

	BitmapFactory.decodeFile(mImagePath, mBitmapOpt);

	mWidth = mBitmapOpt.outWidth;
	mHeight = mBitmapOpt.outHeight;
	mMimeType = mBitmapOpt.outMimeType;

	setInputRect(0, 0, mWidth, mHeight);
    }

    public void decode() {
        synchronized (this) {
            if (mBitmap != null) {
                mBitmap.recycle();
	        mBitmap = null;
            }
            // These snapshots drive this decode and let schedule_decode tell whether another one
            // is needed. The old bitmap is released first, so redraw finds null until the result
            // is published.
            mLastSeenInRect = getInputRect();
            mLastSeenOutRect = getOutputRect();
        }

        if (!mStopping) {
            Rect inRect = (mLastSeenInRect == null ? new Rect() : new Rect(mLastSeenInRect));

            Rect outRect = (mLastSeenOutRect == null ? new Rect() : new Rect(mLastSeenOutRect));

            boolean partial;

            // An empty input rect, or one entirely outside the image, falls back to the full
            // image. partial is true when the clipped rect is smaller than the image in either
            // direction.
            if (inRect.isEmpty() || !inRect.intersect(0, 0, mWidth, mHeight)) {
                inRect.set(0, 0, mWidth, mHeight);
            }
            partial = (inRect.width() >= mWidth && inRect.height() >= mHeight ? false : true);

            // With no output rect yet, a 1280x720 target is assumed, so the divisions below never
            // divide by zero.
            if (outRect.isEmpty()) {
	        outRect.set(0, 0, 1280, 720);
            }

            mBitmapOpt.inJustDecodeBounds = false;
            mBitmapOpt.inInputShareable = true;
            mBitmapOpt.inPurgeable = false;
            mBitmapOpt.inScaled = false;
            // Largest power of two not above the smaller shrink ratio: a 4000x3000 input into
            // 1280x720 gives min(3, 4) = 3, hence 2. A ratio of 0 decodes at full size.
            mBitmapOpt.inSampleSize = Integer.highestOneBit(Math.min(inRect.width()/outRect.width(), inRect.height()/outRect.height()));

            Bitmap newBitmap = null;

	    if (DEBUG) logInfo("(1) partial = " + partial + " inRect = " + inRect + " outRect = " + outRect);
	    if (DEBUG) logInfo("(1) scale = 1/" + mBitmapOpt.inSampleSize);

	    // For a partial JPEG, the region decoder is created once, reused, and decodes only inRect.
	    // inRect then covers the whole returned bitmap and partial is cleared. Any failure leaves
	    // newBitmap null so the full-file path below runs.
	    if (partial && mMimeType != null && mMimeType.equals("image/jpeg") && !mStopping) {
	        try {
		    if (mRegionDecoder == null) {
		        mRegionDecoder = BitmapRegionDecoder.newInstance(mImagePath, true);
	            }
	            newBitmap = mRegionDecoder.decodeRegion(inRect, mBitmapOpt);
	            inRect.set(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
	            partial = false;
	        }
	        catch (Exception ex) {
		    logError("Exception: " + ex);
	        }
	    }

	    if (DEBUG) logInfo("(2) partial = " + partial + " inRect = " + inRect + " outRect = " + outRect);
	    if (DEBUG && newBitmap != null) logInfo("(2) bitmapSize = " + newBitmap.getWidth() + "x" + newBitmap.getHeight());

	    if (newBitmap == null && !mStopping) {
	        try {
		    newBitmap = BitmapFactory.decodeFile(mImagePath, mBitmapOpt);
		    // A sampled full decode also shrinks coordinates, so inRect is divided by the sample
		    // size, with sizes rounded up, then clipped to the bitmap: (100,50)-(1100,650) at 2
		    // becomes (50,25)-(550,325).
		    if (mBitmapOpt.inSampleSize > 1) {
		        int x = inRect.left / mBitmapOpt.inSampleSize;
		        int y = inRect.top / mBitmapOpt.inSampleSize;
		        int w = (inRect.width() + mBitmapOpt.inSampleSize - 1) / mBitmapOpt.inSampleSize;
		        int h = (inRect.height() + mBitmapOpt.inSampleSize - 1) / mBitmapOpt.inSampleSize;

		        inRect.set(x, y, x + w, y + h);
		        inRect.intersect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
		        partial = (inRect.width() >= newBitmap.getWidth() && inRect.height() >= newBitmap.getHeight() ? false : true);
	            }
	        }
	        catch (Exception ex) {
		    logError("Exception: " + ex);
	        }
	    }

	    if (DEBUG) logInfo("(3) partial = " + partial + " inRect = " + inRect + " outRect = " + outRect);
	    if (DEBUG && newBitmap != null) logInfo("(3) bitmapSize = " + newBitmap.getWidth() + "x" + newBitmap.getHeight());

	    if (newBitmap != null && !mStopping) {
	        float sx = (float)outRect.width() / (float)inRect.width();
	        float sy = (float)outRect.height() / (float)inRect.height();

	        // Crops out inRect and shrinks it when still partial or larger than the output. Scale
	        // is capped at 1, so enlarging is left to drawBitmap in redraw; 1000 wide into 500
	        // gives sx 0.5.
	        if (partial || sx < 1. || sy < 1.) {
		    Bitmap oldBitmap = newBitmap;
		    Matrix m = new Matrix();

		    m.setScale(Math.min(sx, 1.f), Math.min(sy, 1.f));

		    try {
		        newBitmap = Bitmap.createBitmap(oldBitmap, inRect.left, inRect.top, inRect.width(), inRect.height(), m, true);
		    }
		    catch (Exception ex) {
		        logError("Exception: " + ex);
		        newBitmap = null;
		    }

		    // If createBitmap failed, newBitmap is null and sameAs(null) is false, so the source
		    // is still recycled.
		    if (!oldBitmap.sameAs(newBitmap)) {
		        oldBitmap.recycle();
		    }
	        }
            }

	    if (DEBUG && newBitmap != null) logInfo("(4) bitmapSize = " + newBitmap.getWidth() + "x" + newBitmap.getHeight());

            if (newBitmap != null && mStopping) {
                newBitmap.recycle();
                newBitmap = null;
            }

            synchronized (this) {
                mBitmap = newBitmap;
            }
        }
    }

    /**
     * Clears the stop state cancel leaves; until this runs, decode produces no bitmap.
     */
    public void done() {
	mStopping = false;
	mBitmapOpt.mCancel = false;
    }

    public void cancel() {
	mStopping = true;
	mBitmapOpt.requestCancelDecode();
    }

    /**
     * The output rect is compared by size only, so moving it redraws the same bitmap elsewhere
     * without decoding. When nothing changed but no bitmap exists, this calls update rather than
     * add; sync blocks until the scheduler is done with this object.
     */
    private void schedule_decode(int priority, boolean sync) {
	boolean changed = false;

        synchronized (this) {
            Rect in = getInputRect();
            Rect out = getOutputRect();

            if ((in == null) != (mLastSeenInRect == null) || (out == null) != (mLastSeenOutRect == null))
            {
                changed = true;
            }
            else if (in != null && !in.equals(mLastSeenInRect))
            {
                changed = true;
            }
            else if (out != null && (out.width() != mLastSeenOutRect.width() || out.height() != mLastSeenOutRect.height()))
            {
                changed = true;
            }
        }

	if (changed) {
	    BitmapDecodeScheduler.add(this, priority);
	    if (sync) {
		BitmapDecodeScheduler.wait(this);
	    }
	}
	else if (mBitmap == null) {
	    BitmapDecodeScheduler.update(this, priority);
            if (sync) {
		BitmapDecodeScheduler.wait(this);
	    }
	}
    }

    @Override
    public void redraw() {
        Canvas canvas = getCanvas();

	if (canvas != null) {
	    // High priority and synchronous, so decoding finishes before drawing. Drawing holds the
	    // lock decode uses to publish mBitmap and stretches the whole bitmap into the output rect.
	    schedule_decode(BitmapDecodeScheduler.PRIORITY_HIGH, true);

	    synchronized (this) {
	    if (mBitmap != null && mPaint != null) {
		if (DEBUG) logInfo("Draw: " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + " to " + getOutputRect());
		canvas.drawBitmap(mBitmap, null, getOutputRect(), mPaint);
	    } else {
	        logError("Draw: mBitmap == null or mPaint == null");
	    }
	    }
        }
    }

    public void preroll(int when, int where, int howmuch) {
	schedule_decode(BitmapDecodeScheduler.PRIORITY_LOW, false);
    }

    public void play() {
	schedule_decode(BitmapDecodeScheduler.PRIORITY_NORMAL, false);
    }

    public void stop() {
	BitmapDecodeScheduler.remove(this);

        synchronized (this) {
            if (mBitmap != null) {
                mBitmap.recycle();
	        mBitmap = null;
            }
            if (mRegionDecoder != null) {
                mRegionDecoder.recycle();
                mRegionDecoder = null;
            }
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setAlpha(int alpha) {
        if (mPaint != null) {
            mPaint.setAlpha(alpha);
        }
	mAlpha = (float)alpha / 255.f;
    }

    private void logInfo(String logMessage) {
        Log.i(TAG, logMessage);
    }

    private void logError(String logMessage) {
        Log.e(TAG, logMessage);
    }
}
