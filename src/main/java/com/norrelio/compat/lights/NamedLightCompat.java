package com.norrelio.compat.lights;

import android.lights.NamedLightEx;
import android.os.Bundle;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

import java.util.BitSet;

/**
 * An instance of this class represents a single light in an norreLio device.  Use
 * {@link NamedLightsManagerCompat} to retrieve an instance.
 *
 * @see NamedLightsManagerCompat
 */
public class NamedLightCompat {
    private static final String TAG = "NamedLightCompat";

    private static final boolean DEBUG = false;

    /**
     * Each method is gated on a minimum EX_VERSION. At 0 or below no proxy is built and every
     * method returns its fallback.
     */
    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.lights.NamedLightEx");

    /**
     * Invalid light mode.
     */
    public static final int LIGHT_MODE_UNKNOWN = 0x00000000;
    /**
     * This light mode is on.
     */
    public static final int LIGHT_MODE_ON = 0x00000001;
    /**
     * The light should flash.
     */
    public static final int LIGHT_MODE_FLASH = 0x00000002;
    /**
     * The light should slow blink.
     */
    public static final int LIGHT_MODE_SLOWBLINK = 0x00000003;
    /**
     * The light should fast blink.
     */
    public static final int LIGHT_MODE_FASTBLINK = 0x00000004;
    /**
     * This light mode is off.
     */
    public static final int LIGHT_MODE_OFF = 0x00000005;
    /**
     * This light mode indicates PACS data.
     */
    public static final int LIGHT_MODE_PACS_DATA = 0x00000006;
    /**
     * This light mode indicates PACS LED.
     */
    public static final int LIGHT_MODE_PACS_LED = 0x00000007;
    /**
     * This light mode indicates PACS LED1.
     */
    public static final int LIGHT_MODE_PACS_LED1 = 0x00000008;
    /**
     * This light mode indicates PACS LED2.
     */
    public static final int LIGHT_MODE_PACS_LED2 = 0x00000009;

    //-------------------------------------------------------------------------

    /**
     * This light parameter is used to set the brightness.  The value is a
     * float between 0.0 and 1.0.
     */
    public static final String PARAMETER_BRIGHTNESS = "brightness";

    /**
     * This light parameter is used to set the color.  The value is an RGB formatted integer.
     */
    public static final String PARAMETER_COLOR = "color";

    /**
     * This light parameter is used to set the on time for a flash light mode.
     */
    public static final String PARAMETER_FLASH_ON_TIME = "flashOnTime";

    /**
     * This light parameter is used to set the off time for a flash light mode.
     */
    public static final String PARAMETER_FLASH_OFF_TIME = "flashOffTime";

    /**
     * This light parameter is used to set the on time for a slow-blink light mode.
     */
    public static final String PARAMETER_SLOWBLINK_ON_TIME = "slowBlinkOnTime";

    /**
     * This light parameter is used to set the off time for a slow-blink light mode.
     */
    public static final String PARAMETER_SLOWBLINK_OFF_TIME = "slowBlinkOffTime";

    /**
     * This light parameter is used to set the on time for a fast-blink light mode.
     */
    public static final String PARAMETER_FASTBLINK_ON_TIME = "fastBlinkOnTime";

    /**
     * This light parameter is used to set the off time for a fast-blink light mode.
     */
    public static final String PARAMETER_FASTBLINK_OFF_TIME = "fastBlinkOffTime";

    /**
     * This light parameter is used to set the mode of the light.  See
     * {@link #getSupportedLightModes()} for supported light modes.
     */
    public static final String PARAMETER_MODE = "mode";

    /**
     * This light parameter tells whether the light stays on while the screen is off.
     */
    public static final String PARAMETER_PERSISTENT_WHEN_SCREEN_OFF = "persistentWhenScreenOff";

    /**
     * This light parameter holds the tint colors.
     */
    public static final String PARAMETER_TINTCOLORS = "tintColors";

    //-------------------------------------------------------------------------

    private final Object mNamedLight;
    private final NamedLightEx mNamedLightEx;

    /**
     * A failed wrap is swallowed, leaving mNamedLightEx null.
     */
    public NamedLightCompat(Object namedLight) {
        NamedLightEx nle = null;
        try {
            if (EX_VERSION > 0) {
                nle = (NamedLightEx) ProxyUtil.wrap(
                        namedLight,
                        new Class[]{NamedLightEx.class}
                );
            }
        } catch (Exception e) {
            onException(e);
        }

        mNamedLight = namedLight;
        mNamedLightEx = nle;
    }

    public Object getNamedLight() {
        return mNamedLight;
    }

    /**
     * Returns the ID of this light.
     *
     * @return the integer ID of this light, or -1 if not available.
     */
    public int getId() {
        try {
            // Below the minimum version, or on any exception, this returns -1.
            if (mNamedLightEx != null && EX_VERSION >= 20190221) {
                return mNamedLightEx.getId();
            }
        } catch (Exception e) {
            onException(e);
        }
        return -1;
    }

    /**
     * Returns the non-unique name of this light.
     *
     * @return the non-unique name of this light as a String.
     */
    public String getName() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20190221) {
                return mNamedLightEx.getName();
            }
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    /**
     * Returns the current parameters of this light.
     *
     * @return the current parameters, or {@code null} if not available.
     * @see #getSupportedParameters()
     */
    public Bundle getCurrentParameters() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20190221) {
                return canonicalizeParameters(mNamedLightEx.getCurrentParameters());
            }
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    /**
     * Sets the current parameters of this light.
     *
     * @param parameters the parameters.
     * @see #getCurrentParameters()
     * @see #getSupportedParameters()
     */
    public void setCurrentParameters(Bundle parameters) {
        try {
            if (mNamedLightEx != null) {
                // The newest extensions take the bundle as is. Older ones only have setColor, so
                // the bundle is folded into one ARGB value with brightness in the alpha byte.
                if (EX_VERSION >= 20200811) {
                    mNamedLightEx.setCurrentParameters(parameters);
                } else if (EX_VERSION >= 20190221) {
                    // older extensions only support setting an ARGB color
                    float brightness = parameters.getFloat(PARAMETER_BRIGHTNESS, Float.NaN);
                    int color = parameters.getInt(PARAMETER_COLOR, 0x00000000);
                    // Alpha from the caller is dropped; only the RGB bytes are kept.
                    color &= 0x00FFFFFF;
                    int mode = parameters.getInt(PARAMETER_MODE, LIGHT_MODE_UNKNOWN);

                    int _argb = 0;

                    // A bundle with no brightness, color 0 and unknown mode changes nothing. A
                    // null bundle throws above and is swallowed.
                    if (!Float.isNaN(brightness) || color != 0 || mode != LIGHT_MODE_UNKNOWN) {
                        switch (mode) {
                            // With an unknown mode the color is applied only if the light is on
                            // now. Otherwise nothing is set. Falling through into LIGHT_MODE_ON is
                            // intended.
                            case LIGHT_MODE_UNKNOWN:
                                if (canonicalizeParameters(
                                        mNamedLightEx.getCurrentParameters())
                                        .getInt(PARAMETER_MODE, LIGHT_MODE_UNKNOWN)
                                        != LIGHT_MODE_ON
                                ) {
                                    break;
                                }
                            case LIGHT_MODE_ON:
                                if (color == 0) {
                                    // default to white
                                    color = 0x00FFFFFF;
                                }
                                _argb = 0xFF;
                                if (!Float.isNaN(brightness)) {
                                    // Example: brightness 0.5 gives round(127.5) = 128, that is
                                    // 0x80, so color 0x00FF0000 becomes 0x80FF0000. The result is
                                    // clamped to 0..255, so 1.5 gives 0xFF.
                                    _argb = Math.round(brightness * 0xFF);
                                    _argb = Math.max(0x00, Math.min(0xFF, _argb));
                                }
                                _argb = (_argb << 24) | color;
                                mNamedLightEx.setColor(_argb);
                                break;
                            case LIGHT_MODE_OFF:
                            default:
                                // any other mode turns the light off
                                mNamedLightEx.setColor(_argb);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Returns the saved parameters of this light.
     *
     * @return the saved parameters or {@code null} if not available.
     * @see #getSupportedParameters()
     */
    public Bundle getSavedParameters() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20190221) {
                return canonicalizeParameters(mNamedLightEx.getSavedParameters());
            }
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    /**
     * Saves the current parameters.
     *
     * @see #getCurrentParameters()
     * @see #restoreCurrentParameters()
     */
    public void saveCurrentParameters() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20190221) {
                mNamedLightEx.saveCurrentParameters();
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Restores the current parameters from the saved parameters.
     *
     * @see #getCurrentParameters()
     * @see #saveCurrentParameters()
     */
    public void restoreCurrentParameters() {
        try {
            if (mNamedLightEx != null) {
                if (EX_VERSION >= 20210112) {
                    mNamedLightEx.restoreCurrentParameters();
                } else {
                    // Older extensions reapply the saved bundle, which for mid versions goes
                    // through the setColor mapping above.
                    setCurrentParameters(getSavedParameters());
                }
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Returns the controllable parameters allowed for this light.
     *
     * @return the array of parameters.
     */
    public String[] getSupportedParameters() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20200811) {
                return mNamedLightEx.getSupportedParameters();
            }
        } catch (Exception e) {
            onException(e);
        }
        // The fallback lists only color and mode, the same keys canonicalizeParameters produces.
        return new String[]{PARAMETER_COLOR, PARAMETER_MODE};
    }

    /**
     * Returns a bitset of the supported light modes.
     *
     * @return the bitset of supported light modes.
     */
    public BitSet getSupportedLightModes() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20200811) {
                return mNamedLightEx.getSupportedLightModes();
            }
        } catch (Exception e) {
            onException(e);
        }
        // Bit indices are LIGHT_MODE values; the fallback sets bits 1 (ON) and 5 (OFF).
        final BitSet modes = new BitSet();
        modes.set(LIGHT_MODE_ON);
        modes.set(LIGHT_MODE_OFF);
        return modes;
    }

    /**
     * Returns the default values of the supported parameters.
     *
     * @return the default parameters.
     */
    public Bundle getDefaultParameters() {
        try {
            if (mNamedLightEx != null && EX_VERSION >= 20231128) {
                return mNamedLightEx.getDefaultParameters();
            }
        } catch (Exception e) {
            onException(e);
        }
        // Defaults are only built for supported keys; unrecognised keys get no entry.
        final Bundle b = new Bundle();

        try {
            for (String key : getSupportedParameters()) {
                switch (key) {
                    case PARAMETER_MODE:
                        b.putInt(PARAMETER_MODE, LIGHT_MODE_OFF);
                        break;
                    case PARAMETER_COLOR:
                        b.putInt(PARAMETER_COLOR, 0x00FFFFFF);
                        break;
                    case PARAMETER_BRIGHTNESS:
                        b.putFloat(PARAMETER_BRIGHTNESS, 1.0f);
                        break;
                    case PARAMETER_TINTCOLORS:
                        b.putIntArray(PARAMETER_TINTCOLORS, new int[]{0x00FFFFFF});
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            onException(e);
        }

        return b;
    }

    /**
     * Converts the parameters of older extensions into a bundle holding
     * PARAMETER_COLOR and PARAMETER_MODE.
     *
     * @param b the bundle being considered.
     * @return the canonical bundle, or {@code null} if not available.
     */
    private Bundle canonicalizeParameters(Bundle b) {
        // Newer bundles pass through. Older ones: a non-empty "trigger" leaves the mode UNKNOWN.
        // Otherwise, color 0x0000FF00 maps to mode ON, and color 0 maps to OFF with color reported
        // as 0x00FFFFFF, so the returned color is never 0.
        if (b != null &&
                EX_VERSION >= 20200811) {
            return b;
        } else if (b != null &&
                EX_VERSION >= 20190221) {
            String _trigger = b.getString("trigger", "");
            int _color = b.getInt(PARAMETER_COLOR, 0x00000000);
            int _mode = LIGHT_MODE_UNKNOWN;

            _color &= 0x00FFFFFF;

            if ("".equals(_trigger)) {
                if (_color == 0) {
                    _mode = LIGHT_MODE_OFF;
                } else {
                    _mode = LIGHT_MODE_ON;
                }
            }

            Bundle _b = new Bundle();
            _b.putInt(PARAMETER_COLOR, _color != 0x00000000 ? _color : 0x00FFFFFF);
            _b.putInt(PARAMETER_MODE, _mode);
            return _b;
        }
        return null;
    }

    /**
     * Empty: every exception is discarded and the caller returns its fallback.
     */
    private static void onException(Throwable e) {
    }
}
