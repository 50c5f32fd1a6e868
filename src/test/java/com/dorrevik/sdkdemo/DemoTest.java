/*
 * Two checks of the example game and init. MainActivity's progress dialog must close and its first
 * text must show 初始化完成. initDorrevik must start SdkLoadActivity, whose init sends the ids to
 * StubServer, calls the listener, stores ads and finishes the screen.
 */
package com.dorrevik.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.SdkTestCase;
import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The example game starts the SDK; the loading screen initialises it. */
public class DemoTest extends SdkTestCase {

	@Test
	public void exampleShowsInitComplete() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog shown at start must be the demo's MyProgressDialog; its closing marks the end
		// of init.
		assertTrue(progress instanceof MyProgressDialog);
		await(() -> !progress.isShowing());
		// The result text is the first child of the first child of the scroll view under content;
		// a layout change breaks these casts.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		TextView result = (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		assertEquals("初始化完成", result.getText().toString());
	}

	@Test
	public void loadScreenReportsToLoadListener() {
		final boolean[] done = new boolean[1];
		Dorrevik.initDorrevik(game, "7", "8", "9", "key", () -> done[0] = true);
		// initDorrevik starts SdkLoadActivity; the test builds that screen itself so that its init
		// runs.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(SdkLoadActivity.class.getName(), intent.getComponent().getClassName());
		SdkLoadActivity load = Robolectric.buildActivity(SdkLoadActivity.class, intent).setup().get();
		await(() -> done[0]);
		Map<String, String> init = StubServer.lastQuery("/sdk/init");
		// The three ids passed to initDorrevik must reach /sdk/init as merchant_id, app_id and
		// server_seq_num.
		assertEquals("7/8/9", init.get("merchant_id") + "/" + init.get("app_id") + "/" + init.get("server_seq_num"));
		// After init, the ads from the server must be stored in the local database.
		assertFalse(DatabaseUtil.getInstance(game).getAdvs().isEmpty());
		assertTrue(load.isFinishing());
	}
}
