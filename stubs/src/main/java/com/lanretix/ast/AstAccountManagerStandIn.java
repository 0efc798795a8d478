/*
 * Stand-in for the ID sign-in service (the authenticators com.lanretix.ast.au and
 * com.lanretix.ast.auoneid), which answers AccountManager's token requests on a device. It is a
 * Robolectric shadow of AccountManager, named in robolectric.properties: both getAuthToken forms
 * answer for an account the run added, with the token stored for it under "accesstoken" and its
 * user data "accesstoken_secret"; without a token, the Activity form answers errorCode 15 (sign-in
 * needed) and the silent form a sign-in Intent. Everything else stays Robolectric's.
 */
package com.lanretix.ast;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@Implements(AccountManager.class)
public class AstAccountManagerStandIn extends ShadowAccountManager {

	@Implementation
	@Override
	protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
			Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
		if (!Arrays.asList(getAccounts()).contains(account)) {
			return super.getAuthToken(account, authTokenType, options, activity, callback, handler);
		}
		Bundle result = tokenResult(account, authTokenType);
		if (result.isEmpty()) {
			result.putInt("errorCode", 15);
		}
		return answer(result, callback, handler);
	}

	@Implementation
	@Override
	protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
			boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
		if (!Arrays.asList(getAccounts()).contains(account)) {
			return super.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
		}
		Bundle result = tokenResult(account, authTokenType);
		if (result.isEmpty()) {
			result.putParcelable(AccountManager.KEY_INTENT, new Intent().setPackage("com.lanretix.ast"));
		}
		return answer(result, callback, handler);
	}

	/** The stored token and secret, or an empty Bundle when no token is stored. */
	private Bundle tokenResult(Account account, String authTokenType) {
		Bundle result = new Bundle();
		String token = peekAuthToken(account, authTokenType);
		if (token != null) {
			result.putString("accesstoken", token);
			result.putString("accesstoken_secret", getUserData(account, "accesstoken_secret"));
		}
		return result;
	}

	/** Hands the result to the callback on the handler, or on the main looper as AccountManager does. */
	private AccountManagerFuture<Bundle> answer(final Bundle result, final AccountManagerCallback<Bundle> callback,
			Handler handler) {
		// This future is complete at once, never cancels and never blocks. AccountManager's own
		// future waits for the authenticator, and its getResult can throw
		// OperationCanceledException, IOException or AuthenticatorException.
		final AccountManagerFuture<Bundle> future = new AccountManagerFuture<Bundle>() {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				return false;
			}

			@Override
			public boolean isCancelled() {
				return false;
			}

			@Override
			public boolean isDone() {
				return true;
			}

			@Override
			public Bundle getResult() {
				return result;
			}

			@Override
			public Bundle getResult(long timeout, TimeUnit unit) {
				return result;
			}
		};
		if (callback != null) {
			(handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> callback.run(future));
		}
		return future;
	}
}
