/*
 * Checks the generated binder code of IGeneralCallback. asInterface returns null for null, the
 * stub for a local binder, and a proxy for a foreign one. Strings and null reach onCallback
 * through the proxy, in order. A parcel bearing another interface's token is refused, while the
 * descriptor query still answers. remote is shared with the other binder tests.
 */
package com.norrelio.adapi;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IGeneralCallbackTest {

    /** A binder of another process: it knows no local interface and passes parcels on. */
    public static IBinder remote(IBinder stub) {
        // No interface is attached to this binder, so asInterface builds a proxy, and every parcel
        // goes through the stub's own transact and unmarshalling.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void stringsReachTheStubThroughItsProxy() throws Exception {
        List<String> received = new ArrayList<>();
        IGeneralCallback.Stub stub = new IGeneralCallback.Stub() {
            @Override
            public void onCallback(String arg) {
                received.add(arg);
            }
        };
        assertNull(IGeneralCallback.Stub.asInterface(null));
        assertSame(stub, IGeneralCallback.Stub.asInterface(stub));

        IBinder binder = remote(stub);
        IGeneralCallback proxy = IGeneralCallback.Stub.asInterface(binder);
        assertNotSame(stub, proxy);
        assertSame(binder, proxy.asBinder());
        proxy.onCallback("display on");
        proxy.onCallback(null);
        assertEquals(Arrays.asList("display on", null), received);
    }

    @Test
    public void aParcelForAnotherInterfaceIsRefused() throws Exception {
        IGeneralCallback.Stub stub = new IGeneralCallback.Stub() {
            @Override
            public void onCallback(String arg) {
                throw new AssertionError("called with " + arg);
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(IGeneralCallbackProto.DESCRIPTOR);
        data.writeString("x");
        // The stub checks the token before reading any argument, so onCallback is never reached.
        // transact returns normally, and readException rethrows the SecurityException recorded in
        // reply.
        stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        assertThrows(SecurityException.class, reply::readException);

        // The descriptor query needs no token
        reply.setDataPosition(0);
        // reply is rewound to be reused; the fresh data parcel carries no interface token.
        stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        assertEquals(IGeneralCallback.DESCRIPTOR, reply.readString());
    }
}
