/*
 * Reads and writes Android system properties through the hidden android.os.SystemProperties class,
 * found once by reflection; every typed getter goes through get and turns failures into its
 * default.
 */
package com.norrelio.compat.os;

import android.os.Build;

import java.util.Collections;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class SystemPropertiesCompat {
	private static final String TRUE_PATTERN = "1|y|yes|true|on";
	private static final String FALSE_PATTERN = "0|n|no|false|off";

	/**
	 * Either Method is null when its lookup fails; invoking it then throws, and the callers catch
	 * that.
	 */
	private static final Method gSystemProperties_getSS = tryGetMethod("android.os.SystemProperties", "get", String.class, String.class);
	private static final Method gSystemProperties_set = tryGetMethod("android.os.SystemProperties", "set", String.class, String.class);
	private static final Pattern gTruePattern = Pattern.compile(TRUE_PATTERN, Pattern.CASE_INSENSITIVE);
	private static final Pattern gFalsePattern = Pattern.compile(FALSE_PATTERN, Pattern.CASE_INSENSITIVE);

	private static Method tryGetMethod(final String className, final String methodName,
			final Class<?>... parameterTypes) {
		try {
			final Class<?> clazz = Class.forName(className);
			return clazz.getMethod(methodName, parameterTypes);

		} catch (Exception e) {
			return null;
		}
	}

	public static String get(String key) {
		return get(key, null);
	}

	public static String get(String key, String defaultValue) {
		try {
			return (String) gSystemProperties_getSS.invoke(null, key, defaultValue);
		} catch (Exception e) {
			// With no default, a failed read returns "" rather than null, so getSet and the number
			// parsers can work on the result.
			return defaultValue == null ? "" : defaultValue;
		}
	}

	public static int getInt(String key, int defaultValue) {
		try {
			// Integer.decode accepts "0x" hex and leading-zero octal, so "0x10" gives 16 and "010"
			// gives 8; an empty value throws and yields the default.
			return Integer.decode(get(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long getLong(String key, long defaultValue) {
		try {
			return Long.decode(get(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		try {
			// Only a value opposite to the default overrides it
			final Pattern pattern = (defaultValue ? gFalsePattern : gTruePattern);
			// With default false, "YES" gives true; with default true, "off" gives false; anything
			// unmatched, such as "maybe", keeps the default.
			final Matcher matcher = pattern.matcher(get(key));
			if (matcher.matches()) {
				return !defaultValue;
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static Set<String> getSet(String key) {
		return getSet(key, null);
	}

	public static Set<String> getSet(String key, String defaultValue) {
		String value = get(key, defaultValue).trim();
		// "a, b,,c" splits into a, b, "" and c, and removing the empty element leaves {a, b, c};
		// an unset property gives an empty set.
		Set<String> set = new HashSet<String>(Arrays.asList(value.split("\\s*,\\s*")));
		set.remove("");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Collections.unmodifiableSet(set);
		} else {
			return set;
		}
	}

	public static boolean set(String key, String value) {
		try {
			gSystemProperties_set.invoke(null, key, value);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
