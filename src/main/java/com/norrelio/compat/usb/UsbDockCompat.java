/*
 * Wraps a framework USB dock extension object so callers can query and change dock functions, host
 * connection and CD-ROM media state. Each instance method runs the extension call only when the
 * wrapped object is non-null and EX_VERSION is at least 20241023. Otherwise, or when the call
 * throws, it returns a fallback such as false, FUNCTION_NONE or null. getDefaultInstance reaches
 * the dock through UsbManagerCompat. The static conversion methods call framework methods that are
 * looked up once by reflection when the class loads.
 */
package com.norrelio.compat.usb;

import android.content.Context;
import android.hardware.usb.UsbDockEx;

import com.norrelio.compat.annotation.FrameworkExtensionInterfaceCompat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

public class UsbDockCompat {

    private static final String TAG = "UsbDockCompat";
    private static final boolean DEBUG = false;

    public static final int EX_VERSION = FrameworkExtensionInterfaceCompat.getVersion("android.hardware.usb.UsbDockEx");

    public static final String ACTION_USB_DOCK_CHANGED = "android.hardware.usb.action.USB_DOCK_CHANGED";
    public static final String EXTRA_DOCK = "dock";
    public static final String EXTRA_HOST_CONNECTED = "host_connected";

    public static final String USB_DOCK_FUNCTION_NONE = "none";
    public static final long FUNCTION_NONE = 0L;
    public static final String USB_DOCK_FUNCTION_CDROM = "cdrom";
    public static final long FUNCTION_CDROM = 1L;

    /**
     * Returns null when no UsbManagerCompat can be built for the context or when it finds no
     * default dock; each call creates a new wrapper.
     */
    public static UsbDockCompat getDefaultInstance(Context context) {
        UsbManagerCompat usbManagerCompat = UsbManagerCompat.getInstance(context);
        return (usbManagerCompat == null) ? null : usbManagerCompat.getDefaultDockEx();
    }

    /**
     * Set once in the static block below and left null when the version check fails or the lookup
     * throws, which makes the conversion methods return their fallbacks.
     */
    private static final Method USB_DOCK_FUNCTIONS_TO_STRING;
    private static final Method USB_DOCK_FUNCTIONS_FROM_STRING;

    static {
        Method usbDockFunctionsToString = null;
        Method usbDockFunctionsFromString = null;

        // Each reference is kept separately: if only the second lookup throws,
        // usbDockFunctionsToString still has its method while usbDockFunctionsFromString falls
        // back.
        if (EX_VERSION >= 20241023) {
            try {
                usbDockFunctionsToString = UsbDockEx.class.getMethod("usbDockFunctionsToString", Long.TYPE);
                usbDockFunctionsFromString = UsbDockEx.class.getMethod("usbDockFunctionsFromString", String.class);
            } catch (Throwable e) {
                // ignore
            }
        }

        USB_DOCK_FUNCTIONS_TO_STRING = usbDockFunctionsToString;
        USB_DOCK_FUNCTIONS_FROM_STRING = usbDockFunctionsFromString;
    }

    public static String usbDockFunctionsToString(long functions) {
        try {
            if (USB_DOCK_FUNCTIONS_TO_STRING != null) {
                // The class object is passed as the receiver, which reflection ignores for a
                // static method; an invocation error or a non-String result is caught and yields
                // "none".
                return (String) USB_DOCK_FUNCTIONS_TO_STRING.invoke(UsbDockEx.class, functions);
            }
        } catch (Throwable e) {
            // ignore
        }

        return USB_DOCK_FUNCTION_NONE;
    }

    public static long usbDockFunctionsFromString(String functions) {
        try {
            if (USB_DOCK_FUNCTIONS_FROM_STRING != null) {
                // The boxed result is unboxed to long; a null or wrongly typed result throws
                // inside the try and yields FUNCTION_NONE (0).
                return (long) USB_DOCK_FUNCTIONS_FROM_STRING.invoke(UsbDockEx.class, functions);
            }
        } catch (Exception e) {
            // ignore
        }

        return FUNCTION_NONE;
    }

    private final UsbDockEx mUsbDockEx;

    public UsbDockCompat(UsbDockEx usbDockEx) {
        mUsbDockEx = usbDockEx;
    }

    public Object getUsbDock() {
        return mUsbDockEx;
    }

    public boolean areSettableFunctions(long functions) {
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                return mUsbDockEx.areSettableFunctions(functions);
            }
        } catch (Exception e) {
            onException(e);
        }
        return false;
    }

    public void setCurrentFunctions(long functions) {
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                mUsbDockEx.setCurrentFunctions(functions);
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * FUNCTION_NONE is returned both when no function is active and when the call cannot be made,
     * so callers cannot tell these cases apart.
     */
    public long getCurrentFunctions() {
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                return mUsbDockEx.getCurrentFunctions();
            }
        } catch (Exception e) {
            onException(e);
        }
        return FUNCTION_NONE;
    }

    public boolean isHostConnected() {
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                return mUsbDockEx.isHostConnected();
            }
        } catch (Exception e) {
            onException(e);
        }
        return false;
    }

    public boolean isCdromMediaAttached() {
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                return mUsbDockEx.isCdromMediaAttached();
            }
        } catch (Exception e) {
            onException(e);
        }
        return false;
    }

    /**
     * Returns true only when the extension call returns normally; an IOException or other
     * exception, a null dock or a lower version leaves the result false.
     */
    public boolean attachCdromMedia(boolean cdromFs) {
        boolean attached = false;
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                mUsbDockEx.attachCdromMedia(cdromFs);
                attached = true;
            }
        } catch (IOException e) {
            // ignore
        } catch (Exception e) {
            onException(e);
        }

        return attached;
    }

    /**
     * Uses the same result rule as attachCdromMedia: true only after the detach call returns
     * normally.
     */
    public boolean detachCdromMedia() {
        boolean detached = false;
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                mUsbDockEx.detachCdromMedia();
                detached = true;
            }
        } catch (IOException e) {
            // ignore
        } catch (Exception e) {
            onException(e);
        }

        return detached;
    }

    public File getCdromFilesDir() {
        try {
            if (mUsbDockEx != null && EX_VERSION >= 20241023) {
                return mUsbDockEx.getCdromFilesDir();
            }
        } catch (Exception e) {
            onException(e);
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {
        // Another wrapper is compared by its wrapped object; any other argument is compared
        // directly with the wrapped object, and two wrappers around null are equal.
        if (object instanceof UsbDockCompat) {
            object = ((UsbDockCompat) object).mUsbDockEx;
        }
        return Objects.equals(mUsbDockEx, object);
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped object to stay consistent with equals, giving 0 when it is null.
        return Objects.hashCode(mUsbDockEx);
    }

    private static void onException(Throwable e) {
    }
}
