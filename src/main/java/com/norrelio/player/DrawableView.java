/*
 * Keeps an Android View positioned over a drawable's output rectangle. redraw adds the view to the
 * renderer's per-paint list. It then hands the current output rect to resizeView, which converts
 * it through the renderer and posts new layout parameters to the view. For a WebView it also
 * switches wide-viewport and overview mode on when the rect covers the real resolution. contains
 * reports whether the last applied rect covers the screen.
 */
package com.norrelio.player;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class DrawableView extends Drawable
{
	private static final String TAG = "DrawableView";
	private static final boolean DEBUG = false;
	protected View mView;
	private Paint mPaint;
	private Rect mLastOutputRect;
	
	public DrawableView(Renderer renderer, View v)
	{
		super(renderer);
		
		mView = v;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mLastOutputRect = null;
	}

	/**
	 * Whether this drawable view fully covers the screen
	 * 
	 * @param scrnDim: normalized screen resolution 
	 * @return true if the view is visible, opaque and its last output rect covers the screen
	 */
	public boolean contains(Dimension scrnDim) {
	
		// mLastOutputRect is set only by resizeView, so this is false until a non-null rect has
		// been applied, and for any view that is hidden or partly transparent. For example, a rect
		// of (0,0,1920,1080) on a 1920x1080 screen gives true, and (0,10,1920,1080) gives false.
		if (mView.getVisibility() == View.VISIBLE &&
			mView.getAlpha() >= 1 &&
			mLastOutputRect != null) {
			return mLastOutputRect.contains(0, 0, scrnDim.width, scrnDim.height);
		}
		else {
			return false;
		}
	}
	
	public View getView()
	{
		return mView;
	}

	private synchronized void resizeView(Rect outputRect)
	{
		// A null rect, or one equal to the last one, leaves everything untouched, so repeated
		// redraws with an unchanged rect post nothing. The rect is recorded even when mView is
		// null.
		if (outputRect != null &&
			(mLastOutputRect == null || !mLastOutputRect.equals(outputRect))) {
			mLastOutputRect = outputRect;
			final View view = mView;
			if (view != null) {
				// The base Renderer returns the rect unchanged; subclasses may map it to other
				// coordinates.
				Rect scaled = mRenderer.getAndroidRect(outputRect);
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						scaled.width(),
						scaled.height());
				params.leftMargin = scaled.left;
				params.topMargin  = scaled.top;
				// View.post runs the update on the view's UI thread, so redraw can be called from
				// another thread. The margins place the view inside a RelativeLayout parent.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setLayoutParams(params);
					}});

				if (view instanceof WebView) {
					Dimension scrnDim = mRenderer.getRealResolution();
					// Fullscreen is judged from the unconverted output rect against the real
					// resolution, the same test contains uses.
					final boolean fullscreen = outputRect.contains(0, 0, scrnDim.width, scrnDim.height);
					final WebView wv = (WebView) view;
					view.post(new Runnable() {
						@Override
						public void run() {
							WebSettings webSettings = wv.getSettings();
							webSettings.setUseWideViewPort(fullscreen);
							webSettings.setLoadWithOverviewMode(fullscreen);
						}});
				}
			}
		}
	}

	@Override
	protected void onOutputRectChanged()
	{
		// Do nothing
	}

	@Override
	public void redraw()
	{
		if (mRenderer != null) {
			// Obtain order between two invocations of Renderer.beginPaint() and Renderer.endPaint().
			mRenderer.addDrawableView(this);
		}
		
		// This runs after registration, so the view keeps its place in the paint order even when
		// its rect is unchanged.
		resizeView(super.getOutputRect());
	}
	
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
