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
		
		// Camera.open() would take the first back-facing camera, so the front one is found by id.
		int id = frontCameraId();
		if (id < 0) return false;
		
		logd("connectCamera()");
		try {
			mCamera = Camera.open(id);
			switchCameraOutput(false);
			// Preview needs a target surface even though frames are consumed only through the
			// callback.
			mSurfaceTexture = new SurfaceTexture(10);
			mCamera.setPreviewTexture(mSurfaceTexture);
			mCamera.setPreviewCallback(new CameraSensorProcess());
			return true;
		} catch (Exception e) {
			loge("connectCamera() failed: " + e.getMessage());
			// A camera opened before the failure is released and the routes restored, so a
			// retry opens it afresh.
			releaseCamera();
			return false;
		}
	}
	
	private static int frontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return id;
		}
		return -1;
	}
	
	private void releaseCamera() {
		if (mCamera == null) return;
		
		logd("releaseCamera()");
		// Stop preview and detach the callback before freeing the texture. Routing is restored
		// before the camera is released.
		mCamera.stopPreview();
		mCamera.setPreviewCallback(null);
		try { mCamera.setPreviewTexture(null); } catch (IOException e) {}
		if (mSurfaceTexture != null) mSurfaceTexture.release();
		mSurfaceTexture = null;
		switchCameraOutput(true);
		mCamera.release();
		mCamera = null;
	}
	
	/**
	 * Connects and starts the preview, or retries every 2 s until connected. Attach removes any
	 * pending retry first, so at most one is queued.
	 */
	private Runnable mConnectProcess = new Runnable() { @Override public void run() {
		if (connectCamera()) mCamera.startPreview();
		else attachDetectionProcess();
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
	public void onCreate() {
		super.onCreate();
		// CameraSensorAlgorithm.nativeCorrelate is in libsmilplayer.so, which LibraryLoader copies
		// into getDir("libs") and loads.
		if (!LibraryLoader.initialize(this)) loge("LibraryLoader.initialize() failed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		mConnectProcess.run();
		// The service is not recreated if the system kills it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		detachDetectionProcess();
		releaseCamera();
		super.onDestroy();
	}
	
}  // End of class CameraSensorService
