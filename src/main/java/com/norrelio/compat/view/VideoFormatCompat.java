/*
 * Keeps one shared registry of video format values keyed by upper-cased name, each optionally
 * backed by a framework VideoFormatEx when EX_VERSION is at least 20180919. Both constructors
 * register their instance, so INVALID, DEFAULT and AUTO are in the map once the class loads.
 * Lookups by extension value, VIC code or name check the map first; otherwise they create and
 * register an instance from the extension value. Unresolvable lookups return INVALID instead of
 * null, and caught errors are logged at debug level because DEBUG is true.
 */
package com.norrelio.compat.view;

import android.util.Log;
import android.view.VideoFormatEx;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;

import java.util.HashMap;
import java.util.Locale;

public class VideoFormatCompat {

    private static final String TAG = "VideoFormatCompat";
    private static final boolean DEBUG = true;

    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.view.VideoFormatEx");

    /**
     * Must be declared before the constants below, because their constructors store into this map
     * during class initialization and the map would still be null otherwise.
     */
    private static final HashMap<String, VideoFormatCompat> gUCaseMap = new HashMap<>();

    /**
     * Constant denoting an invalid video format.
     */
    public static final VideoFormatCompat INVALID = new VideoFormatCompat("INVALID");

    public static final VideoFormatCompat DEFAULT = new VideoFormatCompat("DEFAULT");

    public static final VideoFormatCompat AUTO = new VideoFormatCompat("AUTO");

    private static void onException(Throwable e) {
        if (DEBUG) Log.d(TAG, "EX_VERSION=" + EX_VERSION, e);
    }

    private final String mName;
    private final VideoFormatEx mVideoFormatEx;

    /**
     * When the extension is unavailable or rejects the name, the instance still registers with a
     * null extension value, so getVIC returns -1 for it.
     */
    private VideoFormatCompat(String name) {
        VideoFormatEx videoFormatEx = null;
        try {
            if (EX_VERSION >= 20180919) {
                videoFormatEx = VideoFormatEx.valueOf(name);
            }
        } catch (Exception e) {
            onException(e);
        }

        mName = name;
        mVideoFormatEx = videoFormatEx;
        gUCaseMap.put(name.toUpperCase(Locale.ROOT), this);
    }

    private VideoFormatCompat(VideoFormatEx videoFormatEx) {
        mName = videoFormatEx.name();
        mVideoFormatEx = videoFormatEx;
        gUCaseMap.put(mName.toUpperCase(Locale.ROOT), this);
    }

    public static VideoFormatCompat valueOf(VideoFormatEx videoFormatEx) {
        synchronized (gUCaseMap) {
            if (videoFormatEx == null) return INVALID;

            VideoFormatCompat videoFormatCompat = gUCaseMap.get(videoFormatEx.name().toUpperCase(Locale.ROOT));
            // A hit whose stored name differs only in case, such as stored AUTO against an
            // extension value named Auto, falls through to INVALID rather than adding a second
            // entry.
            if (videoFormatCompat != null) {
                if (videoFormatCompat.name().equals(videoFormatEx.name())) {
                    return videoFormatCompat;
                }
            } else {
                return new VideoFormatCompat(videoFormatEx);
            }
        }

        return INVALID;
    }

    public static VideoFormatCompat valueOf(int vic) {
        try {
            if (EX_VERSION >= 20180919) {
                // Resolves the code to an extension value, then looks up its name so an already
                // registered instance is reused; a null value throws on name() and yields INVALID.
                return valueOf(VideoFormatEx.valueOf(vic).name());
            }
        } catch (Exception e) {
            onException(e);
        }

        return INVALID;
    }

    public static VideoFormatCompat valueOf(String name) {
        synchronized (gUCaseMap) {
            // A null name throws NullPointerException here, outside the try.
            VideoFormatCompat videoFormatCompat = gUCaseMap.get(name.toUpperCase(Locale.ROOT));
            if (videoFormatCompat != null) {
                // lookup is case-insensitive, the exact name must still match
                if (videoFormatCompat.name().equals(name)) {
                    return videoFormatCompat;
                }
            } else {
                VideoFormatEx videoFormatEx = null;
                try {
                    if (EX_VERSION >= 20180919) {
                        videoFormatEx = VideoFormatEx.valueOf(name);
                    }
                    if (videoFormatEx != null) {
                        return new VideoFormatCompat(videoFormatEx);
                    }
                } catch (Exception e) {
                    onException(e);
                }
            }

            return INVALID;
        }
    }

    public static VideoFormatCompat valueOfIgnoreCase(String name) {
        synchronized (gUCaseMap) {
            VideoFormatCompat videoFormatCompat = gUCaseMap.get(name.toUpperCase(Locale.ROOT));
            if (videoFormatCompat != null) {
                // Any case matches here, so "auto" returns AUTO.
                return videoFormatCompat;
            } else {
                VideoFormatEx videoFormatEx = null;
                try {
                    if (EX_VERSION >= 20180919) {
                        videoFormatEx = VideoFormatEx.valueOfIgnoreCase(name);
                    }
                    if (videoFormatEx != null) {
                        return new VideoFormatCompat(videoFormatEx);
                    }
                } catch (Exception e) {
                    onException(e);
                }
            }

            return INVALID;
        }
    }

    VideoFormatEx getVideoFormatEx() {
        return mVideoFormatEx;
    }

    public String name() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Returns -1 when there is no backing extension value, the version is below 20180919 or the
     * call throws.
     */
    public int getVIC() {
        try {
            if (mVideoFormatEx != null && EX_VERSION >= 20180919) {
                return mVideoFormatEx.getVIC();
            }
        } catch (Exception e) {
            onException(e);
        }
        return -1;
    }
}
