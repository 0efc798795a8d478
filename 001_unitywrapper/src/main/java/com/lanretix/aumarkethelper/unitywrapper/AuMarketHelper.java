/*
 * Bridges Unity script calls to the market client and reports each outcome back to a Unity object
 * as a JSON string through UnitySendMessage. Init must run first: it records the receiving
 * object's name and, on the UI thread, fetches the shared ALMLManager, gives it the activity and
 * keeps its client. Bind, Unbind and the receipt requests all use these fields. Receipt requests
 * pass mItemReceiptCallback, whose handlers verify the signature of a successful result before
 * passing on the receipt and report -99 when the check fails or throws.
 */
package com.lanretix.aumarkethelper.unitywrapper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanretix.market.alml.lib.ALMLClient;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AuMarketHelper {
	/**
	 * Sent as the package name with every receipt request below.
	 */
	final String package_name = "com.example.aumarkethelper.seven";
	protected ALMLManager mAlmlMng;
	protected ALMLClient mALMLClient;
	private String mGameObject;
	boolean invalidBeforeBuy;
	
	
	protected static ProgressDialog mProgressDlg;

	/*
	 * Init
	 */
	public void Init(String gameObject) {
		// Returning here leaves mAlmlMng and mALMLClient unset, so Bind and the receipt calls
		// cannot be used afterwards.
		if (gameObject == null) {
			// 受信オブジェクトIDがわからないと呼び出せない
			System.err.println("gameObject is null");
			return;
		}
		mGameObject = gameObject;
		final Activity activity = UnityPlayer.currentActivity;
		// Init returns once the UI thread has set the fields, so Bind and the rest may follow at once.
		final CountDownLatch ready = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// マーケット用初期化
				mAlmlMng = ALMLManager.getInstance();
				mAlmlMng.setContext(activity);
				mALMLClient = mAlmlMng.getALMLClient();
				ready.countDown();
			}
		});
		try {
			// If Init is itself called on the UI thread, runOnUiThread runs the task at once and
			// the latch is already zero. If the wait is interrupted, Init returns with the
			// interrupt flag restored, and the fields may not be set yet.
			ready.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/*
	 * Bind
	 */
	public void Bind() {
		int bind = mAlmlMng.exeBind();
		
		// For example, a bind result of -1 is sent as {"resultCode":-1}.
		String bindStr = "{\"resultCode\":" + bind + "}";

		UnityPlayer.UnitySendMessage(mGameObject, "CallbackBind", bindStr);
	}
	
	/*
	 * Unbind
	 */
	public void Unbind() {
		// This check lets Unbind be called safely before Init has set the manager.
		if (mAlmlMng != null)
			mAlmlMng.exeUnbind();
	}

	/*
	 * confirmReceipt
	 */
	public void confirmReceipt(String itemId) {

		// Unlike issueReceipt and invalidateItem, a null id is sent as an empty string instead of
		// being rejected.
		if (itemId == null) {
			itemId = "";
		}

		// An empty earlier receipt and signature are sent with validity flag 1.
		String prevItemReceipt = "";
		String prevItemReceiptSignature = "";
		int validityFlg = 1;
		mALMLClient.confirmReceipt(package_name, mItemReceiptCallback, itemId, prevItemReceipt, prevItemReceiptSignature,
				validityFlg);
		
	}

	/*
	 * issueReceipt
	 */
	public void issueReceipt(String itemId) {
		
		if (itemId == null) {
			System.err.println("itemId is null");
			return;
		}
		
		mALMLClient.issueReceipt(package_name, mItemReceiptCallback, itemId, "", "");
	}

	/*
	 * invalidateItem
	 */
	public void invalidateItem(String itemId) {
		if (itemId == null) {
			System.err.println("itemId is null");
			return;
		}

		mALMLClient.invalidateItem(package_name , mItemReceiptCallback, itemId, "", "");
	}

	
	/* *
	 * IItemReceiptCallback
	 */
	private ALMLClient.IItemReceiptCallback mItemReceiptCallback = new ALMLClient.IItemReceiptCallback() {

		@Override
		public void onIssueReceiptResult( int resultCode,  String receipt,  String receiptSignature, Map<String, Object> extras ) {
			String receiptStr = "";
			String receiptSignatureStr = "";

			try {
				// Failure results are passed on without a signature check, with quotes escaped so
				// the receipt fits inside the JSON string.
				if ( resultCode != 0 ) {
				    if (receipt != null) {
						// Each double quote becomes a backslash followed by a quote, so a"b is
						// sent as a\"b.
						receiptStr = receipt.replaceAll("\"", "\\\\\"");
				    }
				    if (receiptSignature != null) {
					    receiptSignatureStr = receiptSignature;
				    }
				} else {
					// A success only stands if the signature matches; on a mismatch the receipt
					// and signature stay empty and Unity sees -99.
					if (mAlmlMng.checkSignatureReceipt(receipt, receiptSignature) == false) {
						resultCode = -99;
					} else {
						receiptStr = receipt.replaceAll("\"", "\\\\\"");
						receiptSignatureStr = receiptSignature;
					}
				}
			} catch (Exception e) {
				//checkReceipt
				System.err.println(e);
				// Any exception, such as a missing key, bad padding or a null receipt, is reported
				// as -99 with an empty receipt and signature.
				resultCode = -99;
			}

			// For example: {"resultCode":0,"receipt":"...","signature":"..."}.
			String response = "{\"resultCode\":" + resultCode + ",\"receipt\":\"" + receiptStr + "\",\"signature\":\""
					+ receiptSignatureStr + "\"}";

			UnityPlayer.UnitySendMessage(mGameObject, "CallbackIssueReceipt",
					response);
		}

		// Update results are ignored, so nothing is sent to Unity for them.
		@Override
		public void onUpdateReceiptResult(int resultCode, String receipt,
				String receiptSignature, Map<String, Object> extras) {
		}

		// Same checks as onIssueReceiptResult, but the result is sent to CallbackConfirmReceipt.
		@Override
		public void onConfirmReceiptResult( int resultCode, String receipt,
				String receiptSignature, Map<String, Object> extras) {
			String receiptStr = "";
			String receiptSignatureStr = "";

			try {
				if (resultCode != 0 ) {
				    if (receipt != null) {
						receiptStr = receipt.replaceAll("\"", "\\\\\"");
				    }
				    if (receiptSignature != null) {
					    receiptSignatureStr = receiptSignature;
				    }
				} else {
					if (mAlmlMng.checkSignatureReceipt(receipt, receiptSignature) == false) {
						resultCode = -99;
					} else {
						receiptStr = receipt.replaceAll("\"", "\\\\\"");
						receiptSignatureStr = receiptSignature;
					}
				}
			} catch (Exception e) {
				//checkReceipt
				System.err.println(e);
				resultCode = -99;
			}

			String response = "{\"resultCode\":" + resultCode + ",\"receipt\":\"" + receiptStr + "\",\"signature\":\""
					+ receiptSignatureStr + "\"}";

			UnityPlayer.UnitySendMessage(mGameObject, "CallbackConfirmReceipt",
					response);
			
		}

		@Override
		public void onInvalidateItemResult( int resultCode,
				Map<String, Object> extras) {

			// The code is forwarded unchanged, since there is no receipt to verify.
			String response = "{\"resultCode\":" + resultCode  + "}";

			UnityPlayer.UnitySendMessage(mGameObject, "CallbackInvalidateItem",
					response);
		}
	};
	
}
