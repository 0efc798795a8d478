/*
 * Obtains authentication tokens from Android AccountManager authenticators, letting them show
 * login or account screens through the given Activity, and reports each outcome as an ALML result
 * code. Each public get method records the request kind, account type and token type in fields,
 * wraps the caller's typed callback in a CallbackWrapper and hands off to getAuthToken or
 * getAuthTokenForAuOneToken. Those check which authenticators are registered, then either add an
 * account when none of the type exists or fetch a token for the first account. AccountManager
 * answers through one of three AccountManagerCallback classes, which turn the returned Bundle or
 * exception into a code and post it back through the wrapper. The fields are shared across
 * requests, so the callbacks and error mapping see the values of the most recent get call.
 */
package com.lanretix.market.alml.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lanretix.market.alml.lib.ALMLClient.IAuOneOtherTokenCallback;
import com.lanretix.market.alml.lib.ALMLClient.IAuOtherTokenCallback;
import com.lanretix.market.alml.lib.ALMLClient.IAuTokenCallback;
import com.lanretix.market.alml.lib.ALMLClient.IEZNOTokenCallback;
import com.lanretix.market.alml.lib.ALMLClient.IOpenIDTokenCallback;
import com.lanretix.market.alml.lib.ALMLClient.ITokenCallback;

import java.io.IOException;
import java.util.Map;

/**
 * 認証センターIFを使用認証情報取得クラス.
 * 
 */
class AccountManagerAccessor {
    /**
     * Passed to AccountManager as the Activity so the authenticator can start its own login or
     * account screens; it is also the Context for the package lookup.
     */
    private Activity mActivity = null;
    /**
     * Set by each public get method; getCannotGetError and getAlmlErrorCode switch on it to pick
     * request-specific error codes.
     */
    private TokenApiType mApiType = null;
    private String mCpId = null;
    private String mCpKey = null;
    /**
     * Account type and token type used by every AccountManager call; each public get method sets
     * both, except getAuOneToken, whose account type getAuthTokenForAuOneToken picks from the
     * registered authenticators.
     */
    private String mAccountType = null;
    private String mAuthTokenType = null;

    /**
     * The id and key stored here go into every login option Bundle built by getLoginOption.
     */
    protected AccountManagerAccessor(Activity activity, String cpId, String cpKey) {
        mActivity = activity;
        mCpId = cpId;
        mCpKey = cpKey;
    }

    /**
     * au IDの追加画面表示
     * @param callback コールバック
     */
    protected void addAccount(CallbackWrapper callback) {
        // Used directly and by AuthTokenCallback on errorCode 15; it reads mAccountType and
        // mAuthTokenType as left by the latest request and always sends refresh false.
        AccountManager am = AccountManager.get(mActivity);
        Bundle options = getLoginOption(false);
        AddAccountCallback authCallback = new AddAccountCallback(callback);
        am.addAccount(mAccountType, mAuthTokenType, null, options, mActivity, authCallback, null);
    }

    /**
     * 認証情報を取得する
     * @param callback コールバック
     * @param refresh リフレッシュフラグ
     */
    private void getAuthToken(CallbackWrapper callback, boolean refresh) {
        AccountManager am = AccountManager.get(mActivity);

        // 新認証センターAPI対応端末かどうか判定
        boolean existsNewAst = false;
        // existsNewAst ends true if any registered authenticator's type equals mAccountType; a
        // null array leaves it false.
        AuthenticatorDescription[] ads = am.getAuthenticatorTypes();
        if (ads != null) {
            for (AuthenticatorDescription ad : ads) {
                existsNewAst |= mAccountType.equals(ad.type);
            }
        }
        // Without a matching authenticator no account call is made and the request-specific code
        // from getCannotGetError is sent, e.g. -46 for an EZNO request.
        if (existsNewAst == false) {
            // 認証センターAPI未対応端末
            callback.sendResult(getCannotGetError(), null, null, null);
            return;
        }

        Bundle options = getLoginOption(refresh);
        Account[] ac = am.getAccountsByType(mAccountType);
        // When several accounts of the type exist only the first is used; with none, addAccount
        // lets the authenticator create one and AddAccountCallback reports its token, with the
        // refresh flag still in options.
        if (ac == null || ac.length == 0) {
            // 既存IDなし→ID作成画面に遷移するためcallbackをAddAccountCallbackに変更
            AddAccountCallback authCallback = new AddAccountCallback(callback);
            am.addAccount(mAccountType, mAuthTokenType, null, options, mActivity, authCallback, null);
        } else {
            AuthTokenCallback authCallback = new AuthTokenCallback(callback);
            // Passing mActivity lets AccountManager launch any login screen the authenticator asks
            // for, rather than handing its intent back to this code.
            am.getAuthToken(ac[0], mAuthTokenType, options, mActivity, authCallback, null);
        }
    }

    /**
     * 認証情報を取得する（AuONEトークン用）
     * @param callback コールバック
     * @param refresh リフレッシュフラグ
     */
    private void getAuthTokenForAuOneToken(CallbackWrapper callback, boolean refresh) {
        AccountManager am = AccountManager.get(mActivity);

        // 新認証センターAPI対応端末かどうか判定
        boolean existsNewAst = false;
        boolean existsAppAuthenticator = false;
        // Two authenticator types are accepted for this token; when both are registered the
        // auoneid one wins in the choice below.
        AuthenticatorDescription[] ads = am.getAuthenticatorTypes();
        if (ads != null) {
            for (AuthenticatorDescription ad : ads) {
                existsNewAst |= "com.lanretix.ast.auoneid".equals(ad.type);
                existsAppAuthenticator |= "auone_token_validation".equals(ad.type);
            }
        }

        AccountManagerCallback<Bundle> authCallback = null;
        if (existsNewAst) {
            mAccountType = "com.lanretix.ast.auoneid";
        } else if (existsAppAuthenticator) {
            mAccountType = "auone_token_validation";
        } else {
            // 認証センターAPI未対応端末
            if (installedMarketApp(mActivity)) {
                // Neither authenticator exists: -6 when the market app package is installed, -1
                // otherwise.
                callback.sendResult(-6, null, null, null);
            } else {
                callback.sendResult(-1, null, null, null);
            }
            return;
        }

        Bundle options = getLoginOption(refresh);
        Account[] ac = am.getAccountsByType(mAccountType);
        if (ac == null || ac.length == 0) {
            // 既存IDなし→ID作成画面に遷移するためcallbackをAddAccountCallbackに変更
            if (existsNewAst) {
                // Results from the validation authenticator go through AuthTokenCallbackValidation
                // for both adding and fetching, which passes its error codes through unmapped.
                authCallback = new AddAccountCallback(callback);
            } else {
                authCallback = new AuthTokenCallbackValidation(callback);
            }
            am.addAccount(mAccountType, mAuthTokenType, null, options, mActivity, authCallback, null);
        } else {
            if (existsNewAst) {
                authCallback = new AuthTokenCallback(callback);
            } else {
                authCallback = new AuthTokenCallbackValidation(callback);
            }
            am.getAuthToken(ac[0], mAuthTokenType, options, mActivity, authCallback, null);
        }

    }

    /**
     * auoneトークン取得
     * @param callback コールバック
     */
    protected void getAuOneToken(ITokenCallback callback, boolean refresh) {
        // mAccountType is left as it is here; getAuthTokenForAuOneToken chooses it from the
        // registered authenticators.
        mApiType = TokenApiType.GET_AUONE_TOKEN;
        mAuthTokenType = "auone_token";
        getAuthTokenForAuOneToken(new CallbackWrapper(callback), refresh);
    }

    /**
     * auトークン取得
     * @param callback コールバック
     */
    protected void getAuToken(IAuTokenCallback callback, boolean refresh) {
        mApiType = TokenApiType.GET_AU_TOKEN;
        mAccountType = "com.lanretix.ast.au";
        mAuthTokenType = "au_token";
        getAuthToken(new CallbackWrapper(callback), refresh);
    }

    /**
     * OpenIDトークン取得
     * @param callback コールバック
     */
    protected void getOpenID(IOpenIDTokenCallback callback, boolean refresh) {
        // OpenID, EZNO, au token and au-other requests use the same account type and differ only
        // in token type and request kind, which selects the callback method and error codes.
        mApiType = TokenApiType.GET_OPEN_ID;
        mAccountType = "com.lanretix.ast.au";
        mAuthTokenType = "OpenID";
        getAuthToken(new CallbackWrapper(callback), refresh);
    }

    /**
     * EZNOトークン取得
     * @param callback コールバック
     */
    protected void getEZNO(IEZNOTokenCallback callback, boolean refresh) {
        mApiType = TokenApiType.GET_EZNO;
        mAccountType = "com.lanretix.ast.au";
        mAuthTokenType = "EZNO";
        getAuthToken(new CallbackWrapper(callback), refresh);
    }

    /**
     * OpenID/EZNO以外の共通情報用(auoneトークン)
     * @param callback コールバック
     * @param authTokenType authTokenType
     */
    protected void getAuOneOther(IAuOneOtherTokenCallback callback, String authTokenType, boolean refresh) {
        mApiType = TokenApiType.GET_AUONE_OTHER;
        mAccountType = "com.lanretix.ast.auoneid";
        // The token type comes from the caller, so any type the authenticator supports can be
        // requested under this account type.
        mAuthTokenType = authTokenType;
        getAuthToken(new CallbackWrapper(callback), refresh);
    }

    /**
     * OpenID/EZNO以外の共通情報用(auトークン)
     * @param callback コールバック
     * @param authTokenType authTokenType
     */
    protected void getAuOther(IAuOtherTokenCallback callback, String authTokenType, boolean refresh) {
        mApiType = TokenApiType.GET_AU_OTHER;
        mAccountType = "com.lanretix.ast.au";
        mAuthTokenType = authTokenType;
        getAuthToken(new CallbackWrapper(callback), refresh);
    }

    /**
     * addAccountを使用しない場合の認証情報が取得できないエラーコード
     * @return エラーコード
     */
    private int getCannotGetError() {
        // Maps the request kind to its could-not-get code: -41 for both auone and au tokens, -49
        // for either other-token kind, -43 for OpenID, -46 for EZNO; -99 only if no case matches.
        int error = -99;
        switch (mApiType) {
        case GET_AUONE_TOKEN:
            error = -41;
            break;
        case GET_AU_TOKEN:
            error = -41;
            break;
        case GET_AUONE_OTHER:
        case GET_AU_OTHER:
            error = -49;
            break;
        case GET_OPEN_ID:
            error = -43;
            break;
        case GET_EZNO:
            error = -46;
            break;
        default:
            break;
        }
        return error;
    }

    /**
     * 認証エラー情報からALMLのエラーコードを取得する。
     * @param authErrorCode 認証エラーコード
     * @return ALMLエラーコード
     */
    private int getAlmlErrorCode(int authErrorCode) {
        int error = -99;

        // Only authenticator codes 12, 13, 15, 16 and 17 map to the request's could-not-get code,
        // the same table as getCannotGetError; any other code gives -99. Example: 15 on an OpenID
        // request gives -43, while 20 gives -99.
        switch (authErrorCode) {
        case 12:
        case 13:
        case 15:
        case 16:
        case 17:
            // 想定外のエラー
            error = -99;
            switch (mApiType) {
            case GET_AUONE_TOKEN:
                error = -41;
                break;
            case GET_AU_TOKEN:
                error = -41;
                break;
            case GET_AUONE_OTHER:
            case GET_AU_OTHER:
                error = -49;
                break;
            case GET_OPEN_ID:
                error = -43;
                break;
            case GET_EZNO:
                error = -46;
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }

        return error;
    }

    /**
     * ALML提供のマーケットアプリがインストールされているかどうかを返す
     * @param context コンテキスト
     * @return マーケットアプリのインストール有無(true:インストール済み)
     */
    private boolean installedMarketApp(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Looks the package up with GET_ACTIVITIES; an absent package throws
            // NameNotFoundException, which is logged and leads to false.
            PackageInfo pi = pm.getPackageInfo(ALMLClientBase.MARKET_APP, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * ログイン情報を作成する。
     * @return ログイン情報
     */
    private Bundle getLoginOption(boolean refresh) {
        // The constructor's id and key travel to the authenticator as consumer_key and
        // consumer_secret, together with the refresh flag.
        Bundle options = new Bundle();
        options.putString("consumer_key", mCpId);
        options.putString("consumer_secret", mCpKey);
        options.putBoolean("refresh", refresh);
        return options;
    }

    private enum TokenApiType {
        GET_AUONE_TOKEN, GET_AU_TOKEN, GET_AUONE_OTHER, GET_AU_OTHER, GET_OPEN_ID, GET_EZNO,
    }

    /**
     * Holds one of six typed callbacks as an Object and later dispatches to it by interface type.
     */
    static class CallbackWrapper {
        Object mCallback = null;
        /**
         * new Handler() binds to the Looper of the thread that builds the wrapper, which is the
         * thread calling the public get method, so results reach the callback on that thread.
         */
        private Handler mHandler = new Handler();

        public CallbackWrapper(ITokenCallback callback) {
            mCallback = callback;
        }

        public CallbackWrapper(IAuTokenCallback callback) {
            mCallback = callback;
        }

        public CallbackWrapper(IOpenIDTokenCallback callback) {
            mCallback = callback;
        }

        public CallbackWrapper(IEZNOTokenCallback callback) {
            mCallback = callback;
        }

        public CallbackWrapper(IAuOneOtherTokenCallback callback) {
            mCallback = callback;
        }

        public CallbackWrapper(IAuOtherTokenCallback callback) {
            mCallback = callback;
        }

        /**
         * Posts instead of calling directly, so even a result decided synchronously in
         * getAuthToken reaches the callback only after the current call returns.
         */
        public void sendResult(final int resultCode, final String token, final String tokenSecret, final Map<String, Object> resultInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The first matching interface wins, so an object that implements several of
                    // them gets only the earliest listed call. Every callback receives resultInfo,
                    // which this class always passes as null. The EZNO and other-token callbacks
                    // get no secret.
                    if (mCallback instanceof ITokenCallback) {
                        ((ITokenCallback) mCallback).onGetAuOneTokenResult(resultCode, token, tokenSecret, resultInfo);
                    } else if (mCallback instanceof IAuTokenCallback) {
                        ((IAuTokenCallback) mCallback).onGetAuTokenResult(resultCode, token, tokenSecret, resultInfo);
                    } else if (mCallback instanceof IOpenIDTokenCallback) {
                        ((IOpenIDTokenCallback) mCallback).onGetOpenIDResult(resultCode, token, resultInfo);
                    } else if (mCallback instanceof IEZNOTokenCallback) {
                        ((IEZNOTokenCallback) mCallback).onGetEZNOResult(resultCode, token, resultInfo);
                    } else if (mCallback instanceof IAuOneOtherTokenCallback) {
                        ((IAuOneOtherTokenCallback) mCallback).onGetAuOneOtherResult(resultCode, token, resultInfo);
                    } else if (mCallback instanceof IAuOtherTokenCallback) {
                        ((IAuOtherTokenCallback) mCallback).onGetAuOtherResult(resultCode, token, resultInfo);
                    }
                }
            });
        }
    }

    /**
     * Handles the outcome of addAccount: success needs both accesstoken and accesstoken_secret
     * non-empty and sends code 0 with both values.
     */
    private class AddAccountCallback implements AccountManagerCallback<Bundle> {
        private CallbackWrapper mCallback = null;

        public AddAccountCallback(CallbackWrapper callback) {
            mCallback = callback;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                String token = result.getString("accesstoken");
                String secret = result.getString("accesstoken_secret");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                    mCallback.sendResult(0, token, secret, null);
                } else {
                    // A missing errorCode defaults to 17, which getAlmlErrorCode maps to the
                    // request's could-not-get code, e.g. -41 for an au token.
                    int errorCode = result.getInt("errorCode", 17);
                    int almlErrorCode = getAlmlErrorCode(errorCode);
                    mCallback.sendResult(almlErrorCode, null, null, null);
                }
            } catch (OperationCanceledException e) {
                // Exceptions from getResult map to fixed codes whatever the request kind: cancel
                // -4, authenticator failure -41, I/O -99.
                mCallback.sendResult(-4, null, null, null);
            } catch (AuthenticatorException e) {
                mCallback.sendResult(-41, null, null, null);
            } catch (IOException e) {
                mCallback.sendResult(-99, null, null, null);
            }
        }
    }

    /**
     * Handles a getAuthToken result for an existing account, with the same success rule and
     * exception codes as AddAccountCallback.
     */
    private class AuthTokenCallback implements AccountManagerCallback<Bundle> {
        private CallbackWrapper mCallback = null;

        public AuthTokenCallback(CallbackWrapper callback) {
            mCallback = callback;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                String token = result.getString("accesstoken");
                String secret = result.getString("accesstoken_secret");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                    mCallback.sendResult(0, token, secret, null);
                } else {
                    // The default here is -41, which is not among the mapped codes, so a missing
                    // errorCode yields -99 after getAlmlErrorCode.
                    int errorCode = result.getInt("errorCode", -41);
                    // エラーコード15のときはアカウント追加画面へ遷移
                    if (errorCode == 15) {
                        // Code 15 starts the add-account flow with the same wrapper, so the caller
                        // gets a single result, from AddAccountCallback.
                        addAccount(mCallback);
                    } else {
                        int almlErrorCode = getAlmlErrorCode(errorCode);
                        mCallback.sendResult(almlErrorCode, null, null, null);
                    }
                }
            } catch (OperationCanceledException e) {
                mCallback.sendResult(-4, null, null, null);
            } catch (AuthenticatorException e) {
                mCallback.sendResult(-41, null, null, null);
            } catch (IOException e) {
                mCallback.sendResult(-99, null, null, null);
            }
        }
    }

    /**
     * Used only when the validation authenticator type was chosen, for both adding and fetching.
     */
    private class AuthTokenCallbackValidation implements AccountManagerCallback<Bundle> {
        private CallbackWrapper mCallback = null;

        public AuthTokenCallbackValidation(CallbackWrapper callback) {
            mCallback = callback;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                String token = result.getString("accesstoken");
                String secret = result.getString("accesstoken_secret");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                    mCallback.sendResult(0, token, secret, null);
                } else {
                    // The authenticator's errorCode is sent as is, with no getAlmlErrorCode
                    // mapping; a missing one becomes -41.
                    int errorCode = result.getInt("errorCode", -41);
                    mCallback.sendResult(errorCode, null, null, null);
                }
            } catch (OperationCanceledException e) {
                mCallback.sendResult(-4, null, null, null);
            } catch (AuthenticatorException e) {
                mCallback.sendResult(-41, null, null, null);
            } catch (IOException e) {
                mCallback.sendResult(-99, null, null, null);
            }
        }
    }
}
