/*
 * Base for renderable layers. Each holds its Renderer, an input rect selecting part of the source
 * and an output rect where it is drawn. Subclasses implement redraw against getCanvas, which is
 * null without a renderer. The setters take position plus size, so (10, 20, 100, 50) gives
 * (10,20)-(110,70), and only a changed output rect triggers onOutputRectChanged.
 */
package com.norrelio.player;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Drawable {
    final protected Renderer mRenderer;
    private Rect mInputRect; 
    private Rect mOutputRect; 

    Drawable(Renderer renderer) {
	mRenderer = renderer;
    }

    public void release() {
    }

    public abstract void redraw();

    public final Canvas getCanvas()
    {
	return (mRenderer != null ? mRenderer.getCanvas() : null);
    }

    public Rect getInputRect()
    {
	return mInputRect;
    }

    public void setInputRect(int x, int y, int width, int height)
    {
	Rect r = new Rect(x, y, x + width, y + height);
	if (r != null && !r.equals(mInputRect)) {
	    mInputRect = r;
        }
    }

    public Rect getOutputRect()
    {
	return (mRenderer != null ? mRenderer.getRealRect(mOutputRect) : mOutputRect);
    }

    protected void onOutputRectChanged() {}

    public void setOutputRect(int x, int y, int width, int height)
    {
	Rect r = new Rect(x, y, x + width, y + height);
	if (r != null && !r.equals(mOutputRect)) {
	    mOutputRect = r;
	    onOutputRectChanged();
    	}
    }

    public void setOutputRect(Rect rect)
    {
	Rect r = new Rect(rect);
	if (r != null && !r.equals(mOutputRect)) {
	    mOutputRect = r;
	    onOutputRectChanged();
    	}
    }
};
