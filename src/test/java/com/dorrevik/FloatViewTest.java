/*
 * Robolectric tests of the floating button, the panel it opens and the message hints, all read
 * straight from the game's content view. Helpers find FloatView and hint views among the content's
 * direct children and draw the button onto a bitmap canvas to read its badge text. Other helpers
 * open the SDK's SQLite file to list the saved messages and call a page's JavaScript interface by
 * reflection. The message tests feed CenterMessageTO lists either through one PollingService round
 * or directly through setAllMsgToHint, then compare the unread count, the badge, the hint and the
 * saved rows.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.fragment.AdvFragment;
import com.dorrevik.fragment.CommonWebviewFragment;
import com.dorrevik.service.PollingService;
import com.dorrevik.stub.StubServer;
import com.dorrevik.widget.FloatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The floating button, the SDK panel and message hints. */
public class FloatViewTest extends SdkTestCase {

	@Test
	public void buttonShowsAfterSignInOnlyAndAsTheGameAsks() {
		Dorrevik sdk = initSdk();
		sdk.resume(game);
		// Before sign-in, resume adds no button.
		assertEquals(0, buttons().size());

		signIn(sdk, "player1", "pass1");
		sdk.setInitLocation(Dorrevik.LOCATION_LEFT_TOP);
		sdk.resume(game);
		// A second resume must not add a second button.
		sdk.resume(game);
		assertEquals(1, buttons().size());
		assertEquals(Gravity.LEFT | Gravity.TOP, gravity());
		// A configuration change keeps the left-top placement.
		sdk.onConfigurationChanged(new Configuration());
		assertEquals(Gravity.LEFT | Gravity.TOP, gravity());

		sdk.pause();
		assertEquals(0, buttons().size());
		sdk.resume(game);
		// hideFloatView keeps the button away across the next resume until showFloatView is
		// called.
		sdk.hideFloatView();
		assertEquals(0, buttons().size());
		sdk.resume(game);
		assertEquals(0, buttons().size());
		sdk.showFloatView();
		assertEquals(1, buttons().size());

		// takes effect at the next resume; showFloatView does not override it
		sdk.showDorrevikIconAfterLogined(false);
		sdk.pause();
		sdk.resume(game);
		sdk.showFloatView();
		assertEquals(0, buttons().size());
		sdk.showDorrevikIconAfterLogined(true);
		sdk.resume(game);
		assertEquals(1, buttons().size());

		// Logout removes the button, and a later resume does not bring it back.
		sdk.logout(game);
		assertEquals(0, buttons().size());
		sdk.resume(game);
		assertEquals(0, buttons().size());
	}

	@Test
	public void tapOpensThePanelWhoseMenusAndAdOpenPagesWithTheBridge() throws Exception {
		Dorrevik sdk = initSdk();
		signIn(sdk, "player1", "pass1");
		sdk.resume(game);
		buttons().get(0).performClick();
		SdkActivity panel = nextScreen();
		// The panel's AdvFragment sits in the activity's content container, and its child fragment
		// manager holds the pages.
		AdvFragment fragment = (AdvFragment) panel.getSupportFragmentManager().findFragmentById(android.R.id.content);

		find(panel.getWindow().getDecorView(), "实名认证").performClick();
		// Waits until the first page is on the panel's back stack.
		WebView page = lastPage(fragment, 1);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(StubServer.baseUrl() + "/page/realname?app_id=1"));
		assertEquals("实名认证", panel.getTitle().toString());

		// the page's bridge reaches the panel: customer service is the type-8 menu; closing shows the result
		Object bridge = shadowOf(page).getJavascriptInterface("dorrevik");
		js(bridge, "gotoCustomer");
		assertTrue(shadowOf(lastPage(fragment, 2)).getLastLoadedUrl().startsWith(StubServer.baseUrl() + "/page/service?"));
		// closeWebView pops the service page and shows its argument in an alert with the bold tags
		// removed.
		js(bridge, "closeWebView", "<b>done</b>");
		await(() -> fragment.getChildFragmentManager().getBackStackEntryCount() == 1);
		assertEquals("done", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
				.getText().toString());

		// the ad opens its page as the panel's next page
		find(panel.getWindow().getDecorView(), null).performClick();
		assertEquals(StubServer.baseUrl() + "/page/ad/1", shadowOf(lastPage(fragment, 2)).getLastLoadedUrl());
	}

	@Test
	public void pollingRoundSavesMessagesBadgesTheButtonAndShowsTheNewestHint() {
		Dorrevik sdk = initSdk();
		// an earlier test's destroy() leaves the first poll asking for the announcement
		sdk.setReqNetworkMothd(false);
		signIn(sdk, "player1", "pass1");
		sdk.resume(game);
		// There is no badge yet, so only the button's letter is drawn.
		assertEquals("", drawnText());

		Intent polling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
		// Creates the service from the intent that sign-in queued, then runs one start command
		// with flags 0 and start id 1.
		Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
		await(() -> hint() != null);
		assertEquals(3, sdk.getNewMsgNum());
		assertEquals("客服：您的问题已回复", hint().getText().toString());
		assertEquals("2", drawnText());
		assertEquals("1:2,2:1", savedMessages());

		sdk.logout(game);
		// Logout clears the hint and the count asynchronously and empties the message table.
		await(() -> hint() == null && sdk.getNewMsgNum() == 0);
		assertEquals("", savedMessages());
	}

	@Test
	public void unreadCountsAsTheCodeSays() {
		Dorrevik sdk = initSdk();
		// Of these four rows the expected count is 2, yet every row is saved with its text as
		// given.
		sdk.setAllMsgToHint(messages("[{id:1,type:1,new_msg_num:'2',latest_msg_content:'a'},"
				+ "{id:2,type:1,new_msg_num:'0',latest_msg_content:'b'},{id:3,type:2,new_msg_num:'',latest_msg_content:'c'},"
				+ "{id:4,type:113,new_msg_num:'3',latest_msg_content:'d'}]"), false);
		await(() -> sdk.getNewMsgNum() == 2);
		// Counts are stored as text, so the empty one reads back as an empty value after 3:.
		assertEquals("1:2,2:0,3:,4:3", savedMessages());

		try {
			// 'x' is not a number, so the call throws NumberFormatException.
			sdk.setAllMsgToHint(messages("[{id:5,type:1,new_msg_num:'x'}]"), false);
			fail();
		} catch (NumberFormatException e) {
			// aborts the batch after saving it
		}
		// Row 5 is in the table even though the call threw.
		assertEquals("1:2,2:0,3:,4:3,5:x", savedMessages());
	}

	private static List<CenterMessageTO> messages(String json) {
		// The anonymous TypeToken keeps the generic List<CenterMessageTO> type that erasure would
		// drop. The unquoted names and single quotes rely on Gson reading leniently.
		return new Gson().fromJson(json, new TypeToken<List<CenterMessageTO>>() {}.getType());
	}

	/** id:unread of each row of the message_center table. */
	private String savedMessages() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath(".dwonjoy.sdk").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		StringBuilder rows = new StringBuilder();
		// Try-with-resources closes the cursor before the finally block closes the database.
		try (Cursor c = db.rawQuery("SELECT _id, new_msg_num FROM message_center ORDER BY _id", null)) {
			while (c.moveToNext()) {
				// A comma goes only before rows after the first, so rows (1,'2') and (2,'1') give
				// 1:2,2:1.
				rows.append(rows.length() == 0 ? "" : ",").append(c.getLong(0)).append(':').append(c.getString(1));
			}
		} finally {
			db.close();
		}
		return rows.toString();
	}

	/** The hint shown beside the button, or null. */
	private TextView hint() {
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// The first direct child that is a TextView is taken as the hint.
			if (content.getChildAt(i) instanceof TextView) {
				return (TextView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** The badge's text the button draws besides its letter ("" for none). */
	private String drawnText() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		buttons().get(0).draw(canvas);
		StringBuilder text = new StringBuilder();
		// Starts at event 1 to leave out event 0, the letter, so a button without a badge gives an
		// empty string.
		for (int i = 1; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			text.append(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return text.toString();
	}

	private List<FloatView> buttons() {
		List<FloatView> list = new ArrayList<FloatView>();
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof FloatView) {
				list.add((FloatView) content.getChildAt(i));
			}
		}
		return list;
	}

	/** The web view of the panel's topmost page once it has count pages. */
	private static WebView lastPage(AdvFragment panel, int count) {
		// Waits for the back stack to reach count, then keeps the last CommonWebviewFragment in
		// the manager's list.
		await(() -> panel.getChildFragmentManager().getBackStackEntryCount() == count);
		List<Fragment> pages = panel.getChildFragmentManager().getFragments();
		Fragment page = null;
		for (Fragment f : pages) {
			if (f instanceof CommonWebviewFragment) {
				page = f;
			}
		}
		return (WebView) page.getView();
	}

	/** The view showing text, or with null the ad's image. */
	private static View find(View view, String text) {
		// With a null text the first NetworkImageView matches; otherwise a TextView whose whole
		// text equals text matches. The search is depth-first in child order.
		if (text == null ? view instanceof NetworkImageView
				: view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Calls the page's JavaScript interface as the page would. */
	private static void js(Object bridge, String name, Object... args) throws Exception {
		// Every declared method of that name, private ones included, is invoked with the same
		// arguments.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		// Lets any work the bridge posted run before the caller checks.
		later();
	}

	private int gravity() {
		// The cast holds only while the button is added with FrameLayout params.
		return ((FrameLayout.LayoutParams) buttons().get(0).getLayoutParams()).gravity;
	}
}
