/*
 * Wraps a WebView, which must also be a WidgetView, as a drawable layer; redraw runs the base
 * redraw and then, unless enableTransparent(true) marked it on top, clears or dims its output
 * rectangle on the canvas by the view's alpha.
 */
package com.norrelio.player;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.webkit.WebView;

public class DrawableWebView extends DrawableView
{
	private final WidgetView mWidgetView;
	private boolean mIsOnTop = false;

	public DrawableWebView(Renderer renderer, WebView view) {
		super(renderer, view);
		mWidgetView = (WidgetView)view;
	}

	public void enableTransparent(boolean enable)
	{
		if (enable)
		{
			mIsOnTop = true;
		}
		else 
		{
			mIsOnTop = false;
		}
	}

	public boolean isOnTop()
	{
		return mIsOnTop;
	}

	@Override
	public View getCustomView() {
		return (mWidgetView != null) ? mWidgetView.getCustomView() : null;
	}

	@Override
	public void redraw()
	{
		super.redraw();

		Canvas canvas = getCanvas();
		if (canvas != null && mView.getVisibility() == View.VISIBLE)
		{
			Rect rect = getOutputRect();
			if (rect != null && !mIsOnTop)
			{
				canvas.save(Canvas.CLIP_SAVE_FLAG);
				canvas.clipRect(rect, Region.Op.REPLACE);

				final int VALUE_RANGE = 255;						

				int alpha = (int)(mView.getAlpha() * VALUE_RANGE);
				// A fully opaque view gets its rectangle cleared to transparent; zero alpha leaves
				// the canvas untouched.
				if (alpha >= 255)
				{
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);	 	
				}											
				else if (alpha > 0)
				{					
					// Inverted alpha goes in the top byte over white, e.g. alpha 0.5 gives 127, so
					// the color is 0x80FFFFFF.
					int color = ((VALUE_RANGE - alpha) << 24) | 0xFFFFFF;

					canvas.drawColor(color, PorterDuff.Mode.MULTIPLY);
				}

				canvas.restore();
			}
		}
	}
}
