package com.norrelio.compat.lights;

import android.content.Context;
import android.lights.NamedLightEx;
import android.lights.NamedLightsManagerEx;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

/**
 * The NamedLightsManagerCompat class provides access to the list of lights available on an norreLio
 * device. Each light has an integer id and a non-unique name.
 *
 * @see NamedLightCompat
 */
public class NamedLightsManagerCompat {
    private static final String TAG = "NamedLightsManagerCompat";

    private static final boolean DEBUG = false;

    /**
     * Each method is gated on a minimum EX_VERSION; at 0 or below no proxy is built.
     */
    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.lights.NamedLightsManagerEx");

    /**
     * Returns a new wrapper around the Named Lights Manager (NLM) system service.
     *
     * @return the wrapper of the NLM, or {@code null} if {@code ctxt} is {@code null}.
     */
    public static NamedLightsManagerCompat getInstance(Context ctxt) {
        // A null context gives null rather than an exception.
        if (ctxt == null) {
            return null;
        }

        // Each call builds a new wrapper. The service object is kept as returned, with no type
        // check.
        final Object namedLightsManager = ctxt.getSystemService("named_lights");
        return new NamedLightsManagerCompat(namedLightsManager);
    }

    //-------------------------------------------------------------------------

    private final Object mNamedLightsManager;
    private final NamedLightsManagerEx mNamedLightsManagerEx;

    /**
     * A failed wrap is swallowed, leaving the proxy null, so lookups then return null or empty
     * arrays.
     */
    private NamedLightsManagerCompat(Object namedLightsManager) {
        NamedLightsManagerEx nlme = null;
        try {
            if (EX_VERSION > 0) {
                nlme = (NamedLightsManagerEx) ProxyUtil.wrap(
                        namedLightsManager,
                        new Class[]{NamedLightsManagerEx.class}
                );
            }
        } catch (Exception e) {
            onException(e);
        }

        mNamedLightsManager = namedLightsManager;
        mNamedLightsManagerEx = nlme;
    }

    public Object getNamedLightsManager() {
        return mNamedLightsManager;
    }

    /**
     * Returns the light object for the specified id, or null if the light does not exist.
     *
     * @param id the light id.
     * @return the light object or null.
     */
    public NamedLightCompat getLightEx(int id) {
        try {
            if (mNamedLightsManagerEx != null && EX_VERSION >= 20190221) {
                NamedLightEx nle = mNamedLightsManagerEx.getLightEx(id);
                // A null light from the extension maps to null, not to a wrapper around null.
                return nle == null ? null : new NamedLightCompat(nle);
            }
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    /**
     * Returns an array of all of the lights available on the system.
     *
     * @return an array of all of the lights or an empty array if no lights exist.
     */
    public NamedLightCompat[] getLightsEx() {
        try {
            if (mNamedLightsManagerEx != null && EX_VERSION >= 20190221) {
                NamedLightEx[] nle = mNamedLightsManagerEx.getLightsEx();
                if (nle != null) {
                    NamedLightCompat[] nlc = new NamedLightCompat[nle.length];
                    for (int i = 0; i < nle.length; ++i) {
                        // Null entries stay null, so indices match the extension's array.
                        nlc[i] = nle[i] == null ? null : new NamedLightCompat(nle[i]);
                    }
                    return nlc;
                }
            }
        } catch (Exception e) {
            onException(e);
        }
        // An absent extension, a null array or any exception all give an empty array, never null.
        return new NamedLightCompat[0];
    }

    /**
     * Returns the lights with the specified name.
     *
     * @param name the name of the light.
     * @return an array of light objects or an empty array if no lights exist.
     */
    public NamedLightCompat[] getLightsByNameEx(String name) {
        try {
            if (mNamedLightsManagerEx != null && EX_VERSION >= 20190221) {
                NamedLightEx[] nle = mNamedLightsManagerEx.getLightsByNameEx(name);
                if (nle != null) {
                    NamedLightCompat[] nlc = new NamedLightCompat[nle.length];
                    for (int i = 0; i < nle.length; ++i) {
                        nlc[i] = nle[i] == null ? null : new NamedLightCompat(nle[i]);
                    }
                    return nlc;
                }
            }
        } catch (Exception e) {
            onException(e);
        }
        return new NamedLightCompat[0];
    }

    /**
     * Empty: every exception is discarded.
     */
    private static void onException(Throwable e) {
    }
}
