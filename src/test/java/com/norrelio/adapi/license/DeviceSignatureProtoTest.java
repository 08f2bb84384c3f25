/*
 * Checks that a DeviceSignatureProto with scalar fields, a map entry and a repeated entry survives
 * serialisation to bytes and back, equal as a whole and readable field by field.
 */
package com.norrelio.adapi.license;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceSignatureProtoTest {

    @Test
    public void signatureSurvivesSerialisation() throws Exception {
        DeviceSignatureProto signature = DeviceSignatureProto.newBuilder()
                .setManufacturer("Norrelio")
                .setModelName("XMP-2200")
                .setSerialNumber("SN-0042")
                .setPlayerId("player-1")
                .putHardwareAddresses("eth0", "00:11:22:33:44:55")
                .addImeiNumbers("490154203237518")
                .build();

        DeviceSignatureProto parsed = DeviceSignatureProto.parseFrom(signature.toByteArray());

        assertEquals(signature, parsed);
        assertEquals("XMP-2200", parsed.getModelName());
        // getHardwareAddressesOrThrow throws when the key is absent, so this also shows that the
        // map key survived.
        assertEquals("00:11:22:33:44:55", parsed.getHardwareAddressesOrThrow("eth0"));
        assertEquals("490154203237518", parsed.getImeiNumbers(0));
    }
}
