/*
 * Lets a client query and drive a license service over a Binder: a version number, status and
 * signature strings, activate and renew calls that take and return strings, and a LicenseState
 * snapshot. Stub.asInterface returns the implementation itself when it is in this process and a
 * Proxy around the remote binder otherwise. Each Proxy method writes the interface token and any
 * argument, sends its transaction code and reads one result after readException. Stub.onTransact
 * mirrors that order: it checks the token, reads arguments, calls the implementation and writes a
 * no-exception marker before the result. LicenseState crosses through the _Parcel helpers, which
 * prefix a presence flag so null survives.
 */
package com.norrelio.adapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ILicenseManager extends IInterface {
    int VERSION = 20210617;
    String DESCRIPTOR = "com.norrelio.adapi.ILicenseManager";
    String SERVICE_PACKAGE_NAME = "com.norrelio.console";
    String SERVICE_CLASS_NAME = "com.norrelio.console.LicenseManagerService";

    int getRemoteVersion() throws RemoteException;

    String getStatus() throws RemoteException;

    String getDeviceSignature() throws RemoteException;

    String activate(String arg) throws RemoteException;

    String renew(String arg) throws RemoteException;

    LicenseState getState() throws RemoteException;

    /**
     * Returns 0 or null from every method and has no binder. It gives a caller an inert
     * implementation that performs no transaction at all.
     */
    class Default implements ILicenseManager {

        @Override
        public int getRemoteVersion() throws RemoteException {
            return 0;
        }

        @Override
        public String getStatus() throws RemoteException {
            return null;
        }

        @Override
        public String getDeviceSignature() throws RemoteException {
            return null;
        }

        @Override
        public String activate(String arg) throws RemoteException {
            return null;
        }

        @Override
        public String renew(String arg) throws RemoteException {
            return null;
        }

        @Override
        public LicenseState getState() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILicenseManager {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION (1): getRemoteVersion is 1, getStatus 2,
         * getDeviceSignature 3, activate 4 and renew 5. Proxy sends these same constants that Stub
         * dispatches on, so renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_getRemoteVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getDeviceSignature = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_activate = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_renew = (IBinder.FIRST_CALL_TRANSACTION + 4);
        /**
         * getState is 1 + 1000 = 1001. That is still well below the 0xFFFFFF limit checked in
         * onTransact, so its interface token is enforced like the others.
         */
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 1000);

        public Stub() {
            this.attachInterface(this, ILicenseManager.DESCRIPTOR);
        }

        public static ILicenseManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result is the Stub attached in this process, so calls go straight to it
            // without parcels. Otherwise a Proxy is created that marshals every call over obj.
            IInterface iin = obj.queryLocalInterface(ILicenseManager.DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILicenseManager))) {
                return ((ILicenseManager) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = ILicenseManager.DESCRIPTOR;
            // 1 and 0xFFFFFF bound the user call range, so every TRANSACTION_ code declared here
            // must carry the token the Proxy writes. INTERFACE_TRANSACTION lies outside the range
            // and is answered without a token.
            if (code >= 1 && code <= 0xFFFFFF) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getRemoteVersion: {
                    int _result = this.getRemoteVersion();
                    // The no-exception marker must come before the value, because the Proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    String _result = this.getStatus();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDeviceSignature: {
                    String _result = this.getDeviceSignature();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_activate: {
                    java.lang.String _arg0;
                    // The string is read before the call so the parcel cursor follows the Proxy's
                    // write order of token then argument. A null string sent by the caller arrives
                    // as null.
                    _arg0 = data.readString();
                    java.lang.String _result = this.activate(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_renew: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.renew(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getState: {
                    LicenseState _result = this.getState();
                    reply.writeNoException();
                    // Writes 1 followed by the state's fields, or just 0 when getState returns
                    // null. PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                    // being written as a return value.
                    _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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

        private static class Proxy implements ILicenseManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return ILicenseManager.DESCRIPTOR;
            }

            @Override
            public int getRemoteVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(ILicenseManager.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRemoteVersion, data, reply, 0);
                    reply.readException();
                    // _result is assigned only after readException returns, so a remote exception
                    // leaves the method at once, and the finally block still recycles both
                    // parcels.
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(ILicenseManager.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String getDeviceSignature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(ILicenseManager.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDeviceSignature, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String activate(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(ILicenseManager.DESCRIPTOR);
                    data.writeString(arg);
                    mRemote.transact(TRANSACTION_activate, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String renew(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(ILicenseManager.DESCRIPTOR);
                    data.writeString(arg);
                    mRemote.transact(TRANSACTION_renew, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public LicenseState getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                LicenseState _result;
                try {
                    data.writeInterfaceToken(ILicenseManager.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag written by writeTypedObject. If the reply holds 0,
                    // this returns null without touching LicenseState.CREATOR. If it holds 1, the
                    // creator rebuilds the object from the bytes that follow.
                    _result = _Parcel.readTypedObject(reply, LicenseState.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * These helpers let a possibly null Parcelable cross a parcel by writing an int flag before
     * it. The writer and reader must stay symmetric, or every later read from the same parcel
     * shifts.
     */
    class _Parcel {
        private static <T extends Parcelable> void writeTypedObject(Parcel reply, T value, int parcelableFlags) {
            if ((value != null)) {
                reply.writeInt(1);
                value.writeToParcel(reply, parcelableFlags);
            } else {
                reply.writeInt(0);
            }
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // Any nonzero flag counts as present, which covers the 1 that writeTypedObject emits.
            if ((parcel.readInt() != 0)) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }
}
