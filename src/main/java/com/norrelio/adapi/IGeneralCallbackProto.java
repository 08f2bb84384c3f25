/*
 * Sends a byte array callback across a Binder connection. Stub.asInterface returns a same-process
 * Stub directly and otherwise wraps the binder in a Proxy. Proxy.onCallback writes the interface
 * token and the array, then sends transaction code 1 and waits. Stub.onTransact verifies the
 * token, rebuilds the array from the parcel and passes it to the implementer's onCallback. Default
 * ignores the call and returns no binder, so it never takes part in a transaction.
 */
package com.norrelio.adapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGeneralCallbackProto extends IInterface {
    public static final String DESCRIPTOR = "com.norrelio.adapi.IGeneralCallbackProto";

    void onCallback(byte[] arg) throws RemoteException;

    class Default implements IGeneralCallbackProto {

        @Override
        public void onCallback(byte[] arg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IGeneralCallbackProto {
        /**
         * 1 + 0 = 1. Proxy and Stub both use this constant, so changing it on one side alone would
         * make the receiver fall through to Binder.onTransact.
         */
        static final int TRANSACTION_onCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, IGeneralCallbackProto.DESCRIPTOR);
        }

        public static IGeneralCallbackProto asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A hit means the Stub lives in this process, so the caller invokes it directly with
            // no parcel. Any other binder, including one from another process, is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(IGeneralCallbackProto.DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGeneralCallbackProto))) {
                return ((IGeneralCallbackProto) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = IGeneralCallbackProto.DESCRIPTOR;
            // Call codes in this range must start with the matching interface token, otherwise
            // enforceInterface throws. INTERFACE_TRANSACTION is outside the range and needs none.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    byte[] _arg0;
                    // createByteArray reads the length-prefixed array that writeByteArray produced
                    // in the Proxy. A null array sent by the caller arrives as null, so
                    // implementations of onCallback must accept null.
                    _arg0 = data.createByteArray();
                    this.onCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGeneralCallbackProto {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return IGeneralCallbackProto.DESCRIPTOR;
            }

            @Override
            public void onCallback(byte[] arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IGeneralCallbackProto.DESCRIPTOR);
                    data.writeByteArray(arg);
                    // The call is synchronous (flag 0), so readException can surface an exception
                    // thrown by the receiver. Parcels are recycled in finally whether or not
                    // transact succeeds.
                    mRemote.transact(Stub.TRANSACTION_onCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
