/*
 * Checks that the generated stub and proxy of IGeneralCallbackProto carry byte arrays across a
 * binder unchanged. asInterface gives null for null, the stub itself for a local binder, and a
 * proxy for a binder wrapped by IGeneralCallbackTest.remote. Through that proxy a four-byte array,
 * an empty array and null each arrive at onCallback, in order.
 */
package com.norrelio.adapi;

import static org.junit.Assert.*;

import android.app.Application;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IGeneralCallbackProtoTest {

    @Test
    public void bytesReachTheStubThroughItsProxy() throws Exception {
        List<byte[]> received = new ArrayList<>();
        IGeneralCallbackProto.Stub stub = new IGeneralCallbackProto.Stub() {
            @Override
            public void onCallback(byte[] arg) {
                received.add(arg);
            }
        };
        assertNull(IGeneralCallbackProto.Stub.asInterface(null));
        assertSame(stub, IGeneralCallbackProto.Stub.asInterface(stub));

        IGeneralCallbackProto proxy = IGeneralCallbackProto.Stub.asInterface(IGeneralCallbackTest.remote(stub));
        assertNotSame(stub, proxy);
        proxy.onCallback(new byte[] { 8, 1, 0, -1 });
        proxy.onCallback(new byte[0]);
        // null crosses as null, kept apart from the empty array sent before it.
        proxy.onCallback(null);
        assertEquals(3, received.size());
        assertArrayEquals(new byte[] { 8, 1, 0, -1 }, received.get(0));
        assertArrayEquals(new byte[0], received.get(1));
        assertNull(received.get(2));
    }
}
