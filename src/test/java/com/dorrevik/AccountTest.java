/*
 * Robolectric tests of the account facade, each run against StubServer through the SdkTestCase
 * helpers. A test starts the SDK with initSdk(), usually signs in, and calls one facade method. It
 * then checks the listener's answer together with what the call left behind: shared preferences,
 * started services, scheduled alarms, started screens and StubServer's request counts. Answers
 * that arrive later are waited for with await(). A request count that stays low shows that refused
 * input was never sent.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ServerUrlBuilder;
import com.dorrevik.service.PollingService;
import com.dorrevik.stub.StubServer;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign in, sign out, user info, role data, member center. */
public class AccountTest extends SdkTestCase {

	@Test
	public void signInAnswersLoginInfoAndKeepsUser() {
		LoginInfo info = signIn(initSdk(), "player1", "pass1");
		assertEquals("u10001", info.getUmid());
		assertEquals("player1", info.getUserName());
		assertEquals("玩家一", info.getNickName());
		// StubServer maps the returned token back to player1, which ties the answer to the
		// server's own session.
		assertEquals("player1", StubServer.userOf(info.getToken()));
		assertEquals(StubServer.baseUrl() + "/sdk/userinfo", info.getCheckTokenUrl());
		assertTrue(Util.isLogined(game));
		assertEquals(info.getToken(), Util.getUserTO(game).getAccessToken());
		// The stored current user id is the digits alone, 10001, while the umid above carries a
		// leading u.
		assertEquals("10001", Util.getFromSharedPreferences("key_sp_current_user_id", game));
		// Signing in also starts PollingService, and getNextStartedService takes the first queued
		// start off the list.
		Intent polling = shadowOf(game.getApplication()).getNextStartedService();
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
	}

	@Test
	public void loginScreenRefusesEmptyAndWrongInputAndBackAnswers2002() {
		final List<Integer> answers = new ArrayList<Integer>();
		initSdk().openLoginDialog(game, (status, message) -> answers.add(status));
		SdkActivity screen = nextScreen();
		EditText account = screen.findViewById(ResourceIds.id.login_account);
		EditText password = screen.findViewById(ResourceIds.id.login_password);

		account.setText("player1");
		// Only the account is filled, so the click is refused on the device with the login_empty
		// toast.
		screen.findViewById(ResourceIds.id.login_submit).performClick();
		assertEquals(game.getString(ResourceIds.string.login_empty), ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		screen.findViewById(ResourceIds.id.login_submit).performClick();
		// The wrong password does reach the server, so its error toast has to be awaited.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StubServer.requestCount("/sdk/login")); // the empty one sent nothing
		assertFalse(screen.isFinishing());
		assertFalse(Util.isLogined(game));

		screen.onBackPressed();
		// The list holds only 2002, so neither the empty attempt nor the wrong one answered the
		// listener; only leaving the screen did.
		assertEquals(List.of(2002), answers);
	}

	@Test
	public void logoutWipesStateAndTellsListener() {
		Dorrevik sdk = initSdk();
		String token = signIn(sdk, "player2", "pass2").getToken();
		// A one-slot array lets the anonymous listener store what it heard, because a local
		// captured by an inner class must be effectively final.
		final String[] heard = new String[1];
		sdk.logout(game, new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				heard[0] = "ok";
			}

			@Override
			public void onLogoutError(String errorMsg) {
				heard[0] = errorMsg;
			}
		});
		// Success is heard at once, before any await, while the logout request itself is awaited
		// below.
		assertEquals("ok", heard[0]);
		assertFalse(Util.isLogined(game));
		// The cleared id reads back as the text "null", not as a Java null.
		assertEquals("null", Util.getFromSharedPreferences("key_sp_current_user_id", game));
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// No alarm is left in the AlarmManager after logout.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		await(() -> StubServer.requestCount("/sdk/logout") == 1);
		// StubServer no longer knows the token once the logout request has arrived.
		assertNull(StubServer.userOf(token));
	}

	@Test
	public void getInfoAnswersTheUsersInfo() {
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		final UserInfo[] info = new UserInfo[1];
		final int[] status = new int[1];
		sdk.getInfo(game, (s, message) -> {
			status[0] = s;
			info[0] = message;
		});
		// The answer comes back later, so the test waits until the callback has filled the array.
		await(() -> info[0] != null);
		assertEquals(2000, status[0]);
		assertEquals("u10001", info[0].getUmid());
		assertEquals("player1", info[0].getUsername());
		assertEquals("13800000001", info[0].getPhone());
		assertEquals("2", info[0].getVip());
	}

	@Test
	public void roleDataIsAcceptedAndAFutureTimeIsNotSent() {
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		long now = System.currentTimeMillis();
		final String[] result = new String[1];
		// A roleCTime one day ahead (86400000 ms is 24 × 60 × 60 × 1000) is refused synchronously,
		// without an await, and the answer begins with desc:roleCTime.
		sdk.submitGameRoleData("r1", "勇士", "10", "s1", now + 86400000L, now, "一区", r -> result[0] = r);
		assertTrue(result[0], result[0].startsWith("desc:roleCTime"));

		// Cleared so that the await below waits for the new answer instead of finding the old one.
		result[0] = null;
		sdk.submitGameRoleData("r1", "勇士", "10", "s1", now - 1000, now, "一区", r -> result[0] = r);
		await(() -> result[0] != null);
		assertEquals("true", result[0]);
		assertEquals(1, StubServer.requestCount("/sdk/role")); // the future one sent nothing
		// lastQuery returns the query parameters of the latest request to that path.
		assertEquals("r1", StubServer.lastQuery("/sdk/role").get("role_id"));
	}

	@Test
	public void memberCenterShowsTheUsersPageTitled() {
		Dorrevik sdk = initSdk();
		String token = signIn(sdk, "player1", "pass1").getToken();
		sdk.openMemberCenterDialog(game);
		// The screen starts after an asynchronous step, and peek waits without taking the intent
		// off the queue.
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		// setup() takes the activity through create, start and resume, so the page load has been
		// requested by the time the URL is read.
		ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		SdkActivity screen = controller.get();
		WebView web = screen.findViewById(ResourceIds.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded URL must equal what ServerUrlBuilder makes for user id 10001 and the
		// signed-in token.
		assertEquals(ServerUrlBuilder.getMemberCenterUrl(game, 10001, token), url);
		assertTrue(url, url.startsWith(StubServer.baseUrl() + "/sdk/member?") && url.contains("mid=10001"));
		assertEquals(game.getString(ResourceIds.string.member_center), screen.getTitle().toString());

		// the page's loading dialog survives a rotation, and cancelling it leaves the page
		startLoading(screen);
		screen = controller.recreate().get();
		// The dialog taken here belongs to the recreated screen, and cancelling it must finish
		// that screen once the main looper runs.
		startLoading(screen).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	/** What the web view does when a page starts: the fragment shows its loading dialog. */
	private static Dialog startLoading(SdkActivity screen) {
		WebView web = screen.findViewById(ResourceIds.id.web_view);
		// Calls the client's onPageStarted directly, with the last loaded URL and no favicon, then
		// idles the main looper so that a dialog shown by a posted task is on screen before it is
		// read.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void notSignedInEachJobSaysSo() {
		Dorrevik sdk = initSdk();
		final List<String> heard = new ArrayList<String>();
		sdk.logout(game, new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				heard.add("ok");
			}

			@Override
			public void onLogoutError(String errorMsg) {
				heard.add(errorMsg);
			}
		});
		// getInfo reports the failure in the info object's message, so status and message are
		// joined, giving 2001 followed by the message.
		sdk.getInfo(game, (status, info) -> heard.add(status + info.getMsg()));
		long now = System.currentTimeMillis();
		sdk.submitGameRoleData("r1", "勇士", "10", "s1", now, now, "一区", heard::add);
		// Lets the answers posted by the calls above run before the list is checked.
		later();
		sdk.openMemberCenterDialog(game);
		// The answers arrive in the order the calls were made.
		assertEquals(List.of("没有登录", "2001没有登录", "请登录后再提交游戏数据"), heard);
		assertEquals(game.getString(ResourceIds.string.not_login), ShadowToast.getTextOfLatestToast());
		// The member center refuses with a toast and starts no screen.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
