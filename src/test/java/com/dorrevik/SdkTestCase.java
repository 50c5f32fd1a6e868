/*
 * Shared fixture for the SDK tests. Before each test it starts StubServer, resets it and
 * LotteryStub, and builds a plain Activity as the game. After each test it destroys the SDK and
 * drops the static Volley queue. Tests chain initSdk, signIn and nextScreen, each of which uses
 * await to spin the main looper until the SDK's asynchronous work lands. They call later to let
 * the next SDK call pass the guard.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.request.RequestDispatcher;
import com.dorrevik.stub.LotteryStub;
import com.dorrevik.stub.StubServer;
import com.dorrevik.util.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the SDK tests: the stand-in server on loopback, a game activity, and a wait that runs the
 * main looper (Volley answers there) while the server works on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	/**
	 * The game activity that every SDK call and started screen is tied to; rebuilt for each test.
	 */
	protected Activity game;

	@Before
	public final void startServer() throws Exception {
		// Server and lottery state are reset before the game is built, so no test sees another
		// test's users, orders or draws.
		StubServer.start();
		StubServer.reset();
		LotteryStub.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public final void destroySdk() throws Exception {
		// getInstance() with no arguments can be null here when the test never initialised the SDK
		// or has already destroyed it, as UpgradeTest does.
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().destroy();
		}
		// A process keeps one request queue, but each test has its own application and looper.
		Field queue = RequestDispatcher.class.getDeclaredField("sQueue");
		// The field is private static, so reflection reads it; stopping and nulling it makes the
		// next test's first request build a new queue.
		queue.setAccessible(true);
		if (queue.get(null) != null) {
			((RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
		}
	}

	/** Runs the main looper (and its clock, 50 ms a turn) until done holds; fails after 30 s. */
	protected static void await(BooleanSupplier done) {
		// The limit counts turns, not time: 3000 turns are 150 s of looper clock and at least 30 s
		// of real sleep, which gives the server threads time to answer.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i > 3000) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the facade's double-click guard (real time, 500 ms) pass. */
	protected static void later() {
		// The second of looper time flushes posted work; the 510 ms sleep is the real-time part,
		// 10 ms over the guard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected final Dorrevik initSdk() {
		final boolean[] done = new boolean[1];
		// The last argument is the init-finished callback; init counts as done only when it fires,
		// and later then clears the guard for the test's first call.
		Dorrevik sdk = Dorrevik.getInstance(game, "1", "1", "1", "key", () -> done[0] = true);
		await(() -> done[0]);
		later();
		return sdk;
	}

	/** Builds the SDK screen the game last started, as the system would. */
	protected final SdkActivity nextScreen() {
		// Waits until the game has started an activity; peek leaves the intent queued so
		// getNextStartedActivity can take it.
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume with the intent, so the screen's fragment and
		// views exist when this returns.
		return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
	}

	/** Signs in through the login screen; returns what the login callback answered. */
	protected final LoginInfo signIn(Dorrevik sdk, String account, String password) {
		final LoginInfo[] info = new LoginInfo[1];
		// The login callback's message is the LoginInfo; a null message would leave await spinning
		// until it times out.
		sdk.openLoginDialog(game, (status, message) -> info[0] = message);
		SdkActivity screen = nextScreen();
		((EditText) screen.findViewById(ResourceIds.id.login_account)).setText(account);
		((EditText) screen.findViewById(ResourceIds.id.login_password)).setText(password);
		screen.findViewById(ResourceIds.id.login_submit).performClick();
		await(() -> info[0] != null);
		later();
		return info[0];
	}
}
