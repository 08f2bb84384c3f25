package com.norrelio.compat.net;

import com.google.common.net.InetAddresses;

import java.net.InetAddress;

public class InetAddressCompat {
    /**
     * Only literal IPv4 or IPv6 text matches, and no DNS lookup is made.
     */
    public static boolean isNumeric(String address) {
        return InetAddresses.isInetAddress(address);
    }

    /**
     * Parses a numeric address, or returns null if it is not one.
     */
    public static InetAddress parseNumericAddress(String address) {
        // Any parse failure yields null instead of throwing.
        try {
            return InetAddresses.forString(address);
        } catch (Exception e) {
            return null;
        }
    }

}
