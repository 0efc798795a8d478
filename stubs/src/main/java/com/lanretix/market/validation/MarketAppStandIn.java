/*
 * Stand-in for the market app (package com.lanretix.market.validation), the billing and licence
 * service that ALMLClient binds to. It is not the real service: it answers unpaid and refuses every
 * licence. Only a test's own call marks an item paid (markPaid); a purchase of it then answers with
 * a receipt signed by a key pair made at run time, never the market's key, so the plug-in's
 * signature check refuses it. install(Context) puts it in place under Robolectric.
 */
package com.lanretix.market.validation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.lanretix.market.validation.alml.service.IAppAuthorizeService;
import com.lanretix.market.validation.alml.service.IAppAuthorizeServiceCallback;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;

public class MarketAppStandIn extends IAppAuthorizeService.Stub {

	private static final String PACKAGE = "com.lanretix.market.validation";

	/** Items a test marked paid, and items bought, as "package/item". */
	private final Set<String> paid = new HashSet<String>();
	private final Set<String> bought = new HashSet<String>();
	/** Packages whose licence judgement is cached. */
	private final Set<String> cachedLicences = new HashSet<String>();
	private String ezNumber;
	private KeyPair keyPair;

	/**
	 * Registers the market app's package and binds the IAppAuthorizeService intent to a new
	 * stand-in.
	 */
	public static MarketAppStandIn install(Context context) {
		PackageInfo market = new PackageInfo();
		market.packageName = PACKAGE;
		shadowOf(context.getPackageManager()).installPackage(market);
		MarketAppStandIn service = new MarketAppStandIn();
		Intent intent = new Intent(IAppAuthorizeService.class.getName()).setPackage(PACKAGE);
		shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(PACKAGE, MarketAppStandIn.class.getName()), service);
		return service;
	}

	/** A test's own call: the item counts as paid for from now on. */
	public void markPaid(String packageName, String itemId) {
		paid.add(packageName + "/" + itemId);
	}

	/** The EZ number that getEZNumber answers with. */
	public void setEZNumber(String number) {
		ezNumber = number;
	}

	public boolean isLicenceCached(String packageName) {
		return cachedLicences.contains(packageName);
	}

	@Override
	public void authorizeLicense(String sPackageName, IAppAuthorizeServiceCallback callback, long lCache,
			String sSeed) throws RemoteException {
		cachedLicences.add(sPackageName);
		callback.onAuthorizeLicenseResult(-4, null, null, null);
	}

	@Override
	public void authorizeLicenseNoCache(String sPackageName, IAppAuthorizeServiceCallback callback, String sSeed)
			throws RemoteException {
		callback.onAuthorizeLicenseResult(-4, null, null, null);
	}

	@Override
	public void clearCache(String packageName) {
		cachedLicences.remove(packageName);
	}

	@Override
	public void joinMonthlyAccount(String packageName, IAppAuthorizeServiceCallback callback) throws RemoteException {
		// Nothing is paid, so nobody becomes a member.
		callback.onJoinMonthlyAccountResult(-20, null);
	}

	@Override
	public void resignMonthlyAccount(String packageName, IAppAuthorizeServiceCallback callback) throws RemoteException {
		callback.onResignMonthlyAccountResult(-24, null);
	}

	@Override
	public void issueReceipt(String packageName, IAppAuthorizeServiceCallback callback, String sItemId,
			String sCommodityId, String sSummary, int iValidityFlg) throws RemoteException {
		String key = packageName + "/" + sItemId;
		if (TextUtils.isEmpty(sItemId)) {
			callback.onIssueReceiptResult(-8, null, null, null);
		} else if (!paid.contains(key)) {
			callback.onIssueReceiptResult(-20, null, null, null);
		} else {
			bought.add(key);
			String receipt = receipt(packageName, sItemId);
			callback.onIssueReceiptResult(0, receipt, sign(receipt), null);
		}
	}

	@Override
	public void updateReceipt(String packageName, IAppAuthorizeServiceCallback callback, String sItemId,
			String sPayInfoId, String sCommodityId, String sSummary) throws RemoteException {
		int code = checkBought(packageName, sItemId);
		String receipt = code == 0 ? receipt(packageName, sItemId) : null;
		callback.onUpdateReceiptResult(code, receipt, code == 0 ? sign(receipt) : null, null);
	}

	@Override
	public void updateItemReceipt(String packageName, IAppAuthorizeServiceCallback callback, String sItemId,
			String sPayInfoId, String sCommodityId, String sSummary, String sCount) throws RemoteException {
		updateReceipt(packageName, callback, sItemId, sPayInfoId, sCommodityId, sSummary);
	}

	@Override
	public void confirmReceipt(String packageName, IAppAuthorizeServiceCallback callback, String sItemId,
			String sPayInfoId, String sCommodityId, int iValidity) throws RemoteException {
		int code = checkBought(packageName, sItemId);
		String receipt = code == 0 ? receipt(packageName, sItemId) : null;
		callback.onConfirmReceiptResult(code, receipt, code == 0 ? sign(receipt) : null, null);
	}

	@Override
	public void setItemValidity(String packageName, IAppAuthorizeServiceCallback callback, String sItemId,
			String sPayInfoId, String sCommodityId, int iValidity) throws RemoteException {
		int code = checkBought(packageName, sItemId);
		if (code == 0) {
			bought.remove(packageName + "/" + sItemId);
		}
		callback.onSetItemValidityResult(code, null);
	}

	@Override
	public void getEZNumber(String packageName, IAppAuthorizeServiceCallback callback) throws RemoteException {
		callback.onGetEZNumberResult(ezNumber != null ? 0 : -4, ezNumber, null);
	}

	// The token calls come here only below Android 2.0; the market answers that it cannot get one.

	@Override
	public void getAuToken(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh)
			throws RemoteException {
		callback.onGetAuTokenResult(-41, null, null, null);
	}

	@Override
	public void getAuOneToken(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh)
			throws RemoteException {
		callback.onGetAuOneTokenResult(-41, null, null, null);
	}

	@Override
	public void getOpenID(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh)
			throws RemoteException {
		callback.onGetOpenIDResult(-41, null, null);
	}

	@Override
	public void getEZNO(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, boolean bRefresh)
			throws RemoteException {
		callback.onGetEZNOResult(-41, null, null);
	}

	@Override
	public void getAuOther(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback, String sAuthTokenType,
			boolean bRefresh) throws RemoteException {
		callback.onGetAuOtherResult(-41, null, null);
	}

	@Override
	public void getAuOneOther(String sCpId, String sCpKey, IAppAuthorizeServiceCallback callback,
			String sAuthTokenType, boolean bRefresh) throws RemoteException {
		callback.onGetAuOneOtherResult(-41, null, null);
	}

	/** 0 for a bought item, -8 for an empty itemId, -24 for an item never bought. */
	private int checkBought(String packageName, String itemId) {
		if (TextUtils.isEmpty(itemId)) {
			return -8;
		}
		return bought.contains(packageName + "/" + itemId) ? 0 : -24;
	}

	private static String receipt(String packageName, String itemId) {
		return "{\"packageName\":" + JSONObject.quote(packageName) + ",\"itemId\":" + JSONObject.quote(itemId) + "}";
	}

	/** The receipt's MD5 hex, encrypted with this stand-in's private key, in Base64. */
	private String sign(String receipt) {
		try {
			if (keyPair == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				keyPair = generator.generateKeyPair();
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(receipt.getBytes());
			String hex = String.format("%032x", new BigInteger(1, digest));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
			return Base64.encodeToString(cipher.doFinal(hex.getBytes()), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
