/*
 * Defines a cross-process Binder contract through which a client asks a service about package
 * licenses, monthly account joining and resignation, receipts, item validity, and several token or
 * identifier lookups. Every method returns void, and all but clearCache also carry a callback
 * binder. A caller wraps a service IBinder with Stub.asInterface, which yields either the
 * in-process implementation itself or a Proxy that flattens each call's arguments into a Parcel
 * under a transaction code. On the service side, Stub.onTransact decodes the Parcel in the same
 * field order, rebuilds the callback, calls the abstract method and writes a success marker into
 * the reply. The only shared state is the DESCRIPTOR string and the seventeen transaction codes,
 * which Proxy and onTransact must agree on field for field.
 */
package com.lanretix.market.validation.alml.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * コンテンツ評価サービスです.
 */
public interface IAppAuthorizeService extends IInterface {

    /**
     * Service-side base class: an implementation extends Stub and supplies the abstract methods,
     * and onTransact turns incoming transactions back into calls on those methods.
     */
    abstract class Stub extends Binder implements IAppAuthorizeService {
        /**
         * Written as the interface token at the start of every Proxy call and checked by
         * enforceInterface in each Stub case, so both sides must use this exact string; it is also
         * the key that queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.lanretix.market.validation.alml.service.IAppAuthorizeService";

        public Stub() {
            // Attaching here makes queryLocalInterface(DESCRIPTOR) on this binder return the
            // object itself, which is what lets asInterface skip the Proxy for same-process
            // callers; without it, even local calls would be marshalled through Parcels.
            this.attachInterface ( this, DESCRIPTOR );
        }

        /**
         * Turns a raw IBinder into the interface: null stays null, a binder whose local interface
         * matches DESCRIPTOR is returned as the implementation itself, and any other binder, such
         * as one from another process, is wrapped in a new Proxy.
         */
        public static IAppAuthorizeService asInterface ( IBinder obj ) {
            if ( obj == null ) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface ( DESCRIPTOR );
            if ( iin != null && iin instanceof IAppAuthorizeService ) {
                // Local object found: calls go straight to it with no Parcel copying, so arguments
                // are passed as the same Java objects within the process.
                return ( IAppAuthorizeService ) iin;
            }
            // A fresh Proxy is built on each call; it holds nothing but the binder, so creating
            // several for one binder is harmless.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder that is handed to remote clients, so it returns this.
            return this;
        }

        /**
         * Runs on the service side for each incoming transaction. For the seventeen interface
         * codes it reads arguments in exactly the order the matching Proxy method wrote them,
         * calls the implementation, writes the no-exception marker, and returns true to mark the
         * code as handled.
         */
        @Override
        public boolean onTransact ( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
            switch ( code ) {
                // System-defined code used to ask a binder for its descriptor; it is answered with
                // DESCRIPTOR and no interface-token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString ( DESCRIPTOR );
                    return true;
                }
                case TRANSACTION_authorizeLicense: {
                    // Reads the token the Proxy wrote first and throws if it differs from
                    // DESCRIPTOR, so a Parcel built for another interface is rejected before any
                    // argument is read.
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    // The strong binder becomes a callback proxy, or the local callback object
                    // when the caller is in this process; a Proxy given a null callback writes a
                    // null binder, which comes back as null here, so implementations can receive a
                    // null callback.
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    // Read after the callback and before the seed, matching the Proxy's write
                    // order; reading these fields out of order would misinterpret the bytes.
                    long lCache = data.readLong ();
                    String sSeed = data.readString ();
                    authorizeLicense ( sPackageName, callback, lCache, sSeed );
                    // Reached only if authorizeLicense returns normally; the reply carries no
                    // result value, so any outcome reaches the caller only through the callback.
                    reply.writeNoException ();
                    return true;
                }
                // Same layout as authorizeLicense minus the long, so the seed is the third field
                // here.
                case TRANSACTION_authorizeLicenseNoCache: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sSeed = data.readString ();
                    authorizeLicenseNoCache ( sPackageName, callback, sSeed );
                    reply.writeNoException ();
                    return true;
                }
                // The only transaction with no callback binder: just the package name follows the
                // token.
                case TRANSACTION_clearCache: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    clearCache ( sPackageName );
                    reply.writeNoException ();
                    return true;
                }
                // Package name then callback; the resignMonthlyAccount case below uses the
                // identical layout under a different code, so only the code distinguishes the two
                // requests.
                case TRANSACTION_joinMonthlyAccount: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    joinMonthlyAccount ( sPackageName, callback );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_resignMonthlyAccount: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    resignMonthlyAccount ( sPackageName, callback );
                    reply.writeNoException ();
                    return true;
                }
                // Three strings then an int follow the callback; unlike updateReceipt there is no
                // pay-info id, and the int flag comes last.
                case TRANSACTION_issueReceipt: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sItemId = data.readString ();
                    String sCommodityId = data.readString ();
                    String sSummary = data.readString ();
                    int iValidityFlg = data.readInt ();
                    issueReceipt ( sPackageName, callback, sItemId, sCommodityId, sSummary, iValidityFlg );
                    reply.writeNoException ();
                    return true;
                }
                // Item id, pay-info id, commodity id and summary, all strings, in that order after
                // the callback.
                case TRANSACTION_updateReceipt: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sItemId = data.readString ();
                    String sPayInfoId = data.readString ();
                    String sCommodityId = data.readString ();
                    String sSummary = data.readString ();
                    updateReceipt ( sPackageName, callback, sItemId, sPayInfoId, sCommodityId, sSummary );
                    reply.writeNoException ();
                    return true;
                }
                // Extends updateReceipt's layout with a seventh field, the count, which travels as
                // a String rather than a number, so any parsing is left to the implementation.
                case TRANSACTION_updateItemReceipt: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sItemId = data.readString ();
                    String sPayInfoId = data.readString ();
                    String sCommodityId = data.readString ();
                    String sSummary = data.readString ();
                    String sCount = data.readString ();
                    updateItemReceipt ( sPackageName, callback, sItemId, sPayInfoId, sCommodityId, sSummary, sCount );
                    reply.writeNoException ();
                    return true;
                }
                // Shares its exact field layout with setItemValidity (three strings and an int
                // after the callback); only the transaction code tells them apart.
                case TRANSACTION_confirmReceipt: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sItemId = data.readString ();
                    String sPayInfoId = data.readString ();
                    String sCommodityId = data.readString ();
                    int iValidity = data.readInt ();
                    confirmReceipt ( sPackageName, callback, sItemId, sPayInfoId, sCommodityId, iValidity );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_setItemValidity: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sItemId = data.readString ();
                    String sPayInfoId = data.readString ();
                    String sCommodityId = data.readString ();
                    int iValidity = data.readInt ();
                    setItemValidity ( sPackageName, callback, sItemId, sPayInfoId, sCommodityId, iValidity );
                    reply.writeNoException ();
                    return true;
                }
                // Same two-field layout as joinMonthlyAccount, keyed by package name.
                case TRANSACTION_getEZNumber: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sPackageName = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    getEZNumber ( sPackageName, callback );
                    reply.writeNoException ();
                    return true;
                }

                // The token-style calls put the two cp strings before the callback instead of a
                // package name, so their field order differs from the receipt calls above.
                case TRANSACTION_getAuToken: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sCpId = data.readString ();
                    String sCpKey = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true here, so a value of 2 would also mean refresh.
                    boolean bRefresh = data.readInt () != 0;
                    getAuToken ( sCpId, sCpKey, callback, bRefresh );
                    reply.writeNoException ();
                    return true;
                }
                // getAuOneToken, getOpenID and getEZNO below repeat getAuToken's four-field layout
                // exactly; only the code selects which implementation method runs.
                case TRANSACTION_getAuOneToken: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sCpId = data.readString ();
                    String sCpKey = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    boolean bRefresh = data.readInt () != 0;
                    getAuOneToken ( sCpId, sCpKey, callback, bRefresh );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_getOpenID: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sCpId = data.readString ();
                    String sCpKey = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    boolean bRefresh = data.readInt () != 0;
                    getOpenID ( sCpId, sCpKey, callback, bRefresh );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_getEZNO: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sCpId = data.readString ();
                    String sCpKey = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    boolean bRefresh = data.readInt () != 0;
                    getEZNO ( sCpId, sCpKey, callback, bRefresh );
                    reply.writeNoException ();
                    return true;
                }
                // Adds a token-type string between the callback and the refresh flag, so the flag
                // is the fifth field here rather than the fourth.
                case TRANSACTION_getAuOther: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sCpId = data.readString ();
                    String sCpKey = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sAuthTokenType = data.readString ();
                    boolean bRefresh = data.readInt () != 0;
                    getAuOther ( sCpId, sCpKey, callback, sAuthTokenType, bRefresh );
                    reply.writeNoException ();
                    return true;
                }
                // Identical layout to getAuOther, dispatched to getAuOneOther.
                case TRANSACTION_getAuOneOther: {
                    data.enforceInterface ( DESCRIPTOR );
                    String sCpId = data.readString ();
                    String sCpKey = data.readString ();
                    IAppAuthorizeServiceCallback callback = IAppAuthorizeServiceCallback.Stub.asInterface ( data.readStrongBinder () );
                    String sAuthTokenType = data.readString ();
                    boolean bRefresh = data.readInt () != 0;
                    getAuOneOther ( sCpId, sCpKey, callback, sAuthTokenType, bRefresh );
                    reply.writeNoException ();
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which handles system-level codes and
                // returns false for the rest, telling the caller the transaction was not
                // recognised.
                default: {
                    return super.onTransact ( code, data, reply, flags );
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, for example
         * getAuOneOther is FIRST_CALL_TRANSACTION + 16; client and service must agree on each
         * number, so renumbering one side alone sends calls to the wrong case.
         */
        static final int TRANSACTION_authorizeLicense = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_authorizeLicenseNoCache = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_clearCache = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_joinMonthlyAccount = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resignMonthlyAccount = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_issueReceipt = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateReceipt = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_updateItemReceipt = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_confirmReceipt = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setItemValidity = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getEZNumber = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * The token calls continue the same sequence at offset 11; a new call needs the next
         * unused offset on both sides.
         */
        static final int TRANSACTION_getAuToken = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAuOneToken = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getOpenID = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getEZNO = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getAuOther = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getAuOneOther = IBinder.FIRST_CALL_TRANSACTION + 16;

        /**
         * Client-side implementation for a binder in another process: each method writes the token
         * and arguments into a fresh Parcel, makes a blocking transact call, and rethrows any
         * exception the service reported.
         */
        private static class Proxy implements IAppAuthorizeService {
            /**
             * The remote service binder; every transaction goes through it, and asBinder hands it
             * back unchanged.
             */
            private IBinder mRemote;
            Proxy( IBinder remote ) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not declared on IAppAuthorizeService, so it is reachable only through the Proxy type
             * itself; it returns the token every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes token, package name, callback binder, cache value and seed, the order
             * onTransact reads them; flags 0 makes this a two-way call that blocks until the
             * service's onTransact returns.
             */
            @Override
            public void authorizeLicense ( String sPackageName, IAppAuthorizeServiceCallback callback, long lCache, String sSeed ) throws RemoteException {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact or readException throws, so no pooled Parcel is leaked.
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    // A null callback is sent as a null binder rather than failing here; the
                    // service then sees a null callback.
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeLong ( lCache );
                    _data.writeString ( sSeed );
                    // Throws RemoteException when the service process has died, which propagates
                    // to the caller after the finally block recycles both Parcels.
                    mRemote.transact ( Stub.TRANSACTION_authorizeLicense, _data, _reply, 0 );
                    // Reads the marker the Stub wrote with writeNoException; if the service
                    // instead wrote an exception, it is rethrown here in the caller's thread.
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Same as authorizeLicense without the cache value, so the seed directly follows the
             * callback.
             */
            @Override
            public void authorizeLicenseNoCache ( String sPackageName, IAppAuthorizeServiceCallback callback, String sSeed ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sSeed );
                    mRemote.transact ( Stub.TRANSACTION_authorizeLicenseNoCache, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Sends only the package name; like the other calls, it still waits for the reply so
             * that service-side exceptions surface here.
             */
            @Override
            public void clearCache ( String sPackageName ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    mRemote.transact ( Stub.TRANSACTION_clearCache, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Two-field layout shared with resignMonthlyAccount and getEZNumber; the code passed
             * to transact is the only difference.
             */
            @Override
            public void joinMonthlyAccount ( String sPackageName, IAppAuthorizeServiceCallback callback ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    mRemote.transact ( Stub.TRANSACTION_joinMonthlyAccount, _data, _reply, 0 );
                    _reply.readException ();
                }
                finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Mirrors joinMonthlyAccount under TRANSACTION_resignMonthlyAccount, so copying one
             * method into the other must also switch the code.
             */
            @Override
            public void resignMonthlyAccount ( String sPackageName, IAppAuthorizeServiceCallback callback ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    mRemote.transact ( Stub.TRANSACTION_resignMonthlyAccount, _data, _reply, 0 );
                    _reply.readException ();
                }
                finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * The int flag is written last, after the three strings, matching the read order in
             * the issueReceipt case.
             */
            @Override
            public void issueReceipt ( String sPackageName, IAppAuthorizeServiceCallback callback,
                                       String sItemId, String sCommodityId, String sSummary, int iValidityFlg ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sItemId );
                    _data.writeString ( sCommodityId );
                    _data.writeString ( sSummary );
                    _data.writeInt ( iValidityFlg );
                    mRemote.transact ( Stub.TRANSACTION_issueReceipt, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * The pay-info id goes between the item id and the commodity id, unlike issueReceipt,
             * whose commodity id directly follows the item id.
             */
            @Override
            public void updateReceipt ( String sPackageName, IAppAuthorizeServiceCallback callback,
                                        String sItemId, String sPayInfoId, String sCommodityId, String sSummary ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sItemId );
                    _data.writeString ( sPayInfoId );
                    _data.writeString ( sCommodityId );
                    _data.writeString ( sSummary );
                    mRemote.transact ( Stub.TRANSACTION_updateReceipt, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Same as updateReceipt plus the count string appended at the end, which the service
             * reads last.
             */
            @Override
            public void updateItemReceipt ( String sPackageName, IAppAuthorizeServiceCallback callback,
                                            String sItemId, String sPayInfoId, String sCommodityId, String sSummary, String sCount ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sItemId );
                    _data.writeString ( sPayInfoId );
                    _data.writeString ( sCommodityId );
                    _data.writeString ( sSummary );
                    _data.writeString ( sCount );
                    mRemote.transact ( Stub.TRANSACTION_updateItemReceipt, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Identical field sequence to setItemValidity below; the two differ only in
             * TRANSACTION_confirmReceipt versus TRANSACTION_setItemValidity.
             */
            @Override
            public void confirmReceipt ( String sPackageName, IAppAuthorizeServiceCallback callback,
                                         String sItemId, String sPayInfoId, String sCommodityId, int iValidity ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sItemId );
                    _data.writeString ( sPayInfoId );
                    _data.writeString ( sCommodityId );
                    _data.writeInt ( iValidity );
                    mRemote.transact ( Stub.TRANSACTION_confirmReceipt, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * The validity int is written after the three id strings, as the setItemValidity case
             * reads it.
             */
            @Override
            public void setItemValidity ( String sPackageName, IAppAuthorizeServiceCallback callback,
                                          String sItemId, String sPayInfoId, String sCommodityId, int iValidity ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sItemId );
                    _data.writeString ( sPayInfoId );
                    _data.writeString ( sCommodityId );
                    _data.writeInt ( iValidity );
                    mRemote.transact ( Stub.TRANSACTION_setItemValidity, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * Takes a package name, unlike getEZNO, which sends the cp id and key instead.
             */
            @Override
            public void getEZNumber ( String sPackageName, IAppAuthorizeServiceCallback callback ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sPackageName );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    mRemote.transact ( Stub.TRANSACTION_getEZNumber, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            /**
             * The refresh flag becomes 1 or 0 because it is carried as an int; the cp strings
             * precede the callback, matching the getAuToken case.
             */
            @Override
            public void getAuToken ( String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sCpId );
                    _data.writeString ( sCpKey );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeInt ( bRefresh ? 1 : 0 );
                    mRemote.transact ( Stub.TRANSACTION_getAuToken, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }
            /**
             * Differs from getAuToken only in the transaction code.
             */
            @Override
            public void getAuOneToken ( String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sCpId );
                    _data.writeString ( sCpKey );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeInt ( bRefresh ? 1 : 0 );
                    mRemote.transact ( Stub.TRANSACTION_getAuOneToken, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }
            /**
             * Same four-field layout as getAuToken under TRANSACTION_getOpenID.
             */
            @Override
            public void getOpenID ( String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sCpId );
                    _data.writeString ( sCpKey );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeInt ( bRefresh ? 1 : 0 );
                    mRemote.transact ( Stub.TRANSACTION_getOpenID, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }
            /**
             * Same layout again under TRANSACTION_getEZNO; on the wire it has nothing in common
             * with getEZNumber, which sends a package name.
             */
            @Override
            public void getEZNO ( String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sCpId );
                    _data.writeString ( sCpKey );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeInt ( bRefresh ? 1 : 0 );
                    mRemote.transact ( Stub.TRANSACTION_getEZNO, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }
            /**
             * The token-type string sits between the callback and the refresh int, the order the
             * getAuOther case reads.
             */
            @Override
            public void getAuOther ( String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, String sAuthTokenType, boolean bRefresh ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sCpId );
                    _data.writeString ( sCpKey );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sAuthTokenType );
                    _data.writeInt ( bRefresh ? 1 : 0 );
                    mRemote.transact ( Stub.TRANSACTION_getAuOther, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }
            /**
             * Same layout as getAuOther under its own code, the last offset in the sequence.
             */
            @Override
            public void getAuOneOther ( String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, String sAuthTokenType, boolean bRefresh ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeString ( sCpId );
                    _data.writeString ( sCpKey );
                    _data.writeStrongBinder ( ( callback != null ) ? callback.asBinder () : null );
                    _data.writeString ( sAuthTokenType );
                    _data.writeInt ( bRefresh ? 1 : 0 );
                    mRemote.transact ( Stub.TRANSACTION_getAuOneOther, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

        }
    }

    /**
     * 指定パッケージのライセンスを確認します.
     *
     * @param sPackageName 確認するパッケージ名
     * @param callback 判定結果として呼び出されるコールバック
     * @param lCache キャッシュ指定値
     * @param sSeed シード
     * @throws RemoteException
     */
    void authorizeLicense ( String sPackageName, IAppAuthorizeServiceCallback callback, long lCache, String sSeed ) throws RemoteException;

    /**
     * 指定パッケージのライセンスを、キャッシュを使わずに確認します.
     *
     * @param sPackageName 確認するパッケージ名
     * @param callback 判定結果として呼び出されるコールバック
     * @param sSeed シード
     * @throws RemoteException
     */
    void authorizeLicenseNoCache ( String sPackageName, IAppAuthorizeServiceCallback callback, String sSeed ) throws RemoteException;

    /**
     * 判定結果キャッシュをクリアします
     *
     * @param packageName 対象パッケージ
     * @throws RemoteException
     */
    void clearCache ( String packageName ) throws RemoteException;

    /**
     * 月額課金のためのアカウント登録処理を行います.
     *
     * @param packageName 対象パッケージ
     * @param callback 結果として呼び出されるコールバック
     * @throws RemoteException
     */
    void joinMonthlyAccount ( String packageName, IAppAuthorizeServiceCallback callback ) throws RemoteException;

    /**
     * 月額課金のためのアカウント登録解除処理を行います.
     *
     * @param packageName 対象パッケージ
     * @param callback 結果として呼び出されるコールバック
     * @throws RemoteException
     */
    void resignMonthlyAccount ( String packageName, IAppAuthorizeServiceCallback callback ) throws RemoteException;

    /**
     * レシートを発行します.
     *
     * @param packageName 対象パッケージ
     * @param callback 結果として呼び出されるコールバック
     * @param sItemId 商品ID
     * @param sCommodityId 商品コード
     * @param sSummary 概要
     * @param iValidityFlg 有効期限フラグ
     * @throws RemoteException
     *  */
    void issueReceipt( String packageName, IAppAuthorizeServiceCallback callback, String sItemId, String sCommodityId, String sSummary, int iValidityFlg ) throws RemoteException;
    /**
     * Takes a pay-info id that issueReceipt lacks and no int flag.
     */
    void updateReceipt( String packageName, IAppAuthorizeServiceCallback callback, String sItemId, String sPayInfoId, String sCommodityId, String sSummary ) throws RemoteException;
    /**
     * Adds a count, passed as a String, to the updateReceipt arguments.
     */
    void updateItemReceipt( String packageName, IAppAuthorizeServiceCallback callback, String sItemId, String sPayInfoId, String sCommodityId, String sSummary, String sCount ) throws RemoteException;
    /**
     * Same parameters as setItemValidity; the two operations are distinguished only by which
     * method is called.
     */
    void confirmReceipt( String packageName, IAppAuthorizeServiceCallback callback, String sItemId, String sPayInfoId, String sCommodityId, int iValidity ) throws RemoteException;
    void setItemValidity( String packageName, IAppAuthorizeServiceCallback callback, String sItemId, String sPayInfoId, String sCommodityId, int iValidity ) throws RemoteException;

    /**
     * Keyed by package name like the license calls, not by cp id and key like the token calls
     * below.
     */
    void getEZNumber(final String packageName, final IAppAuthorizeServiceCallback callback ) throws RemoteException;

    /**
     * 認証トークン取得処理を行います.
     *
     * @param sCpId CP ID
     * @param sCpKey CPキー
     * @param callback 結果として呼び出されるコールバック
     * @param bRefresh 再取得フラグ
     * @throws RemoteException
     */
    void getAuToken(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh) throws RemoteException;
    /**
     * getAuOneToken, getOpenID and getEZNO share getAuToken's parameters; bRefresh crosses the
     * process boundary as 1 or 0.
     */
    void getAuOneToken(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh) throws RemoteException;
    void getOpenID(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh) throws RemoteException;
    void getEZNO(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh) throws RemoteException;
    /**
     * The two Other variants add a token-type string, sent just before the refresh flag.
     */
    void getAuOther(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, String sAuthTokenType, boolean bRefresh) throws RemoteException;
    void getAuOneOther(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, String sAuthTokenType, boolean bRefresh) throws RemoteException;
}
