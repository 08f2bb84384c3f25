/*
 * Checks the binder code of ILocalService, whose stub is built with an empty body and so has no
 * methods. asInterface behaves as it does for the other interfaces. The descriptor query through a
 * foreign binder answers the descriptor. A first-call transaction is not handled, even with the
 * right token.
 */
package com.norrelio.adapi;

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
public class ILocalServiceTest {

    @Test
    public void itsBinderAnswersOnlyTheDescriptorQuery() throws Exception {
        ILocalService.Stub stub = new ILocalService.Stub() {};
        assertNull(ILocalService.Stub.asInterface(null));
        assertSame(stub, ILocalService.Stub.asInterface(stub));

        IBinder binder = IGeneralCallbackTest.remote(stub);
        ILocalService proxy = ILocalService.Stub.asInterface(binder);
        assertNotSame(stub, proxy);
        assertSame(binder, proxy.asBinder());

        Parcel reply = Parcel.obtain();
        binder.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        assertEquals(ILocalService.DESCRIPTOR, reply.readString());
        Parcel call = Parcel.obtain();
        call.writeInterfaceToken(ILocalService.DESCRIPTOR);
        // transact returns false because the stub knows no call code.
        assertFalse(binder.transact(IBinder.FIRST_CALL_TRANSACTION, call, Parcel.obtain(), 0));
    }
}
