/*
 * Robolectric tests of SDK initialisation: what it stores for later jobs, the upgrade of a
 * database written at an older version, and the check on the server sequence number.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.db.UserDatabaseHelper;
import com.dorrevik.stub.StubServer;
import com.dorrevik.util.Util;

import org.junit.Test;

import java.io.File;

/** Initialise. */
public class InitTest extends SdkTestCase {

	@Test
	public void initKeepsWhatLaterJobsRead() {
		initSdk();
		assertFalse(DatabaseUtil.getInstance(game).getAdvs().isEmpty());
		assertEquals(StubServer.baseUrl() + "/download/gamecenter.apk",
				Util.getFromSharedPreferences("dj_key_game_center_url", game));
		assertFalse(Util.getFromSharedPreferences("dj_KEY_MSG_TYPES", game).isEmpty());
	}

	@Test
	public void initUpgradesADatabaseFromVersion4() {
		File file = game.getDatabasePath(UserDatabaseHelper.DB_NAME);
		// The databases folder may not exist yet in a fresh test sandbox.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// A file left at VERSION_4 makes init go through the upgrade before the same checks are
		// run again.
		old.setVersion(UserDatabaseHelper.VERSION_4);
		old.close();
		initKeepsWhatLaterJobsRead();
	}

	@Test(expected = IllegalArgumentException.class)
	public void serverSeqNumMustBeDigits() {
		// "12a" contains a letter, so getInstance throws IllegalArgumentException.
		Dorrevik.getInstance(game, "1", "1", "12a", "key", () -> { });
	}
}
