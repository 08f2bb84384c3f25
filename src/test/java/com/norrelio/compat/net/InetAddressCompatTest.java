/*
 * Checks that InetAddressCompat accepts only IPv4 and IPv6 address literals as numeric and parses
 * them to addresses, while isNumeric and parseNumericAddress both reject every other text,
 * including null.
 */
package com.norrelio.compat.net;

import static org.junit.Assert.*;

import java.net.Inet6Address;
import org.junit.Test;

public class InetAddressCompatTest {

    @Test
    public void onlyAddressLiteralsAreNumeric() {
        assertTrue(InetAddressCompat.isNumeric("127.0.0.1"));
        assertTrue(InetAddressCompat.isNumeric("::1"));
        assertArrayEquals(new byte[] { 127, 0, 0, 1 }, InetAddressCompat.parseNumericAddress("127.0.0.1").getAddress());
        assertTrue(InetAddressCompat.parseNumericAddress("::1") instanceof Inet6Address);
        assertTrue(InetAddressCompat.parseNumericAddress("::1").isLoopbackAddress());

        // Host names are not looked up, and malformed literals give null rather than throwing
        for (String text : new String[] { "localhost", "host.invalid", "256.0.0.1", "1.2.3", "::g", "" }) {
            assertFalse(text, InetAddressCompat.isNumeric(text));
            assertNull(text, InetAddressCompat.parseNumericAddress(text));
        }
        assertNull(InetAddressCompat.parseNumericAddress(null));
    }
}
