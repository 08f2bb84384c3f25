/*
 * Wraps the platform DevicePolicyManager and, where the framework reports an extension version, a
 * DevicePolicyManagerEx view of the same manager, so callers reach extension calls without probing
 * for them. getInstance builds a new wrapper from a Context, and the constructor decides once
 * whether the extension object exists. Each extension method requires that object to be non-null
 * and EX_VERSION to reach that method's minimum; otherwise it returns a neutral value (false, 0 or
 * null) or does nothing. The platform lock-task methods and the requestBugreportEx fallback
 * instead check the SDK level and call the platform manager directly.
 */
package com.norrelio.compat.admin;

import android.app.admin.DevicePolicyManager;
import android.app.admin.DevicePolicyManagerEx;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class DevicePolicyManagerCompat
{
    public static final String ACTION_PROVISION_MANAGED_DEVICE_FROM_TRUSTED_SOURCE =
            "android.app.action.PROVISION_MANAGED_DEVICE_FROM_TRUSTED_SOURCE";

    // Keys for the persistent logging options bundle.
    public static final String PERSIST_LOGGING_BUFFER = "persist-logging-buffer";

    // Values for PERSIST_LOGGING_BUFFER.
    public static final String PERSIST_LOGGING_BUFFER_ALL = "all";
    public static final String PERSIST_LOGGING_BUFFER_KERNEL = "kernel";
    public static final String PERSIST_LOGGING_BUFFER_DEFAULT = "default";

    /**
     * Further keys of the same options bundle, which is handed unchanged to the persist-logging
     * calls below.
     */
    public static final String PERSIST_LOGGING_SIZE = "persist-logging-size";

    public static final String PERSIST_LOGGING_CLEAR = "persist-logging-clear";

    /**
     * Bit flags for setLockTaskExFeatures: each is a distinct power of two, so they combine with
     * bitwise OR, e.g. DISABLE_TRANSIENT_STATUS_BAR | WAKE_ON_NFC = 1 | 8 = 9.
     */
    public static final int LOCK_TASK_EX_FEATURE_NONE = 0;
    public static final int LOCK_TASK_EX_FEATURE_DISABLE_TRANSIENT_STATUS_BAR = 1;
    public static final int LOCK_TASK_EX_FEATURE_DISABLE_TRANSIENT_NAVIGATION_BAR = 2;
    public static final int LOCK_TASK_EX_FEATURE_NFC_POLLING_WHEN_LOCKED = 4;
    public static final int LOCK_TASK_EX_FEATURE_WAKE_ON_NFC = 8;
    public static final int LOCK_TASK_EX_FEATURE_DISABLE_NFC_BACKGROUND_READING = 16;
    public static final int LOCK_TASK_EX_FEATURE_DISABLE_NFC_BACKGROUND_DISPATCH = 32;

    /**
     * Nonzero flags such as this one can be honoured only through the extension; see
     * requestBugreportEx.
     */
    public static final int FLAG_BUGREPORT_SKIP_USER_CONSENT = 1;

    /**
     * Computed once when the class loads; the code treats a value of 0 or less as no extension and
     * compares larger values against each method's minimum.
     */
    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.app.admin.DevicePolicyManagerEx");

    private static final String TAG = DevicePolicyManagerCompat.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Returns null when the device policy service is unavailable, so callers must check the result
     * before use.
     */
    public static DevicePolicyManagerCompat getInstance(Context context)
    {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null)
        {
            return null;
        }
        return new DevicePolicyManagerCompat(dpm);
    }

    private final DevicePolicyManager mDevicePolicyManager;
    private final DevicePolicyManagerEx mDevicePolicyManagerEx;

    private DevicePolicyManagerCompat(DevicePolicyManager manager)
    {
        DevicePolicyManagerEx exManager = null;
        // The extension object is created only when EX_VERSION is positive; otherwise
        // mDevicePolicyManagerEx stays null and every extension method takes its fallback.
        if (EX_VERSION > 0)
        {
            final Class<?>[] ifaces = {
                    DevicePolicyManagerEx.class
            };
            // The platform manager and the single-element interface array are passed to
            // ProxyUtil.wrap, and its result is cast to DevicePolicyManagerEx.
            exManager = (DevicePolicyManagerEx) ProxyUtil.wrap(
                    manager,
                    ifaces
            );
        }
        mDevicePolicyManager = manager;
        mDevicePolicyManagerEx = exManager;
    }

    public DevicePolicyManager getDevicePolicyManager()
    {
        return mDevicePolicyManager;
    }

    public boolean requestBugreportEx(ComponentName who, int flags)
    {
        // With the extension at a sufficient version, flags go through unchanged. Otherwise only
        // flags == 0 on Android 7.0 or later falls back to the platform requestBugreport; e.g.
        // FLAG_BUGREPORT_SKIP_USER_CONSENT (1) without the extension returns false.
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20190312))
        {
            return mDevicePolicyManagerEx.requestBugreportEx(who, flags);
        }
        else if (flags == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return mDevicePolicyManager.requestBugreport(who);
        }
        else
        {
            return false;
        }
    }

    /**
     * Only available on >= Android 9.0
     */
    public boolean setLockTaskFeatures(ComponentName admin, int flags)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            mDevicePolicyManager.setLockTaskFeatures(admin, flags);
            // true means only that the platform call was made on Android 9.0 or later, not that
            // the features were verified.
            return true;
        }
        return false;
    }

    /**
     * Only available on >= Android 9.0
     */
    public int getLockTaskFeatures(ComponentName admin)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return mDevicePolicyManager.getLockTaskFeatures(admin);
        }
        // On older releases this returns LOCK_TASK_EX_FEATURE_NONE (0), the same value as a device
        // with no features set.
        return LOCK_TASK_EX_FEATURE_NONE;
    }

    public boolean setLockTaskExFeatures(ComponentName admin, int flags)
    {
        // Like setLockTaskFeatures, true reports only that the extension call was made; flags are
        // passed through unchecked.
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20190906))
        {
            mDevicePolicyManagerEx.setLockTaskExFeatures(admin, flags);
            return true;
        }
        return false;
    }

    public int getLockTaskExFeatures(ComponentName admin)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20190906))
        {
            return mDevicePolicyManagerEx.getLockTaskExFeatures(admin);
        }
        return LOCK_TASK_EX_FEATURE_NONE;
    }

    public boolean installWifiCaCert(ComponentName who, byte[] certBuffer, String ssid)
    {
        // The four Wi-Fi certificate and key-pair methods share one minimum version and return
        // false without the extension, so a false result cannot tell an unsupported device from a
        // failed install or removal.
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20200110))
        {
            return mDevicePolicyManagerEx.installWifiCaCert(who, certBuffer, ssid);
        }
        return false;
    }

    public boolean removeWifiCaCert(ComponentName who, String ssid)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20200110))
        {
            return mDevicePolicyManagerEx.removeWifiCaCert(who, ssid);
        }
        return false;
    }

    public boolean installWifiKeyPair(ComponentName who, PrivateKey privateKey, Certificate[] certificates, String ssid)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20200110))
        {
            return mDevicePolicyManagerEx.installWifiKeyPair(who, privateKey, certificates, ssid);
        }
        return false;
    }

    public boolean removeWifiKeyPair(ComponentName who, String ssid)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20200110))
        {
            return mDevicePolicyManagerEx.removeWifiKeyPair(who, ssid);
        }
        return false;
    }

    public boolean setUsbPermissionPolicyEx(final ComponentName admin, int policy)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20200226))
        {
            mDevicePolicyManagerEx.setUsbPermissionPolicyEx(admin, policy);
            return true;
        }
        return false;
    }

    public int getUsbPermissionPolicyEx(final ComponentName admin)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20200226))
        {
            // Without the extension this returns 0, which callers cannot tell apart from a real
            // policy value of 0.
            return mDevicePolicyManagerEx.getUsbPermissionPolicyEx(admin);
        }
        return 0;
    }

    public void setPersistLoggingEnabled(
            ComponentName who,
            boolean enabled,
            Bundle options
    ) {
        // Has no return value, so without the extension the call is silently dropped;
        // isPersistLoggingEnabled then reports false.
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20211210))
        {
            mDevicePolicyManagerEx.setPersistLoggingEnabled(who, enabled, options);
        }
    }

    public boolean isPersistLoggingEnabled(
            ComponentName who,
            Bundle options
    ) {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20211210))
        {
            return mDevicePolicyManagerEx.isPersistLoggingEnabled(who, options);
        }
        return false;
    }

    public String getNetworkInterfaceHardwareAddressEx(
            ComponentName who,
            String ifaceName)
    {
        if (mDevicePolicyManagerEx != null && (EX_VERSION >= 20231222))
        {
            // Returns null when the extension is missing or too old, as well as whatever the
            // extension itself returns.
            return mDevicePolicyManagerEx.getNetworkInterfaceHardwareAddressEx(who, ifaceName);
        }
        return null;
    }

    public boolean supportsManagedDeviceProvisioningSkipUserConsent()
    {
        // Requires the extension object, a positive EX_VERSION and Android 8.0 or later; no
        // minimum version beyond that is checked.
        return (mDevicePolicyManagerEx != null
                && EX_VERSION > 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }
}
