/*
 * Defines a Binder interface that declares no calls, so its implementations can only be recognised
 * by their descriptor. Stub attaches itself under that descriptor, answers INTERFACE_TRANSACTION
 * with it, and passes every other code to Binder.onTransact. asInterface returns the local Stub
 * when queryLocalInterface finds it and otherwise a Proxy that merely holds the remote binder.
 * Default returns no binder at all.
 */
package com.norrelio.adapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalService extends IInterface {
    public static final String DESCRIPTOR = "com.norrelio.adapi.ILocalService";

    class Default implements ILocalService {

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILocalService {
        public Stub() {
            this.attachInterface(this, ILocalService.DESCRIPTOR);
        }

        public static ILocalService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ILocalService.DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocalService))) {
                return ((ILocalService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = ILocalService.DESCRIPTOR;
            // No call code is handled here, so no token check runs. A descriptor query is answered
            // directly, and any other code goes to Binder.onTransact.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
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

        /**
         * The Proxy has nothing to forward because the interface declares no calls. It offers only
         * the wrapped binder and the descriptor string.
         */
        private static class Proxy implements ILocalService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return ILocalService.DESCRIPTOR;
            }
        }
    }
}
