/*
 * Keeps one shared link to the market client and an RSA public key used to check receipt
 * signatures. The constructor builds the key from the embedded Base64 text and creates the client
 * unbound. exeBind passes whatever context setContext last stored, so setContext is expected to
 * come first. mIsBinded records whether a bind succeeded, so a repeated exeBind releases the old
 * binding first and exeUnbind does nothing when unbound. getResultMsg turns receipt result codes
 * into log text, and checkSignatureReceipt compares the RSA-decrypted signature with the hex MD5
 * of the receipt.
 */
package com.lanretix.aumarkethelper.unitywrapper;

import android.content.Context;
import android.util.Log;

import com.lanretix.market.alml.lib.ALMLClient;
import com.lanretix.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ALMLManager {
	
	//Market連携用変数
	private ALMLClient mALMLClient;
	/**
	 * Set to true only when bind returns 0, and cleared by exeUnbind.
	 */
	private boolean mIsBinded;
	
	private Context mContext;
	
	//公開鍵
	final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsDSW4d8n9uhDwgcsnP6oMv3cJhHXW1hvRW0smLNz3a+Sy8G1f2mxQx/ndcubrVs3+NNh7Cu/OGqtMDciKA3GLxXc0AEsOv2oDJstYgDJeqqsLEZfEfMUk7y4MWv4ysqS8UaEXH0zPKMN54cG3lfyXBAAp5Bvv2FdvwnUJ8ZJJ0fb42msoh0lOUGsjSu0IAMx43kAngDDA5PmtrjHNley7bdohYG+U1m80YtmB++oa0fwRpp8+DPrcxXc9qNOAGucr/Fjc7vszdIDgq/u1aU+PpQf6+llioxjsb8CfVZLhcQuFe02pJxGJMuvdSdsxUvKuoXnMIuGNwY73C3lLXJkyQIDAQAB";

	//公開鍵
	private PublicKey 	mPublicKey;
	
	/**
	 * Created when the class is initialized, so every caller shares this instance, its client, its
	 * key and its binding state.
	 */
	private static ALMLManager ins = new ALMLManager();
	/**
	 * The key is built before the client, so a key failure leaves mPublicKey null but still yields
	 * a usable unbound client.
	 */
	private ALMLManager() {	
	    //公開鍵生成
	    createPublicKey(PUBLIC_KEY);
	    
	    //Market連携用初期化
	    mALMLClient = new ALMLClient();
	    mIsBinded = false;
	}
	
	public static ALMLManager getInstance() {
	    if(ins == null)
	    {
		    synchronized (ALMLManager.class) {
		        if(ins == null)
		            ins = new ALMLManager();
		    }
	    }
	    return ins;
	}
	
	/*
	 * setter/getter method
	 */
	public ALMLClient getALMLClient() {
	    return mALMLClient;
	}
	
	/*
	 * setter/getter method
	 */
	public void setContext(Context context) {
	    mContext = context;
	}

	/*
	 * exeBind
	 */
	public int exeBind() {
		//Auマーケット
		if (mIsBinded) {
			/* 未切断の場合、切断 */
			exeUnbind();
		}
		
		// Only 0 counts as bound; every other code leaves mIsBinded false and is mapped to a log
		// message below.
		int result = mALMLClient.bind(mContext);
		String msg = "";
		switch( result ){
			case 0:
				mIsBinded = true;
				break;
			case -2:
			    msg = "ALML_PERMISSION_ERROR(" + result + ")";
		        break;	
			case -1:
				msg = "ALML_MARKET_APP_NOTHING(" + result + ")";
				break;
			case -99:
			    msg = "ALML_APPLICATION_ERROR(" + result + ")";
			    break;
			default:
				msg = "unknown result(" + result + ")";
				break;
		}

		// A successful bind leaves msg empty and logs nothing; any other code, including unlisted
		// ones, is logged.
		if ( msg.length() > 0 ) {
			Log.v("", msg);
		}
		// The raw code is returned unchanged so the caller can pass it on, for example to Unity.
		return result;
    }
	
	public void exeUnbind() {
		if(mIsBinded){
			mALMLClient.unbind();
			mIsBinded = false;
		}
	}
	
	
	/*
	 * createPublicKey
	 */
	public void createPublicKey(String publicKeyStr) {
		KeyFactory keyFactory = null;
		PublicKey pubKey = null;

		// The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, which
		// X509EncodedKeySpec expects.
		byte[] publicKey = Base64.decode(publicKeyStr, 2);
		
		try {
			// 「RSA」からKeyFactoryのインスタンスを取得
			keyFactory = KeyFactory.getInstance("RSA");
			// 文字コードから公開鍵を生成
			EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
			// If either exception below is thrown, mPublicKey is set to null and
			// checkSignatureReceipt then has no key to work with.
			pubKey = keyFactory.generatePublic(keySpec);
			mPublicKey = pubKey;
		} catch (NoSuchAlgorithmException e) {
			//公開鍵生成エラー
			mPublicKey = null;
		}catch (InvalidKeySpecException e) {
			//公開鍵生成エラー
			mPublicKey = null;
		}
	}
	
	/*
	 * getResultMsg
	 */
	public String getResultMsg(int resultCode) {
		// Codes with no case get a generic text, for example -7 gives "unknown result(-7)".
		String msg= "";
		
		switch (resultCode) {
		//接続エラー
		case -1:
			msg = "ALML_CONNECT_ERROR("+ resultCode +")";
			break;	
		//サーバーエラー
		case -2:
		    msg = "ALML_SERVER_ERROR("+ resultCode +")";
		    break;			
		case -3:
			msg = "ALML_SERVER_MAINTENANCE(" + resultCode + ")";
			break;					
		//認証エラー
		case -4:
		    msg = "ALML_AUTH_ERROR("+ resultCode +")";
		    break;				
		//更新中
		case -5:
		    msg = "ALML_UPDATING("+ resultCode +")";
		    break;		
		//クライアントエラー
		case -6:
		    msg = "ALML_NEED_VERSION_UP("+ resultCode +")";
		    break;	
			
		//クライアントエラー
		case -8:
		    msg = "ALML_INPUT_ERROR("+ resultCode +")";
		    break;			
		
		case -20:	//ALML_ITEM_BUY_CANCEL			
			msg = "ALML_ITEM_BUY_CANCEL(" + resultCode + ")";
			break;
		case -21:	//ALML_ALREADY_BOUGHT			
			msg = "ALML_ALREADY_BOUGHT(" + resultCode + ")";
			break;
		case -22:	//ALML_ITEM_USE_CANCEL			
			msg = "ALML_ITEM_USE_CANCEL(" + resultCode + ")";
			break;
		case -23:	//ALML_ITEM_NOT_UPDATE			
			msg = "ALML_ITEM_NOT_UPDATE(" + resultCode + ")";
			break;
		case -24:	//ALML_ITEM_NOT_REGISTERED			
			msg = "ALML_ITEM_NOT_REGISTERED(" + resultCode + ")";
			break;
		case -25:	//ALML_ITEM_STATUS_INVALID		
			msg = "ALML_ITEM_STATUS_INVALID(" + resultCode + ")";
			break;				
		case -26:	//ALML_ITEM_UPDATE_EXCLUDED		
			msg = "ALML_ITEM_UPDATE_EXCLUDED(" + resultCode + ")";
			break;			
		case -27:	//ALML_ITEM_SETTING_EXCLUDED	
			msg = "ALML_ITEM_SETTING_EXCLUDED(" + resultCode + ")";
			break;		
		case -28:	//ALML_ITEM_MISMATCH_COUNT		
			msg = "ALML_ITEM_MISMATCH_COUNT(" + resultCode + ")";
			break;	
		//接続エラー
		case -98:
		    msg = "ALML_MARKET_APP_DISCONNECT("+ resultCode +")";
		    break;			
		//アプリエラー
		case -99:
		    msg = "ALML_APPLICATION_ERROR("+ resultCode +")";
		    break;			
		default:
			msg = "unknown result(" + resultCode + ")";
			break;
		}
		
		return msg;
	}
	
	/*
	 * checkSignatureReceipt
	 */
	public boolean checkSignatureReceipt(String itemReceipt , String itemReceiptSignature) throws Exception {
		
		Cipher cipher;
		byte[] sig = null;
		byte[] dst = null;
		String hash_str = null;
		
		// With a public key in DECRYPT_MODE and PKCS#1 padding, doFinal recovers the bytes the
		// signer padded, and these should be the receipt's hex digest text.
		sig = Base64.decode(itemReceiptSignature, 2);
		
		try {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} catch (NoSuchPaddingException e) {
			throw e;
		}
		
		try {
			cipher.init(Cipher.DECRYPT_MODE, mPublicKey);
		} catch (InvalidKeyException e) {
			throw e;
		}

		try {
			// A signature not made with the matching private key usually fails the padding check,
			// so BadPaddingException reaches the caller instead of a false result.
			dst = cipher.doFinal(sig);
		} catch (IllegalBlockSizeException e) {
			throw e;
		} catch (BadPaddingException e) {
			throw e;
		}

		// Uses the platform default charset, as getBytes does below.
		hash_str = new String(dst);
		
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw e;
		}
		
		// A null receipt throws NullPointerException here; the receipt callbacks catch it as a
		// failed check.
		digest.update(itemReceipt.getBytes());
		byte hash[] = digest.digest();
		StringBuffer buf = new StringBuffer();
		
		for (int i = 0; i < hash.length; i++) {
			// Pads single-digit bytes so each byte gives two characters: 0x0A becomes "0a" and
			// 0xFF becomes "ff", for 32 lowercase hex characters in all.
			if(((int)hash[i] & 0xff) < 0x10){
				buf.append("0" + Integer.toHexString((int)hash[i] & 0xff));
		    } else {
		    	buf.append(Integer.toHexString((int)hash[i] & 0xff));
		    }
		}
		String itemReceiptDigest = buf.toString();

		// The comparison is exact and case-sensitive, so the decrypted text must be exactly these
		// 32 lowercase hex characters.
		Boolean b_ret = itemReceiptDigest.equals(hash_str);
		
		return b_ret;
	}
	
}
