/*
 * Checks each token request of ALMLClient against AstAccountManagerStandIn, the AccountManager
 * shadow that answers getAuthToken only for accounts the test itself adds. signIn registers an
 * authenticator and an account and, when given a token, stores it with a secret of "secret-" plus
 * the token, so a success reads as code 0 with that pair. Callbacks pass their values to keep,
 * which replaces result. idle drains the main looper, where the shadow posts its answers, and
 * returns result for the assertion. The remaining tests take away the authenticator, the account
 * or the token, or install packages, and pin the code reported for each case.
 */
package com.lanretix.market.alml.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The token requests of ALMLClient against the ID sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

	private static final String AU = "com.lanretix.ast.au";
	private static final String AUONE = "com.lanretix.ast.auoneid";

	private final ALMLClient client = new ALMLClient();
	private Activity activity;
	private AccountManager am;
	/**
	 * Holds only the last callback's values and stays null until a callback runs, so a callback
	 * that never fired fails the comparison against null.
	 */
	private List<Object> result;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		am = AccountManager.get(activity);
	}

	/** Registers the authenticator and an account of its type; with a token, it holds it and a secret. */
	private Account signIn(String accountType, String authTokenType, String token) {
		shadowOf(am).addAuthenticator(accountType);
		Account account = new Account("user", accountType);
		shadowOf(am).addAccount(account);
		if (token != null) {
			am.setAuthToken(account, authTokenType, token);
			// The secret is derived from the token, so each test can tell which stored pair came
			// back: token t1 gives secret-t1.
			am.setUserData(account, "accesstoken_secret", "secret-" + token);
		}
		return account;
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package only; tests then change its enabled state or rely on its presence.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private List<Object> idle() {
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private void keep(Object... values) {
		result = Arrays.asList(values);
	}

	@Test
	public void auTokenFromTheSignInService() {
		signIn(AU, "au_token", "t1");
		client.getAuToken(activity, "cp", "key", (code, token, secret, info) -> keep(code, token, secret), false);
		assertEquals(List.of(0, "t1", "secret-t1"), idle());
	}

	@Test
	public void auTokenSilentFromTheSignInService() {
		signIn(AU, "au_token", "t2");
		client.getAuTokenSilent(activity, "cp", "key", (code, token, secret, info) -> keep(code, token, secret), false);
		assertEquals(List.of(0, "t2", "secret-t2"), idle());
	}

	@Test
	public void silentRequestMadeFromAResultIsAnswered() {
		signIn(AU, "au_token", "t5");
		AccountManagerAccessorSilent ama = new AccountManagerAccessorSilent(activity, "cp", "key");
		// The second request is made from inside the first callback, which runs during idle(). The
		// same idle still delivers its answer, because the shadow posts it to the main looper
		// being drained. Only the inner callback calls keep.
		ama.getAuToken((code, token, secret, info) -> ama.getAuToken((c, t, s, i) -> keep(c, t), false), false);
		assertEquals(List.of(0, "t5"), idle());
	}

	@Test
	public void auOneTokenFromTheSignInService() {
		signIn(AUONE, "auone_token", "t3");
		client.getAuOneToken(activity, "cp", "key", (code, token, secret, info) -> keep(code, token, secret), false);
		assertEquals(List.of(0, "t3", "secret-t3"), idle());
	}

	@Test
	public void auOneTokenSilentFromTheSignInService() {
		signIn(AUONE, "auone_token", "t4");
		client.getAuOneTokenSilent(activity, "cp", "key", (code, token, secret, info) -> keep(code, token, secret), false);
		assertEquals(List.of(0, "t4", "secret-t4"), idle());
	}

	@Test
	public void openIdFromTheSignInService() {
		// The token is stored under type "OpenID". The shadow looks a token up by the exact type
		// requested, so the test expects getOpenID to ask for that type.
		signIn(AU, "OpenID", "t5");
		client.getOpenID(activity, "cp", "key", (code, token, info) -> keep(code, token), false);
		assertEquals(List.of(0, "t5"), idle());
	}

	@Test
	public void eznoFromTheSignInService() {
		signIn(AU, "EZNO", "t6");
		client.getEZNO(activity, "cp", "key", (code, token, info) -> keep(code, token), false);
		assertEquals(List.of(0, "t6"), idle());
	}

	@Test
	public void auOtherFromTheSignInService() {
		signIn(AU, "profile", "t7");
		// "profile" is passed straight through as the token type, matching the type stored by
		// signIn.
		client.getAuOther(activity, "cp", "key", (code, token, info) -> keep(code, token), "profile", false);
		assertEquals(List.of(0, "t7"), idle());
	}

	@Test
	public void auOneOtherFromTheSignInService() {
		signIn(AUONE, "profile", "t8");
		client.getAuOneOther(activity, "cp", "key", (code, token, info) -> keep(code, token), "profile", false);
		assertEquals(List.of(0, "t8"), idle());
	}

	@Test
	public void emptyCpKeyGivesMinus8() {
		signIn(AU, "au_token", "t1");
		// The account holds a valid token, so the expected -8 comes from the empty key alone.
		client.getAuToken(activity, "cp", "", (code, token, secret, info) -> keep(code), false);
		assertEquals(List.of(-8), idle());
	}

	@Test
	public void silentAuTokenWithoutAuthenticatorOrAccount() {
		// With neither an authenticator nor an account, -41 is expected. Adding the authenticator
		// alone, still with no account, turns the same call into -40.
		client.getAuTokenSilent(activity, "cp", "key", (code, token, secret, info) -> keep(code), false);
		assertEquals(List.of(-41), idle());
		shadowOf(am).addAuthenticator(AU);
		client.getAuTokenSilent(activity, "cp", "key", (code, token, secret, info) -> keep(code), false);
		assertEquals(List.of(-40), idle());
	}

	@Test
	public void disabledIdSettingAppGivesMinus93WithIntent() {
		signIn(AU, "au_token", "t1");
		// com.lanretix.ast is installed and then disabled by the user, which makes the token
		// request give -93 even though a valid token is stored.
		install("com.lanretix.ast");
		activity.getPackageManager().setApplicationEnabledSetting("com.lanretix.ast",
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
		client.getAuToken(activity, "cp", "key", (code, token, secret, info) -> keep(code, info.get("intent")), false);
		assertEquals(-93, idle().get(0));
		// The Intent carried with -93 has the disabled app's package: URI as its data.
		assertEquals("package:com.lanretix.ast", ((Intent) result.get(1)).getDataString());
	}

	@Test
	public void silentCallWithoutTokenGivesMinus4WithIntent() {
		// The account has no token, so the shadow's silent form answers with an Intent. The test
		// expects that to arrive as -4 with the Intent under info's "intent" key.
		signIn(AU, "au_token", null);
		client.getAuTokenSilent(activity, "cp", "key", (code, token, secret, info) -> keep(code, info.get("intent")), false);
		assertEquals(-4, idle().get(0));
		assertTrue(result.get(1) instanceof Intent);
	}

	@Test
	public void activityCallWithoutTokenEndsInTheApisCodeAfterSignUp() {
		signIn(AU, "OpenID", null);
		client.getOpenID(activity, "cp", "key", (code, token, info) -> keep(code), false);
		// The shadow's Activity form answers errorCode 15 here, for lack of an OpenID token. The
		// result is checked only after the account below is added, and -43 is expected then,
		// although the new account also holds no token.
		idle();
		// The user finishes the add-account screen, which gives no token.
		shadowOf(am).addAccount(new Account("new user", AU));
		assertEquals(List.of(-43), idle());
	}

	@Test
	public void auOneTokenThroughTheValidationAuthenticatorPassesTheRawCode() {
		// This account type is neither AU nor AUONE and holds no token. The shadow answers any
		// account the run added with errorCode 15, and the test expects that 15 to come through
		// unchanged as the code.
		signIn("auone_token_validation", "auone_token", null);
		client.getAuOneToken(activity, "cp", "key", (code, token, secret, info) -> keep(code), false);
		assertEquals(List.of(15), idle());
	}

	@Test
	public void auOneTokenWithoutAuthenticatorDependsOnTheMarketApp() {
		// No authenticator or account is registered. The code is -1 while the market package is
		// absent and -6 once com.lanretix.market.validation is installed.
		client.getAuOneToken(activity, "cp", "key", (code, token, secret, info) -> keep(code), false);
		assertEquals(List.of(-1), idle());
		install("com.lanretix.market.validation");
		client.getAuOneToken(activity, "cp", "key", (code, token, secret, info) -> keep(code), false);
		assertEquals(List.of(-6), idle());
	}
}
