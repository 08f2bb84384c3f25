/*
 * Prepares the native player libraries and their working files once per process. initialize
 * creates the singleton on first use and calls syncInitialize. That method copies every asset
 * under "libs" into a private directory and loads the listed libraries. It then wipes and rebuilds
 * a directory tree under the external files dir, copies configuration assets, and calls
 * nativeInitialize with the three directory paths. Only a zero result marks the instance
 * initialized. uninitialize, which GuardService.onDestroy also calls, runs the native teardown and
 * clears the flag, so a later initialize repeats the whole setup.
 */
package com.norrelio.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class LibraryLoader {
	private static final String TAG = "LibraryLoader";
	private static final String ASSET_LIBRARY_DIR = "libs";
	private static final String INTERNAL_STORAGE_LIBRARY_DIR = "libs";
	/**
	 * syncInitialize loads these in this order. A name missing from the copied files makes
	 * System.load throw, and that exception is not caught there.
	 */
	private static final String[] NEEDED_LIBRARIES = {
		"libgnustl_shared.so",
		"libexpat.so.1",
		"libltdl.so.7",
		"libdb_cxx-4.6.so",
		"libxml2.so.2",
		"libxslt.so.1",
		"libsigc-2.0.so.0",
		"libiconv.so.2",
		"libintl.so.8",
		"libglib-2.0.so.0",
		"libgobject-2.0.so.0",
		"libgmodule-2.0.so.0",
		"libglibmm-2.4.so.1",
		"libxml++-2.6.so.2",
		"libambulant.so.1",
		"libthreadutil.so.2",
		"libixml.so.2",
		"libupnp.so.3",
		"libuuid.so.1",
		"libcares.so.2",
		"libcrypto.so.1.0.0",
		"libssl.so.1.0.0",
		"libz.so.1",
		"libcurl.so.5",
		"libxmp.so.4",
		"libsmilplayer.so"
	};

	/**
	 * This flag is read and written only inside synchronized methods, under the instance's lock.
	 */
	private boolean mInitialized;

	/**
	 * Created on the first initialize call and never cleared afterwards.
	 */
	private static LibraryLoader gInstance = null;

	private LibraryLoader() {
		mInitialized = false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		logInfo("call nativeUninitialize() from finalize()");
		nativeUninitialize();
	}

	public static boolean initialize(Context context) {
		if (gInstance == null) {
			gInstance = new LibraryLoader();
		}
		return gInstance != null ? gInstance.syncInitialize(context) : false;
	}
	
	public static void uninitialize(Context context) {
		if (gInstance != null) {
			gInstance.syncUninitialize(context);
		}
	}

	private synchronized boolean syncInitialize(Context context) {
		// After one success, later calls return at once without copying anything. A failure leaves
		// the flag false, so the next call starts over from the beginning.
		if (mInitialized) {
			return true;
		}
		
		if (context == null) {
			return	false;
		}
		
		AssetManager	am          = context.getAssets();
		File			sysRootDir  = context.getExternalFilesDir(null);
		File			cacheRootDir= context.getExternalCacheDir();
		File			libraryDir  = context.getDir(INTERNAL_STORAGE_LIBRARY_DIR, Context.MODE_PRIVATE);

		logInfo("sysRootDir = " + sysRootDir + ", cacheRootDir = " + cacheRootDir +
				", libraryDir = " + libraryDir);

		// Copy asset libraries to library directory
		try {
			Timer	timer = new Timer();
			String[]	childFiles = am.list(ASSET_LIBRARY_DIR);
			
			// Every file in the asset folder is copied, not just the ones that get loaded.
			for (String file: childFiles) {
				String	sourceFile = new File(ASSET_LIBRARY_DIR, file).getPath();
				File	destFile   = new File(libraryDir, file);
				String	dest       = destFile.getPath();

				// The old copy is deleted first so that a stale library from earlier is replaced.
				destFile.delete();	// Remove any existing copy first
				Util.copyAssetToFile(am, sourceFile, dest);
			}
			
			logInfo("Elapsed time = " + timer.elapsedTimeInMillis());
		}
		catch (Exception ex) {
			logError("Failed to copy libraries: " + ex.toString());
			return false;
		}
		
		// Load needed libraries
		for (String library: NEEDED_LIBRARIES) {
			System.load(new File(libraryDir, library).getPath());
		}
		
		// Delete old widgets
		if (!Util.removeDir(new File(sysRootDir, "widgets"))) {
			return false;
		}
		
		// Parent folders come before their children. The || chain stops at the first directory
		// that fails, and nothing after it is created.
		if (!Util.createSubDirIfNotExists(sysRootDir, "etc") ||
			!Util.createSubDirIfNotExists(sysRootDir, "var") ||
			!Util.createSubDirIfNotExists(sysRootDir, "var/log") ||
			!Util.createSubDirIfNotExists(sysRootDir, "var/xmp") ||
			!Util.createSubDirIfNotExists(sysRootDir, "var/xmp/images") ||
			!Util.createSubDirIfNotExists(sysRootDir, "var/xmp/translator") ||
	    	!Util.createSubDirIfNotExists(sysRootDir, "widgets")) {
			logError("Failed to create required directories under " + sysRootDir);
			return false;
		}
		else if (!Util.createSubDirIfNotExists(cacheRootDir, "objects")) {
			logError("Failed to create required directories under " + cacheRootDir);
			return false;
		}

		// The keys are asset paths and the values are destination files. Hashtable gives no copy
		// order, and each copy is independent of the others.
		Hashtable<String, String> assets = new Hashtable<String, String>();
		assets.put("etc/config.xml",			sysRootDir + "/etc/config.xml");
		assets.put("etc/mime.types",			sysRootDir + "/etc/mime.types");

		assets.put("images/cycle-01.jpg",		sysRootDir + "/var/xmp/images/cycle-01.jpg");
		assets.put("images/cycle-02.jpg",		sysRootDir + "/var/xmp/images/cycle-02.jpg");
		assets.put("images/cycle-03.jpg",		sysRootDir + "/var/xmp/images/cycle-03.jpg");
		assets.put("translator/index.cfg",		sysRootDir + "/var/xmp/translator/index.cfg");
		assets.put("translator/mrss2smil.xsl",	sysRootDir + "/var/xmp/translator/mrss2smil.xsl");
		
		try {
			Enumeration<String> keys = assets.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = assets.get(key);
				logInfo("Copying asset: " + key + " => " + value);
				Util.copyAssetToFile(am, key, value);
			}
		}
		catch (Exception ex) {
			logError("Failed to copy assets: " + ex);
			return false;
		}
		
		// Returns 0 on success. Any other value is logged as the error code and leaves the loader
		// uninitialized.
		int error = nativeInitialize(sysRootDir.getPath(), cacheRootDir.getPath(), libraryDir.getPath());
		if (error != 0) {
			logError("Failed to initialize xmp-libs, error = " + error);
			return false;
		}
		
		mInitialized = true;
		return true;
	}
	
	/**
	 * Does nothing unless a previous initialize succeeded, so calling it twice calls the native
	 * teardown only once.
	 */
	public synchronized void syncUninitialize(Context context) {
		if (mInitialized) {
			nativeUninitialize();
			mInitialized = false;
		}
	}

	/**
	 * Service that uninitializes the native libraries when it is destroyed
	 */
	public static class GuardService extends Service {

		@Override
		public void onCreate() {
			Log.i(TAG, "GuardService created");
		}
		
		/**
		 * Tying teardown to this service's destruction releases the native state when the service
		 * is stopped.
		 */
		@Override
		public void onDestroy() {
			uninitialize(this);
		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// The system does not recreate the service after killing it.
			return START_NOT_STICKY;
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Returning null means clients cannot bind to the service.
			return null;
		}
	}

	private void logInfo(String logMessage) {
		Log.i(TAG, logMessage);
	}
	
	private void logError(String logMessage) {
		Log.e(TAG, logMessage);
	}

	/**
	 * Implemented in one of the libraries loaded by syncInitialize, so it may be called only after
	 * those loads.
	 */
	private native static int nativeInitialize(String sysRootPath,
											   String cacheRootPath,
											   String libraryPath);
	private native static int nativeUninitialize();
}
