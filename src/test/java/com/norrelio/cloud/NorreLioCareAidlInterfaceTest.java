/*
 * Drives every call of NorreLioCareAidlInterface through the generated proxy and stub against an
 * in-memory Service, so arguments, results and thrown exceptions must cross the parcel intact.
 * Service keeps enabled and host in plain fields. remote hands each parcel straight to the stub's
 * transact, so the test can read those fields right after a proxied call.
 */
package com.norrelio.cloud;

import static com.norrelio.adapi.IGeneralCallbackTest.remote;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NorreLioCareAidlInterfaceTest {

    /** A service that keeps what it is told and answers from it. */
    static class Service extends NorreLioCareAidlInterface.Stub {
        boolean enabled;
        String host;

        public String getStatus() { return enabled ? "online" : "offline"; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean getEnabled() { return enabled; }
        /**
         * Saved settings are joined as hostname:port followed by path; "care.example.com", 8443,
         * "/api" gives "care.example.com:8443/api".
         */
        public void saveCustomHostSettings(String hostname, int port, String path) { host = hostname + ":" + port + path; }
        public String loadCustomHostSettings() { return host; }
        public void clearCustomHostSettings() { host = null; }
        /**
         * Without saved settings the active host reads "default".
         */
        public String getActivateHostSettings() { return host == null ? "default" : host; }
        public int getRemoteVersion() { return 20230101; }
        public String getIdToken(String account, String audience) {
            // A null account throws, which the second test uses to check that service exceptions
            // reach the caller.
            if (account == null) throw new IllegalStateException("no account");
            return "token(" + account + "," + audience + ")";
        }
        public String getKeys(String account, String usage) { return "keys(" + account + "," + usage + ")"; }
    }

    @Test
    public void everyCallCrossesTheBinderWithItsArgumentsAndResult() throws Exception {
        Service service = new Service();
        assertNull(NorreLioCareAidlInterface.Stub.asInterface(null));
        assertSame(service, NorreLioCareAidlInterface.Stub.asInterface(service));
        NorreLioCareAidlInterface care = NorreLioCareAidlInterface.Stub.asInterface(remote(service));
        assertNotSame(service, care);

        assertEquals("offline", care.getStatus());
        care.setEnabled(true);
        // The proxied setEnabled has already changed the Service's field when the call returns.
        assertTrue(service.enabled);
        assertTrue(care.getEnabled());
        assertEquals("online", care.getStatus());
        care.setEnabled(false);
        assertFalse(care.getEnabled());

        care.saveCustomHostSettings("care.example.com", 8443, "/api");
        assertEquals("care.example.com:8443/api", care.loadCustomHostSettings());
        assertEquals("care.example.com:8443/api", care.getActivateHostSettings());
        care.clearCustomHostSettings();
        assertNull(care.loadCustomHostSettings());
        assertEquals("default", care.getActivateHostSettings());

        assertEquals(20230101, care.getRemoteVersion());
        assertEquals("token(player,cloud)", care.getIdToken("player", "cloud"));
        assertEquals("keys(player,signing)", care.getKeys("player", "signing"));
    }

    @Test
    public void serviceFailuresAndForeignParcelsComeBackAsExceptions() throws Exception {
        Service service = new Service();
        NorreLioCareAidlInterface care = NorreLioCareAidlInterface.Stub.asInterface(remote(service));
        // The IllegalStateException thrown inside Service comes back out of the proxy call as the
        // same exception type.
        assertThrows(IllegalStateException.class, () -> care.getIdToken(null, "cloud"));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token names a different interface, so the stub refuses the call before reading the
        // int.
        data.writeInterfaceToken("com.norrelio.adapi.IGeneralCallback");
        data.writeInt(1);
        service.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
        assertThrows(SecurityException.class, reply::readException);
        // enabled is still false, so the refused parcel changed nothing.
        assertFalse(service.enabled);

        reply.setDataPosition(0);
        // reply is rewound and reused; the descriptor query still answers after a refusal.
        service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        assertEquals(NorreLioCareAidlInterface.DESCRIPTOR, reply.readString());
    }
}
