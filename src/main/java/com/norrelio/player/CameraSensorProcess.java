/*
 * Watches camera preview frames for motion and injects a key press when motion is found.
 * onPreviewFrame passes about 1.5 frames per second and hands each one, with the previous kept
 * frame, to CameraSensorAlgorithm. While nothing triggers, it logs a notice at growing intervals.
 */
package com.norrelio.player;

import android.app.Instrumentation;
import android.hardware.Camera;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Arrays;

public class CameraSensorProcess implements Camera.PreviewCallback {
	
	protected static final boolean DEBUG = false;
	protected static final String TAG = "CameraSensorProcess";
	protected static void logd(String text) { if (DEBUG) Log.i(TAG, text); }
	protected static void logi(String text) { Log.i(TAG, text); }
	
	private static final int TRIGGER_EVENT = KeyEvent.KEYCODE_F12;
	private static final double DETECT_FPS = 1.5D;
	private static final int NO_TRIGGER_NOTICE_PERIOD_MAXIMUM_IN_SEC = 60;
	private static final int NO_TRIGGER_NOTICE_PERIOD_INCREASE_IN_SEC = 5;
	/**
	 * Holds the last frame that passed the throttle, not the last one delivered, so each
	 * comparison spans roughly 666 ms.
	 */
	private byte[] mPrevFrame = null;
	private long mLastDetectedTime = 0;
	private long mLastTriggeredTime = System.currentTimeMillis();
	private long mNextNoTriggeredNoticeTime = System.currentTimeMillis() + (NO_TRIGGER_NOTICE_PERIOD_INCREASE_IN_SEC * 1000);
	private long mNoTriggerNoticePeriod = NO_TRIGGER_NOTICE_PERIOD_INCREASE_IN_SEC;
	/**
	 * 1000 / 1.5 is truncated to 666 ms between examined frames.
	 */
	private int mDetectPeriod = (int) (1000D / DETECT_FPS);
	private CameraSensorAlgorithm mAlgorithm = new CameraSensorAlgorithm();
	
	private static void trigger() {
		logi("triggered(" + KeyEvent.keyCodeToString(TRIGGER_EVENT) + ")");
		// Runs on a new thread because Instrumentation's synchronous key methods may not be called
		// from the main thread.
		new Thread(new Runnable() { @Override public void run() {
			new Instrumentation().sendKeyDownUpSync(TRIGGER_EVENT);
		}}).start();
	}
	
	//-------------------------------------------------------------------------
	// Camera.PreviewCallback
	//-------------------------------------------------------------------------

	@Override
	public void onPreviewFrame(byte[] bytes, Camera camera) {
		long curTime = System.currentTimeMillis();
		if (curTime - mLastDetectedTime < mDetectPeriod) return;
		
		mLastDetectedTime = curTime;
		
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		
		// The first examined frame has nothing to compare with, so the algorithm is reset instead
		// of sensed.
		if (mPrevFrame == null) {
			logd("Empty preview data");
			mAlgorithm.reset();
		} else {
			mAlgorithm.sense(mPrevFrame, bytes, w, h);
			logd("sense( mPrevFrame.len = " + ((mPrevFrame != null) ? mPrevFrame.length : "0") + ", bytes.len = " + ((bytes != null) ? bytes.length : "0") + ((Arrays.equals(mPrevFrame, bytes)) ? " (EQUAL)" : " (DIFFERENT)"));
		}
		
		if (mAlgorithm.isMotion()) {
			trigger();
			mLastTriggeredTime = curTime;
			mNextNoTriggeredNoticeTime = curTime + NO_TRIGGER_NOTICE_PERIOD_INCREASE_IN_SEC * 1000;
			mNoTriggerNoticePeriod = NO_TRIGGER_NOTICE_PERIOD_INCREASE_IN_SEC;
		} else if (curTime > mNextNoTriggeredNoticeTime) {
			logi("There was no trigger for " + ((curTime - mLastTriggeredTime) / 1000) + " seconds.");
			mNextNoTriggeredNoticeTime = curTime + mNoTriggerNoticePeriod * 1000;
			if (mNoTriggerNoticePeriod < NO_TRIGGER_NOTICE_PERIOD_MAXIMUM_IN_SEC) mNoTriggerNoticePeriod += NO_TRIGGER_NOTICE_PERIOD_INCREASE_IN_SEC;
		}
		
		// Stored after sensing, so the next examined frame is compared with this one.
		mPrevFrame = bytes;
	}
	
}  // End of class CameraSensorProcess
