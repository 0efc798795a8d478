/*
 * Base for ALML service clients: subclasses implement bind and unbind, and can call isMarketApp to
 * ask PackageManager whether the market app package named by MARKET_APP is installed.
 */
package com.lanretix.market.alml.lib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * ALMLClientベースクラス. 
 *
 */
public abstract class ALMLClientBase {

    // ALMLを提供するマーケットアプリのパッケージ名
    protected static final String MARKET_APP = "com.lanretix.market.validation";

    /**
     * ALMLを提供するマーケットアプリがインストールされているかどうかを返す。
     * @param context コンテキスト
     * @return マーケットアプリの有無(true:存在)
     */
    protected boolean isMarketApp(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // the only path to false; the returned info itself is not used.
            pm.getApplicationInfo(MARKET_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * ALMLサービスとのバインディング開始
     * @param context コンテキスト
     * @return 結果コード
     */
    public abstract int bind(Context context);

    /**
     * ALMLサービスとのバインディング解除
     */
    public abstract void unbind();
}
