/*
 * Builds device identity strings from android.os.Build, system properties read through
 * SystemPropertiesCompat, secure and global settings, and installed package versions. The outer
 * static block computes LONG_DEVICE_MODEL and LONG_SOC_MODEL once with getLongModel. ADAPI's
 * static fields read ro.adapi.* properties when ADAPI is loaded, and some of them fall back to
 * LONG_DEVICE_MODEL, so the outer class is initialized first. ADAPI's Context methods feed one
 * another: player ID, serial and names flow into getUserAgentExtra and the adapi: URIs.
 * MDEP_VERSION is looked up by reflection, so its absence yields zeros or null.
 */
package com.norrelio.compat.os;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.norrelio.compat.pm.PackageManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extending Build makes Build's public static fields reachable through this class too; the two
 * LONG_ fields are set only in the static block below.
 */
public class BuildCompat extends Build {
	public static final String LONG_DEVICE_MODEL;
	public static final String LONG_SOC_MODEL;

	static {
		// The platform is upper-cased so the switch matches in any case; an unlisted platform
		// leaves both parts empty, getLongModel then returns the empty name, and LONG_SOC_MODEL is
		// "".
		final String SOC_MODEL = SystemPropertiesCompat.get("ro.board.platform").toUpperCase();
		String SOC_MANUFACTURER, SOC_NAME;
		switch (SOC_MODEL) {
		case "RK3188":
			SOC_MANUFACTURER = "Rockchip";
			SOC_NAME = "RK3188";
			break;
		case "RK3288":
			SOC_MANUFACTURER = "Rockchip";
			SOC_NAME = "RK3288";
			break;
		case "RK3368":
			SOC_MANUFACTURER = "Rockchip";
			SOC_NAME = "RK3368";
			break;
		case "M7221":
			SOC_MANUFACTURER = "MStar";
			SOC_NAME = "M7221";
			break;
		default:
			SOC_MANUFACTURER = "";
			SOC_NAME = "";
			break;
		}

		LONG_DEVICE_MODEL = getLongModel(Build.MANUFACTURER, Build.MODEL);
		LONG_SOC_MODEL = getLongModel(SOC_MANUFACTURER, SOC_NAME);
	}

	/**
	 * Joins vendor and model without repeating the vendor. For example, "HTC" and "htc One" gives
	 * "HTC One", "Samsung" and "SM-G930" gives "Samsung SM-G930", and "NorreLio" and "norrelio" gives
	 * "NorreLio". An empty vendor returns the model unchanged.
	 */
	private static String getLongModel(final String vendor, final String model) {
		if (vendor.isEmpty()) {
			return model;
		}

		String brand;
		String separator;
		String modelRest;
		// The prefix test ignores case, but the brand keeps the model's own spelling, and the
		// single character after the vendor becomes the separator whatever it is: "HTC" and
		// "HTCOne" give brand "HTC", separator "O" and rest "ne", joined back as "HTCOne".
		if (model.toLowerCase().startsWith(vendor.toLowerCase())) {
			final int vendorLength = vendor.length();
			// The model may consist of the vendor name only
			final int restStart = Math.min(vendorLength + 1, model.length());
			brand = model.substring(0, vendorLength);
			// With vendor "Foo" and model "Foo", restStart is min(4, 3) = 3, so separator and rest
			// are empty and only the brand is returned below.
			separator = model.substring(vendorLength, restStart);
			modelRest = model.substring(restStart);
		} else {
			brand = vendor;
			separator = " ";
			modelRest = model;
		}

		// Only an all-lower-case brand is replaced, and only by a case-insensitive match from the
		// list: vendor "htc" with model "Desire" gives "HTC Desire", while "foo" with "foo_X1"
		// stays "foo_X1".
		if (brand.equals(brand.toLowerCase())) {
			// Fix up weird lower-case brand names
			for (final String fix : Arrays.asList("NorreLio", "ViewSonic", "HTC")) {
				if (brand.equalsIgnoreCase(fix)) {
					brand = fix;
					break;
				}
			}
		}

		if (modelRest.isEmpty()) {
			return brand;
		} else {
			return brand + separator + modelRest;
		}
	}

	/**
	 * Reads version numbers from a class that may not be present; each lookup catches any
	 * Throwable, so a missing class, field or method yields 0 for the integers.
	 */
	public static class MDEP_VERSION {
		private static final String CLASS_NAME = "com.microsoft.mdep.sdk.Build$VERSION";
		public static final int SDK_MAJOR = getSdkInt("SDK_MAJOR");
		public static final int SDK_MINOR = getSdkInt("SDK_MINOR");
		public static final int SDK_MICRO = getSdkInt("SDK_MICRO");
		/**
		 * NAME is declared after the three integers so they already hold their values when
		 * getString falls back to them.
		 */
		public static final String NAME = getString();

		private static int getSdkInt(final String fieldId) {
			try {
				final Class<?> clazz = Class.forName(CLASS_NAME);
				final Field field = clazz.getField(fieldId);
				return field.getInt(null);
			} catch (Throwable t) {
				return 0;
			}
		}

		private static String getString() {
			final String VERSION;
			try {
				final Class<?> clazz = Class.forName(CLASS_NAME);
				final Method method = clazz.getMethod("string");
				VERSION = (String) method.invoke(null);
				if (!TextUtils.isEmpty(VERSION)) {
					return VERSION;
				}
			} catch (Throwable t) {
			}

			// The fallback needs a positive major, so with the class absent (all zeros) NAME stays
			// null; 1, 2 and 0 give "1.2.0".
			if (SDK_MAJOR > 0 && SDK_MINOR >= 0 && SDK_MICRO >= 0) {
				return SDK_MAJOR + "." + SDK_MINOR + "." + SDK_MICRO;
			}

			return null;
		}
	}

	/**
	 * The static fields are read once, when ADAPI is first used, and do not see later property
	 * changes.
	 */
	public static class ADAPI {
		private static final Pattern SEMVER_PATTERN;

		static {
			// Group 1 captures the dot-separated numeric core, group 2 an optional hyphen
			// pre-release and group 3 an optional plus build part: "3.1.4-beta+5" matches with
			// group 1 "3.1.4", while "3.1 beta" does not match.
			SEMVER_PATTERN = Pattern.compile(
					"^(?!\\.)((?:(?:^|\\.)[0-9]+)+)((?=-)(?:(?:-|\\.)[0-9A-Za-z-]+(?!-))+)?((?=\\+)(?:(?:\\+|\\.)[0-9A-Za-z-]+(?!\\+))+)?$");
		}

		/**
		 * Also the last fallback of getAdapiVersion; "2.0" itself matches the pattern with core
		 * "2.0".
		 */
		private static final String FALLBACK_SOFTWARE_VERSION = "2.0";
		/**
		 * Because this is empty, getUserAgentExtra leaves out the A-SMIL token when the player
		 * package has an empty version name.
		 */
		private static final String FALLBACK_PLAYER_VERSION = "";

		public static final String PLATFORM;
		public static final String RELEASE;
		public static final String ARCH;
		public static final String MANUFACTURER;
		public static final String MANUFACTURER_URL;
		public static final String MODEL_NAME;
		public static final String MODEL_DESCRIPTION;
		public static final String MODEL_URL;
		public static final String PCB;
		public static final String PCB_REVISION;
		public static final String DTB;
		public static final String LICENSE_MODEL;
		public static final Set<String> OPTIONS;
		private static final String PLAYER_ID;
		private static final String ADAPI_SERIAL_NUMBER;
		private static final String DEFAULT_PLAYER_NAME;
		public static final Set<String> FACTORY_DEFAULTS;

		public static final String FAMILY;
		public static final String FIRMWARE_VERSION;
		public static final Set<String> FEATURES;
		public static final String ADDON_ID;
		public static final String ADDON_DESCRIPTION;
		public static final String ADDON_VERSION;

		static {
			OPTIONS = SystemPropertiesCompat.getSet("ro.adapi.options");
			FEATURES = SystemPropertiesCompat.getSet("ro.adapi.features");
			FACTORY_DEFAULTS = SystemPropertiesCompat.getSet("ro.adapi.factoryDefaults");

			PLATFORM = "android";
			RELEASE = Build.VERSION.RELEASE;
			// Before Lollipop the single CPU_ABI is used; from Lollipop on, the first, preferred
			// entry of SUPPORTED_ABIS.
			ARCH = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]);

			// NorreLio builds take names from PRODUCT, MODEL and DEVICE. Other builds use
			// LONG_DEVICE_MODEL and the family "ANDROID-ADAPI".
			final boolean isNorreLio = Build.BRAND.equalsIgnoreCase("norrelio");

			MANUFACTURER = SystemPropertiesCompat.get("ro.adapi.manufacturer", Build.MANUFACTURER);
			MANUFACTURER_URL = SystemPropertiesCompat.get("ro.adapi.manufacturerUrl");
			MODEL_NAME = SystemPropertiesCompat.get("ro.adapi.modelName", isNorreLio ? Build.PRODUCT : LONG_DEVICE_MODEL);
			MODEL_DESCRIPTION = SystemPropertiesCompat.get("ro.adapi.modelDescription", isNorreLio ? Build.MODEL : LONG_DEVICE_MODEL);
			MODEL_URL = SystemPropertiesCompat.get("ro.adapi.modelUrl");
			PCB = SystemPropertiesCompat.get("ro.adapi.PCB", Build.BOARD);
			PCB_REVISION = SystemPropertiesCompat.get("ro.adapi.PCBRevision");
			DTB = SystemPropertiesCompat.get("ro.adapi.DTB");
			LICENSE_MODEL = SystemPropertiesCompat.get("ro.adapi.licenseModel");
			PLAYER_ID = SystemPropertiesCompat.get("ro.adapi.playerId");
			ADAPI_SERIAL_NUMBER = SystemPropertiesCompat.get("ro.adapi.serialNumber");
			// The default player name is the serial property, so it is empty whenever that
			// property is unset.
			DEFAULT_PLAYER_NAME = ADAPI_SERIAL_NUMBER;

			// Without the property, a NorreLio build whose DEVICE is "abc" gets family "ABC".
			FAMILY = SystemPropertiesCompat.get("ro.adapi.family", isNorreLio ? Build.DEVICE.toUpperCase() : PLATFORM.toUpperCase() + "-ADAPI");
			// Defaults nest: the firmware property wins, then ro.build.version.semver, then the
			// incremental build number.
			FIRMWARE_VERSION = SystemPropertiesCompat.get("ro.adapi.firmwareVersion", SystemPropertiesCompat.get("ro.build.version.semver", Build.VERSION.INCREMENTAL));
			ADDON_ID = SystemPropertiesCompat.get("ro.adapi.addonId");
			ADDON_DESCRIPTION = SystemPropertiesCompat.get("ro.adapi.addonDescription");
			ADDON_VERSION = SystemPropertiesCompat.get("ro.adapi.addonVersion");
		}

		public static String getAndroidId(final Context context, final String fallback) {
			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Only a 16-digit hex ID is accepted and is returned lower-cased; anything else,
			// including null or an empty setting, yields the caller's fallback.
			if (TextUtils.isEmpty(androidId) || !androidId.matches("[0-9a-fA-F]{16}")) {
				return fallback;
			} else {
				return androidId.toLowerCase();
			}
		}

		public static String getPlayerId(final Context context) {
			if (!TextUtils.isEmpty(PLAYER_ID)) {
				return PLAYER_ID;
			}

			String androidId = getAndroidId(context, null);
			if (!TextUtils.isEmpty(androidId)) {
				// A valid ID splits 4 + 12 into a UUID-shaped string: "0123456789abcdef" gives
				// "00000002-0123-4000-8000-456789abcdef".
				return String.format("00000002-%s-4000-8000-%s", androidId.substring(0, 4), androidId.substring(4));
			}

			// The all-zero ID is returned when neither the property nor a valid Android ID is
			// available.
			return "00000000-0000-0000-0000-000000000000";
		}

		/** Extract node from UUID above, or fallback to Android ID */
		public static String getNodeId(final Context context, final String fallback) {
			try {
				// Parses only the playerId property, not the ID derived in getPlayerId; an empty
				// or malformed property throws and goes to the catch branch. For
				// "00000002-0123-4000-8000-456789abcdef" the node is "456789abcdef".
				final UUID uuid = UUID.fromString(PLAYER_ID);

				// Take the 48-bit rightmost word of the least significant bits
				final long node = uuid.getLeastSignificantBits() & 0xFFFFFFFFFFFFL;
				// Return as fixed-length hex
				return String.format("%012x", node);
			} catch (final Exception e) {
				// Try Android ID
				final String nodeId = getAndroidId(context, null);
				if (!TextUtils.isEmpty(nodeId)) {
					return nodeId;
				} else {
					return fallback;
				}
			}
		}

		/**
		 * Get serial number from system property, falling back to
		 * Build.getSerial() on API level 26 or above and then Build.SERIAL.
		 */
		public static String getSerialNumber(final Context context) {

			if (!TextUtils.isEmpty(ADAPI_SERIAL_NUMBER)) {
				return ADAPI_SERIAL_NUMBER;
			}

			String s = "unknown"; // Build.UNKNOWN

			// Any exception from getSerial, such as a SecurityException when the permission is
			// missing, is swallowed and the older field is tried.
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					final String serial = Build.getSerial();
					if (!TextUtils.isEmpty(serial) && !serial.equals("unknown")) {
						return serial;
					}
				}
			} catch (Exception ex) {
			}

			if (!TextUtils.isEmpty(Build.SERIAL)) {
				return Build.SERIAL;
			}

			return s;
		}

		public static String getRealSerialNumber(final Context context) {
			final String serial = getSerialNumber(context);
			// Rejects "unknown" in any case, and a serial the player ID already ends with: serial
			// "456789abcdef" against "00000002-0123-4000-8000-456789abcdef" returns null.
			if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase("unknown") &&
					// Don't conflict with android id
					!getPlayerId(context).toLowerCase().endsWith("-" + serial.toLowerCase())) {
				return serial;
			} else {
				return null;
			}
		}

		public static String getDefaultPlayerName(final Context context) {
			if (!TextUtils.isEmpty(DEFAULT_PLAYER_NAME)) {
				return DEFAULT_PLAYER_NAME;
			}

			// Unlike getAndroidId, this uses the raw setting without the hex check, so any
			// non-empty value gives "android-" plus its lower-cased form.
			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			if (!TextUtils.isEmpty(androidId)) {
				return String.format("android-%s", androidId.toLowerCase());
			}

			return MODEL_DESCRIPTION;
		}

		public static String getDeviceName(final Context context) {
			// A device name set in global settings wins; otherwise the default player name chain
			// applies.
			final String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);

			if (!TextUtils.isEmpty(name)) {
				return name;
			}

			return getDefaultPlayerName(context);
		}

		private static String getPackageVersion(final Context context, final String packageName, final String fallback) {
			try {
				// Maps the canonical package name to the one currently installed before the
				// lookup; the fallback covers an empty versionName, while any exception, such as
				// the package not being installed, returns null.
				final String newPackageName = PackageManagerCompat.getInstance(context).canonicalToCurrentPackageName(packageName);
				final PackageInfo info = context.getPackageManager().getPackageInfo(newPackageName, 0);
				final String version = info.versionName;
				return TextUtils.isEmpty(version) ? fallback : version;
			} catch (Exception e) {
				return null;
			}
		}

		public static String getSoftwareVersion(final Context context) {
			return getPackageVersion(context, "com.norrelio.console", FALLBACK_SOFTWARE_VERSION);
		}

		public static String getPlayerVersion(final Context context) {
			return getPackageVersion(context, "com.norrelio.player", FALLBACK_PLAYER_VERSION);
		}

		public static String getAdapiVersion(final Context context) {
			// The ADAPI_1 option pins the version to "1.0" before any package lookup.
			if (OPTIONS.contains("ADAPI_1"))
				return "1.0";

			final String softwareVersion = getSoftwareVersion(context);
			if (softwareVersion != null) {
				final Matcher matcher = SEMVER_PATTERN.matcher(softwareVersion);
				// Only a whole-string match counts: "3.1.4-beta" yields "3.1.4", and a null or
				// non-matching software version falls through to "2.0".
				if (matcher.matches()) {
					final String versionCore = matcher.group(1);
					if (!TextUtils.isEmpty(versionCore)) {
						return versionCore;
					}
				}
			}

			return FALLBACK_SOFTWARE_VERSION;
		}

		/**
		 * Builds space-separated tokens in a fixed order: MDEP, ADAPI with the player UUID and
		 * optionally NAME, family/firmware with MODEL, then A-SMIL. Every value is URI-encoded, so
		 * spaces become %20. With no MDEP, ADAPI "2.0", family "ANDROID-ADAPI", firmware "7" and
		 * model "X" the result is "ADAPI/2.0 (UUID:<id>) ANDROID-ADAPI/7 (MODEL:X)".
		 */
		public static String getUserAgentExtra(final Context context) {
			final String adapiVersion = getAdapiVersion(context);
			final String playerId = getPlayerId(context);
			final String deviceFamily = FAMILY;
			final String deviceFirmwareVersion = FIRMWARE_VERSION;
			final String deviceModelName = MODEL_NAME;
			final String playerVersion = ADAPI.getPlayerVersion(context);
			final StringBuilder s = new StringBuilder();

			if (!TextUtils.isEmpty(MDEP_VERSION.NAME)) {
				// The length check before each token keeps a leading space out of the string when
				// earlier tokens are skipped.
				if (s.length() != 0) {
					s.append(" ");
				}
				s.append("MDEP/" + Uri.encode(MDEP_VERSION.NAME));
			}

			if (!TextUtils.isEmpty(adapiVersion)) {
				if (s.length() != 0) {
					s.append(" ");
				}
				// The webpname factory default adds the name from getDeviceName as a NAME field.
				if (FACTORY_DEFAULTS.contains("webpname")) {
					final String deviceName = getDeviceName(context);
					s.append(String.format("ADAPI/%s (UUID:%s; NAME:%s)", Uri.encode(adapiVersion), Uri.encode(playerId),
							Uri.encode(deviceName)));
				} else {
					s.append(String.format("ADAPI/%s (UUID:%s)", Uri.encode(adapiVersion), Uri.encode(playerId)));
				}
			}

			if (!TextUtils.isEmpty(deviceFamily)) {
				if (s.length() != 0) {
					s.append(" ");
				}
				s.append(Uri.encode(deviceFamily));
				if (!TextUtils.isEmpty(deviceFirmwareVersion)) {
					s.append("/");
					s.append(Uri.encode(deviceFirmwareVersion));
				}
				s.append(String.format(" (MODEL:%s)", Uri.encode(deviceModelName)));
			}

			// A-SMIL is added only when there is a player version and no MDEP name.
			if (!TextUtils.isEmpty(playerVersion) && TextUtils.isEmpty(MDEP_VERSION.NAME)) {
				if (s.length() != 0) {
					s.append(" ");
				}
				s.append("A-SMIL");
				if (!TextUtils.isEmpty(playerVersion)) {
					s.append("/");
					s.append(Uri.encode(playerVersion));
				}
			}

			return s.toString();
		}

		public static String getFeatureStatus(final Context context, final String id) {
			return SystemPropertiesCompat.get("ro.adapi.f." + id);
		}

		public static String getMulticastHostName(final Context context) {
			return String.format("%s.local", getPlayerId(context));
		}

		public static String getUriFor(final Context context, final String hostName, final String resourceName) {
			// Only the major part goes into the URI: version "3.1.4", host "h" and resource "r"
			// give "adapi:h:v3/r".
			String version = getAdapiVersion(context).split("[.]")[0];
			return String.format("adapi:%s:v%s/%s", Uri.encode(hostName), Uri.encode(version), resourceName);
		}

		public static String getUriFor(final Context context, final String resourceName) {
			// The host is "<player ID>.local", taken from getMulticastHostName.
			return getUriFor(context, getMulticastHostName(context), resourceName);
		}
	}
}
