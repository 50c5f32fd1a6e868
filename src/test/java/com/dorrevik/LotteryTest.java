/*
 * Robolectric tests of the lottery screens, which run in SdkActivity and are configured through
 * LotteryStub and StubServer. A test signs in and sets up the server's lottery or ads. Some tests
 * first draw through the server's draw URL to change the user's remaining draws. The screen is
 * then opened from an exit ad or through LotteryHelper.doLottery. Results are read from the result
 * panel and from private fields of the grid, the wheel and the fragment, reached by reflection.
 * click() runs pending work before each tap.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.stub.LotteryStub;
import com.dorrevik.stub.StubServer;
import com.dorrevik.util.LotteryHelper;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.UserIdentifiers;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Lottery screens, opened from an exit-dialog ad or a page bridge. */
public class LotteryTest extends SdkTestCase {

	@Test
	public void nineSquaresFromExitAdDrawsAndClaims() throws Exception {
		StubServer.clearAds();
		// Adds the exit ad whose image opens this lottery.
		StubServer.addAd(2, "抽奖", "", 4, 1);
		Dorrevik sdk = signedIn();
		drawAtStandIn(1, 4); // the free draws are used up, and the next draw wins the fifth product
		later();
		sdk.openExitDialog(game, (status, message) -> { });
		// The exit screen's ad image opens the lottery as a new screen.
		nextScreen().findViewById(ResourceIds.id.exit_ad_image).performClick();
		SdkActivity screen = nextScreen();

		TextView tip = screen.findViewById(ResourceIds.id.lottery_tip);
		// The tip becomes visible once the lottery has loaded.
		await(tip::isShown);
		assertEquals("免费次数已用完，每次抽奖消耗10积分", tip.getText().toString());
		View grid = screen.findViewById(ResourceIds.id.lottery_grid);
		click(screen, ResourceIds.id.lottery_draw);
		// The result panel appears after the run stops.
		await(() -> resultShown(screen));
		// run position 3 is the right middle cell, where the fifth product is shown
		assertEquals(3, field(grid, "mPosition"));
		assertEquals("获得 奖品5", resultText(screen));

		// The result's action button claims the prize, and the panel text then changes to the
		// claim message.
		click(screen, ResourceIds.id.lottery_result_action);
		await(() -> "领奖成功，请留意奖品发放".equals(resultText(screen)));
	}

	@Test
	public void wheelFromPageBridgeStopsOnWonProduct() throws Exception {
		signedIn();
		drawAtStandIn(2, 2);
		SdkActivity screen = fromPage(2);

		TextView tip = screen.findViewById(ResourceIds.id.lottery_tip);
		View wheel = screen.findViewById(ResourceIds.id.lottery_wheel_leaf);
		// Waits until the wheel's mCount reaches 6, after which the spin is tried.
		await(() -> (int) field(wheel, "mCount") == 6);
		assertEquals("剩余抽奖次数：1", tip.getText().toString());
		click(screen, ResourceIds.id.lottery_spin);
		await(() -> resultShown(screen));
		// mSelected is zero-based: index 2 holds the third product, which is the one won.
		assertEquals(2, field(wheel, "mSelected"));
		assertEquals("获得 奖品3", resultText(screen));
		assertEquals("每次抽奖消耗10积分", tip.getText().toString());

		click(screen, ResourceIds.id.lottery_result_close);
		// Closing the result shows the wheel container again.
		assertTrue(screen.findViewById(ResourceIds.id.lottery_wheel_container).isShown());
	}

	@Test
	public void prizePageClaimAnswersTheLottery() throws Exception {
		LotteryStub.Product[] products = LotteryStub.products(8);
		// The first product is replaced by a REAL one, whose claim opens a form page instead of
		// claiming at once.
		products[0] = new LotteryStub.Product(1, "手机", "REAL", true);
		LotteryStub.addLottery(3, 5, "<p>规则</p>", products);
		signedIn();
		SdkActivity screen = fromPage(3);
		await(() -> screen.findViewById(ResourceIds.id.lottery_tip).isShown());
		click(screen, ResourceIds.id.lottery_draw);
		await(() -> resultShown(screen));
		click(screen, ResourceIds.id.lottery_result_action);

		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The form page is opened for a result, at KEY_POSITION 22.
		assertEquals(22, started.intent.getIntExtra("KEY_POSITION", -1));
		assertTrue(started.intent.getStringExtra("KEY_LINK").startsWith(StubServer.baseUrl() + "/lottery/form?"));
		SdkActivity page = Robolectric.buildActivity(SdkActivity.class, started.intent).setup().get();
		WebView web = (WebView) page.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		// what the stand-in's answer page calls once the form is submitted
		Object bridge = shadowOf(web).getJavascriptInterface("dorrevik");
		// getMethod finds only public methods, and setAccessible also lets a method on a
		// non-public class be called.
		Method getLotteryResult = bridge.getClass().getMethod("getLotteryResult", boolean.class);
		getLotteryResult.setAccessible(true);
		getLotteryResult.invoke(bridge, true);

		assertTrue(page.isFinishing());
		// The page finishes with result code 2000 and GET_REWARD_KEY set to true.
		assertEquals(2000, shadowOf(page).getResultCode());
		Intent answer = shadowOf(page).getResultIntent();
		assertTrue(answer.getBooleanExtra("GET_REWARD_KEY", false));
		// Handing that result back to the lottery screen makes it show the claim message.
		shadowOf(screen).receiveResult(started.intent, 2000, answer);
		assertEquals("领奖成功，请留意奖品发放", resultText(screen));
	}

	@Test
	public void historyAndRulesDialogs() throws Exception {
		signedIn();
		// One draw is made, so the history list has exactly one entry.
		drawAtStandIn(1, 1);
		SdkActivity screen = fromPage(1);
		await(() -> screen.findViewById(ResourceIds.id.lottery_tip).isShown());

		click(screen, ResourceIds.id.lottery_record);
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.history_list) != null);
		ListView list = ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.history_list);
		assertEquals(1, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("奖品1", ((TextView) item.findViewById(ResourceIds.id.history_item_name)).getText().toString());
		TextView status = item.findViewById(ResourceIds.id.history_item_status);
		assertEquals("待发放", status.getText().toString());
		status.performClick();
		// The status opens the detail page at position 5, with winnerResultId=1 at the end of its
		// link.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(5, detail.getIntExtra("KEY_POSITION", -1));
		assertTrue(detail.getStringExtra("KEY_LINK").endsWith("winnerResultId=1"));

		click(screen, ResourceIds.id.lottery_rule);
		Dialog rules = ShadowDialog.getLatestDialog();
		assertEquals("每天免费抽奖3次，之后每次消耗10积分。",
				((TextView) rules.findViewById(ResourceIds.id.dialog_content)).getText().toString().trim());
	}

	@Test
	public void wrongProductCountForTheStyleIsInvalid() throws Exception {
		// One lottery gets seven products and the other twelve, each with its own style argument,
		// and the screen refuses both counts.
		LotteryStub.addLottery(7, 4, "", LotteryStub.products(7));
		LotteryStub.addLottery(12, 2, "", LotteryStub.products(12));
		signedIn();
		String invalid = game.getString(ResourceIds.string.lottery_invalid);
		for (long lotteryId : new long[] { 7, 12 }) {
			SdkActivity screen = fromPage(lotteryId);
			// The refusal shows in the result panel as the lottery_invalid text.
			await(() -> resultShown(screen));
			assertEquals(invalid, resultText(screen));
		}
	}

	@Test
	public void productWithoutPictureShowsTheDefault() throws Exception {
		LotteryStub.Product[] products = LotteryStub.products(8);
		products[0] = new LotteryStub.Product(1, "奖品1", "VIRTUAL", false);
		LotteryStub.addLottery(9, 6, "", products);
		signedIn();
		SdkActivity screen = fromPage(9);
		View grid = screen.findViewById(ResourceIds.id.lottery_grid);
		await(() -> {
			List<?> bitmaps = (List<?>) field(grid, "mBitmaps");
			// Waits until the last eight entries are loaded, and the exact size is asserted next.
			return bitmaps != null && bitmaps.size() >= 8 && !bitmaps.subList(bitmaps.size() - 8, bitmaps.size()).contains(null);
		});
		assertEquals(8, ((List<?>) field(grid, "mBitmaps")).size());
		click(screen, ResourceIds.id.lottery_draw);
		await(() -> resultShown(screen));
		// The draw still wins the first product.
		assertEquals("获得 奖品1", resultText(screen));
	}

	@Test
	public void failedPicturesShowTheDefault() throws Exception {
		LotteryStub.addLottery(10, 4, "", LotteryStub.products(8));
		// With every picture request failing, the grid still ends with eight non-null bitmaps.
		LotteryStub.setPicturesFail(true);
		signedIn();
		View grid = fromPage(10).findViewById(ResourceIds.id.lottery_grid);
		await(() -> field(grid, "mBitmaps") != null && ((List<?>) field(grid, "mBitmaps")).size() == 8);
		assertFalse(((List<?>) field(grid, "mBitmaps")).contains(null));
	}

	@Test
	public void failedLoadRetriesOnTheResultPanel() throws Exception {
		LotteryStub.addLottery(11, 4, "", LotteryStub.products(8));
		signedIn();
		// This is the same call fromPage makes, but here the screen is built by hand after the
		// lottery has been removed.
		LotteryHelper.doLottery(game.getApplicationContext(), null, 5, 1, "", "", 0, 11);
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		LotteryStub.reset(); // the lottery ends before the screen loads it
		SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		await(() -> resultShown(screen));
		assertEquals(game.getString(ResourceIds.string.lottery_invalid), resultText(screen));

		// Once the lottery is back, closing the result panel loads it again: the grid fills and
		// the panel hides.
		LotteryStub.addLottery(11, 4, "", LotteryStub.products(8));
		click(screen, ResourceIds.id.lottery_result_close);
		View grid = screen.findViewById(ResourceIds.id.lottery_grid);
		await(() -> grid.isShown() && field(grid, "mBitmaps") != null && ((List<?>) field(grid, "mBitmaps")).size() == 8);
		assertFalse(resultShown(screen));
	}

	@Test
	public void wheelLinksAndARecreatedViewReloads() throws Exception {
		LotteryStub.addLottery(2, 2, "<p>规则</p>", LotteryStub.products(8));
		signedIn();
		drawAtStandIn(2, 2);
		SdkActivity screen = fromPage(2);
		View wheel = screen.findViewById(ResourceIds.id.lottery_wheel_leaf);
		// Eight products load onto the wheel.
		await(() -> (int) field(wheel, "mCount") == 8);

		click(screen, ResourceIds.id.lottery_rule);
		assertEquals("规则", ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.dialog_content))
				.getText().toString().trim());
		click(screen, ResourceIds.id.lottery_record);
		await(() -> ShadowDialog.getLatestDialog().findViewById(ResourceIds.id.history_list) != null);
		click(screen, ResourceIds.id.lottery_prize);
		// The prize link opens a page at position 22.
		assertEquals(22, shadowOf(screen).getNextStartedActivity().getIntExtra("KEY_POSITION", -1));

		// the view is built again after the lottery changed: it loads anew and the old scroll stops
		FragmentManager fragments = screen.getSupportFragmentManager();
		Fragment lottery = fragments.findFragmentById(android.R.id.content);
		// The timer is kept from the first view, and the detach and attach below rebuild the
		// fragment's view.
		Timer scroll = (Timer) field(lottery, "scrollTimer");
		// There are now six products, so the reload shows up as mCount 6.
		LotteryStub.addLottery(2, 2, "", LotteryStub.products(6));
		fragments.beginTransaction().detach(lottery).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(lottery).commit();
		fragments.executePendingTransactions();
		await(() -> (int) field(wheel, "mCount") == 6);
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so a
			// schedule that succeeds means the old scroll timer is still running.
			scroll.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the first scroll timer still runs");
		} catch (IllegalStateException cancelled) {
			// Timer already cancelled
		}
	}

	private Dorrevik signedIn() {
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		return sdk;
	}

	/** As a page's doLottery bridge call does; ticket 5. */
	private SdkActivity fromPage(long lotteryId) {
		// The positional arguments are the ones a page's doLottery call passes, and only the
		// lottery id changes between tests.
		LotteryHelper.doLottery(game.getApplicationContext(), null, 5, 1, "", "", 0, lotteryId);
		return nextScreen();
	}

	/** Draws at the stand-in as another device of the signed-in user would. */
	private void drawAtStandIn(long lotteryId, int times) throws Exception {
		UserTO user = Util.getUserTO(game);
		// Builds the draw URL from the user's access token, the lottery id and the user
		// identifier.
		URL url = new URL(ServerUrlBuilder.getLotteryDrawUri(game, user.getAccessToken(), lotteryId,
				UserIdentifiers.getUserIdentifier(user)).toString());
		for (int i = 0; i < times; i++) {
			// Each open sends one GET that counts as one draw, and the body is never read.
			url.openStream().close();
		}
	}

	private static void click(SdkActivity screen, int id) {
		// Runs pending main-looper work first, so the screen has finished its last step before the
		// click.
		later();
		screen.findViewById(id).performClick();
	}

	private static boolean resultShown(SdkActivity screen) {
		return screen.findViewById(ResourceIds.id.lottery_result).isShown();
	}

	/** The result panel's text (its second child). */
	private static String resultText(SdkActivity screen) {
		ViewGroup result = screen.findViewById(ResourceIds.id.lottery_result);
		return ((TextView) result.getChildAt(1)).getText().toString();
	}

	/** A field of target's class or, as for the lottery fragment's, of a superclass. */
	private static Object field(Object target, String name) {
		try {
			Class<?> type = target.getClass();
			// getDeclaredFields lists only a class's own fields, so the loop walks up to the
			// superclass that declares name.
			while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
				type = type.getSuperclass();
			}
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// setAccessible lets the private field be read.
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
