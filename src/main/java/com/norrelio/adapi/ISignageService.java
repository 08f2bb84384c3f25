/*
 * Defines a cross-process Binder contract for a signage service, with Stub on the serving side and
 * Proxy on the calling side. A caller gets an ISignageService from Stub.asInterface. That method
 * returns the local object when the binder lives in the same process, and wraps the binder in a
 * Proxy otherwise. Each Proxy method writes the interface token and its arguments into a Parcel,
 * sends them under a numbered transaction code, and reads the reply. Stub.onTransact reads the
 * same fields in the same order, calls the implementation and writes the result back. _Parcel
 * supplies the null-aware Parcelable framing both sides share, and Default answers every call with
 * an empty value.
 */
package com.norrelio.adapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for the signage service
 */
public interface ISignageService extends IInterface {

    /**
     * Server-side base class. An implementation extends Stub, fills in the interface methods and
     * is handed out as an IBinder. Incoming transactions arrive in onTransact and are routed to
     * those methods.
     */
    abstract class Stub extends Binder implements ISignageService {
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on the same
            // binder returns it directly. Without this, asInterface would wrap even an in-process
            // Stub in a Proxy, and every call would go through Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, so callers must check the result before use. For a
         * binder from another process, the local lookup finds nothing and a Proxy is built around
         * the binder.
         */
        public static ISignageService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // This returns the object attached by Stub's constructor only when the binder is
                // that very Stub in this process; for a remote binder it returns null.
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ISignageService) ? ((ISignageService) iin) : new Stub.Proxy(binder);
            }
        }

        /**
         * Dispatches one incoming call by its transaction code. For each case, the order of reads
         * from data and writes into reply must mirror the matching Proxy method exactly, because
         * Parcel fields carry no names or types. A swapped read would misinterpret the bytes.
         * Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION lie outside the FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION range and skip the check. The codes at offset 1000 and above
            // still fall inside this range, so they are checked too.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Reads the token that Proxy wrote with writeInterfaceToken and throws if it
                // differs from DESCRIPTOR, so a parcel meant for another interface is rejected
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
            }

            // INTERFACE_TRANSACTION: reply with the descriptor
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                // Each invocation runs a single case, so these shared temporaries only ever hold
                // the current call's value.
                boolean result;
                String value;
                String servicePolicy;
                switch (code) {
                    case TRANSACTION_getMagicToken:
                        // Reads one string argument, which may be null. The reply is the
                        // no-exception header followed by the returned string, the order in which
                        // Proxy.getMagicToken reads them back.
                        value = this.getMagicToken(data.readString());
                        reply.writeNoException();
                        reply.writeString(value);
                        return true;
                    case TRANSACTION_getSessionData:
                        // Same framing as getMagicToken: one string in, and the header plus one
                        // string out.
                        value = this.getSessionData(data.readString());
                        reply.writeNoException();
                        reply.writeString(value);
                        return true;
                    case TRANSACTION_isServiceReady:
                        result = this.isServiceReady();
                        reply.writeNoException();
                        // Booleans travel as ints, true written as 1 and false as 0; Proxy treats
                        // any non-zero int as true.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    case TRANSACTION_getRemoteVersion:
                        int remoteVersion = this.getRemoteVersion();
                        reply.writeNoException();
                        reply.writeInt(remoteVersion);
                        return true;
                    case TRANSACTION_requestPermission:
                        // The argument order is string then int, matching Proxy.requestPermission.
                        // Void methods still write the no-exception header so that the caller's
                        // readException has a header to consume.
                        this.requestPermission(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_saveBugReport:
                        this.saveBugReport(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getCertificateManager:
                        ICertificateManager certificateManager = this.getCertificateManager();
                        reply.writeNoException();
                        // Writes the manager's binder, or a null binder when the implementation
                        // returned null. The client rebuilds a typed object from it through that
                        // manager's Stub.asInterface.
                        reply.writeStrongInterface(certificateManager);
                        return true;
                    case TRANSACTION_getCalendarManager:
                        ICalendarManager calendarManager = this.getCalendarManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(calendarManager);
                        return true;
                    case TRANSACTION_getSessionManager:
                        ISessionManager sessionManager = this.getSessionManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(sessionManager);
                        return true;
                    case TRANSACTION_getSolutionManager:
                        ISolutionManager solutionManager = this.getSolutionManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(solutionManager);
                        return true;
                    case TRANSACTION_getTaskManager:
                        ITaskManager taskManager = this.getTaskManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(taskManager);
                        return true;
                    case TRANSACTION_getServicePolicy:
                        // No argument is read here; only the already enforced token precedes the
                        // call.
                        servicePolicy = this.getServicePolicy();
                        reply.writeNoException();
                        reply.writeString(servicePolicy);
                        return true;
                    case TRANSACTION_getUserManager:
                        IUserManager userManager = this.getUserManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(userManager);
                        return true;
                    case TRANSACTION_getLogManager:
                        ILogManager logManager = this.getLogManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(logManager);
                        return true;
                    case TRANSACTION_getProxyManager:
                        IProxyManager proxyManager = this.getProxyManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(proxyManager);
                        return true;
                    case TRANSACTION_getLicenseManager:
                        ILicenseManager licenseManager = this.getLicenseManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(licenseManager);
                        return true;
                    case TRANSACTION_getSystemUpdateManager:
                        ISystemUpdateManager systemUpdateManager = this.getSystemUpdateManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(systemUpdateManager);
                        return true;
                    case TRANSACTION_setPersistLoggingEnabled:
                        // The boolean arrives as an int, and the Bundle arrives as a presence
                        // marker plus its contents. readTypedObject returns null when the marker
                        // is 0, so the implementation can receive a null options argument.
                        this.setPersistLoggingEnabled(0 != data.readInt(), _Parcel.readTypedObject(data, Bundle.CREATOR));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isPersistLoggingEnabled:
                        // The caller's Bundle is never sent. The implementation receives this
                        // fresh empty Bundle and fills it, and its contents are returned after the
                        // boolean, so options acts as an output-only argument. For example, if the
                        // implementation puts one key into it, Proxy reads the boolean, then the
                        // marker 1, then loads that key into the caller's Bundle.
                        Bundle options = new Bundle();
                        boolean persistLoggingEnabled = this.isPersistLoggingEnabled(options);
                        reply.writeNoException();
                        // The boolean goes first and the Bundle second; Proxy reads them in the
                        // same order.
                        reply.writeInt(persistLoggingEnabled ? 1 : 0);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this as a returned value. Because
                        // options is never null here, the marker written before it is always 1.
                        _Parcel.writeTypedObject(reply, options, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        return true;
                    case TRANSACTION_getPreferenceManager:
                        IPreferenceManager preferenceManager = this.getPreferenceManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(preferenceManager);
                        return true;
                    case TRANSACTION_getFileManager:
                        IFileManager fileManager = this.getFileManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(fileManager);
                        return true;
                    case TRANSACTION_getUsbDockManager:
                        IUsbDockManager usbDockManager = this.getUsbDockManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(usbDockManager);
                        return true;
                    case TRANSACTION_getNotificationManager:
                        INotificationManager notificationManager = this.getNotificationManager();
                        reply.writeNoException();
                        reply.writeStrongInterface(notificationManager);
                        return true;
                    default:
                        // Codes not matched above fall into this second switch, which holds the
                        // block at offset 1000. Anything still unknown goes to Binder.onTransact,
                        // which handles the remaining system codes and returns false for
                        // unrecognised ones.
                        switch (code) {
                            case TRANSACTION_setDelegatedScopes:
                                // Reads the package name, then a string list built by
                                // createStringArrayList, which yields null when the sender wrote a
                                // null list.
                                result = this.setDelegatedScopes(data.readString(), data.createStringArrayList());
                                reply.writeNoException();
                                reply.writeInt(result ? 1 : 0);
                                return true;
                            case TRANSACTION_installCaCert:
                                // Reads the length-prefixed bytes written by Proxy's
                                // writeByteArray; a null array arrives as null. The boolean result
                                // goes back as 1 or 0.
                                result = this.installCaCert(data.createByteArray());
                                reply.writeNoException();
                                reply.writeInt(result ? 1 : 0);
                                return true;
                            case TRANSACTION_uninstallCaCert:
                                result = this.uninstallCaCert(data.createByteArray());
                                reply.writeNoException();
                                reply.writeInt(result ? 1 : 0);
                                return true;
                            case TRANSACTION_uninstallAllUserCaCerts:
                                // Takes no arguments; only the boolean result is written after the
                                // header.
                                result = this.uninstallAllUserCaCerts();
                                reply.writeNoException();
                                reply.writeInt(result ? 1 : 0);
                                return true;
                            case TRANSACTION_getInputManagerInternal:
                                // Both internal getters reply with an ILocalService binder in the
                                // same way as the manager getters.
                                ILocalService inputManagerInternal = this.getInputManagerInternal();
                                reply.writeNoException();
                                reply.writeStrongInterface(inputManagerInternal);
                                return true;
                            case TRANSACTION_getUsbServiceInternal:
                                ILocalService usbServiceInternal = this.getUsbServiceInternal();
                                reply.writeNoException();
                                reply.writeStrongInterface(usbServiceInternal);
                                return true;
                            case TRANSACTION_setCustomScreensaverStandbyEnabled:
                                // A single boolean argument decoded from an int; any non-zero
                                // value counts as enabled.
                                this.setCustomScreensaverStandbyEnabled(0 != data.readInt());
                                reply.writeNoException();
                                return true;
                            default:
                                return super.onTransact(code, data, reply, flags);
                        }
                }
            }
        }

        /**
         * On the serving side, the binder and the interface object are the same instance.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction codes identify the method on the wire and must be identical in the client
         * and server builds. Since FIRST_CALL_TRANSACTION is 1, getMagicToken travels as code 1
         * and getNotificationManager as code 23. Renumbering or reordering these breaks calls
         * between peers built with different numbering.
         */
        static final int TRANSACTION_getMagicToken = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSessionData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isServiceReady = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getRemoteVersion = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_requestPermission = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_saveBugReport = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCertificateManager = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCalendarManager = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getSessionManager = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getSolutionManager = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getTaskManager = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getServicePolicy = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getUserManager = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getLogManager = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getProxyManager = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getLicenseManager = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getSystemUpdateManager = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setPersistLoggingEnabled = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_isPersistLoggingEnabled = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getPreferenceManager = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getFileManager = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getUsbDockManager = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getNotificationManager = IBinder.FIRST_CALL_TRANSACTION + 22;
        /**
         * A second block starts at offset 1000, so the first block can grow up to offset 999
         * without colliding. Here setDelegatedScopes travels as code 1001 and
         * setCustomScreensaverStandbyEnabled as code 1007.
         */
        static final int TRANSACTION_setDelegatedScopes = IBinder.FIRST_CALL_TRANSACTION + 1000;
        static final int TRANSACTION_installCaCert = IBinder.FIRST_CALL_TRANSACTION + 1001;
        static final int TRANSACTION_uninstallCaCert = IBinder.FIRST_CALL_TRANSACTION + 1002;
        static final int TRANSACTION_uninstallAllUserCaCerts = IBinder.FIRST_CALL_TRANSACTION + 1003;
        static final int TRANSACTION_getInputManagerInternal = IBinder.FIRST_CALL_TRANSACTION + 1004;
        static final int TRANSACTION_getUsbServiceInternal = IBinder.FIRST_CALL_TRANSACTION + 1005;
        static final int TRANSACTION_setCustomScreensaverStandbyEnabled = IBinder.FIRST_CALL_TRANSACTION + 1006;

        private static class Proxy implements ISignageService {
            /**
             * Binder of the remote Stub, set once at construction. It is never null when the Proxy
             * is built by asInterface, because that method returns null before constructing one
             * for a null binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answered locally from the constant, without a remote call.
             */
            public String getInterfaceDescriptor() {
                return ISignageService.DESCRIPTOR;
            }

            @Override
            public int getRemoteVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // Flag 0 makes this a two-way call, so transact blocks until the server's
                    // onTransact has filled reply. That is why reading from reply immediately
                    // afterwards is valid.
                    this.mRemote.transact(Stub.TRANSACTION_getRemoteVersion, data, reply, 0);
                    // Consumes the header written by writeNoException. If the server wrote an
                    // exception instead, it is thrown here and the int is never read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getMagicToken(String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // The action string is the only argument, and the server receives it
                    // unchanged, null included.
                    data.writeString(action);
                    this.mRemote.transact(Stub.TRANSACTION_getMagicToken, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // Returning after finally is valid because readString has already produced an
                // independent Java String before recycle releases the parcel.
                return result;
            }

            public String getSessionData(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // The key goes over as written, and the reply string comes back as the server
                    // produced it.
                    data.writeString(key);
                    this.mRemote.transact(Stub.TRANSACTION_getSessionData, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isServiceReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_isServiceReady, data, reply, 0);
                    reply.readException();
                    // Decodes the int written by Stub: for example, a reply of 1 gives true and 0
                    // gives false.
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void requestPermission(String p, int requestCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // p is written before requestCode, the order onTransact reads them in.
                    // readException still runs, so a failure on the server surfaces here even
                    // though nothing is returned.
                    data.writeString(p);
                    data.writeInt(requestCode);
                    this.mRemote.transact(Stub.TRANSACTION_requestPermission, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void saveBugReport(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // The path string is passed through unchanged; the server reads exactly this
                    // value.
                    data.writeString(path);
                    this.mRemote.transact(Stub.TRANSACTION_saveBugReport, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public ICertificateManager getCertificateManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ICertificateManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getCertificateManager, data, reply, 0);
                    reply.readException();
                    // Takes the manager's binder from the reply and passes it to
                    // ICertificateManager.Stub.asInterface to obtain a typed ICertificateManager.
                    // Every other manager getter in this class follows the same two steps with its
                    // own Stub.
                    result = ICertificateManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public ICalendarManager getCalendarManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ICalendarManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getCalendarManager, data, reply, 0);
                    reply.readException();
                    result = ICalendarManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public ISessionManager getSessionManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ISessionManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getSessionManager, data, reply, 0);
                    reply.readException();
                    result = ISessionManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ISolutionManager getSolutionManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ISolutionManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getSolutionManager, data, reply, 0);
                    reply.readException();
                    result = ISolutionManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ITaskManager getTaskManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ITaskManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getTaskManager, data, reply, 0);
                    reply.readException();
                    result = ITaskManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getServicePolicy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getServicePolicy, data, reply, 0);
                    reply.readException();
                    // The only argument sent is the token, and the reply carries a single string.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public IUserManager getUserManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IUserManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getUserManager, data, reply, 0);
                    reply.readException();
                    result = IUserManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public ILogManager getLogManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ILogManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getLogManager, data, reply, 0);
                    reply.readException();
                    result = ILogManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public IProxyManager getProxyManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IProxyManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getProxyManager, data, reply, 0);
                    reply.readException();
                    result = IProxyManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public ILicenseManager getLicenseManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ILicenseManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getLicenseManager, data, reply, 0);
                    reply.readException();
                    result = ILicenseManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ISystemUpdateManager getSystemUpdateManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ISystemUpdateManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getSystemUpdateManager, data, reply, 0);
                    reply.readException();
                    result = ISystemUpdateManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void setPersistLoggingEnabled(boolean enabled, Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    // Flags 0 because this is an input argument. For a null options,
                    // writeTypedObject writes only marker 0, so Stub's readTypedObject returns
                    // null instead of reading a Bundle.
                    _Parcel.writeTypedObject(data, options, 0);
                    this.mRemote.transact(Stub.TRANSACTION_setPersistLoggingEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public boolean isPersistLoggingEnabled(Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_isPersistLoggingEnabled, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                    // The marker written by Stub's writeTypedObject precedes the Bundle data.
                    // Bundle contents follow only when the marker is non-zero, so this check
                    // decides whether there is anything to load.
                    if (0 != reply.readInt()) {
                        options.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IPreferenceManager getPreferenceManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IPreferenceManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getPreferenceManager, data, reply, 0);
                    reply.readException();
                    result = IPreferenceManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IFileManager getFileManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IFileManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getFileManager, data, reply, 0);
                    reply.readException();
                    result = IFileManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IUsbDockManager getUsbDockManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IUsbDockManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getUsbDockManager, data, reply, 0);
                    reply.readException();
                    result = IUsbDockManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public INotificationManager getNotificationManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                INotificationManager result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getNotificationManager, data, reply, 0);
                    reply.readException();
                    result = INotificationManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean setDelegatedScopes(String packageName, List<String> scopes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    data.writeString(packageName);
                    // writeStringList writes the count and then each string, or a null marker for
                    // a null list, matching createStringArrayList on the server.
                    data.writeStringList(scopes);
                    this.mRemote.transact(Stub.TRANSACTION_setDelegatedScopes, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean installCaCert(byte[] cert) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // The certificate travels as a length-prefixed byte array; a null array
                    // reaches the server as null.
                    data.writeByteArray(cert);
                    this.mRemote.transact(Stub.TRANSACTION_installCaCert, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean uninstallCaCert(byte[] cert) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    data.writeByteArray(cert);
                    this.mRemote.transact(Stub.TRANSACTION_uninstallCaCert, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean uninstallAllUserCaCerts() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // No arguments; the server's boolean is the only reply payload.
                    this.mRemote.transact(Stub.TRANSACTION_uninstallAllUserCaCerts, data, reply, 0);
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public ILocalService getInputManagerInternal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ILocalService result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getInputManagerInternal, data, reply, 0);
                    reply.readException();
                    // Builds an ILocalService from the reply binder, like the manager getters;
                    // getUsbServiceInternal differs only in its transaction code.
                    result = ILocalService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ILocalService getUsbServiceInternal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ILocalService result;
                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getUsbServiceInternal, data, reply, 0);
                    reply.readException();
                    result = ILocalService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void setCustomScreensaverStandbyEnabled(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(ISignageService.DESCRIPTOR);
                    // Sent as 1 or 0 so that the server's non-zero test decodes it.
                    data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setCustomScreensaverStandbyEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Null-aware Parcelable framing shared by Stub and Proxy. An int marker of 1 or 0 precedes the
     * object so that a null can cross the boundary. The methods are private, but Stub and Proxy
     * can still call them because all three are nested in the same top-level interface.
     */
    class _Parcel {
        @SuppressWarnings("deprecation")
        private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
            // For example, marker 1 followed by Bundle data yields a Bundle rebuilt by the
            // Creator, while marker 0 yields null and consumes nothing more.
            if (in.readInt() != 0) {
                return c.createFromParcel(in);
            } else {
                return null;
            }
        }

        /**
         * Writes 1 followed by the object's own serialisation, or just 0 for null. parcelableFlags
         * goes straight to writeToParcel, so the server's reply can carry
         * PARCELABLE_WRITE_RETURN_VALUE while the client's request uses 0.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel out, T val, int parcelableFlags) {
            if (val != null) {
                out.writeInt(1);
                val.writeToParcel(out, parcelableFlags);
            } else {
                out.writeInt(0);
            }
        }
    }

    /**
     * Default implementation for ISignageService if you don't support Binder
     * calls. You only need this if you create a separate implementation stub
     * class. You don't need this if your ISignageService implementation extends
     * {@link Stub}
     */
    public static class Default implements ISignageService {
        /**
         * Numeric and boolean queries answer 0 or false, string and object queries answer null,
         * and void calls return without effect.
         */
        @Override
        public int getRemoteVersion() throws RemoteException {
            return 0;
        }

        /**
         * Returns null because this object is not backed by any binder, so there is nothing to
         * hand across processes.
         */
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getMagicToken(String action) throws RemoteException {
            return null;
        }

        @Override
        public String getSessionData(String key) throws RemoteException {
            return null;
        }

        @Override
        public boolean isServiceReady() throws RemoteException {
            return false;
        }

        @Override
        public void requestPermission(String p, int requestCode) throws RemoteException {

        }

        public void saveBugReport(String fullDestPath) throws RemoteException {
        }

        @Override
        public ICertificateManager getCertificateManager() throws RemoteException {
            return null;
        }

        @Override
        public ICalendarManager getCalendarManager() throws RemoteException {
            return null;
        }

        @Override
        public ISessionManager getSessionManager() throws RemoteException {
            return null;
        }

        @Override
        public ISolutionManager getSolutionManager() throws RemoteException {
            return null;
        }

        @Override
        public ITaskManager getTaskManager() throws RemoteException {
            return null;
        }

        @Override
        public String getServicePolicy() throws RemoteException {
            return null;
        }

        @Override
        public IUserManager getUserManager() throws RemoteException {
            return null;
        }

        @Override
        public ILogManager getLogManager() throws RemoteException {
            return null;
        }

        @Override
        public IProxyManager getProxyManager() throws RemoteException {
            return null;
        }

        @Override
        public ILicenseManager getLicenseManager() throws RemoteException {
            return null;
        }

        @Override
        public ISystemUpdateManager getSystemUpdateManager() throws RemoteException {
            return null;
        }

        @Override
        public void setPersistLoggingEnabled(boolean enabled, Bundle options) throws RemoteException {

        }

        /**
         * Leaves options untouched and reports false.
         */
        @Override
        public boolean isPersistLoggingEnabled(Bundle options) throws RemoteException {
            return false;
        }

        @Override
        public IPreferenceManager getPreferenceManager() throws RemoteException {
            return null;
        }

        @Override
        public IFileManager getFileManager() throws RemoteException {
            return null;
        }

        @Override
        public IUsbDockManager getUsbDockManager() throws RemoteException {
            return null;
        }

        @Override
        public INotificationManager getNotificationManager() throws RemoteException {
            return null;
        }

        @Override
        public boolean setDelegatedScopes(String packageName, List<String> scopes) throws RemoteException {
            return false;
        }

        /**
         * Certificate calls report false without examining the bytes.
         */
        @Override
        public boolean installCaCert(byte[] certBuffer) throws RemoteException {
            return false;
        }

        @Override
        public boolean uninstallCaCert(byte[] certBuffer) throws RemoteException {
            return false;
        }

        @Override
        public boolean uninstallAllUserCaCerts() throws RemoteException {
            return false;
        }

        @Override
        public ILocalService getInputManagerInternal() throws RemoteException {
            return null;
        }

        @Override
        public ILocalService getUsbServiceInternal() throws RemoteException {
            return null;
        }

        @Override
        public void setCustomScreensaverStandbyEnabled(boolean enable) throws RemoteException {

        }
    }

    /**
     * Must be identical on both sides. It is the token every Proxy call writes, the value
     * enforceInterface checks, the key used by attachInterface and queryLocalInterface, and the
     * reply to INTERFACE_TRANSACTION.
     */
    String DESCRIPTOR = "com.norrelio.adapi.ISignageService";
    String SERVICE_PACKAGE_NAME = "com.norrelio.console";
    /**
     * Derived from SERVICE_PACKAGE_NAME, so changing the package name also changes this fully
     * qualified class name.
     */
    String SERVICE_CLASS_NAME = SERVICE_PACKAGE_NAME + ".SignageService";

    int VERSION = 202410_23; // 20241023

    /**
     * The methods below form the contract that Stub subclasses implement. Each maps to one
     * transaction code in Stub, and any of them may throw RemoteException when called through a
     * Proxy.
     */
    int getRemoteVersion() throws RemoteException;

    String getMagicToken(String action) throws RemoteException;

    String getSessionData(String key) throws RemoteException;

    boolean isServiceReady() throws RemoteException;

    /**
     * requestCode reaches the implementation unchanged, after p.
     */
    void requestPermission(String p, int requestCode) throws RemoteException;

    void saveBugReport(String fullDestPath) throws RemoteException;

    ICertificateManager getCertificateManager() throws RemoteException;

    ICalendarManager getCalendarManager() throws RemoteException;

    ISessionManager getSessionManager() throws RemoteException;

    ISolutionManager getSolutionManager() throws RemoteException;

    ITaskManager getTaskManager() throws RemoteException;

    String getServicePolicy() throws RemoteException;

    IUserManager getUserManager() throws RemoteException;

    ILogManager getLogManager() throws RemoteException;

    IProxyManager getProxyManager() throws RemoteException;

    ILicenseManager getLicenseManager() throws RemoteException;

    ISystemUpdateManager getSystemUpdateManager() throws RemoteException;

    /**
     * Here options is input-only: it is sent to the server, but nothing is copied back.
     */
    void setPersistLoggingEnabled(boolean enabled, Bundle options) throws RemoteException;

    /**
     * Here options is output-only: Proxy does not send its contents and reloads it from the reply.
     */
    boolean isPersistLoggingEnabled(Bundle options) throws RemoteException;

    IPreferenceManager getPreferenceManager() throws RemoteException;

    IFileManager getFileManager() throws RemoteException;

    IUsbDockManager getUsbDockManager() throws RemoteException;

    INotificationManager getNotificationManager() throws RemoteException;

    /**
     * scopes may be null, in which case the server receives null; the result is the
     * implementation's boolean.
     */
    boolean setDelegatedScopes(String packageName, List<String> scopes) throws RemoteException;

    /**
     * certBuffer travels as raw bytes, and the result is the implementation's boolean.
     */
    boolean installCaCert(byte[] certBuffer) throws RemoteException;

    boolean uninstallCaCert(byte[] certBuffer) throws RemoteException;

    boolean uninstallAllUserCaCerts() throws RemoteException;

    ILocalService getInputManagerInternal() throws RemoteException;

    ILocalService getUsbServiceInternal() throws RemoteException;

    /**
     * enable travels as an int, where any non-zero value means true.
     */
    void setCustomScreensaverStandbyEnabled(boolean enable) throws RemoteException;

}
