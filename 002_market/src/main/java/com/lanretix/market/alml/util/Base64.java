package com.lanretix.market.alml.util;

/**
 * Base64変換クラス.
 * 
 */
public class Base64 {

    /**
     * Base64文字列をデコードする。
     * @param str Base64文字列
     * @param flags android.util.Base64のフラグ(2:NO_WRAP)
     * @return デコード結果
     */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
