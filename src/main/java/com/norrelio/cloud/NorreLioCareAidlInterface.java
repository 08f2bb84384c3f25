/*
 * Defines a binder IPC contract for a remote service that reports a status string, toggles an
 * enabled flag, stores, loads or clears a custom host (hostname, port, path), reports a version
 * number, and returns strings for ID tokens and keys per account. A client turns an IBinder into
 * this interface with Stub.asInterface, which yields the Stub object itself in the same process or
 * a Proxy otherwise. Each Proxy method writes the DESCRIPTOR token and its arguments into a
 * Parcel, sends it under a fixed transaction code, and reads the reply. On the service side,
 * Stub.onTransact reads the same fields in the same order, calls the concrete implementation and
 * writes the result back. Default is a do-nothing implementation that returns null, false or 0.
 */
package com.norrelio.cloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NorreLioCareAidlInterface extends IInterface
{
    public static final String SERVICE_PACKAGE_NAME = "com.norrelio.icareservice";
    public static final String SERVICE_CLASS_NAME = "com.norrelio.cloud.iCareService";
    /**
     * Serves both as the interface token that every Proxy call writes and the Stub enforces, and
     * as the key under which the Stub registers itself for queryLocalInterface; both ends must use
     * the same string.
     */
    public static final String DESCRIPTOR = "com.norrelio.cloud.NorreLioCareAidlInterface";
    public static final int VERSION = 20221205;

    /**
     * Every method declares RemoteException because a call through a Proxy crosses processes and
     * the binder transaction itself can fail.
     */
    String getStatus() throws RemoteException;
    void setEnabled(boolean enabled) throws RemoteException;
    boolean getEnabled() throws RemoteException;
    void saveCustomHostSettings(String hostname, int port, String path) throws RemoteException;
    String loadCustomHostSettings() throws RemoteException;
    void clearCustomHostSettings() throws RemoteException;
    String getActivateHostSettings() throws RemoteException;
    int getRemoteVersion() throws RemoteException;
    String getIdToken(String account, String audience) throws RemoteException;
    String getKeys(String account, String usage) throws RemoteException;

    /**
     * Service-side base class: a concrete service extends it, implements the interface methods,
     * and hands this Binder to clients; onTransact turns each incoming parcel into one call on
     * those methods.
     */
    abstract class Stub extends Binder implements NorreLioCareAidlInterface
    {
        /**
         * These codes are the wire protocol shared by Proxy and onTransact: both sides must number
         * the methods identically, so renumbering or reordering them breaks a client and a service
         * built from different copies of this table.
         */
        static final int TRANSACTION_getStatus = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setEnabled = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEnabled = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_saveCustomHostSettings = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_loadCustomHostSettings = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearCustomHostSettings = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getActivateHostSettings = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getRemoteVersion = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getIdToken = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getKeys = FIRST_CALL_TRANSACTION + 9;

        public Stub()
        {
            // Registering this object under DESCRIPTOR lets asInterface in the same process find
            // it through queryLocalInterface and call it directly, without marshalling.
            this.attachInterface(this, NorreLioCareAidlInterface.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process and implements this interface, and otherwise a new Proxy that marshals each call
         * over the binder.
         */
        public static NorreLioCareAidlInterface asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface(NorreLioCareAidlInterface.DESCRIPTOR);
            // The instanceof check guards against a local object registered under the same
            // descriptor but of another type; such an object falls through to a Proxy.
            if (iface != null && iface instanceof NorreLioCareAidlInterface)
                return (NorreLioCareAidlInterface)iface;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // Only the numbered call codes carry an interface token, so the check is skipped for
            // system codes such as INTERFACE_TRANSACTION; a parcel whose token is not DESCRIPTOR
            // is rejected here before any method runs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
                data.enforceInterface(NorreLioCareAidlInterface.DESCRIPTOR);
            switch (code)
            {
                // Answers a descriptor query with the interface name and no exception header.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(NorreLioCareAidlInterface.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    String _result = this.getStatus();
                    // writeNoException comes before the result because the Proxy first calls
                    // readException and only then reads the value; dropping it would shift every
                    // later read.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    // Booleans travel as ints: any nonzero value decodes as true, e.g. 1 or 2 both
                    // enable, and only 0 disables.
                    boolean enabled = (data.readInt() != 0);
                    this.setEnabled(enabled);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEnabled: {
                    boolean _result = this.getEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveCustomHostSettings: {
                    // Read order hostname, port, path must mirror the order the Proxy writes them;
                    // swapping two reads would misparse the parcel.
                    String hostname = data.readString();
                    int port = data.readInt();
                    String path = data.readString();
                    this.saveCustomHostSettings(hostname, port, path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadCustomHostSettings: {
                    String _result = this.loadCustomHostSettings();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_clearCustomHostSettings: {
                    this.clearCustomHostSettings();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActivateHostSettings: {
                    String _result = this.getActivateHostSettings();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getRemoteVersion: {
                    int _result = this.getRemoteVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getIdToken: {
                    // The two strings arrive in the order account then audience, the same order
                    // getIdToken in the Proxy writes them.
                    String account = data.readString();
                    String audience = data.readString();
                    String _result = this.getIdToken(account, audience);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getKeys: {
                    // As with getIdToken, account is read first and usage second, matching the
                    // Proxy's write order.
                    String account = data.readString();
                    String usage = data.readString();
                    String _result = this.getKeys(account, usage);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not handled above, including unknown ones, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process: each method
         * is one synchronous transaction against the remote binder.
         */
        private static class Proxy implements NorreLioCareAidlInterface
        {
            /**
             * Binder of the remote service, as passed to asInterface; every call is sent through
             * it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Reports the same descriptor that the Stub enforces.
             */
            public String getInterfaceDescriptor()
            {
                return NorreLioCareAidlInterface.DESCRIPTOR;
            }

            @Override
            public String getStatus() throws RemoteException
            {
                // Each call obtains a fresh request and reply parcel and releases both in the
                // finally block, so they are returned to the pool even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    // Flags 0 makes the transaction a two-way call, so the reply parcel is filled
                    // before transact returns.
                    this.mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    // Rethrows, in this process, an exception that the service side wrote in place
                    // of writeNoException; the result is read only after this succeeds.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    // true is sent as 1 and false as 0, the encoding onTransact decodes as nonzero
                    // versus zero.
                    _data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getEnabled() throws RemoteException
            {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getEnabled, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the reply as the Stub wrote it: 1 for true, 0 for false.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void saveCustomHostSettings(String hostname, int port, String path)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Token first, then hostname, port and path in exactly the order onTransact
                    // reads them.
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    _data.writeString(hostname);
                    _data.writeInt(port);
                    _data.writeString(path);
                    this.mRemote.transact(Stub.TRANSACTION_saveCustomHostSettings, _data, _reply,
                            0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String loadCustomHostSettings() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_loadCustomHostSettings, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearCustomHostSettings() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_clearCustomHostSettings, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getActivateHostSettings() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getActivateHostSettings, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getRemoteVersion() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getRemoteVersion, _data, _reply, 0);
                    _reply.readException();
                    // The version is read as a plain int with no interpretation here.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getIdToken(String account, String audience) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    // account is written before audience; the service reads them back in the same
                    // order.
                    _data.writeString(account);
                    _data.writeString(audience);
                    this.mRemote.transact(Stub.TRANSACTION_getIdToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getKeys(String account, String usage) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(NorreLioCareAidlInterface.DESCRIPTOR);
                    // account is written before usage, matching the read order in onTransact.
                    _data.writeString(account);
                    _data.writeString(usage);
                    this.mRemote.transact(Stub.TRANSACTION_getKeys, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Fallback implementation with no service behind it: setters do nothing, getters return null,
     * false or 0.
     */
    class Default implements NorreLioCareAidlInterface
    {
        @Override
        public String getStatus() throws RemoteException {
            return null;
        }

        @Override
        public void setEnabled(boolean enabled) throws RemoteException {

        }

        @Override
        public boolean getEnabled() throws RemoteException {
            return false;
        }

        @Override
        public void saveCustomHostSettings(String hostname, int port, String path) throws RemoteException {

        }

        @Override
        public String loadCustomHostSettings() throws RemoteException {
            return null;
        }

        @Override
        public void clearCustomHostSettings() throws RemoteException {

        }

        @Override
        public String getActivateHostSettings() throws RemoteException {
            return null;
        }

        @Override
        public int getRemoteVersion() throws RemoteException {
            return 0;
        }

        @Override
        public String getIdToken(String account, String audience) throws RemoteException {
            return null;
        }

        @Override
        public String getKeys(String account, String usage) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
