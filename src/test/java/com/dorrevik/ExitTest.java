/*
 * Robolectric tests of the exit screen, an SdkActivity opened at KEY_POSITION 7. They cover its
 * cancel and confirm answers, its menu slots and its recommend image. With no ads, the image
 * downloads the game center APK from StubServer, checks it against the MD5 kept in shared
 * preferences and starts an install intent; off Wi-Fi, a prompt screen asks first. Every
 * openExitDialog call follows guardPasses(), because the facade refuses calls that come too soon
 * after the previous one.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.stub.StubServer;
import com.dorrevik.util.FileHasher;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The exit dialog and the game-center download behind its recommend image. */
public class ExitTest extends SdkTestCase {
	/**
	 * This is the MIME type Android uses for package archives, and the install intent must carry
	 * it.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	@Test
	public void cancelAnswersAfterClosingConfirmClearsTheUser() {
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		// Each call below follows a guard pause, so any refusal comes from the null argument
		// rather than from the double-click guard.
		guardPasses();
		List<Integer> answers = new ArrayList<Integer>();
		sdk.openExitDialog(null, (code, message) -> answers.add(code));
		guardPasses();
		sdk.openExitDialog(game, null);
		guardPasses();
		// Neither the null activity nor the null callback opened a screen, and peek leaves the
		// queue as it is.
		assertNull(shadowOf(game).peekNextStartedActivity());

		final SdkActivity[] screen = new SdkActivity[1];
		// The array lets the callback read the screen that is assigned after openExit returns. The
		// callback asserts that the screen is already finishing, so the answer comes after the
		// close.
		screen[0] = openExit(sdk, (code, message) -> {
			answers.add(code);
			assertTrue(screen[0].isFinishing());
		});
		screen[0].findViewById(ResourceIds.id.exit_cancel).performClick();
		// Cancel leaves the user signed in.
		assertTrue(Util.isLogined(game));

		guardPasses();
		// On confirm, the answer arrives only after the user is cleared and
		// ServerUrlBuilder.exited is set.
		screen[0] = openExit(sdk, (code, message) -> {
			answers.add(code);
			assertFalse(Util.isLogined(game));
			assertTrue(ServerUrlBuilder.exited);
		});
		screen[0].findViewById(ResourceIds.id.exit_confirm).performClick();
		assertEquals("null", Util.getFromSharedPreferences("key_sp_current_user_id", game));
		assertTrue(screen[0].isFinishing());
		// Cancel answered 2002 and confirm answered 2000, in that order.
		assertEquals(List.of(2002, 2000), answers);
	}

	@Test
	public void recommendImageDownloadsChecksAndInstallsTheGameCenter() {
		StubServer.clearAds();
		Dorrevik sdk = initSdk();
		// This is the MD5 that init saved for the game center APK, and the downloaded file is
		// checked against it.
		String md5 = Util.getFromSharedPreferences("dj_KEY_GAME_CENTER_MD5", game);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		SdkActivity screen = openExit(sdk, (code, message) -> { });
		View image = screen.findViewById(ResourceIds.id.exit_ad_image);

		// On Wi-Fi the click downloads at once and starts the install intent without a prompt.
		image.performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_TYPE, install.getType());
		// The intent's data URI points at the downloaded file.
		File apk = new File(install.getData().getPath());
		assertEquals(md5, FileHasher.getMd5(apk));
		assertEquals(1, StubServer.requestCount("/download/gamecenter.apk"));

		// A different MD5 makes the check fail, so the file is fetched again but no install intent
		// follows.
		Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_MD5", "0123456789abcdef0123456789abcdef", game);
		image.performClick();
		await(() -> "下载文件校验失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, StubServer.requestCount("/download/gamecenter.apk"));
		assertNull(shadowOf(game).peekNextStartedActivity());

		// off Wi-Fi the install prompt (position 18) asks first; its confirm starts the download
		Util.sharedPreferencesSave("dj_KEY_GAME_CENTER_MD5", md5, game);
		// Deleting the file makes the later request count and hash come from a new download.
		apk.delete();
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		image.performClick();
		SdkActivity prompt = nextScreen();
		assertEquals(18, prompt.getIntent().getIntExtra("KEY_POSITION", 0));
		// There are still two requests, because nothing is fetched until the prompt is confirmed.
		assertEquals(2, StubServer.requestCount("/download/gamecenter.apk"));
		// Clicks the prompt dialog's button whose text starts with 安装.
		click(ShadowDialog.getLatestDialog(), "安装");
		assertTrue(prompt.isFinishing());
		install = nextStarted();
		assertEquals(APK_TYPE, install.getType());
		assertEquals(md5, FileHasher.getMd5(apk));
		assertEquals(3, StubServer.requestCount("/download/gamecenter.apk"));
	}

	@Test
	public void theAdAndEachItemOpenTheirPages() {
		StubServer.addMenu("player1", 104, 6, "我的消息", "", 2);
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		guardPasses();
		int[] slots = { ResourceIds.id.exit_menu_item1, ResourceIds.id.exit_menu_item2, ResourceIds.id.exit_menu_item3 };
		String[] titles = { "礼包中心", "帐号管理", "我的消息" };
		// The KEY_POSITION expected for the page each slot opens, in slot order.
		int[] positions = { 5, 13, 14 };
		for (int i = 0; i < slots.length; i++) {
			// Each round opens a fresh exit screen, because clicking an item finishes the screen
			// it was on.
			SdkActivity screen = openExit(sdk, (code, message) -> { });
			View item = screen.findViewById(slots[i]);
			assertEquals(titles[i], ((TextView) item.findViewById(android.R.id.title)).getText().toString());
			item.performClick();
			Intent page = nextStarted();
			assertEquals(SdkActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(positions[i], page.getIntExtra("KEY_POSITION", 0));
			if (i == 0) {
				assertTrue(page.getStringExtra("KEY_LINK").startsWith(StubServer.baseUrl() + "/page/gift?"));
			}
			assertTrue(screen.isFinishing());
			guardPasses();
		}

		SdkActivity screen = openExit(sdk, (code, message) -> { });
		// With the ads not cleared, the image opens the ad's page at position 5.
		screen.findViewById(ResourceIds.id.exit_ad_image).performClick();
		Intent ad = nextStarted();
		assertEquals(5, ad.getIntExtra("KEY_POSITION", 0));
		assertEquals(StubServer.baseUrl() + "/page/ad/1", ad.getStringExtra("KEY_LINK"));
	}

	/**
	 * The facade's double-click guard reads System.currentTimeMillis, which the looper clock that
	 * later() advances does not move in app code; so real time passes too.
	 */
	private static void guardPasses() {
		later();
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private SdkActivity openExit(Dorrevik sdk, CallbackListener<String> callback) {
		sdk.openExitDialog(game, callback);
		SdkActivity screen = nextScreen();
		assertEquals(7, screen.getIntent().getIntExtra("KEY_POSITION", 0));
		return screen;
	}

	private Intent nextStarted() {
		// peek waits without consuming the intent, and get then takes it off the queue so the next
		// call sees the following start.
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return shadowOf(game).getNextStartedActivity();
	}

	private void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The tests switch this between Wi-Fi and mobile to choose whether the install prompt
		// appears.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** Clicks the dialog's button whose text starts with prefix. */
	private static void click(Dialog dialog, String prefix) {
		// Walks the tree breadth-first from the decor view, queueing children in order, and clicks
		// the first Button met whose text starts with prefix.
		List<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.remove(0);
			if (view instanceof Button && ((Button) view).getText().toString().startsWith(prefix)) {
				view.performClick();
				return;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		// This is reached only when no Button in the tree matches.
		throw new AssertionError("no button " + prefix);
	}
}
