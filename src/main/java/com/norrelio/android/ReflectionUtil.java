/*
 * Reads and writes Android system properties by loading android.os.SystemProperties at run time
 * and calling its static get and set methods, each taking two Strings, through reflection. Both
 * methods catch every exception, so a failure never reaches the caller.
 */
package com.norrelio.android;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionUtil {
	private static final String TAG = "ReflectionUtil";
	/**
	 * Being a constant false, this makes Logi and Logd print nothing.
	 */
	private static final boolean DEBUG = false;

	private static void Logi(String log) {
		if (DEBUG) {
			Log.i(TAG, log);
		}
	}

	private static void Logd(String log) {
		if (DEBUG) {
			Log.d(TAG, log);
		}
	}

	public static String getSystemProperty(String propName) {
		String rtn = "";

		try {
			Logd("getSystemProperty(" + propName + ")");
			Class SystemProperties = Class.forName("android.os.SystemProperties");

			Class[] paramTypes = new Class[2];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;

			Method get = SystemProperties.getMethod("get", paramTypes);

			// Parameters
			Object params[] = new Object[2];
			params[0] = new String(propName);
			// This empty string is the default that get returns when the property is unset.
			params[1] = new String("");

			// Because get is static, the receiver passed to invoke is ignored.
			rtn = (String) get.invoke(SystemProperties, params);

		} catch (IllegalArgumentException iAE) {
			Logd("IllegalArgumentException " + iAE.toString());
		} catch (Exception e) {
			Logd("Exception" + e);
		}
		return rtn;
	}

	public static void setSystemProperty(String propName, String value) {
		try {
			Logd("setSystemProperty(" + propName + ", " + value + ")");
			Class SystemProperties = Class.forName("android.os.SystemProperties");

			Class[] paramTypes = new Class[2];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;

			Method set = SystemProperties.getMethod("set", paramTypes);

			// Parameters
			Object params[] = new Object[2];
			params[0] = new String(propName);
			params[1] = new String(value);

			// A null value makes new String(value) above throw, which the catch below absorbs,
			// leaving the property unchanged.
			set.invoke(SystemProperties, params);

		} catch (IllegalArgumentException iAE) {
			Logd("IllegalArgumentException " + iAE.toString());
		} catch (Exception e) {
			Logd("Exception" + e);
		}
	}
}
