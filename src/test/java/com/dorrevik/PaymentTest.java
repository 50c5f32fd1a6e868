/*
 * Drives the SDK's payment entry points under Robolectric. Each test gets a signed-in SDK from
 * signedIn(), then calls openPaymentDialog or openServerPaymentDialog. It builds the started
 * SdkActivity with nextScreen(). It then checks either the pay web page's URL query through
 * payUrl() or the statuses the callback appended to answers. An amount of 0 adds a form screen
 * before the pay page, and that screen must finish itself once confirmed. Every SDK call that
 * follows another needs nextCall() first.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.fragment.PayAmountFragment;
import com.dorrevik.fragment.UcenterRechargeBridge;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Pay an amount; pay a server order. */
public class PaymentTest extends SdkTestCase {
	/**
	 * Each callback answer as "status message", in arrival order; the tests compare it with whole
	 * lists, so a duplicate or extra answer fails them.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final CallbackListener<String> callback = (status, message) -> answers.add(status + " " + message);

	/**
	 * Returns an initialised, signed-in SDK with answers cleared and the click guard passed, ready
	 * for exactly one pay call.
	 */
	private Dorrevik signedIn() {
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		answers.clear();
		nextCall();
		return sdk;
	}

	/**
	 * The facade's double-click guard reads the wall clock (app classes are not instrumented), so
	 * later() alone does not let the next call through: wait 500 ms for real.
	 */
	private static void nextCall() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The pay screen's content fragment has a WebView as its root view; the cast throws if the
	 * screen shows another fragment, such as the amount form.
	 */
	private static WebView payPage(SdkActivity screen) {
		return (WebView) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
	}

	/** The pay page's URL, after checking the page carries the user's token and the bridge. */
	private Uri payUrl(WebView page) {
		// The bridge must be registered under the JavaScript name dorrevik, the same name
		// thePayPageResultReachesTheGameOnce looks it up by.
		assertTrue(shadowOf(page).getJavascriptInterface("dorrevik") instanceof UcenterRechargeBridge);
		Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
		assertEquals("/sdk/pay", url.getPath());
		// The token must be the signed-in user's access token as Util stores it for the game
		// activity.
		assertEquals(Util.getUserTO(game).getAccessToken(), url.getQueryParameter("token"));
		return url;
	}

	@Test
	public void payAnAmountLoadsThePayPageForTheOrder() {
		Dorrevik sdk = signedIn();
		// A non-zero amount skips the amount form: the first screen started is already the pay
		// page, and the call returns the trans_no it was given.
		assertEquals("t-1", sdk.openPaymentDialog(game, 6f, "钻石", "60颗钻石", "t-1", "ext-1", "3", "三区", "r-9",
				"角色甲", callback));
		Uri url = payUrl(payPage(nextScreen()));
		// The expected 6.0 shows that a passed amount goes into the URL unchanged, not reformatted
		// to two decimals like a typed one.
		assertEquals("6.0", url.getQueryParameter("money"));
		assertEquals("钻石", url.getQueryParameter("product_name"));
		assertEquals("60颗钻石", url.getQueryParameter("body"));
		assertEquals("t-1", url.getQueryParameter("trans_no"));
		assertEquals("ext-1", url.getQueryParameter("ext"));
		assertEquals("3", url.getQueryParameter("zone_id"));
		assertEquals("三区", url.getQueryParameter("zone_name"));
		assertEquals("r-9", url.getQueryParameter("role_id"));
		assertEquals("角色甲", url.getQueryParameter("role_name"));
	}

	@Test
	public void noAmountAsksItThenOpensThePayPageWithTwoDecimals() {
		Dorrevik sdk = signedIn();
		// Amount 0 makes the SDK ask for the amount on a form screen before any pay page.
		sdk.openPaymentDialog(game, 0f, "钻石", "钻石", "t-2", "", "1", "一区", "r-1", "角色乙", callback);
		SdkActivity amountScreen = nextScreen();
		((EditText) amountScreen.findViewById(ResourceIds.id.pay_amount_input)).setText("12.345");
		amountScreen.findViewById(ResourceIds.id.pay_amount_confirm).performClick();
		Uri url = payUrl(payPage(nextScreen()));
		// The typed 12.345 must arrive with two decimals as 12.34, not 12.35.
		assertEquals("12.34", url.getQueryParameter("money"));
		assertEquals("t-2", url.getQueryParameter("trans_no"));
		assertTrue(amountScreen.isFinishing());
		// Confirming an amount gives the game no answer yet.
		assertTrue(answers.isEmpty());
	}

	@Test
	public void invalidAmountsAreRefused() {
		Dorrevik sdk = signedIn();
		sdk.openPaymentDialog(game, 0f, "钻石", "钻石", "t-3", "", "1", "一区", "r-1", "角色乙", callback);
		SdkActivity amountScreen = nextScreen();
		// An empty text, a lone dot and 100000 must each be refused with the same toast; the
		// amount is the assert message, so a failure names the input.
		for (String amount : new String[] { "", ".", "100000" }) {
			// Clearing the toast record makes each round check its own toast, not one left from
			// the previous round.
			ShadowToast.reset();
			((EditText) amountScreen.findViewById(ResourceIds.id.pay_amount_input)).setText(amount);
			amountScreen.findViewById(ResourceIds.id.pay_amount_confirm).performClick();
			assertEquals(amount, game.getString(ResourceIds.string.pay_amount_invalid),
					ShadowToast.getTextOfLatestToast());
		}
		// No pay page may have been started, and the form must still be on screen for another try.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(amountScreen.findViewById(ResourceIds.id.pay_amount_input).isShown());
	}

	@Test
	public void payAServerOrderLoadsThePayPageForIt() {
		Dorrevik sdk = signedIn();
		sdk.openServerPaymentDialog(game, "order-7", callback);
		assertEquals("order-7", payUrl(payPage(nextScreen())).getQueryParameter("order_no"));
	}

	@Test
	public void backAnswersCancel() {
		Dorrevik sdk = signedIn();
		sdk.openPaymentDialog(game, 0f, "钻石", "钻石", "t-4", "", "1", "一区", "r-1", "角色乙", callback);
		SdkActivity amountScreen = nextScreen();
		assertTrue(amountScreen.getSupportFragmentManager()
				.findFragmentById(android.R.id.content) instanceof PayAmountFragment);
		// Back finishes the screen and answers the game with status 2002; the test does this once
		// on the amount form and once on the pay page.
		amountScreen.onBackPressed();
		assertTrue(amountScreen.isFinishing());
		// The second open is a new SDK call, so it must also wait out the guard.
		nextCall();
		sdk.openServerPaymentDialog(game, "order-8", callback);
		SdkActivity payScreen = nextScreen();
		payScreen.onBackPressed();
		assertTrue(payScreen.isFinishing());
		assertEquals(List.of("2002 取消支付", "2002 取消支付"), answers);
	}

	@Test
	public void thePayPageResultReachesTheGameOnce() {
		Dorrevik sdk = signedIn();
		sdk.openServerPaymentDialog(game, "order-9", callback);
		SdkActivity payScreen = nextScreen();
		UcenterRechargeBridge bridge = (UcenterRechargeBridge) shadowOf(payPage(payScreen))
				.getJavascriptInterface("dorrevik");
		String result = "{\"status\":\"已支付\",\"msg\":\"充值成功\"}";
		// The page reports twice; only the first result may reach the game, with status 2000 and
		// the page's JSON as the message.
		bridge.onResult(result);
		bridge.onResult(result);
		// closeDialog then ends the pay screen.
		bridge.closeDialog();
		assertTrue(payScreen.isFinishing());
		assertEquals(List.of("2000 " + result), answers);
	}

	@Test
	public void notSignedInAnswersFailure() {
		Dorrevik sdk = initSdk();
		// Without sign-in, openPaymentDialog returns null, both calls answer 2001 with the
		// not_login text, and no screen is started.
		assertNull(sdk.openPaymentDialog(game, 6f, "钻石", "钻石", "t-5", "", "1", "一区", "r-1", "角色乙", callback));
		nextCall();
		sdk.openServerPaymentDialog(game, "order-10", callback);
		String notLogin = game.getString(ResourceIds.string.not_login);
		assertEquals(List.of("2001 " + notLogin, "2001 " + notLogin), answers);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
