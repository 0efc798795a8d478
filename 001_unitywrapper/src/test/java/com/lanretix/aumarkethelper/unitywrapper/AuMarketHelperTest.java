/*
 * Drives AuMarketHelper as the game engine would: each test points UnityPlayer.currentActivity at
 * a Robolectric Activity and calls Init with the receiver name "Game". It then calls Bind or a
 * request and compares the text captured from System.out with the expected callback line, for
 * example Game.CallbackBind({"resultCode":0}). Results arrive through the main looper, so the
 * helpers idle it before reading, and bind() clears the bind message so that later assertions see
 * only the request's callback.
 */
package com.lanretix.aumarkethelper.unitywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanretix.market.validation.MarketAppStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * AuMarketHelper called as Unity calls it; the UnityPlayer stand-in prints what reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AuMarketHelperTest {

	private final PrintStream stdout = System.out;
	/**
	 * Everything printed while a test runs collects here, because setUp routes System.out into it.
	 */
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private final AuMarketHelper helper = new AuMarketHelper();
	private Activity activity;

	@Before
	public void setUp() {
		// Autoflush makes each println reach the buffer at once, so nothing is still held in the
		// stream when a test reads it.
		System.setOut(new PrintStream(sent, true));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		helper.Init("Game");
	}

	@After
	public void tearDown() {
		helper.Unbind();
		// Puts the real System.out back for the next test and for the runner's own output.
		System.setOut(stdout);
	}

	/** Binds to the market stand-in and forgets what was sent so far. */
	private MarketAppStandIn bind() {
		MarketAppStandIn market = MarketAppStandIn.install(activity);
		helper.Bind();
		// Lets the bind result that was posted to the main looper arrive before reset clears it,
		// so a test sees only the callback of its own request.
		shadowOf(Looper.getMainLooper()).idle();
		sent.reset();
		return market;
	}

	private String sent() {
		// Runs pending main-looper work first, so callbacks posted there are printed before the
		// buffer is read.
		shadowOf(Looper.getMainLooper()).idle();
		return sent.toString().trim();
	}

	@Test
	public void bindWithoutMarketAppSendsMinus1() {
		helper.Bind();
		assertEquals("Game.CallbackBind({\"resultCode\":-1})", sent());
	}

	@Test
	public void bindSendsZero() {
		MarketAppStandIn.install(activity);
		helper.Bind();
		assertEquals("Game.CallbackBind({\"resultCode\":0})", sent());
	}

	@Test
	public void bindRightAfterInitOnUnitysThreadSendsZero() throws InterruptedException {
		MarketAppStandIn.install(activity);
		AuMarketHelper unity = new AuMarketHelper();
		Thread thread = new Thread(() -> {
			unity.Init("Game");
			unity.Bind();
		});
		thread.start();
		// Keeps the main looper turning while the worker thread runs, joining in 10 ms slices. A
		// plain join would never run main-looper work that the thread might be waiting for.
		while (thread.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			thread.join(10);
		}
		assertEquals("Game.CallbackBind({\"resultCode\":0})", sent());
	}

	@Test
	public void issueReceiptOfUnpaidItemSendsMinus20() {
		bind();
		helper.issueReceipt("item1");
		assertEquals("Game.CallbackIssueReceipt({\"resultCode\":-20,\"receipt\":\"\",\"signature\":\"\"})", sent());
	}

	@Test
	public void receiptNotSignedByTheMarketSendsMinus99() {
		// Marks item1 as paid for another package name; the expected result is -99, with an empty
		// receipt and an empty signature.
		bind().markPaid("com.example.aumarkethelper.seven", "item1");
		helper.issueReceipt("item1");
		assertEquals("Game.CallbackIssueReceipt({\"resultCode\":-99,\"receipt\":\"\",\"signature\":\"\"})", sent());
	}

	@Test
	public void confirmReceiptOfItemNeverBoughtSendsMinus24() {
		bind();
		helper.confirmReceipt("item1");
		// Only the code is checked. The captured text is passed as the message, so a failure
		// prints the whole callback line.
		assertTrue(sent(), sent().startsWith("Game.CallbackConfirmReceipt({\"resultCode\":-24,"));
	}

	@Test
	public void invalidateItemSendsTheMarketsCode() {
		bind();
		helper.invalidateItem("item1");
		assertEquals("Game.CallbackInvalidateItem({\"resultCode\":-24})", sent());
	}

	@Test
	public void requestAfterUnbindSendsMinus99() {
		bind();
		helper.Unbind();
		helper.invalidateItem("item1");
		// After Unbind the request still gets a callback, but it carries -99 instead of the
		// market's own code.
		assertEquals("Game.CallbackInvalidateItem({\"resultCode\":-99})", sent());
	}

	@Test
	public void resultMessagesNameKnownCodes() {
		ALMLManager manager = ALMLManager.getInstance();
		// A known code comes back as its name followed by the code in brackets. An unlisted code
		// such as -7 comes back as "unknown result(-7)".
		assertEquals("ALML_ITEM_NOT_REGISTERED(-24)", manager.getResultMsg(-24));
		assertEquals("unknown result(-7)", manager.getResultMsg(-7));
	}
}
