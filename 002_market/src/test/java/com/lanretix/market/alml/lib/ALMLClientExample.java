/*
 * Drives ALMLClient from inside one Robolectric activity and prints each result, asserting
 * nothing. It installs MarketAppStandIn as the bound service and registers a com.lanretix.ast.au
 * account that holds a token and a secret for the sign-in side. It then binds, sends a licence
 * request, a receipt request and a silent token request, and unbinds. idle() drains the main
 * looper after bind and after the requests, so that posted connection and callback work runs
 * before the next step.
 */
package com.lanretix.market.alml.lib;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.lanretix.market.validation.MarketAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Uses ALMLClient as an app would, against the market stand-in and the ID sign-in stand-in, and
 * prints each result. Left out of the default test run; the README gives the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ALMLClientExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MarketAppStandIn.install(activity);
		AccountManager am = AccountManager.get(activity);
		shadowOf(am).addAuthenticator("com.lanretix.ast.au");
		Account account = new Account("user", "com.lanretix.ast.au");
		shadowOf(am).addAccount(account);
		// The token is stored under "au_token" and the secret as user data, which is where
		// AstAccountManagerStandIn's tokenResult reads them, so the silent request gets this pair
		// instead of a sign-in Intent.
		am.setAuthToken(account, "au_token", "example-au-token");
		am.setUserData(account, "accesstoken_secret", "example-secret");

		ALMLClient client = new ALMLClient();
		System.out.println("bind: " + client.bind(activity));
		idle();
		// MarketAppStandIn answers every licence request with -4, cached or not.
		client.authorizeLicense(activity.getPackageName(), (code, license, signature, info) -> System.out
				.println("authorizeLicense: " + code), "seed");
		client.issueReceipt(activity.getPackageName(), new ALMLClient.IItemReceiptCallback() {
			@Override
			public void onIssueReceiptResult(int resultCode, String receipt, String receiptSignature,
					Map<String, Object> resultInfo) {
				System.out.println("issueReceipt: " + resultCode);
			}

			@Override
			public void onUpdateReceiptResult(int resultCode, String receipt, String receiptSignature,
					Map<String, Object> resultInfo) {
			}

			@Override
			public void onConfirmReceiptResult(int resultCode, String receipt, String receiptSignature,
					Map<String, Object> resultInfo) {
			}

			@Override
			public void onInvalidateItemResult(int resultCode, Map<String, Object> resultInfo) {
			}
		}, "item1", "commodity1", "summary");
		idle();
		client.getAuTokenSilent(activity, "cp", "key", (code, token, secret, info) -> System.out
				.println("getAuTokenSilent: " + code + " " + token + " " + secret), false);
		idle();
		client.unbind();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
