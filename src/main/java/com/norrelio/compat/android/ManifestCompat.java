/*
 * Groups Android permission names as string constants in a nested interface, so callers can refer
 * to them by name without relying on the platform's own constant definitions.
 */
package com.norrelio.compat.android;

public interface ManifestCompat {
    interface permission {
        String ACCESS_CACHE_FILESYSTEM = "android.permission.ACCESS_CACHE_FILESYSTEM";
        String CONNECTIVITY_INTERNAL = "android.permission.CONNECTIVITY_INTERNAL";
        String DISABLE_INPUT_DEVICE = "android.permission.DISABLE_INPUT_DEVICE";
        String DISPATCH_PROVISIONING_MESSAGE = "android.permission.DISPATCH_PROVISIONING_MESSAGE";
        /**
         * Holds the same permission string as PHYSICAL_ACCESS_CONTROL, so both names test one
         * permission.
         */
        String GPIO_CONTROL = "android.permission.PHYSICAL_ACCESS_CONTROL";
        String MANAGE_USB_DOCK = "android.permission.MANAGE_USB_DOCK";
        String NETWORK_SETTINGS = "android.permission.NETWORK_SETTINGS";
        String PHYSICAL_ACCESS_CONTROL = "android.permission.PHYSICAL_ACCESS_CONTROL";
        String RECOVERY = "android.permission.RECOVERY";
        String SHUTDOWN = "android.permission.SHUTDOWN";
    }
}
