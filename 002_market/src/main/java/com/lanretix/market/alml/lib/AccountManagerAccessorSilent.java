/*
 * Fetches au or auone tokens from AccountManager without showing any screen, needing only a
 * Context. getAuToken and getAuOneToken store the callback and request kind, answer at once when
 * the authenticator or an account is missing, then call getAuthToken with notifyAuthFailure false
 * and the shared mAccountManagerCallback. That callback turns the returned Bundle into a result
 * code and an optional resultInfo map, and sendResult hands them to the stored callback. Because
 * only one callback and one request kind are kept, a request started before the previous one
 * answers replaces both.
 */
package com.lanretix.market.alml.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 認証センターIFを使用したauoneトークンの取得
 */
class AccountManagerAccessorSilent {

    private final Context mContext;
    private final String mCpId;
    private final String mCpKey;
    /**
     * Pending callback for the current request; sendResult clears it after taking it.
     */
    private Callback mCallback;
    /**
     * Read by mAccountManagerCallback when it maps error codes, so it reflects the latest request.
     */
    private ApiUtil.TokenApiType mApiType = null;

    protected AccountManagerAccessorSilent(Context context, String cpId, String cpKey) {
        mContext = context;
        mCpId = cpId;
        mCpKey = cpKey;
    }

    /**
     * APIの種類からアカウント情報を取得する
     * 
     * @param type API種類
     */
    private Account getAccount(ApiUtil.TokenApiType type) {
        String accountType = null;

        AccountManager am = AccountManager.get(mContext);
        // Only the two token kinds have an account type here; any other kind gives null, which
        // callers report as -40.
        switch (type) {
        case GET_AUONE_TOKEN:
            accountType = "com.lanretix.ast.auoneid";
            break;
        case GET_AU_TOKEN:
            accountType = "com.lanretix.ast.au";
            break;
        default:
            return null;
        }
        Account[] ac = am.getAccountsByType(accountType);
        if (ac == null || ac.length == 0) {
            return null;
        } else {
            // With several accounts of the type, the first is used.
            return ac[0];
        }

    }

    /**
     * 認証センターIFを使ってauトークンを取得する
     * 
     * @param callback コールバック
     * @param refresh リフレッシュフラグ
     */
    protected void getAuToken(Callback callback, boolean refresh) {
        mCallback = callback;

        mApiType = ApiUtil.TokenApiType.GET_AU_TOKEN;

        // 認証センターがあるかどうかの判定
        if (!ApiUtil.existsAuthenticator(mContext, "com.lanretix.ast.au")) {
            // -41 when no authenticator of the type is registered, -40 later when it is but holds
            // no account.
            sendResult(-41, null, null, null);
            return;
        }

        // AccountManagerAccount取得
        Account account = getAccount(mApiType);
        if (account == null) {
            sendResult(-40, null, null, null);
            return;
        }

        // AuthTokenを認証センターから取得する
        Bundle options = ApiUtil.createLoginOption(mCpId, mCpKey, refresh);
        AccountManager am = AccountManager.get(mContext);
        // false for notifyAuthFailure means AccountManager posts no notification when the user
        // must sign in; the result Bundle carries an intent instead, which mAccountManagerCallback
        // handles.
        am.getAuthToken(account, "au_token", options, false, mAccountManagerCallback, null);
    }

    /**
     * 認証センターIFを使ってauoneトークンを取得する
     * 
     * @param callback コールバック
     * @param refresh リフレッシュフラグ
     */
    protected void getAuOneToken(Callback callback, boolean refresh) {
        mCallback = callback;

        mApiType = ApiUtil.TokenApiType.GET_AUONE_TOKEN;

        // 認証センターがあるかどうかの判定
        if (!ApiUtil.existsAuthenticator(mContext, "com.lanretix.ast.auoneid")) {
            sendResult(-41, null, null, null);
            return;
        }

        // AccountManagerAccount取得
        Account account = getAccount(mApiType);
        if (account == null) {
            sendResult(-40, null, null, null);
            return;
        }

        // AuthTokenを認証センターから取得する
        Bundle options = ApiUtil.createLoginOption(mCpId, mCpKey, refresh);
        AccountManager am = AccountManager.get(mContext);
        // Same steps as getAuToken, with the auoneid account type and token type auone_token.
        am.getAuthToken(account, "auone_token", options, false, mAccountManagerCallback, null);
    }

    private AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                Bundle result = future.getResult();
                String token = result.getString("accesstoken");
                String secret = result.getString("accesstoken_secret");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                    sendResult(0, token, secret, null);
                    return;
                } else {
                    // An intent in the result means the user must sign in; it is returned in
                    // resultInfo under the key intent with code -4 so the caller can start it.
                    Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                    if (intent != null) {
                        // ログインページを表示する必要あり
                        Map<String, Object> resultInfo = new HashMap<String, Object>();
                        resultInfo.put("intent", intent);
                        sendResult(-4, null, null, resultInfo);
                        return;
                    }

                    if (result.containsKey("errorCode")) {
                        // The raw code and message go into resultInfo as error_code and
                        // error_message, while the result code is mapped by
                        // ApiUtil.getAlmlErrorCode for the current request kind.
                        int errorCode = result.getInt("errorCode", -41);
                        Map<String, Object> resultInfo = new HashMap<String, Object>();
                        resultInfo.put("error_code", errorCode);
                        resultInfo.put("error_message", result.get("errorMessage"));
                        sendResult(ApiUtil.getAlmlErrorCode(mApiType, errorCode), null, null, resultInfo);
                        return;
                    }
                }
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after any of the three exceptions, which are only logged, or when the Bundle
            // has no token pair, no intent and no errorCode; each of these gives -99.
            sendResult(-99, null, null, null);
        }
    };

    /**
     * 結果を返す
     * 
     * @param result 結果コード
     * @param token token
     * @param tokenSecret tokenSecret
     * @param resultInfo 結果情報
     */
    public void sendResult(int result, String token, String tokenSecret, Map<String, Object> resultInfo) {
        // Delivers at most once per request. The callback is cleared before it runs, so later calls
        // do nothing until a get method sets a new one, and a request made from the callback keeps
        // its own.
        Callback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onGetToken(result, token, tokenSecret, resultInfo);
        }
    }

    /**
     * コールバックインターフェース
     */
    public interface Callback {

        /**
         * トークン取得コールバック
         * 
         * @param result 結果コード
         * @param token token
         * @param tokenSecret tokenSecret
         * @param resultInfo 結果情報
         */
        public void onGetToken(int result, String token, String tokenSecret, Map<String, Object> resultInfo);
    }
}
