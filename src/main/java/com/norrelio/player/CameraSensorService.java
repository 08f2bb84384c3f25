package com.norrelio.player;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;

import com.norrelio.adapi.android.AdapiService;

import java.io.IOException;

/**
 * Holds the camera so CameraSensorProcess receives preview frames. While the camera is held, the
 * video route is switched away from normal output.
 */
public class CameraSensorService extends AdapiService {
	
	private static final String INTERNAL_STORAGE_LIBRARY_DIR = "libs";
	private static final int DETECTION_PERIOD_IN_MS = 2000;
	
	private final Handler mHandler = new Handler();
	private Camera mCamera;
	private SurfaceTexture mSurfaceTexture;
	
	/**
	 * true writes "1"/"AUTO" to restore normal routing, and false writes "0"/"CAMERA".
	 */
	private void switchCameraOutput(boolean inSwitch) {
		logd("switchCameraOutput(): " + (inSwitch ? "on" : "off"));
		Util.writeSysClass("/sys/class/norrelio_vm/route", inSwitch ? "1" : "0");
		Util.writeSysClass("/sys/class/xds1050-av/mode", inSwitch ? "AUTO" : "CAMERA");
	}
	
	private boolean connectCamera() {
		// Without the front-camera feature this always fails, so the retry loop keeps polling.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) return false;
		
		// An already open camera counts as success, so repeated start commands do not reopen it.
		if (mCamera != null) return true;
		
		logd("connectCamera()");
		try {
			mCamera = Camera.open();
			switchCameraOutput(false);
			// Preview needs a target surface even though frames are consumed only through the
			// callback.
			mSurfaceTexture = new SurfaceTexture(10);
			mCamera.setPreviewTexture(mSurfaceTexture);
			mCamera.setPreviewCallback(new CameraSensorProcess());
			return true;
		} catch (Exception e) {
			loge("connectCamera() failed: " + e.getMessage());
			return false;
		}
	}
	
	private void releaseCamera() {
		if (mCamera == null) return;
		
		logd("releaseCamera()");
		// Stop preview and detach the callback before freeing the texture. Routing is restored
		// before the camera is released.
		mCamera.stopPreview();
		mCamera.setPreviewCallback(null);
		try { mCamera.setPreviewTexture(null); } catch (IOException e) {}
		mSurfaceTexture.release();
		mSurfaceTexture = null;
		switchCameraOutput(true);
		mCamera.release();
		mCamera = null;
	}
	
	/**
	 * Retries every 2 s until connected. Attach removes any pending retry first, so at most one is
	 * queued.
	 */
	private Runnable mConnectProcess = new Runnable() { @Override public void run() {
		if (!connectCamera()) attachDetectionProcess();
	}};
	
	private void attachDetectionProcess() {
		detachDetectionProcess();
		logd("attachDetectionProcess()");
		mHandler.postDelayed(mConnectProcess, DETECTION_PERIOD_IN_MS);
	}
	
	private void detachDetectionProcess() {
		logd("detachDetectionProcess()");
		mHandler.removeCallbacks(mConnectProcess);
	}
	
	public CameraSensorService() {
		super();
		DEBUG = true;
	}
	
	//-------------------------------------------------------------------------
	// Service
	//-------------------------------------------------------------------------

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (connectCamera()) mCamera.startPreview();
		// The service is not recreated if the system kills it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}  // End of class CameraSensorService
