package com.lanretix.market.alml.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanretix.market.validation.MarketAppStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The service requests of ALMLClient against the market app stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ALMLClientTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Object> results = new ArrayList<Object>();
	/**
	 * This callback records only the code and is shared by the licence tests, so the list shows
	 * how many licence answers came back and in what order.
	 */
	private final ALMLClient.IALMLClientCallback licence = (code, license, signature, info) -> results.add(code);
	private MarketAppStandIn market;
	private ALMLClient client;

	@Before
	public void setUp() {
		market = MarketAppStandIn.install(context);
		client = new ALMLClient();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void bind() {
		assertEquals(0, client.bind(context));
		idle();
	}

	@Test
	public void licenceRequestBeforeBindGivesMinus99() {
		// No bind is made, so no connection exists, and the only result expected is -99.
		client.authorizeLicense("com.example.app", licence, 0L, "seed");
		idle();
		assertEquals(List.of(-99), results);
	}

	@Test
	public void requestDispatchedWhileConnectingRunsOnceConnected() {
		client.authorizeLicense("com.example.app", licence, "seed");
		assertEquals(0, client.bind(context));
		idle();
		assertEquals(List.of(-4), results);
	}

	@Test
	public void licenceIsRefusedWithAndWithoutCache() {
		bind();
		client.authorizeLicense("com.example.app", licence, 3600L, "seed");
		client.authorizeLicense("com.example.app", licence, "seed");
		idle();
		assertEquals(List.of(-4, -4), results);
	}

	@Test
	public void clearCacheDropsTheCachedJudgement() {
		bind();
		client.authorizeLicense(context.getPackageName(), licence, 3600L, "seed");
		idle();
		assertTrue(market.isLicenceCached(context.getPackageName()));
		client.clearCache(context);
		assertFalse(market.isLicenceCached(context.getPackageName()));
	}

	@Test
	public void monthlyAccountIsNotJoinedAndCannotBeResigned() {
		bind();
		ALMLClient.IMonthlyAccountCallback monthly = new ALMLClient.IMonthlyAccountCallback() {
			@Override
			public void onJoinMonthlyAccountResult(int resultCode, Map<String, Object> resultInfo) {
				results.add("join " + resultCode);
			}

			@Override
			public void onResignMonthlyAccountResult(int resultCode, Map<String, Object> resultInfo) {
				results.add("resign " + resultCode);
			}
		};
		// Both calls are made before a single idle. The expected list puts join's -20 before
		// resign's -24.
		client.joinMonthlyAccount("com.example.app", monthly);
		client.resignMonthlyAccount("com.example.app", monthly);
		idle();
		assertEquals(List.of("join -20", "resign -24"), results);
	}

	@Test
	public void updateReceiptOfAnItemNeverBoughtGivesMinus24() {
		bind();
		client.updateReceipt("com.example.app", new ALMLClient.IItemReceiptCallback() {
			@Override
			public void onIssueReceiptResult(int resultCode, String receipt, String receiptSignature,
					Map<String, Object> resultInfo) {
			}

			@Override
			public void onUpdateReceiptResult(int resultCode, String receipt, String receiptSignature,
					Map<String, Object> resultInfo) {
				results.add(resultCode);
			}

			@Override
			public void onConfirmReceiptResult(int resultCode, String receipt, String receiptSignature,
					Map<String, Object> resultInfo) {
			}

			@Override
			public void onInvalidateItemResult(int resultCode, Map<String, Object> resultInfo) {
			}
		}, "item1", "pay1", "commodity1", "summary", "1");
		idle();
		assertEquals(List.of(-24), results);
	}

	@Test
	public void ezNumberIsTheOneTheMarketHolds() {
		// The number is set before bind. getEZNumber answers 0 with it, or -4 with null when none
		// has been set.
		market.setEZNumber("09012345678");
		bind();
		client.getEZNumber("com.example.app", (code, ezNumber, info) -> results.add(code + " " + ezNumber));
		idle();
		assertEquals(List.of("0 09012345678"), results);
	}
}
