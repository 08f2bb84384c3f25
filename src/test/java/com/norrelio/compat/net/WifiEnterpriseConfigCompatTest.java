/*
 * Exercises WifiEnterpriseConfigCompat under Robolectric. It covers the name-to-code maps of the
 * Eap and Phase2 holders, which fall back to NONE in both directions, and the mutual exclusion
 * between a client key pair alias and a client certificate alias. It also checks how each CA
 * source (certificates, aliases or a path) replaces the others, and which defaults strict() fills
 * in for each EAP setup. Each test builds its own config, so no state is shared between them.
 */
package com.norrelio.compat.net;

import static org.junit.Assert.*;

import android.app.Application;
import com.norrelio.compat.net.WifiEnterpriseConfigCompat.Eap;
import com.norrelio.compat.net.WifiEnterpriseConfigCompat.Phase2;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiEnterpriseConfigCompatTest {
    // A self-signed CA certificate (EC P-256, CN=Test CA) made for this test
    private static final String CA_PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBezCCASGgAwIBAgIUBT2nHQqR/tVPEoTsQDiFncms6P4wCgYIKoZIzj0EAwIw\n"
            + "EjEQMA4GA1UEAwwHVGVzdCBDQTAgFw0yNjEyMTYwMzM4MDRaGA8yMTI2MTEyMjAz\n"
            + "MzgwNFowEjEQMA4GA1UEAwwHVGVzdCBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEH\n"
            + "A0IABHsLZiZhDjaOlJBWngZ2VS9VpH+6TzQcvnOqyEB0mqmP4nI5n8rH/BWmJM6K\n"
            + "IHljKX80ZxFQDe3RqrFuLH+zZWqjUzBRMB0GA1UdDgQWBBTFk+4oXCBvPhNEcrog\n"
            + "PY4QCrEv0jAfBgNVHSMEGDAWgBTFk+4oXCBvPhNEcrogPY4QCrEv0jAPBgNVHRMB\n"
            + "Af8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCICoCPaZuyyDZgYps5PyWm5ga+9no\n"
            + "Vgzv20UR91skuJOGAiEA1cODaAdc7cnoaA0wLAX/Bz5LprOl976WN2lByEyFYa0=\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * Parses CA_PEM with the platform X.509 factory; the PEM text is pure ASCII, so US_ASCII
     * decoding keeps it byte for byte, and any parsing failure surfaces as a test error.
     */
    private static X509Certificate caCertificate() throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CA_PEM.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void methodNamesMapBothWaysAndUnknownOnesAreNone() {
        // Each name must come back unchanged after valueOf then toString, so the two directions of
        // the map agree for every known method.
        String[] eaps = { "NONE", "PEAP", "TLS", "TTLS", "PWD", "SIM", "AKA", "AKA_PRIME", "UNAUTH_TLS", "WAPI_CERT" };
        for (String name : eaps) {
            assertEquals(name, Eap.toString(Eap.valueOf(name)));
        }
        assertEquals(Eap.TTLS, Eap.valueOf("TTLS"));
        String[] phase2s = { "NONE", "PAP", "MSCHAP", "MSCHAPV2", "GTC", "SIM", "AKA", "AKA_PRIME" };
        for (String name : phase2s) {
            assertEquals(name, Phase2.toString(Phase2.valueOf(name)));
        }
        assertEquals(Phase2.MSCHAPV2, Phase2.valueOf("MSCHAPV2"));

        // Lookup is case sensitive and null-tolerant: "peap", an unlisted "LEAP" and null all give
        // NONE rather than throwing.
        for (String unknown : new String[] { "LEAP", "peap", null }) {
            assertEquals(Eap.NONE, Eap.valueOf(unknown));
            assertEquals(Phase2.NONE, Phase2.valueOf(unknown));
        }
        // A code outside the table, here 42, also turns into "NONE".
        assertEquals("NONE", Eap.toString(42));
        assertEquals("NONE", Phase2.toString(42));
    }

    @Test
    public void aClientKeyPairAliasAndACertificateAliasExcludeEachOther() {
        WifiEnterpriseConfigCompat config = new WifiEnterpriseConfigCompat();
        // The combined setter stores "keypair" as a key pair alias, and the certificate alias
        // stays unset.
        assertTrue(config.setClientKeyPairOrCertificateAlias("keypair"));
        assertEquals("keypair", config.getClientKeyPairAlias());
        assertNull(config.getClientCertificateAlias());

        // Setting a certificate alias clears the key pair alias, and the combined getter then
        // reports whichever of the two is set.
        assertTrue(config.setClientCertificateAlias("usercert"));
        assertNull(config.getClientKeyPairAlias());
        assertEquals("usercert", config.getClientKeyPairOrCertificateAlias());

        assertTrue(config.setClientKeyPairAlias("keypair"));
        assertNull(config.getClientCertificateAlias());

        // Passing null through the combined setter clears both aliases.
        assertTrue(config.setClientKeyPairOrCertificateAlias(null));
        assertNull(config.getClientKeyPairOrCertificateAlias());
    }

    @Test
    public void eachCaSourceClearsTheOthers() throws Exception {
        WifiEnterpriseConfigCompat config = new WifiEnterpriseConfigCompat();
        X509Certificate[] certificates = { caCertificate() };

        // Certificates go in first; the aliases set next replace them, so getCaCertificates turns
        // null.
        config.setCaCertificates(certificates);
        assertTrue(config.setCaCertificateAliases(new String[] { "ca1", "ca2" }));
        assertArrayEquals(new String[] { "ca1", "ca2" }, config.getCaCertificateAliases());
        assertNull(config.getCaCertificates());

        assertTrue(config.setCaPath("/data/misc/certs"));
        assertEquals("/data/misc/certs", config.getCaPath());
        assertNull(config.getCaCertificateAliases());

        config.setCaCertificates(certificates);
        assertArrayEquals(certificates, config.getCaCertificates());
        // Once certificates are set again, the path reads as the empty string rather than null,
        // while the dropped aliases read as null.
        assertEquals("", config.getCaPath());
        assertNull(config.getCaCertificateAliases());

        // Empty aliases clear only the aliases, and come back as null
        assertTrue(config.setCaCertificateAliases(new String[0]));
        assertNull(config.getCaCertificateAliases());
        assertArrayEquals(certificates, config.getCaCertificates());
    }

    @Test
    public void strictGivesANameMatchedServerTheSystemStoreAndAnIdentity() {
        WifiEnterpriseConfigCompat config = new WifiEnterpriseConfigCompat();
        config.setEapMethod(Eap.PEAP);
        config.setDomainSuffixMatch("radius.example.com");
        // With PEAP, a domain suffix match, no CA source and no identity, strict() points the CA
        // path at the system certificate directory and fills in a default identity.
        config.strict();
        assertEquals("/system/etc/security/cacerts", config.getCaPath());
        assertEquals("anonymous@localhost", config.getIdentity());

        // Without a name match, or with trust on first use, no CA source is made up
        WifiEnterpriseConfigCompat noMatch = new WifiEnterpriseConfigCompat();
        noMatch.setEapMethod(Eap.TTLS);
        noMatch.setAnonymousIdentity("anon@example.com");
        // TTLS without a domain or alt-subject match keeps the empty CA path, and the anonymous
        // identity is not copied into the identity.
        noMatch.strict();
        assertEquals("", noMatch.getCaPath());
        assertEquals("", noMatch.getIdentity());

        WifiEnterpriseConfigCompat tofu = new WifiEnterpriseConfigCompat();
        tofu.setEapMethod(Eap.TLS);
        tofu.setAltSubjectMatch("DNS:radius.example.com");
        // Returns true when trust on first use is accepted; with it on, strict() leaves the CA
        // path empty even though an alt-subject match is set.
        assertTrue(tofu.enableTrustOnFirstUse(true));
        tofu.strict();
        assertEquals("", tofu.getCaPath());

        // A config without EAP is left as it is
        WifiEnterpriseConfigCompat none = new WifiEnterpriseConfigCompat();
        none.setDomainSuffixMatch("radius.example.com");
        none.strict();
        assertEquals("", none.getCaPath());
        assertEquals("", none.getIdentity());
    }
}
