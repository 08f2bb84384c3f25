/*
 * Wraps the system PowerManager with API-level fallbacks. When the platform reports a
 * PowerManagerEx extension version, it also holds a proxy of that interface over the same manager.
 * getInstance is the only way to create one, and it returns null for a null context or when no
 * power service is returned.
 */
package com.norrelio.compat.os;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManagerEx;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

public class PowerManagerCompat {
	public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.os.PowerManagerEx");
	/**
	 * Nonzero only when the extension version is at least the threshold, so a zero value tells
	 * callers this level is not offered.
	 */
	public static final int SCREEN_OFF_WAKE_LOCK = (EX_VERSION >= 20200728 ? 32768 : 0);

	private static final boolean DEBUG = false;
	private static final String TAG = "PowerManagerCompat";
	private final Context mContext;
	private final PowerManager mPowerManager;
	private final PowerManagerEx mPowerManagerEx;

	public static PowerManagerCompat getInstance(Context context) {
		if (context == null) {
			return null;
		} else {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (powerManager == null) {
				return null;
			} else {
				return new PowerManagerCompat(context, powerManager);
			}
		}
	}

	private PowerManagerCompat(Context context, PowerManager powerManager) {
		mContext = context;
		mPowerManager = powerManager;
		mPowerManagerEx = EX_VERSION > 0
			? (PowerManagerEx) ProxyUtil.wrap(powerManager, new Class[]{PowerManagerEx.class})
			: null;
	}

	public PowerManager getPowerManager() {
		return mPowerManager;
	}

	public boolean isWakeLockLevelSupported(int level) {
		// Before Lollipop there is no query, so only the partial wake lock level is reported as
		// supported.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
			? mPowerManager.isWakeLockLevelSupported(level)
			: (level == PowerManager.PARTIAL_WAKE_LOCK);
	}

	public PowerManager.WakeLock newWakeLock(int flags, String tag) {
		return mPowerManager.newWakeLock(flags, tag);
	}

	public boolean isInteractive() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
			? mPowerManager.isInteractive()
			: mPowerManager.isScreenOn();
	}
}
