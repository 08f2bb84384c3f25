/*
 * Decodes an image file into a Bitmap scaled to fit 2048x1024, then uploads it into an OpenGL ES
 * 2.0 texture whose storage is rounded up to power-of-two sides. reset() decodes the image and
 * records the bitmap and its padded sizes. load() creates the GL texture name, uploads the bitmap
 * and releases it. State changes happen under the public lock, and load() issues GL calls, so it
 * needs a current GL context on its thread. The constructor or reset() must run before load().
 */
package com.norrelio.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.nio.ByteBuffer;

import junit.framework.Assert;

public class Texture {
	/**
	 * Public monitor that reset() and both load() methods synchronize on; it is reentrant, so
	 * load() can call load(Bitmap) while holding it.
	 */
	public final Object lock = new Object();
	private Context mContext;
	private String mImgPath;
	private Bitmap mBitmap;
	/**
	 * -1 means no GL texture name yet; reset() never clears it, so a reset texture is uploaded
	 * again into the same name.
	 */
	private int mName = -1;
	private int mWidth;
	private int mHeight;
	private int mWidthPow2;
	private int mHeightPow2;
	private boolean mLoaded;
	
	private static final String TAG = "Texture";
	
	
	public Texture(Context context, String img_path) {
		reset(context, img_path);
	}

	/**
	 * Recycles any bitmap not yet uploaded, decodes the new file and clears mLoaded so the next
	 * load() uploads again. If decoding fails, mBitmap stays null, the old sizes remain, and
	 * load() then fails its assertNotNull.
	 */
	public void reset(Context context, String img_path) {
		synchronized (lock) {
			mImgPath = img_path;
			mContext = context;
			mLoaded = false;
			
			if (null != mBitmap) {
				logInfo("Recycling previous bitmap");
				mBitmap.recycle();
				mBitmap = null;
			}
			
			logInfo("Loading " + mImgPath);
			mBitmap = decodeImage(mContext, mImgPath);
			if (null == mBitmap) {
				logError("Failed to decode " + mImgPath);
				return;
			}
			mWidth = mBitmap.getWidth();
			mHeight = mBitmap.getHeight();
			// Padded sizes for the GL storage, e.g. a 1536x1000 bitmap gives 2048x1024.
			mWidthPow2 = nextHigherPowerOf2(mWidth);
			mHeightPow2 = nextHigherPowerOf2(mHeight);
		}
	}
	
	public int getName() {
		return mName;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}

	public int getWidthPow2() {
		return mWidthPow2;
	}

	public int getHeightPow2() {
		return mHeightPow2;
	}

	public boolean loaded() {
		return mLoaded;
	}
	
	public void load() {
		// mLoaded is read before taking the lock; once it is true, load() does nothing until
		// reset().
		if (!mLoaded) {
			synchronized (lock) {
				Assert.assertNotNull(mBitmap);
				Timer timer = new Timer();
				createName();
				load(mBitmap);
				mLoaded = true;
				// The bitmap is released right after upload, so loading again takes a fresh decode
				// through reset().
				mBitmap.recycle();
				mBitmap = null;
				
				logInfo("Loaded bitmap into texture: " + mName + " in " + timer.elapsedTimeInMillis() + "ms");
			}
		}
	}
	
	private void load(Bitmap bmp) {
		synchronized (lock) {
			try {
		        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mName);
		        
		        // Allocates zero-filled storage of the padded size at 4 bytes per RGBA texel, e.g.
		        // 2048x1024 takes 8 MiB.
		        GLES20.glTexImage2D(
		        		GLES20.GL_TEXTURE_2D, 			// target
		        		0, 								// level
		        		GLES20.GL_RGBA, 				// internal format
		        		mWidthPow2, 					// width
		        		mHeightPow2, 					// height
		        		0, 								// border
		        		GLES20.GL_RGBA, 				// format
		        		GLES20.GL_UNSIGNED_BYTE, 		// type
		        		ByteBuffer.allocateDirect(mWidthPow2 * mHeightPow2 * 4));

		        // Copies the bitmap into the top-left corner; texels beyond mWidth x mHeight stay
		        // zero.
		        GLUtils.texSubImage2D(
		        		GLES20.GL_TEXTURE_2D,			// target
		        		0,								// level
		        		0,								// xoffset
		        		0,								// yoffset
		        		bmp);							// bitmap
		        
		        GLES20.glTexParameteri(
		        		GLES20.GL_TEXTURE_2D, 			// target
		        		GLES20.GL_TEXTURE_MAG_FILTER, 	// pname
		        		GLES20.GL_LINEAR); 				// param

		        GLES20.glTexParameteri(
		        		GLES20.GL_TEXTURE_2D,			// target
		        		GLES20.GL_TEXTURE_MIN_FILTER,	// pname
		        		GLES20.GL_LINEAR); 				// param

		        GLES20.glTexParameteri(
		        		GLES20.GL_TEXTURE_2D, 			// target
		        		GLES20.GL_TEXTURE_WRAP_S, 		// pname
		        		GLES20.GL_CLAMP_TO_EDGE); 		// param

		        GLES20.glTexParameteri(
		        		GLES20.GL_TEXTURE_2D, 			// target
		        		GLES20.GL_TEXTURE_WRAP_T, 		// pname
		        		GLES20.GL_CLAMP_TO_EDGE); 		// param
		        
                // Unbinds so later GL calls on GL_TEXTURE_2D do not change this texture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			}
			catch (Exception e) {
				logError("Load bitmap into texture failed: " + e + "--" + e.getMessage());
			}
		}
	} 
	
	private Bitmap decodeImage(Context context, String path) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inDensity = metrics.densityDpi;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (null != bmp) {
			// Scale down images larger than 2048x1024, keeping the aspect ratio
			final int MAX_SIZE_WIDTH = 2048;
			final int MAX_SIZE_HEIGTH = 1024;
			double width = (double)bmp.getWidth();
			double height = (double)bmp.getHeight();
			double scaleWidth = width / MAX_SIZE_WIDTH;
			double scaleHeight = height / MAX_SIZE_HEIGTH;
			// The larger ratio wins so both sides fit: 3000x2000 gives ratios 1.46 and 1.95, scale
			// 1.95, and a 1536x1024 result; images within both limits keep their size.
			double scale = Math.max(scaleWidth, scaleHeight);
			
			if (scale > 1.0) {
				Bitmap bmp_orig = bmp;
				// The int casts truncate, so a side can end up one pixel short of the exact ratio.
				bmp = Bitmap.createScaledBitmap(bmp_orig, (int)(width / scale), (int)(height / scale), true);
			}
		}
			     
     	return bmp;
	}
	
	private void createName() {
		// Generates a name at most once per Texture, since mName starts at -1 and is only set
		// here.
		if (mName < 0) {
			int[] names = new int[1];
			GLES20.glGenTextures(1, names, 0);
			mName = names[0];
		}
	}
	
	/**
	 * Spreads the highest set bit of number-1 into every lower bit, then adds one: 300 becomes
	 * 299, then 511, then 512. An exact power such as 256 stays 256, and 0 returns 0.
	 */
	private int nextHigherPowerOf2(int number) {
		number--;
	    number |= number >> 1;	// handle 2 bit numbers
	    number |= number >> 2;	// handle 4 bit numbers
	    number |= number >> 4;	// handle 8 bit numbers
	    number |= number >> 8;	// handle 16 bit numbers
	    number |= number >> 16;	// handle 32 bit numbers
	    number++;

	    return number;
	}
	
	@Override 
	public String toString() {
		return "Texture #" + mName + ": " + mWidth + "x" + mHeight + " (" + mWidthPow2 + "x" + mHeightPow2 + ")"; 
	}
	
	private void logInfo(String logMessage)
	{
		Log.i(TAG, logMessage);
	}
	
	private void logError(String logMessage)
	{
		Log.e(TAG, logMessage);
	}
}
