package com.lanretix.aumarkethelper.unitywrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanretix.market.validation.MarketAppStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: an Activity for the game and the market stand-in installed, then the
 * plug-in's calls in the order a game makes them. The UnityPlayer stand-in prints each callback.
 * Left out of the default test run; the README gives the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		MarketAppStandIn.install(UnityPlayer.currentActivity);
		AuMarketHelper helper = new AuMarketHelper();
		helper.Init("AuMarket");
		helper.Bind();
		idle();
		helper.issueReceipt("item1");
		idle();
		helper.confirmReceipt("item1");
		idle();
		helper.invalidateItem("item1");
		idle();
		helper.Unbind();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
