/*
 * Wraps the platform audio service to read and set stream volume in three units (raw indexes,
 * normalized levels from 0.0 to 1.0, and decibels), and to read and set mute state. Levels and
 * decibels become indexes by linear interpolation between the stream's minimum and maximum index.
 * Every volume setter goes through setStreamVolumeIndex, which skips the platform call when handed
 * the invalid-index sentinel. Older platform versions are covered by reflection for mute queries
 * and by a fixed -60 to 0 dB linear scale where the platform cannot report decibels. Out-of-range
 * or unparsable input is reported through NaN or Integer.MIN_VALUE sentinels.
 */
package com.norrelio.compat.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.lang.reflect.Method;

public class AudioManagerCompat {
	private final static String TAG = AudioManagerCompat.class.getSimpleName();
	private final static boolean DEBUG = false;

	/**
	 * Sentinels for out-of-range or unparsable input; NaN never compares equal to itself, so level
	 * and dB results must be tested with isNaN, while the index sentinel is compared directly.
	 */
	private static final double INVALID_VOLUME_LEVEL = Double.NaN;
	private static final float INVALID_VOLUME_DB = Float.NaN;
	private static final int INVALID_VOLUME_INDEX = Integer.MIN_VALUE;

	private static final double DEFAULT_MIN_VOLUME_LEVEL = 0.0;
	private static final double DEFAULT_MAX_VOLUME_LEVEL = 1.0;

	/**
	 * Fallback decibel span used below Android P, where indexes map linearly onto -60..0 dB, and
	 * when extrapolating a minimum for a stream with only two indexes.
	 */
	private static final float DEFAULT_MIN_VOLUME_DB = -60f;
	private static final float DEFAULT_MAX_VOLUME_DB = 0f;

	/**
	 * Resolved once at class load, and only below Android M. It stays null on later versions,
	 * where isStreamMute calls the platform method directly, and it also stays null if the lookup
	 * fails, in which case the query falls back to false.
	 */
	private static final Method AUDIO_MANAGER_IS_STREAM_MUTE;

	static {
		Method isStreamMute = null;

		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				isStreamMute = AudioManager.class.getMethod(
					"isStreamMute", new Class[] { int.class }
				);
			}
		} catch (Exception e) {
			isStreamMute = null;
		}

		AUDIO_MANAGER_IS_STREAM_MUTE = isStreamMute;
	}

	/**
	 * Returns null when the audio service is unavailable, so callers must check the result before
	 * use.
	 */
	public static AudioManagerCompat getInstance(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager == null) {
			return null;
		}

		return new AudioManagerCompat(audioManager);
	}

	private final AudioManager mAudioManager;

	private AudioManagerCompat(AudioManager audioManager) {
		mAudioManager = audioManager;
	}

	public AudioManager getAudioManager() {
		return mAudioManager;
	}

	/**
	 * Takes the type of the first listed output device; any Throwable, including an empty array or
	 * a missing API, leaves the built-in speaker type.
	 */
	@SuppressLint("InlinedApi")
	public int getDefaultDeviceType() {
		int deviceType = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;

		try {
			deviceType = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)[0].getType();
		} catch (Throwable e) {}

		return deviceType;
	}

	public boolean isStreamMute(int streamType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return mAudioManager.isStreamMute(streamType);
		} else {
			try {
				if (AUDIO_MANAGER_IS_STREAM_MUTE != null) {
					return (Boolean) AUDIO_MANAGER_IS_STREAM_MUTE.invoke(mAudioManager, streamType);
				}
			} catch (Exception e) {}
		}

		// Reached only below M when reflection is unavailable or failed, so an unknown state reads
		// as unmuted.
		return false;
	}

	public void setStreamMute(int streamType, boolean mute) {
		setStreamMute(streamType, mute, 0);
	}

	public void setStreamMute(int streamType, boolean mute, int flags) {
		// From M onward, muting goes through adjustStreamVolume with ADJUST_MUTE or ADJUST_UNMUTE
		// and the caller's flags; the older path does not pass flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mAudioManager.adjustStreamVolume(
				streamType,
				mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
				flags
			);
		} else {
			mAudioManager.setStreamMute(streamType, mute);
		}
	}

	@SuppressLint({ "ObsoleteSdkInt", "InlinedApi" })
	public int getStreamMinVolumeIndex(int streamType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return mAudioManager.getStreamMinVolume(streamType);
		}

		// Before P the minimum index is taken as 0.
		return 0;
	}

	public int getStreamMaxVolumeIndex(int streamType) {
		return mAudioManager.getStreamMaxVolume(streamType);
	}

	public int getStreamVolumeIndex(int streamType) {
		return mAudioManager.getStreamVolume(streamType);
	}

	/**
	 * Maps a level within the level range onto the index range, rounding to nearest: with levels
	 * 0..1 and indexes 0..15, 0.5 gives 0 + round(15 * 0.5) = round(7.5) = 8. NaN or out-of-range
	 * levels give INVALID_VOLUME_INDEX.
	 */
	public int getStreamVolumeIndex(int streamType, double volume) {
		if (Double.isNaN(volume)) {
			return INVALID_VOLUME_INDEX;
		}

		double minVolume = getStreamMinVolumeLevel(streamType);

		if (volume < minVolume) {
			return INVALID_VOLUME_INDEX;
		}

		double maxVolume = getStreamMaxVolumeLevel(streamType);

		if (volume > maxVolume) {
			return INVALID_VOLUME_INDEX;
		}

		int minVolumeIndex = getStreamMinVolumeIndex(streamType);
		int maxVolumeIndex = getStreamMaxVolumeIndex(streamType);

		// Avoids dividing by zero if the level range collapses; the midpoint index is used
		// instead.
		if (minVolume == maxVolume) {
			return (minVolumeIndex + maxVolumeIndex) / 2;
		}

		return minVolumeIndex + (int) Math.round((maxVolumeIndex - minVolumeIndex) * (volume - minVolume) / (maxVolume - minVolume));
	}

	public int getStreamVolumeIndex(int streamType, float volumeDb, int deviceType) {
		return getStreamVolumeIndex(streamType, getStreamVolumeLevel(streamType, volumeDb, deviceType));
	}

	public int getStreamVolumeIndex(int streamType, String volume) {
		return getStreamVolumeIndex(streamType, getStreamVolumeLevel(streamType, volume));
	}

	public void setStreamVolumeIndex(int streamType, int volumeIndex) {
		setStreamVolumeIndex(streamType, volumeIndex, 0);
	}

	/**
	 * INVALID_VOLUME_INDEX is dropped silently, so a level, dB value or string that failed
	 * conversion leaves the volume unchanged.
	 */
	public void setStreamVolumeIndex(int streamType, int volumeIndex, int flags) {
		if (volumeIndex != INVALID_VOLUME_INDEX) {
			mAudioManager.setStreamVolume(streamType, volumeIndex, flags);
		}
	}

	/**
	 * Levels are fixed to 0.0..1.0 for every stream; streamType is not consulted.
	 */
	public double getStreamMinVolumeLevel(int streamType) {
		return DEFAULT_MIN_VOLUME_LEVEL;
	}

	public double getStreamMaxVolumeLevel(int streamType) {
		return DEFAULT_MAX_VOLUME_LEVEL;
	}

	public double getStreamVolumeLevel(int streamType) {
		return getStreamVolumeLevel(streamType, getStreamVolumeIndex(streamType));
	}

	/**
	 * Inverse of the level-to-index mapping, without rounding: index 8 of 0..15 gives 8 / 15,
	 * about 0.533.
	 */
	public double getStreamVolumeLevel(int streamType, int volumeIndex) {
		if (volumeIndex == INVALID_VOLUME_INDEX) {
			return INVALID_VOLUME_LEVEL;
		}

		int minVolumeIndex = getStreamMinVolumeIndex(streamType);

		if (volumeIndex < minVolumeIndex) {
			return INVALID_VOLUME_LEVEL;
		}

		int maxVolumeIndex = getStreamMaxVolumeIndex(streamType);

		if (volumeIndex > maxVolumeIndex) {
			return INVALID_VOLUME_LEVEL;
		}

		double minVolume = getStreamMinVolumeLevel(streamType);
		double maxVolume = getStreamMaxVolumeLevel(streamType);

		// A single-index stream maps to the middle level, 0.5, which avoids division by zero.
		if (minVolumeIndex == maxVolumeIndex) {
			return (minVolume + maxVolume) / 2.0;
		}

		return minVolume + (
			((volumeIndex - minVolumeIndex) * (maxVolume - minVolume)) / (double) (maxVolumeIndex - minVolumeIndex)
		);
	}

	/**
	 * Converts decibels to a level linearly between the dB values of the minimum and maximum
	 * index; values at or below the minimum clamp to the minimum level, and values at or above the
	 * maximum clamp to the maximum level.
	 */
	@SuppressLint("InlinedApi")
	public double getStreamVolumeLevel(int streamType, float volumeDb, int deviceType) {
		if (Float.isNaN(volumeDb)) {
			return INVALID_VOLUME_LEVEL;
		}

		int minVolumeIndex = getStreamMinVolumeIndex(streamType);
		float minVolumeDb = getStreamVolumeDb(streamType, minVolumeIndex, deviceType);

		double minVolume = getStreamMinVolumeLevel(streamType);

		if (volumeDb <= minVolumeDb) {
			return minVolume;
		}

		int maxVolumeIndex = getStreamMaxVolumeIndex(streamType);
		float maxVolumeDb = getStreamVolumeDb(streamType, maxVolumeIndex, deviceType);

		double maxVolume = getStreamMaxVolumeLevel(streamType);

		if (volumeDb >= maxVolumeDb) {
			return maxVolume;
		}

		// Extrapolate a finite minimum from the next index when the lowest index maps to -infinity
		if (!Float.isFinite(minVolumeDb)) {
			if (minVolumeIndex + 1 < maxVolumeIndex) {
				float db0 = getStreamVolumeDb(streamType, minVolumeIndex + 1, deviceType);
				// Assumes the dB curve is linear from index min+1 to max and projects it back one
				// step: with indexes 0..10, index 1 at -45 dB and index 10 at 0 dB, (10 * -45 - 0)
				// / 9 = -50 dB.
				minVolumeDb = ((maxVolumeIndex - minVolumeIndex) * db0 - maxVolumeDb) / (maxVolumeIndex - minVolumeIndex - 1);
			} else {
				// With only two indexes there is no interior point to project from, so the minimum
				// is placed 60 dB below the maximum.
				minVolumeDb = maxVolumeDb - (DEFAULT_MAX_VOLUME_DB - DEFAULT_MIN_VOLUME_DB);
			}
		}

		if (minVolumeDb == maxVolumeDb) {
			return (minVolume + maxVolume) / 2.0;
		}

		// Clamped to 0..1 because an extrapolated minimum may lie above the requested value.
		double ratio = Math.min(Math.max(0f, (volumeDb - minVolumeDb) / (maxVolumeDb - minVolumeDb)), 1f);

		return minVolume + (ratio * (maxVolume - minVolume));
	}

	/**
	 * Accepts "mute", a number followed by "db" (measured against the default output device), a
	 * percentage such as "50%" giving 0.5, or a plain level. Suffix checks are case-sensitive. A
	 * parse failure, a null string or a level outside 0..1 yields NaN.
	 */
	@SuppressLint("InlinedApi")
	public double getStreamVolumeLevel(int streamType, String volume) {
		try {
			if (volume.equals("mute")) {
				return getStreamMinVolumeLevel(streamType);
			} else if (volume.endsWith("db")) {
				int deviceType = getDefaultDeviceType();
				float volumeDb = Float.parseFloat(volume.substring(0, volume.length() - 2));
				return getStreamVolumeLevel(streamType, volumeDb, deviceType);
			} else {
				double minVolumeLevel = getStreamMinVolumeLevel(streamType);
				double maxVolumeLevel = getStreamMaxVolumeLevel(streamType);
				double volumeLevel;

				if (volume.endsWith("%")) {
					volumeLevel = Double.parseDouble(volume.substring(0, volume.length() - 1)) / 100d;
				} else {
					volumeLevel = Double.parseDouble(volume);
				}

				if (minVolumeLevel <= volumeLevel && volumeLevel <= maxVolumeLevel) {
					return volumeLevel;
				}
			}
		} catch (Exception e) {}

		return INVALID_VOLUME_LEVEL;
	}

	public void setStreamVolumeLevel(int streamType, double volume) {
		setStreamVolumeLevel(streamType, volume, 0);
	}

	public void setStreamVolumeLevel(int streamType, double volume, int flags) {
		setStreamVolumeIndex(streamType, getStreamVolumeIndex(streamType, volume), flags);
	}

	public float getStreamMinVolumeDb(int streamType, int deviceType) {
		return getStreamVolumeDb(streamType, getStreamMinVolumeIndex(streamType), deviceType);
	}

	public float getStreamMaxVolumeDb(int streamType, int deviceType) {
		return getStreamVolumeDb(streamType, getStreamMaxVolumeIndex(streamType), deviceType);
	}

	public float getStreamVolumeDb(int streamType, int deviceType) {
		return getStreamVolumeDb(streamType, getStreamVolumeIndex(streamType), deviceType);
	}

	/**
	 * From P the platform reports the decibel value. Earlier versions use a linear -60..0 dB
	 * scale, so with indexes 0..15, index 5 gives -60 + 5 * 60 / 15 = -40 dB.
	 */
	@SuppressLint({ "ObsoleteSdkInt", "InlinedApi" })
	public float getStreamVolumeDb(int streamType, int volumeIndex, int deviceType) {
		if (volumeIndex == INVALID_VOLUME_INDEX) {
			return INVALID_VOLUME_DB;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return mAudioManager.getStreamVolumeDb(streamType, volumeIndex, deviceType);
		}

		int minVolumeIndex = getStreamMinVolumeIndex(streamType);

		if (volumeIndex < minVolumeIndex) {
			return INVALID_VOLUME_DB;
		}

		int maxVolumeIndex = getStreamMaxVolumeIndex(streamType);

		if (volumeIndex > maxVolumeIndex) {
			return INVALID_VOLUME_DB;
		}

		return DEFAULT_MIN_VOLUME_DB + (
			((volumeIndex - minVolumeIndex) * (DEFAULT_MAX_VOLUME_DB - DEFAULT_MIN_VOLUME_DB)) / (maxVolumeIndex - minVolumeIndex)
		);
	}

	public float getStreamVolumeDb(int streamType, double volume, int deviceType) {
		return getStreamVolumeDb(streamType, getStreamVolumeIndex(streamType, volume), deviceType);
	}

	public float getStreamVolumeDb(int streamType, String volume, int deviceType) {
		return getStreamVolumeDb(streamType, getStreamVolumeIndex(streamType, volume), deviceType);
	}

	public void setStreamVolumeDb(int streamType, float volumeDb, int deviceType) {
		setStreamVolumeDb(streamType, volumeDb, deviceType, 0);
	}

	/**
	 * Converts through level and then index, so the applied volume is quantized to the nearest
	 * index.
	 */
	public void setStreamVolumeDb(int streamType, float volumeDb, int deviceType, int flags) {
		setStreamVolumeIndex(streamType, getStreamVolumeIndex(streamType, volumeDb, deviceType), flags);
	}
}
