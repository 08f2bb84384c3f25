/*
 * Gets the system USB service from a Context and, when the extension interface reports a positive
 * version, views it through ProxyUtil.wrap as the extension type. getDefaultDockEx then uses that
 * view to fetch the default dock and wrap it in UsbDockCompat. getInstance builds a new object on
 * each call and returns null for a null context or a missing service.
 */
package com.norrelio.compat.usb;

import android.content.Context;
import android.hardware.usb.UsbDockEx;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbManagerEx;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;
import com.norrelio.compat.util.ProxyUtil;

public class UsbManagerCompat {

    private static final String TAG = "UsbManagerCompat";
    private static final boolean DEBUG = false;

    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.hardware.usb.UsbManagerEx");

    public static UsbManagerCompat getInstance(Context context) {
        if (context == null) return null;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return (usbManager == null) ? null : new UsbManagerCompat(usbManager);
    }

    private final UsbManager mUsbManager;
    private final UsbManagerEx mUsbManagerEx;

    private UsbManagerCompat(UsbManager usbManager) {
        UsbManagerEx usbManagerEx = null;

        // The do-while(false) lets break skip wrapping when EX_VERSION is 0 or below; a failed
        // wrap also leaves the extension view null.
        do {
            try {
                if (EX_VERSION <= 0) break;
                usbManagerEx = (UsbManagerEx) ProxyUtil.wrap(usbManager, new Class<?>[]{UsbManagerEx.class});
            } catch (Exception e) {
                onException(e);
                usbManagerEx = null;
            }
        } while (false);

        mUsbManager = usbManager;
        mUsbManagerEx = usbManagerEx;
    }

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public UsbDockCompat getDefaultDockEx() {
        try {
            // Needs both a built extension view and a version of at least 20241023; a null dock, a
            // thrown exception or a failed check returns null.
            if (mUsbManagerEx != null && EX_VERSION >= 20241023) {
                UsbDockEx usbDockEx = mUsbManagerEx.getDefaultDockEx();
                if (usbDockEx != null) {
                    return new UsbDockCompat(usbDockEx);
                }
            }
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    private static void onException(Throwable e) {
    }
}
