/*
 * Carries result callbacks from the validation service back to the client across Binder. The
 * client extends Stub and implements the fourteen result methods. The service turns the client's
 * binder into an IAppAuthorizeServiceCallback with asInterface, which gives the Stub itself in the
 * same process and a Proxy otherwise. Each Proxy method writes the interface token, the result
 * code, its strings and a map into a Parcel and sends them under its own transaction code.
 * Stub.onTransact matches that code, reads the fields back in the same order and calls the method.
 */
package com.lanretix.market.validation.alml.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * コンテンツ評価サービスの結果通知コールバックです.
 */
public interface IAppAuthorizeServiceCallback extends IInterface {

    /**
     * The client implements the result methods by extending Stub and hands it to the service,
     * which reaches it through asInterface.
     */
    abstract class Stub extends Binder implements IAppAuthorizeServiceCallback {
        /**
         * Identifies the interface on the wire. Each Proxy call writes it as the interface token,
         * enforceInterface checks it in onTransact, and INTERFACE_TRANSACTION returns it. Both
         * processes must hold the same value or every call is refused.
         */
        private static final String DESCRIPTOR = "com.lanretix.market.validation.alml.service.IAppAuthorizeServiceCallback";

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
         * return it, so callers in the same process skip parceling entirely.
         */
        public Stub() {
            this.attachInterface ( this, DESCRIPTOR );
        }

        /**
         * A null binder gives null rather than a Proxy, so callers must check the result before
         * calling through it.
         */
        public static IAppAuthorizeServiceCallback asInterface ( IBinder obj ) {
            if ( obj == null ) {
                return null;
            }
            // A local match means the Stub lives in this process, so calls go straight to its
            // methods. The instanceof check guards the cast in case some other interface is
            // registered under the same name.
            IInterface iin = obj.queryLocalInterface ( DESCRIPTOR );
            if ( iin != null && iin instanceof IAppAuthorizeServiceCallback ) {
                return ( IAppAuthorizeServiceCallback ) iin;
            }
            // Otherwise the binder belongs to another process and every call becomes a
            // transaction. A new Proxy wrapper is made on each asInterface call; none is cached.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing it across a process boundary sends this
            // object's identity.
            return this;
        }

        /**
         * For a call from another process this runs on one of this process's Binder threads, not
         * the main thread. It returns true for each code it handles.
         */
        @Override
        public boolean onTransact ( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
            // Each case reads the fields in the order the matching Proxy method writes them.
            switch ( code ) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query without checking an interface token and without
                    // calling any result method.
                    reply.writeString ( DESCRIPTOR );
                    return true;
                }
                case TRANSACTION_onAuthorizeLicenseResult: {
                    // Throws SecurityException if the token the caller wrote differs from
                    // DESCRIPTOR, before any field is read.
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    String sLicense = data.readString ();
                    String sSignature = data.readString ();
                    // The class loader lets map values of app-defined Parcelable types be rebuilt.
                    // A null map written by the caller reads back as null.
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onAuthorizeLicenseResult ( iResultCode, sLicense, sSignature, mResultInfo );
                    // Marks success in the reply; the caller's readException reads this marker and
                    // returns normally.
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onJoinMonthlyAccountResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    // No strings for this result: only the code and the map follow the token.
                    int iResultCode = data.readInt ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onJoinMonthlyAccountResult ( iResultCode, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onResignMonthlyAccountResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    // Same layout as the join case; the two differ only in transaction code and in
                    // the method called.
                    int iResultCode = data.readInt ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onResignMonthlyAccountResult ( iResultCode, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onIssueReceiptResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // Receipt comes before signature. The order must match what the Proxy writes,
                    // or the two strings arrive swapped with no error.
                    String sReceipt = data.readString ();
                    String sSignature = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onIssueReceiptResult ( iResultCode, sReceipt, sSignature, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onUpdateReceiptResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    // Update, issue and confirm results share one layout of code, receipt,
                    // signature and map, so only the transaction code tells them apart.
                    int iResultCode = data.readInt ();
                    String sReceipt = data.readString ();
                    String sSignature = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onUpdateReceiptResult ( iResultCode, sReceipt, sSignature, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onConfirmReceiptResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    // Confirm results carry a receipt and a signature too; a null from the service
                    // reaches the method as null.
                    int iResultCode = data.readInt ();
                    String sReceipt = data.readString ();
                    String sSignature = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onConfirmReceiptResult ( iResultCode, sReceipt, sSignature, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onSetItemValidityResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    // Item validity results carry no strings, only the code and the map.
                    int iResultCode = data.readInt ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onSetItemValidityResult ( iResultCode, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetEZNumberResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // One string follows the code; a null sent by the service is passed to the
                    // method as null.
                    String sEZNumber = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetEZNumberResult ( iResultCode, sEZNumber, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetAuOneOtherResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // One token string, read between the code and the map as the Proxy writes it.
                    String sAuthToken = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetAuOneOtherResult ( iResultCode, sAuthToken, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetAuOneTokenResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // Token, then secret token, in that order; reading them the other way round
                    // would hand each value to the wrong parameter.
                    String sAuoneToken = data.readString ();
                    String sAuoneSecretToken = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetAuOneTokenResult ( iResultCode, sAuoneToken, sAuoneSecretToken, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetAuOtherResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // Same fields as the onGetAuOneOtherResult case but a different code, so the
                    // two results reach different methods.
                    String sAuthToken = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetAuOtherResult ( iResultCode, sAuthToken, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetAuTokenResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // Token, then secret token, matching the order onGetAuTokenResult in the Proxy
                    // writes them.
                    String sAuToken = data.readString ();
                    String sAuSecretToken = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetAuTokenResult ( iResultCode, sAuToken, sAuSecretToken, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetEZNOResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // Single string result, laid out like the onGetEZNumberResult case.
                    String sEZNO = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetEZNOResult ( iResultCode, sEZNO, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                case TRANSACTION_onGetOpenIDResult: {
                    data.enforceInterface ( DESCRIPTOR );
                    int iResultCode = data.readInt ();
                    // Last handled code; it reads the same one-string layout as the other
                    // single-value results.
                    String sOpenID = data.readString ();
                    Map mResultInfo = data.readHashMap ( getClass ().getClassLoader () );
                    onGetOpenIDResult ( iResultCode, sOpenID, mResultInfo );
                    reply.writeNoException ();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling, which covers built-in system
                    // transactions and returns false for anything else.
                    return super.onTransact ( code, data, reply, flags );
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order, so
         * onIssueReceiptResult, for example, is FIRST_CALL_TRANSACTION + 3. Both processes must
         * use the same numbers, or a call runs the wrong method or none at all.
         */
        static final int TRANSACTION_onAuthorizeLicenseResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onJoinMonthlyAccountResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onResignMonthlyAccountResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onIssueReceiptResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUpdateReceiptResult = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onConfirmReceiptResult = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onSetItemValidityResult = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onGetEZNumberResult = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onGetAuOneOtherResult = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onGetAuOneTokenResult = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onGetAuOtherResult = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onGetAuTokenResult = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onGetEZNOResult = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * Highest code, FIRST_CALL_TRANSACTION + 13; the fourteen codes are distinct and
         * contiguous.
         */
        static final int TRANSACTION_onGetOpenIDResult = IBinder.FIRST_CALL_TRANSACTION + 13;

        /**
         * Represents a callback object in another process. Each method parcels its arguments and
         * blocks in transact until the remote Stub has run the matching method.
         */
        private static class Proxy implements IAppAuthorizeServiceCallback {
            /**
             * Binder of the remote process; every call goes through it and it never changes after
             * construction.
             */
            private IBinder mRemote;
            Proxy( IBinder remote ) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this wrapper, so passing the callback on sends
                // the original binder onward.
                return mRemote;
            }

            /**
             * Not part of the interface; it gives the same descriptor string that every call
             * writes as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAuthorizeLicenseResult ( int iResultCode, String sLicense, String sSignature, Map mResultInfo ) throws RemoteException {
                // Parcels come from the shared pool and go back in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any field.
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sLicense );
                    _data.writeString ( sSignature );
                    // writeMap accepts null and any value type Parcel can write. A value of
                    // another type makes it throw before anything is sent.
                    _data.writeMap ( mResultInfo );
                    // Flag 0 makes a two-way call, so this thread waits until the remote method
                    // has returned.
                    mRemote.transact ( Stub.TRANSACTION_onAuthorizeLicenseResult, _data, _reply, 0 );
                    // Rethrows an exception that the remote side wrote into the reply; after a
                    // normal return it reads the success marker and returns.
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onJoinMonthlyAccountResult ( int iResultCode, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    // Code, then map, the same order in which the Stub's join case reads them.
                    _data.writeMap ( mResultInfo );
                    mRemote.transact ( Stub.TRANSACTION_onJoinMonthlyAccountResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onResignMonthlyAccountResult ( int iResultCode, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeMap ( mResultInfo );
                    // Same fields as the join call; only this code makes the Stub call
                    // onResignMonthlyAccountResult.
                    mRemote.transact ( Stub.TRANSACTION_onResignMonthlyAccountResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onIssueReceiptResult ( int iResultCode, String sReceipt, String sSignature, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sReceipt );
                    // The signature follows the receipt, matching the Stub's issue case read for
                    // read.
                    _data.writeString ( sSignature );
                    _data.writeMap ( mResultInfo );
                    // Sent under FIRST_CALL_TRANSACTION + 3, so the far side runs
                    // onIssueReceiptResult.
                    mRemote.transact ( Stub.TRANSACTION_onIssueReceiptResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onUpdateReceiptResult ( int iResultCode, String sReceipt, String sSignature, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sReceipt );
                    _data.writeString ( sSignature );
                    _data.writeMap ( mResultInfo );
                    // Uses FIRST_CALL_TRANSACTION + 4; sending the issue code here would run
                    // onIssueReceiptResult on the far side instead.
                    mRemote.transact ( Stub.TRANSACTION_onUpdateReceiptResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onConfirmReceiptResult ( int iResultCode, String sReceipt, String sSignature, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sReceipt );
                    // Receipt and signature strings may be null; Parcel carries null and the Stub
                    // reads it back as null.
                    _data.writeString ( sSignature );
                    _data.writeMap ( mResultInfo );
                    // The confirm code, FIRST_CALL_TRANSACTION + 5, selects onConfirmReceiptResult
                    // on the receiving side.
                    mRemote.transact ( Stub.TRANSACTION_onConfirmReceiptResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onSetItemValidityResult ( int iResultCode, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    // Only the map follows the code, as the Stub's item validity case expects.
                    _data.writeMap ( mResultInfo );
                    mRemote.transact ( Stub.TRANSACTION_onSetItemValidityResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetEZNumberResult ( int iResultCode, String sEZNumber, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sEZNumber );
                    _data.writeMap ( mResultInfo );
                    // A RemoteException from transact propagates to the caller after the parcels
                    // are recycled.
                    mRemote.transact ( Stub.TRANSACTION_onGetEZNumberResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetAuOneOtherResult ( int iResultCode, String sAuthToken, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    // The single string sits between the code and the map, where the Stub reads
                    // it.
                    _data.writeString ( sAuthToken );
                    _data.writeMap ( mResultInfo );
                    // onGetAuOneOtherResult and onGetAuOtherResult send the same fields; only
                    // their codes, 8 and 10 above FIRST_CALL_TRANSACTION, keep them apart.
                    mRemote.transact ( Stub.TRANSACTION_onGetAuOneOtherResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetAuOneTokenResult ( int iResultCode, String sAuoneToken, String sAuoneSecretToken, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sAuoneToken );
                    // The secret token is written second, matching the read order in the Stub's
                    // token case.
                    _data.writeString ( sAuoneSecretToken );
                    _data.writeMap ( mResultInfo );
                    // The caller blocks here until the remote onGetAuOneTokenResult returns.
                    mRemote.transact ( Stub.TRANSACTION_onGetAuOneTokenResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetAuOtherResult ( int iResultCode, String sAuthToken, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sAuthToken );
                    _data.writeMap ( mResultInfo );
                    // Code 10 above FIRST_CALL_TRANSACTION makes the Stub call onGetAuOtherResult,
                    // not the auone variant.
                    mRemote.transact ( Stub.TRANSACTION_onGetAuOtherResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetAuTokenResult ( int iResultCode, String sAuToken, String sAuSecretToken, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sAuToken );
                    // Token, then secret token; swapping these writes would swap the values the
                    // remote method receives.
                    _data.writeString ( sAuSecretToken );
                    _data.writeMap ( mResultInfo );
                    // Code 11 above FIRST_CALL_TRANSACTION routes this call to onGetAuTokenResult.
                    mRemote.transact ( Stub.TRANSACTION_onGetAuTokenResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetEZNOResult ( int iResultCode, String sEZNO, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    _data.writeString ( sEZNO );
                    _data.writeMap ( mResultInfo );
                    // Code 12 above FIRST_CALL_TRANSACTION; the fields match the single-string
                    // layout used for onGetEZNumberResult.
                    mRemote.transact ( Stub.TRANSACTION_onGetEZNOResult, _data, _reply, 0 );
                    _reply.readException ();
                } finally {
                    _reply.recycle ();
                    _data.recycle ();
                }
            }

            @Override
            public void onGetOpenIDResult ( int iResultCode, String sOpenID, Map mResultInfo ) throws RemoteException {
                Parcel _data = Parcel.obtain ();
                Parcel _reply = Parcel.obtain ();
                try {
                    _data.writeInterfaceToken ( DESCRIPTOR );
                    _data.writeInt ( iResultCode );
                    // The single OpenID string goes between the code and the map.
                    _data.writeString ( sOpenID );
                    _data.writeMap ( mResultInfo );
                    // Uses the last code, FIRST_CALL_TRANSACTION + 13, handled by the final case
                    // in onTransact.
                    mRemote.transact ( Stub.TRANSACTION_onGetOpenIDResult, _data, _reply, 0 );
                    // A failure in the remote method comes back through the reply and is rethrown
                    // here.
                    _reply.readException ();
                } finally {
                    // Recycling the request parcel last returns both pooled parcels whether or not
                    // the call succeeded.
                    _reply.recycle ();
                    _data.recycle ();
                }
            }
        }
    }

    /**
     * ライセンス認証結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sLicense License
     * @param sSignature Signature
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onAuthorizeLicenseResult ( int iResultCode, String sLicense, String sSignature, Map mResultInfo ) throws RemoteException;

    /**
     * 月額会員登録結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onJoinMonthlyAccountResult ( int iResultCode, Map mResultInfo ) throws RemoteException;

    /**
     * 月額会員解除結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onResignMonthlyAccountResult ( int iResultCode, Map mResultInfo ) throws RemoteException;

    /**
     * レシート発行結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sReceipt Receipt
     * @param sSignature Signature
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onIssueReceiptResult ( int iResultCode, String sReceipt, String sSignature, Map mResultInfo ) throws RemoteException;

    /**
     * レシート更新結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sReceipt Receipt
     * @param sSignature Signature
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onUpdateReceiptResult ( int iResultCode, String sReceipt, String sSignature, Map mResultInfo ) throws RemoteException;

    /**
     * レシート承認結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sReceipt Receipt
     * @param sSignature Signature
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onConfirmReceiptResult ( int iResultCode, String sReceipt, String sSignature, Map mResultInfo ) throws RemoteException;

    /**
     * アイテム状態設定結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onSetItemValidityResult ( int iResultCode, Map mResultInfo ) throws RemoteException;

    /**
     * EZ番号取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sEZNumber EZNumber
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetEZNumberResult ( int iResultCode, String sEZNumber, Map mResultInfo ) throws RemoteException;

    /**
     * auone共通情報取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sAuthToken AuthToken
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetAuOneOtherResult ( int iResultCode, String sAuthToken, Map mResultInfo ) throws RemoteException;

    /**
     * auoneトークン取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sAuoneToken AuoneToken
     * @param sAuoneSecretToken AuoneSecretToken
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetAuOneTokenResult ( int iResultCode, String sAuoneToken, String sAuoneSecretToken, Map mResultInfo ) throws RemoteException;

    /**
     * au共通情報取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sAuthToken AuthToken
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetAuOtherResult ( int iResultCode, String sAuthToken, Map mResultInfo ) throws RemoteException;

    /**
     * auトークン取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sAuToken AuToken
     * @param sAuSecretToken AuSecretToken
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetAuTokenResult ( int iResultCode, String sAuToken, String sAuSecretToken, Map mResultInfo ) throws RemoteException;

    /**
     * EZNO取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sEZNO EZNO
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetEZNOResult ( int iResultCode, String sEZNO, Map mResultInfo ) throws RemoteException;

    /**
     * OpenID取得結果を通知します.
     *
     * @param iResultCode 結果コード
     * @param sOpenID OpenID
     * @param mResultInfo 付加情報
     * @throws RemoteException
     */
    void onGetOpenIDResult ( int iResultCode, String sOpenID, Map mResultInfo ) throws RemoteException;
}
