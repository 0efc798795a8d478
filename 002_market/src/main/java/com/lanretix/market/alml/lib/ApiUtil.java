/*
 * Helpers for the sign-in path. They check that the ID-settings package is not disabled and build
 * the settings screen that can re-enable it. They also check that an account authenticator for a
 * given type is registered, pack the consumer key and secret into login options, and map sign-in
 * error codes to library result codes.
 */
package com.lanretix.market.alml.lib;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 認証センターIF共通処理クラス.
 * 
 */
class ApiUtil {

    // ID設定アプリ(AST)のパッケージ名
    private static final String AST_PACKAGE = "com.lanretix.ast";

    enum TokenApiType {
        GET_AUONE_TOKEN, GET_AU_TOKEN
    }

    /**
     * ID設定アプリが有効かどうかを返す。
     * @param context コンテキスト
     * @return false:インストール済みかつ無効化されている
     */
    static boolean isAuOneIdSettingEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        int state;
        try {
            // The package manager throws IllegalArgumentException for a package that is not
            // installed, so a missing app counts as enabled.
            state = pm.getApplicationEnabledSetting(AST_PACKAGE);
        } catch (IllegalArgumentException e) {
            // 未インストール
            return true;
        }
        // Only the two disabled states give false; the default state, the enabled state and any
        // other state all count as enabled.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    /**
     * ID設定アプリを有効化するための設定画面Intentを作成する。
     * @return アプリ詳細設定画面のIntent
     */
    static Intent createAstSettingIntent() {
        // The app-details screen takes its target app as a package: URI built from the package
        // name.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + AST_PACKAGE));
    }

    /**
     * 認証センターが存在するかどうかを返す。
     * @param context コンテキスト
     * @param accountType アカウント種別
     * @return 認証センターの有無(true:存在)
     */
    static boolean existsAuthenticator(Context context, String accountType) {
        AuthenticatorDescription[] ads = AccountManager.get(context).getAuthenticatorTypes();
        if (ads != null) {
            for (AuthenticatorDescription ad : ads) {
                // accountType must not be null, since equals is called on it; a null authenticator
                // list gives false.
                if (accountType.equals(ad.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ログイン情報を作成する。
     * @return ログイン情報
     */
    static Bundle createLoginOption(String cpId, String cpKey, boolean refresh) {
        Bundle options = new Bundle();
        options.putString("consumer_key", cpId);
        options.putString("consumer_secret", cpKey);
        // The map holds the id and key as given, so a null argument is stored as a null value
        // rather than rejected.
        options.putBoolean("refresh", refresh);
        return options;
    }

    /**
     * 認証エラー情報からALMLのエラーコードを取得する。
     * @param type API種類
     * @param authErrorCode 認証エラーコード
     * @return ALMLエラーコード
     */
    static int getAlmlErrorCode(TokenApiType type, int authErrorCode) {
        // Both token types map the sign-in errors to the same code.
        switch (authErrorCode) {
        // Codes 12, 13, 15, 16 and 17 give -41; any other value, for example 14 or 0, falls to
        // default and gives -99.
        case 12:
        case 13:
        case 15:
        case 16:
        case 17:
            return -41;
        default:
            return -99;
        }
    }
}
