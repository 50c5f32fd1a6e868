/*
 * Checks the upgrade screen that init starts when StubServer reports a newer version. It covers
 * download progress, the install intent at the end, a failed download with retry, and a confirmed
 * close that ends the game. As these tests use StubServer.setUpgradeDownload, 2 lets the download
 * start and stay partway, 1 makes it fail, and 0 lets it finish. Each test builds the screen with
 * upgradeScreen. It reads the action button's text through action() to tell which state the
 * download is in.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.to.UpgradeTO;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.stub.StubServer;
import com.dorrevik.util.ResourceIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/** The upgrade screen init opens when the stand-in offers a version above the manifest's 451. */
public class UpgradeTest extends SdkTestCase {

	@Test
	public void initOffersUpgradeThatDownloadsAndInstalls() {
		// Same version first: init must start no screen, and that SDK is destroyed before the
		// second init.
		StubServer.setNewestVersion(451);
		initSdk().destroy();
		assertNull("no upgrade for the same version", shadowOf(game).peekNextStartedActivity());

		StubServer.setNewestVersion(452);
		StubServer.setUpgradeDownload(2);
		SdkActivity screen = upgradeScreen();
		ProgressBar bar = screen.findViewById(ResourceIds.id.upgrade_progress);
		TextView text = screen.findViewById(ResourceIds.id.upgrade_progress_text);
		// The expected size comes from the UpgradeTO the screen received in its _data extra; the
		// downloaded file's length is later checked against it.
		long size = ((UpgradeTO) screen.getIntent().getParcelableExtra("_data")).getSize();
		String total = Formatter.formatFileSize(screen, size);
		// With download mode 2 the bar must move above 0 but stay below 100 until the mode
		// changes.
		await(() -> bar.getProgress() > 0);
		assertTrue(bar.getProgress() < 100);
		// The progress text is the upgrade_progress format with a wildcard for the downloaded part
		// and the quoted total; quoting keeps a dot in a size like 1.5 MB from matching any
		// character.
		assertTrue(text.getText().toString(), text.getText().toString().matches(
				screen.getString(ResourceIds.string.upgrade_progress, ".+", Pattern.quote(total))));

		StubServer.setUpgradeDownload(0);
		// The action button switching to the install text marks the end of the download; the bar
		// and text must then show the full size on both sides.
		await(() -> action(screen).equals(screen.getString(ResourceIds.string.upgrade_install)));
		assertEquals(100, bar.getProgress());
		assertEquals(screen.getString(ResourceIds.string.upgrade_progress, total, total), text.getText().toString());
		assertEquals(size, new File(apkPath()).length());
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apkPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadShowsItsMessageAndRetries() {
		StubServer.setNewestVersion(452);
		StubServer.setUpgradeDownload(1);
		SdkActivity screen = upgradeScreen();
		// A failed download turns the action button into retry and toasts network_unavailable.
		await(() -> action(screen).equals(screen.getString(ResourceIds.string.upgrade_retry)));
		assertEquals(screen.getString(ResourceIds.string.network_unavailable), ShadowToast.getTextOfLatestToast());

		StubServer.setUpgradeDownload(0);
		// The same button retries; two requests for the apk in total prove the download ran again.
		screen.findViewById(ResourceIds.id.upgrade_action).performClick();
		await(() -> action(screen).equals(screen.getString(ResourceIds.string.upgrade_install)));
		assertEquals(2, StubServer.requestCount("/download/upgrade.apk"));
		assertEquals("file://" + apkPath(), shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void confirmedCloseCancelsDownloadAndEndsGame() {
		StubServer.setNewestVersion(452);
		StubServer.setUpgradeDownload(2);
		SdkActivity screen = upgradeScreen();
		// resume is called here, as the game would call it, before the close; after confirming,
		// the SDK instance must be null.
		Dorrevik.getInstance().resume(game); // as the game's onResume does
		ProgressBar bar = screen.findViewById(ResourceIds.id.upgrade_progress);
		await(() -> bar.getProgress() > 0);

		screen.findViewById(ResourceIds.id.upgrade_close).performClick();
		// The confirm dialog may appear after the click, so the test waits for it instead of
		// reading it at once.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertFalse(withText(confirm, screen.getString(ResourceIds.string.upgrade_cancel_message)).isEmpty());
		// withText finds the confirm button by its exact text; confirming must finish both the
		// upgrade screen and the game.
		withText(confirm, screen.getString(ResourceIds.string.confirm)).get(0).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(game.isFinishing());
		assertNull(Dorrevik.getInstance());

		StubServer.setUpgradeDownload(0);
		// Resuming the transfer lets the cancelled download end; its .tmp file must go, no apk may
		// appear, and no install intent may start.
		await(() -> !new File(apkPath() + ".tmp").exists());
		later();
		assertFalse(new File(apkPath()).exists());
		assertNull("no install after cancel", shadowOf(game).peekNextStartedActivity());
	}

	private SdkActivity upgradeScreen() {
		initSdk();
		SdkActivity screen = nextScreen();
		// The screen must have been started with KEY_POSITION 42; the default -1 would mean the
		// extra is missing.
		assertEquals(42, screen.getIntent().getIntExtra("KEY_POSITION", -1));
		return screen;
	}

	private static String apkPath() {
		// Where DownloadManager stores the apk fetched from StubServer's download URL; the tests
		// use it for the file, its .tmp part and the install URI.
		return DownloadManager.getFilePath(StubServer.baseUrl() + "/download/upgrade.apk");
	}

	private static String action(SdkActivity screen) {
		return ((TextView) screen.findViewById(ResourceIds.id.upgrade_action)).getText().toString();
	}

	private static ArrayList<View> withText(Dialog dialog, String text) {
		ArrayList<View> views = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches substrings and ignores case, so this keeps only views whose
		// whole text equals the given one.
		views.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
		return views;
	}
}
