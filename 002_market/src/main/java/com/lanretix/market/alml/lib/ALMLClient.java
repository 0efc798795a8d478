/*
 * Connects an app to a remote authorization service over an Android bound service and relays the
 * service's answers to callbacks supplied by the caller. Each service-backed request (license,
 * monthly account, receipts, item validity, EZ number) is wrapped in an ExecuteCallback and passed
 * to executeAsync. On the handler thread, executeAsync stores the caller's callback in a static
 * field, then calls the remote method, parks the request on AuthServiceConnection until
 * onServiceConnected, or fails it with -99. Replies come back through the single libraryCallback
 * binder, which forwards each one to whichever static callback of that kind was stored last. The
 * token requests mostly bypass the service: they check settings, cpId/cpKey and the SDK level,
 * delegate to AccountManagerAccessor or AccountManagerAccessorSilent, and post early failures
 * through the handler. bind must run before service-backed requests, and unbind releases the
 * binding and clears the service-side callbacks.
 */
package com.lanretix.market.alml.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanretix.market.validation.alml.service.IAppAuthorizeService;
import com.lanretix.market.validation.alml.service.IAppAuthorizeServiceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the service in com.lanretix.market.validation. Service-backed requests go through
 * executeAsync, while the token requests use AccountManagerAccessor or
 * AccountManagerAccessorSilent and post their own early results.
 */
public class ALMLClient extends ALMLClientBase {

	/**
	 * Remote interface, set in onServiceConnected and cleared by onServiceDisconnected and unbind;
	 * when it is non-null, executeAsync calls the service directly instead of queuing the request.
	 */
	private IAppAuthorizeService mAuthService;

	/** バインド済みフラグ */
	private boolean isBind = false;

	/**
	 * Context from the most recent bind call, kept so unbind can call unbindService on it.
	 */
	private Context context;

	/**
	 * Moves from DISCONNECT to CONNECTING in bind and to CONNECTED in onServiceConnected, and
	 * returns to DISCONNECT on bind failure, dead binder, disconnection or unbind; executeAsync
	 * reads it to decide whether a request with no service yet may wait.
	 */
	private CONNECTION_STATUS mConnectionStatus = CONNECTION_STATUS.DISCONNECT;

	/**
	 * One connection object per client, reused across bind calls; it holds at most one pending
	 * ExecuteCallback.
	 */
	private AuthServiceConnection mServiceConnection = new AuthServiceConnection();

	/**
	 * Static, so all ALMLClient instances share it; it makes executeAsync's check-and-queue step
	 * exclusive with onServiceConnected, so a request cannot fall between the service arriving and
	 * the pending callback running.
	 */
	private final static Object lock = new Object();

	/**
	 * Static result targets shared by every instance; each request overwrites the field for its
	 * kind, so when two requests of one kind are in flight, both service replies go to the later
	 * caller's callback.
	 */
	private static IALMLClientCallback licenceCallback;
	private static IMonthlyAccountCallback monthlyCallback;
	private static IItemReceiptCallback receiptCallback;
	private static IEZNumberCallback ezNumberCallback;

	/**
	 * Token result targets, set directly by the token methods rather than through executeAsync and
	 * read by the post helpers at run time; unbind does not clear these.
	 */
	private static ITokenCallback tokenCallback;
	private static IAuTokenCallback auTokenCallback;
	private static IOpenIDTokenCallback openIdTokenCallback;
	private static IEZNOTokenCallback eznoTokenCallback;
	private static IAuOtherTokenCallback auOtherTokenCallback;
	private static IAuOneOtherTokenCallback auOneOtherTokenCallback;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this client, so
	 * posted requests and early results run there; construction on a thread without a Looper
	 * throws.
	 */
	private Handler handler = new Handler();

	/**
	 * ライセンス認証サービスに接続する。<br>
	 *
	 * @param context
	 *            コンテキスト
	 */
	@Override
	public int bind(Context context) {
		// Stored before the market-app check, so even a rejected bind replaces the context that
		// unbind will use.
		this.context = context;
		try {
			// Returns -1 when isMarketApp from ALMLClientBase rejects the context, leaving the
			// connection state untouched.
			if (!isMarketApp(context)) {
				return -1;
			}
			boolean result = false;
			// The action is the AIDL interface's fully qualified name, and setPackage restricts
			// resolution to MARKET_APP.
			Intent authIntent = new Intent(IAppAuthorizeService.class.getName());
			authIntent.setPackage(MARKET_APP);
			// Starting the service as well as binding keeps it running on its own, independent of
			// this client's binding.
			context.startService(authIntent);
			// Only DISCONNECT becomes CONNECTING; a repeat bind while CONNECTING or CONNECTED
			// keeps the current state.
			if (CONNECTION_STATUS.DISCONNECT == mConnectionStatus) {
				mConnectionStatus = CONNECTION_STATUS.CONNECTING;
			}
			result = context.bindService(authIntent, mServiceConnection,
					Context.BIND_AUTO_CREATE);
			isBind = true;
			if (!result) {
				mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
			}
			// 0 means only that the bind request was accepted, because the binder arrives later in
			// onServiceConnected; a false result from bindService returns -99 and resets the
			// status, so executeAsync fails requests instead of queuing them.
			return result ? 0 : -99;
		} catch (SecurityException e) {
			// A SecurityException from startService or bindService is reported as -2 rather than
			// thrown.
			mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
			return -2;
		}
	}

	/**
	 * ライセンス認証サービスとの接続を解除する。<br>
	 *
	 */
	@Override
	public void unbind() {
		// bindServiceを実行しているか
		if (isBind) {
			// Only the service-backed callbacks are cleared below; the token callbacks keep their
			// values.
			context.unbindService(mServiceConnection);
			mAuthService = null;
			licenceCallback = null;
			monthlyCallback = null;
			receiptCallback = null;
			ezNumberCallback = null;
			// Drops any request queued while CONNECTING, which then receives neither onExecute nor
			// onError.
			mServiceConnection.setConnectionCallback(null);
			mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
			isBind = false;
		}
	}

	/**
	 * ライセンスの認証を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 * @param cacheTime
	 *            キャッシュタイム
	 */
	public void authorizeLicense(final String packageName,
			final IALMLClientCallback callback, final long cacheTime,
			final String seed) {
		// A null callback is rejected synchronously on the caller's thread, before anything is
		// posted.
		if (callback == null) {
			throw new NullPointerException();
		}
		// Nothing reaches the service during this call; the request runs later on the handler
		// thread through executeAsync.
		executeAsync(new ExecuteCallback() {

			@Override
			public void onSetCpCallback() {
				// executeAsync runs this before it checks the service, so licenceCallback is
				// replaced even if the request then fails.
				licenceCallback = callback;
			}

			@Override
			public void onExecute() {
				try {
					// libraryCallback is the shared reply binder; it forwards
					// onAuthorizeLicenseResult to licenceCallback as it stands when the reply
					// arrives.
					mAuthService.authorizeLicense(packageName, libraryCallback,
							cacheTime, seed);
				} catch (DeadObjectException e) {
					// A dead binder also marks the status DISCONNECT, while other RemoteExceptions
					// leave it unchanged; both report -99.
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int resultCode) {
				// The error path calls the caller's own callback directly rather than
				// licenceCallback, with null license, signature and resultInfo.
				callback.onAuthorizeLicenseResult(resultCode, null, null, null);
			}
		});
	}

	/**
	 * ライセンスの認証(キャッシュ無し)を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void authorizeLicense(final String packageName,
			final IALMLClientCallback callback, final String seed) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				licenceCallback = callback;
			}

			@Override
			public void onExecute() {
				try {
					// Same flow and error codes as the cached form, but calls
					// authorizeLicenseNoCache with no cacheTime.
					mAuthService.authorizeLicenseNoCache(packageName,
							libraryCallback, seed);
				} catch (DeadObjectException e) {
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int resultCode) {
				callback.onAuthorizeLicenseResult(resultCode, null, null, null);
			}
		});

	}

	/**
	 * 月額会員登録を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void joinMonthlyAccount(final String packageName,
			final IMonthlyAccountCallback callback) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				// Join and resign share monthlyCallback; libraryCallback sends both result kinds
				// to whichever callback was stored last.
				monthlyCallback = callback;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onExecute() {
				try {
					mAuthService.joinMonthlyAccount(packageName,
							libraryCallback);
				} catch (DeadObjectException e) {
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int errCode) {
				// Failure reports go straight to this request's callback with null resultInfo.
				callback.onJoinMonthlyAccountResult(errCode, null);
			}
		});

	}

	/**
	 * 月額会員解除を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void resignMonthlyAccount(final String packageName,
			final IMonthlyAccountCallback callback) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				// Overwrites the same field as joinMonthlyAccount, so a join reply arriving after
				// this call is delivered here.
				monthlyCallback = callback;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onExecute() {
				try {
					mAuthService.resignMonthlyAccount(packageName,
							libraryCallback);
				} catch (DeadObjectException ex) {
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int errCode) {
				callback.onResignMonthlyAccountResult(errCode, null);
			}
		});

	}

	/**
	 * レシート発行を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void issueReceipt(final String packageName,
			final IItemReceiptCallback callback, final String itemId,
			final String commodityId, final String summary) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				// issueReceipt, updateReceipt, confirmReceipt and invalidateItem all share
				// receiptCallback.
				receiptCallback = callback;
			}

			@Override
			public void onExecute() {
				try {
					// The last argument is a fixed literal, not taken from any parameter of this
					// method.
					mAuthService.issueReceipt(packageName, libraryCallback,
							itemId, commodityId, summary,
							1);
				} catch (DeadObjectException e) {
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int errCode) {
				callback.onIssueReceiptResult(errCode, null, null, null);
			}
		});

	}

	/**
	 * レシート更新を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void updateReceipt(final String packageName,
			final IItemReceiptCallback callback, final String itemId,
			final String payInfoId, final String commodityId,
			final String summary, final String count) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				receiptCallback = callback;
			}

			@Override
			public void onExecute() {
				try {
					// count is forwarded as a String with no parsing or range check.
					mAuthService.updateItemReceipt(packageName, libraryCallback, itemId,
							payInfoId, commodityId, summary, count);
				} catch (DeadObjectException ex) {
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int errorCode) {
				callback.onUpdateReceiptResult(errorCode, null, null, null);
			}
		});

	}

	/**
	 * レシート承認を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void confirmReceipt(final String packageName,
			final IItemReceiptCallback callback, final String itemId,
			final String payInfoId, final String commodityId,
			final int validity) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				receiptCallback = callback;
			}

			@Override
			public void onExecute() {

				try {
					// validity is passed through unchanged, while invalidateItem always sends a
					// fixed value.
					mAuthService.confirmReceipt(packageName, libraryCallback,
							itemId, payInfoId, commodityId, validity);
				} catch (DeadObjectException ex) {
					onError(-99);
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} catch (RemoteException e) {
					onError(-99);
				}

			}

			@Override
			public void onError(int errCode) {
				callback.onConfirmReceiptResult(errCode, null, null, null);
			}
		});

	}

	/**
	 * アイテム状態無効化を行う。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void invalidateItem(final String packageName,
			final IItemReceiptCallback callback, final String itemId,
			final String payInfoId, final String commodityId) {
		if (callback == null) {
			throw new NullPointerException();
		}
		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				receiptCallback = callback;
			}

			@Override
			public void onExecute() {

				try {
					// Sends a fixed validity of 9 through setItemValidity; the reply comes back as
					// onSetItemValidityResult, which libraryCallback maps to
					// onInvalidateItemResult. Every RemoteException, dead binder included, gives
					// -99 here without changing the connection status.
					mAuthService.setItemValidity(packageName, libraryCallback,
							itemId, payInfoId, commodityId, 9);
				} catch (RemoteException e) {
					onError(-99);
				}

			}

			@Override
			public void onError(int errCode) {
				callback.onInvalidateItemResult(errCode, null);
			}
		});
	}

	/**
	 * キャッシュを削除する<br>
	 *
	 * @param context
	 *            コンテキスト
	 */
	public void clearCache(Context context) {
		// Runs synchronously on the caller's thread and only while a service is held; when not
		// connected it does nothing and reports nothing, and remote errors are swallowed.
		if (mAuthService != null) {
			try {
				// Uses the given context's own package name, so it clears the cache for the
				// calling app.
				mAuthService.clearCache(context.getPackageName());
			} catch (DeadObjectException ex) {
				// 何も処理しない。
			} catch (RemoteException e) {

			}
		}
	}

	/**
	 * KDDI標準EZ番号を通知する。<br>
	 *
	 * @param packageName
	 *            パッケージ名
	 * @param callback
	 *            コールバック
	 */
	public void getEZNumber(final String packageName,
			final IEZNumberCallback callback) {
		if (callback == null) {
			throw new NullPointerException();
		}

		executeAsync(new ExecuteCallback() {
			@Override
			public void onSetCpCallback() {
				ezNumberCallback = callback;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onExecute() {
				try {
					// As in invalidateItem, a dead binder reports -99 without resetting the
					// connection status.
					mAuthService.getEZNumber(packageName, libraryCallback);
				} catch (RemoteException e) {
					onError(-99);
				}
			}

			@Override
			public void onError(int errCode) {
				callback.onGetEZNumberResult(errCode, null, null);
			}
		});

	}

	/**
	 * AuトークンをActivityで認証＆取得する
	 *
	 * @param activity
	 *            呼び出し元Activity
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            IAuTokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getAuToken(Activity activity, String cpId, String cpKey,
			IAuTokenCallback callback, boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		// Stored before any check so the early failures below can reach it through
		// postAuTokenResult; a later getAuToken or getAuTokenSilent call replaces it before an
		// already-posted result runs.
		auTokenCallback = callback;
		// When ApiUtil reports the ID setting disabled, the result is -93 and resultInfo carries
		// an "intent" entry built by ApiUtil.createAstSettingIntent for the caller to start.
		if (!ApiUtil.isAuOneIdSettingEnabled(activity)) {
			Map<String, Object> resultInfo = new HashMap<String, Object>();
			resultInfo.put("intent", ApiUtil.createAstSettingIntent());
			postAuTokenResult(-93, null, null,
					resultInfo);
			return;
		}

		// TextUtils.isEmpty treats null as empty, so both cpId and cpKey must be non-null and
		// non-empty; otherwise the result is -8.
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			// ECLAIR is API level 5, where AccountManager first appears; older devices get -41.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				AccountManagerAccessor ama = new AccountManagerAccessor(
						activity, cpId, cpKey);
				// The accessor receives the caller's callback directly, so its results bypass
				// postAuTokenResult and the static field.
				ama.getAuToken(callback, withAuthList);
			} else {
				postAuTokenResult(-41, null, null,
						null);
			}

		} else {
			postAuTokenResult(-8, null, null,
					null);
		}

	}

	/**
	 * Posting makes early failures arrive asynchronously on the handler thread, just like real
	 * results; auTokenCallback is read when the runnable runs, not when it is posted.
	 */
	private void postAuTokenResult(final int resultCode, final String token,
			final String tokenSecret, final Map resultInfo) {

		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (auTokenCallback != null) {
					auTokenCallback.onGetAuTokenResult(resultCode, token,
							tokenSecret, resultInfo);
				}
			}

		});
	}

	/**
	 * AuトークンをActivity無し＆取得する
	 *
	 * @param activity
	 *            コンテキスト
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            IAuTokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getAuTokenSilent(Context activity, String cpId, String cpKey,
			IAuTokenCallback callback, boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		auTokenCallback = callback;
		// Same setting check and -93 result with a settings intent as getAuToken.
		if (!ApiUtil.isAuOneIdSettingEnabled(activity)) {
			Map<String, Object> resultInfo = new HashMap<String, Object>();
			resultInfo.put("intent", ApiUtil.createAstSettingIntent());
			postAuTokenResult(-93, null, null,
					resultInfo);
			return;
		}
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			// The silent path needs ICE_CREAM_SANDWICH (API level 14) and reports -92 below it,
			// unlike the Activity form's ECLAIR check and -41.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				AccountManagerAccessorSilent ama = new AccountManagerAccessorSilent(
						activity, cpId, cpKey);
				// Silent accessor results are routed through postAuTokenResult, so they reach
				// auTokenCallback as it stands at run time, on the handler thread.
				ama.getAuToken(new AccountManagerAccessorSilent.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onGetToken(int resultCode, String token,
							String tokenSecret, Map<String, Object> resultInfo) {

						postAuTokenResult(resultCode, token, tokenSecret,
								resultInfo);
					}
				}, withAuthList);

			} else {
				postAuTokenResult(
						-92,
						null, null, null);
			}

		} else {
			postAuTokenResult(-8, null, null,
					null);
		}

	}

	/**
	 * AuoneトークンをActivityで認証＆取得する
	 *
	 * @param activity
	 *            呼び出し元Activity
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            ITokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getAuOneToken(Activity activity, final String cpId,
			final String cpKey, ITokenCallback callback, boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		// Stored first so every early failure below can be delivered through postAuOneTokenResult.
		tokenCallback = callback;

		if (!ApiUtil.isAuOneIdSettingEnabled(activity)) {
			Map<String, Object> resultInfo = new HashMap<String, Object>();
			resultInfo.put("intent", ApiUtil.createAstSettingIntent());
			postAuOneTokenResult(-93, null, null,
					resultInfo);
			return;
		}
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

				AccountManagerAccessor ama = new AccountManagerAccessor(
						activity, cpId, cpKey);
				// On API level 5 and above the accessor handles the whole request and reports to
				// the caller's callback itself.
				ama.getAuOneToken(callback, withAuthList);

			} else {

				// Below ECLAIR the token is requested from the bound service instead: bind starts
				// here if disconnected, and executeAsync queues the request until
				// onServiceConnected.
				if (CONNECTION_STATUS.DISCONNECT == mConnectionStatus) {
					bind(activity);
				}

				executeAsync(new ExecuteCallback() {
					@Override
					public void onSetCpCallback() {
						tokenCallback = callback;
					}

					@Override
					public void onExecute() {
						try {
							// The reply arrives at libraryCallback.onGetAuOneTokenResult and is
							// forwarded to tokenCallback.
							mAuthService.getAuOneToken(cpId, cpKey,
									libraryCallback, withAuthList);
						} catch (RemoteException e) {
							onError(-99);
						}

					}

					@Override
					public void onError(int errCode) {
						// Errors go through postAuOneTokenResult, so they are posted again and
						// read tokenCallback when that runnable runs.
						postAuOneTokenResult(errCode, null, null, null);
					}
				});
			}
		} else {
			// Missing or empty cpId or cpKey gives -8, matching the other token methods.
			postAuOneTokenResult(-8, null, null,
					null);

		}
	}

	/**
	 * AuoneトークンをActivity無し＆取得する
	 *
	 * @param activity
	 *            コンテキスト
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            ITokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getAuOneTokenSilent(Context activity, String cpId,
			String cpKey, ITokenCallback callback, boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		tokenCallback = callback;

		if (!ApiUtil.isAuOneIdSettingEnabled(activity)) {
			Map<String, Object> resultInfo = new HashMap<String, Object>();
			resultInfo.put("intent", ApiUtil.createAstSettingIntent());
			postAuOneTokenResult(-93, null, null,
					resultInfo);
			return;
		}
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			// Same API level 14 requirement and -92 code as getAuTokenSilent; no service fallback
			// exists here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				AccountManagerAccessorSilent ama = new AccountManagerAccessorSilent(
						activity, cpId, cpKey);
				// Results are routed through postAuOneTokenResult and reach tokenCallback on the
				// handler thread.
				ama.getAuOneToken(new AccountManagerAccessorSilent.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onGetToken(int resultCode, String token,
							String tokenSecret, Map<String, Object> resultInfo) {
						postAuOneTokenResult(resultCode, token, tokenSecret,
								resultInfo);

					}
				}, withAuthList);

			} else {
				postAuOneTokenResult(
						-92,
						null, null, null);
			}
		} else {
			postAuOneTokenResult(-8, null, null,
					null);

		}
	}

	/**
	 * Delivers to tokenCallback as it stands when the posted runnable runs; a later AuOne token
	 * call may have replaced it.
	 */
	private void postAuOneTokenResult(final int resultCode, final String token,
			final String tokenSecret, final Map resultInfo) {

		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (tokenCallback != null) {
					tokenCallback.onGetAuOneTokenResult(resultCode, token,
							tokenSecret, resultInfo);
				}
			}
		});
	}

	/**
	 * OpenIDのトークンをActivityで認証＆取得する
	 *
	 * @param activity
	 *            呼び出し元Activity
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            IOpenIDTokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getOpenID(Activity activity, String cpId, String cpKey,
			IOpenIDTokenCallback callback, boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		// Unlike the au token methods, there is no ID-setting check here; only cpId, cpKey and the
		// SDK level are checked.
		openIdTokenCallback = callback;
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				AccountManagerAccessor ama = new AccountManagerAccessor(
						activity, cpId, cpKey);
				ama.getOpenID(callback, withAuthList);
			} else {
				// Below ECLAIR the OpenID request fails with -43 and has no service fallback.
				postOpenIdResult(-43, null, null);
			}

		} else {
			postOpenIdResult(-8, null, null);
		}
	}

	/**
	 * Early OpenID failures reach openIdTokenCallback asynchronously on the handler thread.
	 */
	private void postOpenIdResult(final int resultCode, final String openId,
			final Map resultInfo) {

		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				if (openIdTokenCallback != null) {
					openIdTokenCallback.onGetOpenIDResult(resultCode, openId,
							resultInfo);
				}
			}
		});
	}

	/**
	 * ezNoトークンをActivityで認証＆取得する
	 *
	 * @param activity
	 *            呼び出し元Activity
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            IEZNOTokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getEZNO(Activity activity, String cpId, String cpKey,
			IEZNOTokenCallback callback, boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		// Stored first for postEzNoResult; same checks as getOpenID, with -46 for old platforms.
		eznoTokenCallback = callback;
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				AccountManagerAccessor ama = new AccountManagerAccessor(
						activity, cpId, cpKey);
				ama.getEZNO(callback, withAuthList);
			} else {
				postEzNoResult(-46, null, null);
			}

		} else {
			postEzNoResult(-8, null, null);
		}
	}

	/**
	 * Reads eznoTokenCallback when run, so a newer getEZNO call can take over a pending failure.
	 */
	private void postEzNoResult(final int resultCode, final String ezno,
			final Map resultInfo) {

		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				if (eznoTokenCallback != null) {
					eznoTokenCallback.onGetEZNOResult(resultCode, ezno,
							resultInfo);
				}
			}
		});
	}

	/**
	 * Au用トークンをActivityで認証＆取得する
	 *
	 * @param activity
	 *            呼び出し元Activity
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            IAuOtherTokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getAuOther(Activity activity, String cpId, String cpKey,
			IAuOtherTokenCallback callback, String tokenType,
			boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		// tokenType is forwarded only to the accessor; a platform below ECLAIR gets -49.
		auOtherTokenCallback = callback;
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				AccountManagerAccessor ama = new AccountManagerAccessor(
						activity, cpId, cpKey);
				ama.getAuOther(callback, tokenType, withAuthList);
			} else {
				postAuOtherResult(-49, null, null);
			}

		} else {
			postAuOtherResult(-8, null, null);

		}
	}

	/**
	 * Posts early au other-token failures to auOtherTokenCallback on the handler thread.
	 */
	private void postAuOtherResult(final int resultCode,
			final String authToken, final Map resultInfo) {
		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (auOtherTokenCallback != null) {
					auOtherTokenCallback.onGetAuOtherResult(resultCode, authToken, resultInfo);
				}
			}
		});
	}

	/**
	 * AuOne用トークンをActivityで認証＆取得する
	 *
	 * @param activity
	 *            呼び出し元Activity
	 * @param cpId
	 *            Appの対象cp
	 * @param cpKey
	 *            Appの対象cp発行のcpKey
	 * @param callback
	 *            IAuOneOtherTokenCallback 認証処理の結果報告先
	 * @return なし
	 */
	public void getAuOneOther(Activity activity, String cpId, String cpKey,
			IAuOneOtherTokenCallback callback, String tokenType,
			boolean withAuthList) {

		if (callback == null) {
			throw new NullPointerException();
		}
		// Shares the -49 old-platform code with getAuOther and forwards tokenType the same way.
		auOneOtherTokenCallback = callback;
		if (!TextUtils.isEmpty(cpId) && !TextUtils.isEmpty(cpKey)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				AccountManagerAccessor ama = new AccountManagerAccessor(
						activity, cpId, cpKey);
				ama.getAuOneOther(callback, tokenType, withAuthList);
			} else {
				postAuOneOtherResult(-49, null,
						null);
			}

		} else {
			postAuOneOtherResult(-8, null, null);

		}
	}

	/**
	 * Reads auOneOtherTokenCallback at run time, on the handler thread.
	 */
	private void postAuOneOtherResult(final int resultCode,
			final String authToken, final Map resultInfo) {
		handler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (auOneOtherTokenCallback != null) {
					auOneOtherTokenCallback.onGetAuOneOtherResult(resultCode,
							authToken, resultInfo);
				}
			}
		});
	}

	/**
	 * Every service-backed request passes through here; posting defers the work to the handler
	 * thread, so the public methods return before any service call.
	 */
	private void executeAsync(final ExecuteCallback executeCallback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Holding the shared lock makes the check and the queuing exclusive with
				// onServiceConnected, which takes the same lock.
				synchronized (lock) {
					// Runs before the service check, so the static result target is set in all
					// three outcomes below.
					executeCallback.onSetCpCallback();

					// With a service, the request runs now; with none but a CONNECTING status, it
					// is parked in the connection's single slot, replacing any request already
					// parked there.
					if (mAuthService != null) {
						executeCallback.onExecute();
					} else if (mAuthService == null
							&& CONNECTION_STATUS.CONNECTING == mConnectionStatus) {
						// 接続完了後に実行する
						mServiceConnection.setConnectionCallback(executeCallback);
					} else {
						// Any other state fails with -99 and forces DISCONNECT, so the caller must
						// bind again before retrying.
						executeCallback
								.onError(-99);
						mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
					}
				}
			}
		});
	}

	/**
	 * ALML各サービス呼び出し用インターフェース。
	 *
	 */
	protected interface ExecuteCallback {
		/**
		 * Called either directly by executeAsync or later by onServiceConnected, in both cases
		 * under lock.
		 */
		void onExecute();

		/**
		 * Receives -99 for remote or connection failures and -98 when the service disconnects with
		 * this request pending.
		 */
		void onError(int errCode);

		/**
		 * Always called first, before any onExecute or onError.
		 */
		void onSetCpCallback();
	};

	/**
	 * ライセンス認証サービス接続クラス。
	 *
	 */
	protected class AuthServiceConnection implements ServiceConnection {

		/**
		 * The single queued request; it is not cleared after it runs, so a later disconnect
		 * reports -98 to it and a reconnection runs its onExecute again, until unbind or a newer
		 * queued request replaces it.
		 */
		private ExecuteCallback mConnectionCallback;

		public AuthServiceConnection() {
		}

		public void setConnectionCallback(ExecuteCallback callback) {
			mConnectionCallback = callback;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only a pending request hears about the disconnect; requests already sent to the
			// service get no result from here.
			if (mConnectionCallback != null) {
				mConnectionCallback.onError(-98);
			}
			// Clearing the service and status makes later executeAsync calls fail with -99 instead
			// of queuing.
			mAuthService = null;
			mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Same lock as executeAsync, so a request cannot be queued after the pending-callback
			// check below has passed.
			synchronized (lock) {
				mConnectionStatus = CONNECTION_STATUS.CONNECTING;
				// Stub.asInterface returns null for a null binder; that case fails the pending
				// request and resets the status.
				mAuthService = IAppAuthorizeService.Stub.asInterface(service);
				if (mAuthService == null) {
					if (mConnectionCallback != null) {
						mConnectionCallback.onError(-99);
					}
					mConnectionStatus = CONNECTION_STATUS.DISCONNECT;
				} else {
					mConnectionStatus = CONNECTION_STATUS.CONNECTED;
					if (mConnectionCallback != null) {
						// ServiceConnection callbacks are delivered on the main thread, so a
						// queued request's remote call starts there.
						mConnectionCallback.onExecute();
					}
				}
			}
		}
	}

	/**
	 * DISCONNECT lets executeAsync fail fast, CONNECTING lets it queue, and CONNECTED marks a held
	 * service.
	 */
	public static enum CONNECTION_STATUS {
		DISCONNECT, CONNECTING, CONNECTED
	}

	/**
	 * ライセンスのライブラリコールバック。
	 *
	 */
	private IAppAuthorizeServiceCallback.Stub libraryCallback = new IAppAuthorizeServiceCallback.Stub() {
		// Incoming calls from the service process run on a binder thread, not the handler thread,
		// so caller callbacks for service replies arrive off the main thread.
		@Override
		public void onAuthorizeLicenseResult(int resultCode, String license,
				String signature, Map resultInfo) throws RemoteException {
			// The field is null after unbind, and a reply arriving then is dropped.
			if (licenceCallback != null) {
				licenceCallback.onAuthorizeLicenseResult(resultCode, license,
						signature, resultInfo);
			}
		}

		@Override
		public void onJoinMonthlyAccountResult(int resultCode, Map resultInfo)
				throws RemoteException {
			if (monthlyCallback != null) {
				monthlyCallback.onJoinMonthlyAccountResult(resultCode,
						resultInfo);
			}
		}

		@Override
		public void onResignMonthlyAccountResult(int resultCode, Map resultInfo)
				throws RemoteException {
			if (monthlyCallback != null) {
				monthlyCallback.onResignMonthlyAccountResult(resultCode,
						resultInfo);
			}
		}

		@Override
		public void onIssueReceiptResult(int resultCode, String receipt,
				String signature, Map resultInfo) throws RemoteException {
			if (receiptCallback != null) {
				receiptCallback.onIssueReceiptResult(resultCode, receipt,
						signature, resultInfo);
			}
		}

		@Override
		public void onUpdateReceiptResult(int resultCode, String receipt,
				String signature, Map resultInfo) throws RemoteException {
			if (receiptCallback != null) {
				receiptCallback.onUpdateReceiptResult(resultCode, receipt,
						signature, resultInfo);
			}

		}

		@Override
		public void onConfirmReceiptResult(int resultCode, String receipt,
				String signature, Map resultInfo) throws RemoteException {
			if (receiptCallback != null) {
				receiptCallback.onConfirmReceiptResult(resultCode, receipt,
						signature, resultInfo);
			}
		}

		@Override
		public void onSetItemValidityResult(int resultCode, Map resultInfo)
				throws RemoteException {
			// The service's item-validity reply is surfaced to callers as onInvalidateItemResult.
			if (receiptCallback != null) {
				receiptCallback.onInvalidateItemResult(resultCode, resultInfo);
			}
		}

		@Override
		public void onGetEZNumberResult(int resultCode, String ezNumber,
				Map resultInfo) throws RemoteException {
			// Delivers to the last callback stored by getEZNumber.
			if (ezNumberCallback != null) {
				ezNumberCallback.onGetEZNumberResult(resultCode, ezNumber,
						resultInfo);
			}
		}

		@Override
		public void onGetAuOneOtherResult(int resultCode, String authToken,
				Map resultInfo) throws RemoteException {
			if (tokenCallback != null) {
				auOneOtherTokenCallback.onGetAuOneOtherResult(resultCode,
						authToken, resultInfo);
			}
		}

		// Reply for the pre-ECLAIR getAuOneToken path, which is the only path in this class that
		// asks the service for this token.
		@Override
		public void onGetAuOneTokenResult(int resultCode, String auoneToken,
				String auoneSecretToken, Map resultInfo) throws RemoteException {
			if (tokenCallback != null) {
				tokenCallback.onGetAuOneTokenResult(resultCode, auoneToken,
						auoneSecretToken, resultInfo);
			}
		}

		@Override
		public void onGetAuOtherResult(int resultCode, String authToken,
				Map resultInfo) throws RemoteException {
			if (tokenCallback != null) {
				auOtherTokenCallback.onGetAuOtherResult(resultCode, authToken,
						resultInfo);
			}
		}

		@Override
		public void onGetAuTokenResult(int resultCode, String auToken,
				String auSecretToken, Map resultInfo) throws RemoteException {
			if (tokenCallback != null) {
				auTokenCallback.onGetAuTokenResult(resultCode, auToken,
						auSecretToken, resultInfo);
			}

		}

		@Override
		public void onGetEZNOResult(int resultCode, String ezno, Map resultInfo)
				throws RemoteException {
			if (tokenCallback != null) {
				eznoTokenCallback.onGetEZNOResult(resultCode, ezno, resultInfo);
			}

		}

		@Override
		public void onGetOpenIDResult(int resultCode, String openID,
				Map resultInfo) throws RemoteException {
			if (tokenCallback != null) {
				openIdTokenCallback.onGetOpenIDResult(resultCode, openID,
						resultInfo);
			}

		}

	};

	/**
	 * ライセンスコールバック。
	 *
	 */
	public interface IALMLClientCallback {

		/**
		 * 認証後 通知。
		 * @param resultCode ALMLErrorクラスを参照
		 * @param license licence json
		 * @param signature signature
		 * @param resultInfo 付加情報
		 */
		void onAuthorizeLicenseResult(int resultCode, String license,
				String signature, Map<String, Object> resultInfo);
	}

	/**
	 * 月額会員登録通知コールバック。
	 *
	 */
	public interface IMonthlyAccountCallback {
		/**
		 * 月額会員登録。
		 * @param resultCode ALMLErrorを参照
		 */
		void onJoinMonthlyAccountResult(int resultCode, Map<String, Object> resultInfo);

		/**
		 * 月額会員解除。
		 * @param resultCode ALMLErrorを参照
		 */
		void onResignMonthlyAccountResult(int resultCode, Map<String, Object>  resultInfo);
	}


	/**
	 * レシート関連の通知。
	 *
	 */
	public interface IItemReceiptCallback {

		/**
		 * 新規レシート発行の通知。
		 * @param resultCode ALMLErrorを参照
		 */
		void onIssueReceiptResult(int resultCode, String receipt,
				String receiptSignature, Map<String, Object>  resultInfo);

		/**
		 * レシート更新の通知。
		 * @param resultCode ALMLErrorを参照
		 */
		void onUpdateReceiptResult(int resultCode, String receipt,
				String receiptSignature, Map<String, Object>  resultInfo);

		/**
		 * レシート承認の通知。
		 * @param resultCode ALMLErrorを参照
		 */
		void onConfirmReceiptResult(int resultCode, String receipt,
				String receiptSignature, Map<String, Object>  resultInfo);

		/**
		 * アイテム状態無効化の通知。
		 * @param resultCode ALMLErrorを参照
		 */
		void onInvalidateItemResult(int resultCode, Map<String, Object>  resultInfo);

	}

	/**
	 * EZ-Number サービス通知用コールバック。
	 *
	 */
	public interface IEZNumberCallback {

		/**
		 * EZ-Number サービス通知。
		 * @param resultCode ALMLErrorを参照
		 * @param ezNumber EZ-Number
		 */
		void onGetEZNumberResult(int resultCode, String ezNumber,
				Map<String, Object>  resultInfo);

	}

	/**
	 * Receives getAuToken and getAuTokenSilent results, either from the accessor or through
	 * postAuTokenResult on the handler thread.
	 */
	public interface IAuTokenCallback {
		/**
		 * AuToken通知
		 * @param resultCode ALMLErrorを参照
		 * @param auToken token
		 * @param auSecretToken tokenSecret
		 *
		 */
		void onGetAuTokenResult(int resultCode, String auToken,
				String auSecretToken, Map<String, Object> resultInfo);
	}

	/**
	 * Receives getAuOther results; early failures arrive through postAuOtherResult.
	 */
	public interface IAuOtherTokenCallback {
		/**
		 * auOther通知
		 * @param resultCode ALMLErrorを参照
		 * @param authToken token
		 *
		 */
		void onGetAuOtherResult(int resultCode, String authToken,
				Map<String, Object>  resultInfo);

	}

	/**
	 * Receives getAuOneOther results; early failures arrive through postAuOneOtherResult.
	 */
	public interface IAuOneOtherTokenCallback {
		/**
		 * auOneOther通知
		 * @param resultCode ALMLErrorを参照
		 * @param authToken token
		 *
		 */
		void onGetAuOneOtherResult(int resultCode, String authToken,
				Map<String, Object>  resultInfo);
	}

	/**
	 * Receives getEZNO results; early failures arrive through postEzNoResult.
	 */
	public interface IEZNOTokenCallback {
		/**
		 * EZNO通知
		 * @param resultCode ALMLErrorを参照
		 * @param ezno token
		 *
		 */
		void onGetEZNOResult(int resultCode, String ezno, Map<String, Object> resultInfo);

	}

	/**
	 * Receives getOpenID results; early failures arrive through postOpenIdResult.
	 */
	public interface IOpenIDTokenCallback {
		/**
		 * OpenID通知
		 * @param resultCode ALMLErrorを参照
		 * @param openId token
		 *
		 */
		void onGetOpenIDResult(int resultCode, String openId, Map<String, Object>  resultInfo);

	}

	/**
	 * Receives getAuOneToken and getAuOneTokenSilent results, including the service-path reply
	 * forwarded by libraryCallback.
	 */
	public interface ITokenCallback {
		/**
		 * Token通知
		 * @param resultCode ALMLErrorを参照
		 * @param auoneToken token
		 * @param auoneSecretToken tokenSecret
		 *
		 */
		void onGetAuOneTokenResult(int resultCode, String auoneToken,
				String auoneSecretToken, Map<String, Object>  resultInfo);

	}


	/**
	 * サービス接続コールバック。
	 *
	 */
	public interface ServiceConnectionCallback {
		/**
		 * サービスがバインドされた際に呼ばれる。
		 */
		public void onConnect();

		/**
		 * エラー発生時に呼ばれる。
		 *
		 * @param resultCode
		 *            ALMLErrorを参照
		 */
		public void onError(int resultCode);
	}
}
