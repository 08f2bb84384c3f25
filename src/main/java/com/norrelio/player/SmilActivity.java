/*
 * Hosts a SMIL player on screen. Intent data gives the URI; without one the activity finishes. A
 * proximity sensor reading is forwarded to the player as an F12 key. Resume and pause run on
 * MessageHandler as doResume and doPause. doResume builds a translucent main surface, a video
 * surface and a SmilPlayer; doPause tears them down. The player is started only when the main
 * surface is created, and after that keys, size changes and video-surface events reach it as
 * messages. The player posts MSG_* messages back to resize, fade or colour views, create media
 * players and create, load or remove web views; view messages are dropped while mStopDrawing is
 * set.
 */
package com.norrelio.player;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norrelio.adapi.android.AdapiActivity;
import com.norrelio.adapi.android.AppSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class SmilActivity extends AdapiActivity implements SurfaceHolder.Callback {

	private static final String TAG = "SmilActivity";

	/**
	 * Message codes handled by MessageHandler: 1 to 3 change view properties and 101 to 204 manage
	 * video and web views, and these run only while drawing is allowed; 301, 401 and 402 are
	 * always handled.
	 */
	public static final int MSG_RESIZE_VIEW = 1;
	public static final int MSG_SET_VIEW_ALPHA = 2;
	public static final int MSG_SET_VIEW_BGCOLOR = 3;
	public static final int MSG_CREATE_MEDIA_PLAYER = 101;
	public static final int MSG_SHOW_VIDEO_VIEW = 102;
	public static final int MSG_HIDE_VIDEO_VIEW = 103;
	public static final int MSG_CREATE_WEBVIEW = 201;
	public static final int MSG_LOAD_URL = 202;
	public static final int MSG_LOAD_WIDGET = 203;
	public static final int MSG_REMOVE_WEBVIEW = 204;
	public static final int MSG_FAIL = 301;
	public static final int MSG_RESUME = 401;
	public static final int MSG_PAUSE = 402;

	/**
	 * Static, so it is built once per process and shared by every instance; it is passed to the
	 * player and set on each newly created web view.
	 */
	public static String USER_AGENT = null;

	private Uri mUri;

	private SmilPlayer mSmilPlayer;

	private ViewGroup mLayout;

	private SurfaceView mMainSurfaceView;

	private SurfaceView mVideoSurfaceView;

	private Renderer mRenderer;

	private SurfaceViewRenderer mSurfaceViewRenderer;

	/**
	 * createWebView takes reusable web views from here; it is null until doResume, and doPause
	 * destroys its contents and nulls it again.
	 */
	private LinkedList<WebView> mWebViewPool;

	/**
	 * Last main-surface size seen by surfaceChanged; surfaceCreated resets both values to zero
	 * when it starts the player, so the next size report is only recorded.
	 */
	private int mCachedLayoutWidth = 0;

	private int mCachedLayoutHeight = 0;

	/**
	 * True from the main surfaceCreated until doPause; it gates forwarding of keys and layout
	 * changes, and decides whether onResume and onPause act at once or defer.
	 */
	private boolean mSmilPlayerStarted = false;

	/**
	 * Cleared by doResume and doPause; while set, the next video surfaceCreated adds the main
	 * surface at index 1, above a video view at index 0.
	 */
	private boolean mPendingMainSurfaceView = false;

	/**
	 * A resume that arrived while the player was still started; doPause turns it into MSG_RESUME,
	 * and an intervening onPause cancels it.
	 */
	private boolean mPendingResume = false;

	/**
	 * Starts true, is cleared at the end of doResume and set again by onPause; while true,
	 * MessageHandler ignores every view message.
	 */
	private boolean mStopDrawing = true;

	/**
	 * Set by onLowMemory so that onDestroy ends the whole process.
	 */
	private boolean mLowMemoryExit = false;

	/**
	 * One worker thread that runs pollMemoryStatus from doResume until doPause.
	 */
	private ScheduledThreadPoolExecutor mScheduler;

	private MessageHandler mHandler;

	private SensorManager mSM;

	private Sensor mProximitySensor;

	private SensorEventListener mSensorEventListener;

	public static final boolean VIDEO_SURFACE_ALWAYS_VISIBLE = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		logInfo("onCreate()");
		super.onCreate(savedInstanceState);

		if (USER_AGENT == null) {
			// A throwaway WebView supplies the platform's default user agent string, which Util
			// adapts.
			USER_AGENT = Util.createUserAgentString(new WebView(this).getSettings().getUserAgentString());
		}
		
		final Intent intent = getIntent();

		mUri = intent.getData();
		logInfo("URI from onCreate:" + mUri);
		// Without a URI nothing else is set up, so mHandler, mLayout and the sensor fields stay
		// null.
		if (mUri == null) {
			logError("No URI specified");
			finish();
		} else {
			mHandler = new MessageHandler();
			this.setContentView(R.layout.main);
			mLayout = (ViewGroup) findViewById(R.id.mainLayout);

			mSM = (SensorManager)getSystemService(SENSOR_SERVICE);
			mProximitySensor = mSM.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			mSensorEventListener = null;
			// Without a proximity sensor the listener stays null, and onDestroy skips
			// unregistering.
			if (mProximitySensor == null) {
				Log.d(TAG, "can not retrieve proximity sensor");
			} else {
				mSensorEventListener = new SensorEventListener() {
					@Override
					public void onAccuracyChanged(Sensor sensor, int accuracy) {
					}
					@Override
					public void onSensorChanged(SensorEvent event) {
						// Forward proximity changes to the player as an F12 key event
						if (event.values[0] > 0) {
							// The player exists only between doResume and doPause; any positive
							// distance reading sends a key down with no KeyEvent object, and zero
							// readings send nothing.
							if (null != mSmilPlayer) {
								mSmilPlayer.obtainMessage(SmilPlayer.MSG_KEY_DOWN, KeyEvent.KEYCODE_F12, 0, null).sendToTarget();
							}
						}
					}
				};
				// The listener stays registered across pause and resume; only onDestroy removes
				// it.
				mSM.registerListener(mSensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		logInfo("onNewIntent()");
		// Only the stored URI changes; doResume passes it to the next player it creates, and a
		// player already running is unaffected.
		mUri = intent.getData();
		logInfo("New URL: " + mUri);
	}

	@Override
	protected void onRestart() {
		logInfo("onRestart()");

		super.onRestart();
	}

	@Override
	protected void onStart() {

		logInfo("onStart()");
		super.onStart();
	}

	@Override
	protected void onResume() {
		logInfo("onResume()");
		super.onResume();

		if (mSmilPlayerStarted) {
			// The player is still running because doPause has not run yet; doPause will see this
			// flag and queue MSG_RESUME itself.
			mPendingResume = true;
            if (mMainSurfaceView != null) {
                mMainSurfaceView.setZOrderOnTop(true);
            }
            mLayout.invalidate();
			
		} else {
			// The player is not started, so setup goes straight to doResume through the handler
			// queue.
			mHandler.sendEmptyMessage(MSG_RESUME);
		}
	}

	protected void doResume() {
		logInfo("doResume()");

		// Each resume builds new surfaces and a new renderer, since doPause drops the old ones.
		mMainSurfaceView = new SurfaceView(this);	
		mSurfaceViewRenderer = new SurfaceViewRenderer(this, mMainSurfaceView);
		mRenderer = mSurfaceViewRenderer;
		// A translucent main surface lets the video surface below it show through.
		mMainSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mMainSurfaceView.getHolder().addCallback(this);
		mMainSurfaceView.setZOrderMediaOverlay(true);

		mVideoSurfaceView = new SurfaceView(this);
		// Video output needs the push-buffers surface type on older platforms.
		mVideoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mVideoSurfaceView.getHolder().addCallback(this);
		mVideoSurfaceView.setZOrderMediaOverlay(true);

		mPendingMainSurfaceView = false;
		// Only the main surface is added here; showVideoView adds the video surface at index 0
		// when the player asks for it.
		addView(mMainSurfaceView, 0);
		resizeView(mMainSurfaceView, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mWebViewPool = new LinkedList<WebView>();

		// This must run before the player is created, because it may replace mUri.
		checkForSkippedUri();
		logInfo("Playing SMIL: " + mUri.toString());

		WebView settingsView = new WebView(this);
		settingsView.destroy();
		mSmilPlayer = SmilPlayer.create(this, mHandler, mRenderer, mVideoSurfaceView, mUri, USER_AGENT, ia);
		// The player prepares now but starts only once the main surface exists, in surfaceCreated.
		mSmilPlayer.sendEmptyMessage(SmilPlayer.MSG_PREPARE_PLAYER);
		// Set true only in surfaceCreated for the main surface, which also sends MSG_START_PLAYER to
		// the player.
		mSmilPlayerStarted = false;

		mScheduler = new ScheduledThreadPoolExecutor(1);
		// Memory is logged immediately and then every 30 seconds, off the UI thread.
		mScheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				pollMemoryStatus();
			}
		}, 0, 30, TimeUnit.SECONDS);

		// From here the handler accepts view messages from the player.
		mStopDrawing = false;
	}

	/**
	 * Reads a JSON object with "packageName" and "uri". If it names this package and a different
	 * URI, that URI replaces mUri. The file is deleted, or truncated to empty if deletion fails,
	 * so it is acted on once. An empty or unreadable file fails to parse and is only logged.
	 */
	private void checkForSkippedUri() {
		// The path below is fixed; when the file is absent, mUri is kept as it is.
		logInfo("mUri before checkForSkippedUri(): " + mUri.toString());
		String lastLaunchIntent = "";
		File fileLastLaunchIntent = new File("/norrelio_hack/lastLaunchIntent");
		if (fileLastLaunchIntent.exists()) {
			try (FileInputStream fis = new FileInputStream(fileLastLaunchIntent);
				BufferedInputStream is = new BufferedInputStream(fis)) {
				byte [] buf = new byte[1024];
				StringBuilder sb = new StringBuilder();
				int len;

				while ((len = is.read(buf)) > -1) {
					sb.append(new String(buf, 0, len));
				}
				lastLaunchIntent = sb.toString();
			} catch (IOException e) {
				logDebug("Cannot open lastLaunchIntent");
			}
			// The file is deleted, or emptied if deletion fails, even when reading failed, so it
			// is not acted on twice.
			if (fileLastLaunchIntent.delete() == false) {
				logDebug("Cannot delete lastLaunchIntent");
				try {
					BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileLastLaunchIntent));
					os.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			try {
				JSONObject jo = new JSONObject(lastLaunchIntent);
				String packageName = jo.getString("packageName");
				String uri = jo.getString("uri");
				logDebug("lastLaunchIntent uri: " + uri + ", packageName: " + packageName);

				if (packageName.equals("com.norrelio.player") && !uri.equals(mUri.toString())) {
					logDebug("onNewIntent skipped! Got URI: " + mUri.toString() + ", should get: " + uri);
					mUri = Uri.parse(uri);
				}
			} catch (JSONException ex) {
				logDebug("Invalid data in lastLaunchIntent");
			}
		}
	}


	private void pollMemoryStatus() {
		// Logs this process's total PSS in kilobytes beside the system's available memory and
		// low-memory threshold in bytes; nothing acts on the values.
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo sys_mi = new ActivityManager.MemoryInfo();
		Debug.MemoryInfo app_mi = new Debug.MemoryInfo();
		am.getMemoryInfo(sys_mi);
		Debug.getMemoryInfo(app_mi);

		logInfo("PSS " + app_mi.getTotalPss() + " availMem " + sys_mi.availMem + " threshold " + sys_mi.threshold);
	}	

	@Override
	protected void onPause() {
		logInfo("onPause()");
		super.onPause();

		// View messages still queued from the player are dropped from now on, even before doPause
		// runs.
		mStopDrawing = true;

		if (mSmilPlayerStarted) {
			// A pause after a deferred resume cancels that resume, so doPause will not restart
			// playback, and no MSG_STOP_PLAYER is sent.
			if (mPendingResume) {
				mPendingResume = false;
				
			} else {
				// The running player is asked to stop; in this branch onPause does not queue
				// MSG_PAUSE.
				mSmilPlayer.sendEmptyMessage(SmilPlayer.MSG_STOP_PLAYER);
			}
		} else {
			// The player never started, so teardown is queued directly.
			mHandler.sendEmptyMessage(MSG_PAUSE);
		}
	}

	protected void doPause() {
		logInfo("doPause()");
		mSmilPlayerStarted = false;
		mPendingMainSurfaceView = false;
		// Removing every child detaches both surfaces and all web views, including ones still in
		// use by the player.
		mLayout.removeAllViews();
		mSmilPlayer = null;
		mVideoSurfaceView = null;
		mMainSurfaceView = null;
		mSurfaceViewRenderer = null;
		while (!mWebViewPool.isEmpty()) {
			mWebViewPool.poll().destroy();
		}
		mWebViewPool = null;

		if (mScheduler != null) {
			// shutdownNow also interrupts a poll in progress; the next doResume creates a new
			// scheduler.
			mScheduler.shutdownNow();
			mScheduler = null;
		}
		
		// A resume requested during teardown runs only now, so doResume builds on a cleared
		// layout.
		if (mPendingResume) {
			mPendingResume = false;
			mHandler.sendEmptyMessage(MSG_RESUME);
		}
	}

	@Override
	protected void onStop() {
		logInfo("onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logInfo("onDestroy()");
		super.onDestroy();	

		// With mLayout null, MessageHandler ignores any message still queued.
		mLayout = null;
		
		mHandler = null;

		if ((mSM != null) && (mSensorEventListener != null)) {
			mSM.unregisterListener(mSensorEventListener);
		}

		if (mLowMemoryExit) {
			// Reached only after onLowMemory; it ends the process instead of leaving it alive.
			System.exit(0);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		logInfo("finalize()");

		super.finalize();
	}

	@Override
	public void onLowMemory() {
		logInfo("onLowMemory()");
		super.onLowMemory();

		mLowMemoryExit = true;
		// The caller sees RESULT_CANCELED, and onDestroy later exits the process.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onTrimMemory(int level) {
		logInfo("onTrimMemory(level = " + level + ")");
		super.onTrimMemory(level);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logInfo("onConfigurationChanged()");

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held key is forwarded; the event still goes to super for
		// default handling.
		if (mSmilPlayerStarted && mSmilPlayer != null && event.getRepeatCount() == 0) {
			mSmilPlayer.obtainMessage(SmilPlayer.MSG_KEY_DOWN, keyCode, 0, event).sendToTarget();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void onLayoutChanged(int w, int h) {
		if (mSmilPlayerStarted && mSmilPlayer != null) {
			// MSG_DISPLAY_LAYOUT_CHANGED carries the new width in arg1 and the height in arg2.
			mSmilPlayer.obtainMessage(SmilPlayer.MSG_DISPLAY_LAYOUT_CHANGED, w, h).sendToTarget();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// Main-surface size changes go to the player. Example: after start the cache is 0x0, so
		// 1920x1080 is only recorded; a later 1080x1920 sends a layout change with those values,
		// and a repeat of the same size sends nothing.
		if (holder == mMainSurfaceView.getHolder()) {
			logInfo("Main surface changed: " + width + "x" + height);

			if ((mCachedLayoutWidth != width) || (mCachedLayoutHeight != height)) {

				// Skips the first report after the player starts, while the cache is still 0x0.
				if ((mCachedLayoutWidth > 0) || (mCachedLayoutHeight > 0)) {
					onLayoutChanged(width, height);
				}

				mCachedLayoutWidth = width;
				mCachedLayoutHeight = height;
			}
		} else if (holder == mVideoSurfaceView.getHolder()) {
			logInfo("Video surface changed: " + width + "x" + height);

		} else {
			logInfo("Unknown surface changed: " + width + "x" + height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (holder == mMainSurfaceView.getHolder()) {
			logInfo("Main surface created");

			// The main surface can be created again while the player runs; the start message goes
			// out once per doResume cycle.
			if (!mSmilPlayerStarted) {
				mSmilPlayer.sendEmptyMessage(SmilPlayer.MSG_START_PLAYER);
				mSmilPlayerStarted = true;
				mCachedLayoutWidth = 0;
				mCachedLayoutHeight = 0;
			}
		} else if (holder == mVideoSurfaceView.getHolder()) {
			logInfo("Video surface created");

			// The video surface always exists before the main surface is re-added here, so the
			// main surface sits over the video at index 1.
			if (mPendingMainSurfaceView) {
				mPendingMainSurfaceView = false;
				addView(mMainSurfaceView, 1);
				resizeView(mMainSurfaceView, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			if (mSmilPlayer != null) {
				// MSG_VIDEO_SURFACE_CREATED reports a new video surface, and
				// MSG_VIDEO_SURFACE_DESTROYED in surfaceDestroyed reports its loss.
				mSmilPlayer.sendEmptyMessage(SmilPlayer.MSG_VIDEO_SURFACE_CREATED);
			}

		} else {
			logInfo("Unknown surface created");
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (holder == mMainSurfaceView.getHolder()) {
			logInfo("Main surface destroyed");
		} else if (holder == mVideoSurfaceView.getHolder()) {
			logInfo("Video surface destroyed");

			if (mSmilPlayer != null) {
				mSmilPlayer.sendEmptyMessage(SmilPlayer.MSG_VIDEO_SURFACE_DESTROYED);
			}
		} else {
			logInfo("Unknown surface destroyed");
		}
	}

	/**
	 * Built in onCreate with no Looper argument, so it runs on the UI thread that created the
	 * activity.
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Senders may wait on the message for the result
			synchronized (msg) {
				doHandleMessage(msg);
				msg.notify();
			}
		}

		private void doHandleMessage(Message msg) {
			// A null layout, after onDestroy or when no URI was given, turns every message into a
			// no-op that still notifies any waiter.
			if (mLayout != null) {
				switch (msg.what) {
				// The lifecycle codes run whatever the drawing state is.
				case MSG_RESUME:
					SmilActivity.this.doResume();
					break;
				case MSG_PAUSE:
					SmilActivity.this.doPause();
					break;
				case MSG_FAIL:
					SmilActivity.logInfo("Bye!");
					SmilActivity.this.setResult(RESULT_CANCELED);
					SmilActivity.this.finish();
					break;
				}
				if (!mStopDrawing) {
					switch (msg.what) {
					case MSG_RESIZE_VIEW:
						SmilActivity.this.resizeView(msg);
						break;
					case MSG_SET_VIEW_ALPHA:
						SmilActivity.this.setViewAlpha(msg);
						break;
					case MSG_SET_VIEW_BGCOLOR:
						SmilActivity.this.setViewBackgroundColor(msg);
						break;
					case MSG_CREATE_MEDIA_PLAYER:
						SmilActivity.this.createMediaPlayer(msg);
						break;
					case MSG_SHOW_VIDEO_VIEW:
						SmilActivity.this.showVideoView(msg);
						break;
					case MSG_HIDE_VIDEO_VIEW:
						SmilActivity.this.hideVideoView(msg);
						break;
					case MSG_CREATE_WEBVIEW:
						SmilActivity.this.createWebView(msg);
						break;
					case MSG_LOAD_URL:
						SmilActivity.this.loadUrl(msg);
						break;
					case MSG_LOAD_WIDGET:
						SmilActivity.this.loadWidget(msg);
						break;
					case MSG_REMOVE_WEBVIEW:
						SmilActivity.this.removeWebView(msg);
						break;
					}
				}
			}
		}
	}

	private void resizeView(Message msg) {
		Bundle param = msg.getData();
		// msg.obj is the target view; the bundle gives x and y as margins and width and height as
		// layout sizes, which may be MATCH_PARENT.
		resizeView((View) msg.obj, param.getInt("x"), param.getInt("y"), param.getInt("width"), param.getInt("height"));
	}

	private void setViewAlpha(Message msg) {
		Bundle param = msg.getData();
		setViewAlpha((View) msg.obj, param.getFloat("alpha"));
	}

	private void setViewBackgroundColor(Message msg) {
		Bundle param = msg.getData();
		setViewBackgroundColor((View) msg.obj, param.getInt("bgcolor"));
	}

	private void createMediaPlayer(Message msg) {
		// The MediaPlayer is built on the UI thread and returned through the SyncMessageResult in
		// msg.obj, which the sender reads after the notify in handleMessage.
		Assert.assertNotNull(msg.obj);
		((SyncMessageResult) msg.obj).obj = new MediaPlayer();
	}

	private void showVideoView(Message msg) {
		// The parent check stops the view from being added twice; index 0 places the video behind
		// the main surface and the web views.
		if ((mVideoSurfaceView != null) && (mVideoSurfaceView.getParent() == null)) {
			addView(mVideoSurfaceView, 0);
		}
	}

	private void hideVideoView(Message msg) {
		// Removing the video view makes its surface be destroyed, which surfaceDestroyed reports
		// to the player.
		if ((mVideoSurfaceView != null) && (mVideoSurfaceView.getParent() != null)) {
			removeView(mVideoSurfaceView);
		}
	}

	private void createWebView(Message msg) {
		boolean isNewView = false;
		// A pooled view is reused if there is one; otherwise a WidgetView is created and told
		// whether to apply the body-background setting, which defaults to false.
		WebView webView = mWebViewPool.poll();
		if (webView == null) {
			webView = new WidgetView(this);
			((WidgetView)webView).setHtmlBodyCssPositionDefaultFixed(
			AppSettings.getBoolean(ia, getApplicationContext().getPackageName(), "htmlBodyBackgroundAttachmentFix", false));
			isNewView = true;
		}
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		// Only new views get the user agent; a pooled view keeps the one it already has.
		if (isNewView) {
			webSettings.setUserAgentString(USER_AGENT);
		}
		String cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(cachePath);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCachePath(cachePath);
		// The cap is 64 * 1024 * 1024 = 67,108,864 bytes, and the database and app cache share the
		// app's cache directory.
		webSettings.setAppCacheMaxSize(64 * 1024 * 1024);
		webSettings.setAppCacheEnabled(true);

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setClickable(true);
		webView.setEnabled(true);
		
		// A transparent background on a software layer lets the page composite over the surfaces
		// beneath.
		Paint paint = new Paint();
		paint.setAlpha(0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		webView.setBackgroundColor(0x00ffffff);
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, paint);

		webView.setVisibility(View.VISIBLE);

		// Appending puts the newest web view above every other child.
		addView(webView, -1);

		Assert.assertNotNull(msg.obj);
		((SyncMessageResult) msg.obj).obj = webView;
	}

	private void loadUrl(Message msg) {
		// Any exception, such as msg.obj not being a WebView, is logged and swallowed, so the
		// handler keeps running.
		try {
			WebView webView = (WebView) msg.obj;
			webView.loadUrl(msg.getData().getString("url"));
			webView.onResume();
			webView.setVisibility(1);
		} catch (Exception ex) {
			logError("Exception: " + ex);
		}
	}

	private void loadWidget(Message msg) {
		try {
			WidgetView widgetView = (WidgetView) msg.obj;
			// The bundle gives the widget's "url" and "cache" strings, which WidgetView.loadWidget
			// receives.
			widgetView.loadWidget(msg.getData().getString("url"), msg.getData().getString("cache"));
			widgetView.onResume();
			widgetView.setVisibility(1);
			widgetView.setBackgroundColor(0x00ffffff);
		} catch (Exception ex) {
			logError("Exception: " + ex);
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void removeWebView(Message msg) {
		// The view is detached and then destroyed; it is not returned to the pool.
		WebView webView = (WebView) msg.obj;
		webView.stopLoading();
		removeView(webView);
		webView.removeJavascriptInterface("ia");
		webView.clearHistory();
		webView.onPause();
		webView.setVisibility(View.VISIBLE);
		webView.freeMemory();
		webView.destroyDrawingCache();
		webView.destroy();
	}

	/**
	 * index is the child index passed to ViewGroup.addView; -1 appends.
	 */
	private void addView(View view, int index) {
		// A null view throws an AssertionFailedError on the UI thread.
		Assert.assertNotNull(view);
		mLayout.addView(view, index);
		logInfo(view + " added, index = " + index);
	}

	private void removeView(View view) {
		Assert.assertNotNull(view);
		mLayout.removeView(view);
		logInfo(view + " removed");
	}

	private void resizeView(View view, int x, int y, int width, int height) {
		Assert.assertNotNull(view);

		// Margins place the view from the top left of the layout, so x=100, y=50, width=640,
		// height=360 gives a 640x360 box at (100, 50).
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				width,
				height);
		relativeLayoutParams.leftMargin = x;
		relativeLayoutParams.topMargin = y;

		view.setLayoutParams(relativeLayoutParams);
		logInfo(view + " resized: (" + x + ", " + y + ", " + width + ", "
				+ height + ")");
	}

	private void setViewAlpha(View view, float alpha) {
		Assert.assertNotNull(view);

		view.setAlpha(alpha);
		logInfo(view + " alpha: " + alpha);
	}

	private void setViewBackgroundColor(View view, int bgcolor) {
		Assert.assertNotNull(view);

		view.setBackgroundColor(bgcolor);
		logInfo(view + " bgcolor: " + bgcolor);
	}

	private static void logInfo(String logMessage) {
		Log.i(TAG, logMessage);
	}

	private static void logDebug(String logMessage) {
		Log.d(TAG, logMessage);
	}

	private static void logError(String logMessage) {
		Log.e(TAG, logMessage);
	}
}
