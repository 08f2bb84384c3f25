/*
 * Renderer that draws nothing. It reports type 0 and no canvas, hands beginPaint and endPaint to
 * the base class, stores the enable flag and takes its real resolution from the screen size given
 * by Util.
 */
package com.norrelio.player;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;

public class NullRenderer extends Renderer {
    private static final String TAG = "NullRenderer";
    private static boolean DEBUG;

    private final Context mContext;
    private boolean mEnabled = false;
    private Canvas mCanvas = null;

    public NullRenderer(Context context, Handler handler) {
        super();
        mContext = context;
    }

    @Override
    public int getType() {
        return 0;
    }

    public boolean hasCanvas() {
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void enable(boolean enable) {
        mEnabled = enable;
    }

    @Override
    public Dimension getRealResolution() {
        return Util.getScreenDimension(mContext);
    }

    @Override
    public Canvas getCanvas() {
        return mCanvas;
    }

    @Override
    public void beginPaint() {
        super.beginPaint();
    }

    @Override
    public void endPaint() {
        super.endPaint();
    }

    private void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    private void logError(String msg) {
        Log.e(TAG, msg);
    }
}
