/*
 * Gives a client access to a log service over a Binder: a version number, two calls that take and
 * return strings, two calls that return raw byte arrays, and one that returns a further
 * IDeviceLogger binder. Stub.asInterface gives back the implementation itself when it lives in
 * this process and a Proxy otherwise. Each Proxy method writes the interface token and its
 * arguments in declaration order, sends a fixed transaction code and waits for the reply.
 * Stub.onTransact checks the token, reads the arguments in that same order, calls the
 * implementation, then writes a no-exception marker followed by the result.
 */
package com.norrelio.adapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogManager extends IInterface {
    int VERSION = 20210203;
    String DESCRIPTOR = "com.norrelio.adapi.ILogManager";
    String SERVICE_PACKAGE_NAME = "com.norrelio.console";
    String SERVICE_CLASS_NAME = "com.norrelio.console.LogManagerService";

    int getRemoteVersion() throws RemoteException;

    String list(String arg) throws RemoteException;

    String query(String arg) throws RemoteException;

    byte[] listDeviceLog() throws RemoteException;

    byte[] queryDeviceLog(int arg0, String arg1, long arg2, boolean arg3, int arg4) throws RemoteException;

    IDeviceLogger getDeviceLogger(int arg) throws RemoteException;

    /**
     * Every method returns 0 or null and asBinder returns null, so this implementation performs no
     * transaction.
     */
    class Default implements ILogManager {

        @Override
        public int getRemoteVersion() throws RemoteException {
            return 0;
        }

        @Override
        public String list(String arg) throws RemoteException {
            return null;
        }

        @Override
        public String query(String arg) throws RemoteException {
            return null;
        }

        @Override
        public byte[] listDeviceLog() throws RemoteException {
            return null;
        }

        @Override
        public byte[] queryDeviceLog(int arg0, String arg1, long arg2, boolean arg3, int arg4) throws RemoteException {
            return null;
        }

        @Override
        public IDeviceLogger getDeviceLogger(int arg) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ILogManager {
        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus its offset, from getRemoteVersion at 1 up
         * to getDeviceLogger at 6. Both sides switch on these constants, so swapping two offsets
         * on one side alone sends a call to the wrong method.
         */
        static final int TRANSACTION_getRemoteVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_list = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_query = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_listDeviceLog = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_queryDeviceLog = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getDeviceLogger = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            this.attachInterface(this, ILogManager.DESCRIPTOR);
        }

        public static ILogManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Only a Stub attached in this process is returned as itself. Every other binder is
            // wrapped in a Proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface(ILogManager.DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILogManager))) {
                return ((ILogManager) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = ILogManager.DESCRIPTOR;
            // All six call codes fall in this range, so each must start with the token the Proxy
            // writes, and a mismatch makes enforceInterface throw. INTERFACE_TRANSACTION is
            // outside the range and is answered without a token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getRemoteVersion: {
                    int _result = this.getRemoteVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_list: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.list(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_query: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.query(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_listDeviceLog: {
                    byte[] _result = this.listDeviceLog();
                    reply.writeNoException();
                    // writeByteArray stores a length before the bytes and encodes a null array
                    // distinctly, so the Proxy's createByteArray can return null rather than an
                    // empty array.
                    reply.writeByteArray(_result);
                    return true;
                }
                // A Parcel carries no field names, so arguments must come off it in the order the
                // Proxy wrote them: int, String, long, boolean as int, then int. A read out of
                // order would misread every value after the first mismatch.
                case TRANSACTION_queryDeviceLog: {
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    boolean _arg3;
                    // Any nonzero int means true. The Proxy writes 1 for true and 0 for false.
                    _arg3 = (0 != data.readInt());
                    int _arg4;
                    _arg4 = data.readInt();
                    byte[] _result = this.queryDeviceLog(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_getDeviceLogger: {
                    int _arg0;
                    _arg0 = data.readInt();
                    IDeviceLogger _result = this.getDeviceLogger(_arg0);
                    reply.writeNoException();
                    // writeStrongInterface sends the logger's binder, so the caller receives a
                    // reference to the same object rather than a copy. A null logger is written as
                    // a null binder.
                    reply.writeStrongInterface(_result);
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

        private static class Proxy implements ILogManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return ILogManager.DESCRIPTOR;
            }

            @Override
            public int getRemoteVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(ILogManager.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRemoteVersion, data, reply, 0);
                    reply.readException();
                    // The int is read only after readException, because the Stub writes the
                    // exception marker first. Reading the int first would return the marker
                    // instead of the version.
                    _result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String list(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(ILogManager.DESCRIPTOR);
                    data.writeString(arg);
                    mRemote.transact(TRANSACTION_list, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public String query(String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    data.writeInterfaceToken(ILogManager.DESCRIPTOR);
                    data.writeString(arg);
                    mRemote.transact(TRANSACTION_query, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] listDeviceLog() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte[] _result;
                try {
                    data.writeInterfaceToken(ILogManager.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_listDeviceLog, data, reply, 0);
                    reply.readException();
                    _result = reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] queryDeviceLog(int arg0, String arg1, long arg2, boolean arg3, int arg4) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte[] _result;
                try {
                    data.writeInterfaceToken(ILogManager.DESCRIPTOR);
                    data.writeInt(arg0);
                    data.writeString(arg1);
                    data.writeLong(arg2);
                    // The boolean travels as an int. For arg3 = true this writes 1, which the
                    // Stub's nonzero test turns back into true.
                    data.writeInt(((arg3) ? (1) : (0)));
                    data.writeInt(arg4);
                    mRemote.transact(TRANSACTION_queryDeviceLog, data, reply, 0);
                    reply.readException();
                    // When the service returned a null array, createByteArray yields null here, so
                    // callers must check for null as well as for an empty array.
                    _result = reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IDeviceLogger getDeviceLogger(int arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IDeviceLogger _result;
                try {
                    data.writeInterfaceToken(ILogManager.DESCRIPTOR);
                    data.writeInt(arg);
                    mRemote.transact(TRANSACTION_getDeviceLogger, data, reply, 0);
                    reply.readException();
                    // The reply carries only a binder, so a typed IDeviceLogger has to be rebuilt
                    // from it through IDeviceLogger.Stub.asInterface before it is returned.
                    _result = IDeviceLogger.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
