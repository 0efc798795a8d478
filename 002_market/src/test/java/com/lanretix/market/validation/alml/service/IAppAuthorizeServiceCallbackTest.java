/*
 * Checks that IAppAuthorizeServiceCallback's Proxy and Stub carry results both ways without mixing
 * up fields. A call on the Proxy is written to a Parcel, passed by a plain Binder straight to the
 * Stub's onTransact, and unpacked there into the matching Stub method. Only three Stub methods
 * record: a code with two strings and a map, a code with a map, and a code with one string and a
 * map. The same map and different codes are sent in every shape, so a field that lands in the
 * wrong place shows up in the single list comparison.
 */
package com.lanretix.market.validation.alml.service;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each shape of result crosses the Proxy and the Stub's onTransact with its fields in place.
 */
@RunWith(RobolectricTestRunner.class)
public class IAppAuthorizeServiceCallbackTest {

	private final List<Object> received = new ArrayList<Object>();

	private final IAppAuthorizeServiceCallback.Stub stub = new IAppAuthorizeServiceCallback.Stub() {
		public void onAuthorizeLicenseResult(int code, String license, String signature, Map info) {}
		public void onJoinMonthlyAccountResult(int code, Map info) {}
		public void onResignMonthlyAccountResult(int code, Map info) {}
		public void onIssueReceiptResult(int code, String receipt, String signature, Map info) {
			received.addAll(List.of(code, receipt, signature, info));
		}
		public void onUpdateReceiptResult(int code, String receipt, String signature, Map info) {}
		public void onConfirmReceiptResult(int code, String receipt, String signature, Map info) {}
		public void onSetItemValidityResult(int code, Map info) {
			received.addAll(List.of(code, info));
		}
		public void onGetEZNumberResult(int code, String ezNumber, Map info) {}
		public void onGetAuOneOtherResult(int code, String token, Map info) {}
		public void onGetAuOneTokenResult(int code, String token, String secret, Map info) {}
		public void onGetAuOtherResult(int code, String token, Map info) {}
		public void onGetAuTokenResult(int code, String token, String secret, Map info) {}
		public void onGetEZNOResult(int code, String ezno, Map info) {}
		public void onGetOpenIDResult(int code, String openId, Map info) {
			received.addAll(List.of(code, openId, info));
		}
	};

	/** A binder of another process: it has no local interface, so asInterface hands out a Proxy. */
	private final IAppAuthorizeServiceCallback proxy = IAppAuthorizeServiceCallback.Stub.asInterface(new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Binder.transact calls onTransact in the calling thread, so received is already
			// filled when each proxy call returns.
			return stub.onTransact(code, data, reply, flags);
		}
	});

	@Test
	public void eachShapeArrivesWithItsFieldsInPlace() throws RemoteException {
		// Map equality compares entries, so the map read back from the Parcel passes whatever Map
		// class it comes back as.
		Map<String, Object> info = Map.of("error_code", 15);
		proxy.onIssueReceiptResult(0, "receipt", "signature", info);
		proxy.onSetItemValidityResult(-24, info);
		proxy.onGetOpenIDResult(-43, "openid", info);
		assertEquals(List.of(0, "receipt", "signature", info, -24, info, -43, "openid", info), received);
	}
}
