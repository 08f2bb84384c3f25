/*
 * Sends a single string callback across a Binder connection. A caller gets an IGeneralCallback
 * from Stub.asInterface: a Stub living in the same process comes back as itself, and any other
 * binder is wrapped in a Proxy. Proxy.onCallback writes the interface token and the string into a
 * Parcel and sends one transaction code. On the receiving side, Stub.onTransact checks the token,
 * reads the string back and calls the implementer's onCallback. Default does nothing and has no
 * binder.
 */
package com.norrelio.adapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGeneralCallback extends IInterface {
    public static final String DESCRIPTOR = "com.norrelio.adapi.IGeneralCallback";

    void onCallback(String arg) throws RemoteException;

    class Default implements IGeneralCallback {

        @Override
        public void onCallback(String arg) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IGeneralCallback {
        /**
         * FIRST_CALL_TRANSACTION is 1, so onCallback travels as code 1. Proxy sends this constant
         * and Stub switches on it, so both sides must agree on the value.
         */
        static final int TRANSACTION_onCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, IGeneralCallback.DESCRIPTOR);
        }

        public static IGeneralCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface yields the attached Stub only when obj belongs to this process,
            // which lets local callers skip marshalling entirely. Every other case gets a Proxy
            // that marshals each call.
            IInterface iin = obj.queryLocalInterface(IGeneralCallback.DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGeneralCallback))) {
                return ((IGeneralCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = IGeneralCallback.DESCRIPTOR;
            // Only user call codes must carry the token written by writeInterfaceToken.
            // INTERFACE_TRANSACTION lies outside this range, so a descriptor query is answered
            // without one.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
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

        private static class Proxy implements IGeneralCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return IGeneralCallback.DESCRIPTOR;
            }

            @Override
            public void onCallback(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IGeneralCallback.DESCRIPTOR);
                    data.writeString(arg);
                    // Flag 0 makes transact wait for the reply, so readException can rethrow an
                    // exception recorded by the receiver. The finally block returns both parcels
                    // to the pool even when transact or readException throws.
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
