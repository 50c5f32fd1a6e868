/*
 * Runs the SDK's own SQLite database through SQLiteOpenHelper: it builds the full current table
 * set on a fresh install and steps older schemas forward on upgrade. It also keeps a separate
 * database file under StorageUtil.getRootDirectory() plus DIR_SDK31 that holds only a user table.
 * openUserDatabase opens that file into userDb, and close releases it before the helper's own
 * database. When upgrading from version 2 or lower, user rows read from the helper's own database
 * through upgradeDb are copied into the external file. The static create helpers take the target
 * database, so the same DDL serves onCreate, onUpgrade and the external file.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.StorageUtil;

import java.io.File;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name handed to the helper's own database; the external user file uses DB_FILE_NAME inside
     * DIR_SDK31 instead.
     */
    public static final String DB_NAME = ".dwonjoy.sdk";
    public static final String DIR_SDK30 = "/dorrevik/SDK3.0/";
    /**
     * Subdirectory appended to the storage root for the external user file; deleteOutdatedDatabase
     * removes this whole directory.
     */
    public static final String DIR_SDK31 = "/dorrevik/SDK3.1/";
    public static final String DB_FILE_NAME = "user.db.dorrevik";
    /**
     * These constants label the case branches of onUpgrade; each branch brings the schema from
     * that version one step forward and falls through to the next.
     */
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;
    public static final int VERSION_9 = 9;
    public static final int VERSION_10 = 10;
    /**
     * Also serves as the final, empty case label in onUpgrade. When it is raised, the old value
     * needs its own case holding the newest steps, or an install at that version lands in default
     * and gets no changes.
     */
    public static final int DATABASE_VERSION = VERSION_10;
    /**
     * The user table exists both in the helper's database and in the external file; the migration
     * reads the first and writes the second.
     */
    public static final String TABLE_USER = "user";
    public static final String TABLE_MSG = "msg";
    public static final String TABLE_SYSTEMMSG = "systemmsg";
    public static final String TABLE_TIMESTAMP = "timestamp";
    public static final String TABLE_UNREAD = "unread";
    public static final String TABLE_ADV = "adv";
    public static final String TABLE_MENU = "menu";
    public static final String TABLE_THIRD_LOGIN = "third_login";
    public static final String TABLE_THIRD_REGIST = "third_regist";
    public static final String TABLE_FREQUENCY_LIMIT = "frequency_limit";
    public static final String TABLE_ANN_READ_FLAG = "ann_read_flag";
    /**
     * 新增消息
     */
    public static final String TABLE_MESSAGE_CENTER = "message_center";
    /**
     * 站内信
     */
    public static final String TABLE_MESSAGE_SITE = "message_site";
    /**
     * External user database opened by openUserDatabase. insertRow, updateRows, deleteRows and
     * queryRows all target it and do nothing when it is null, for example when opening failed;
     * close closes it and sets it back to null.
     */
    private SQLiteDatabase userDb;
    /**
     * Holds the db passed to the last onUpgrade, so the migration helpers can reach it without a
     * parameter; it is null until an upgrade has run.
     */
    private SQLiteDatabase upgradeDb;

    public UserDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Plain CREATE TABLE with no catch; it relies on db being new and would throw if user
        // already existed.
        createUserTable(db);
        createSystemMsgTable(db);
        createTimestampTable(db);
        createUnreadTable(db);
        // Touches only the external file, so its place among the db creates does not change db; it
        // makes sure the external file and its user table exist.
        openUserDatabase();
        createAdvTable(db);
        createThirdLoginTable(db);
        createThirdRegistTable(db );
        createFrequencyLimitTable(db);
        createMenuTable(db);
        createAnnReadFlagTable(db);
        createMessageCenterTable(db);
        createMessageSiteTable(db);
    }

    /**
     * 旧版本的用户数据库目录整体删除
     */
    private static void deleteOutdatedDatabase() {
        File dirFile = new File(StorageUtil.getRootDirectory().getAbsolutePath() + DIR_SDK31);
        if (dirFile.exists()) {
            try {
                File file = new File(dirFile, DB_FILE_NAME);
                // Checked before opening because openOrCreateDatabase would otherwise create an
                // empty file.
                if (file.exists()) {
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
                    // Example: a file reporting version 9 is below 10, so the directory is
                    // deleted; a file at 10 is kept.
                    if (db.getVersion() < DATABASE_VERSION) {
                        db.close();
                        deleteRecursively(dirFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depth-first: children are removed before their directory, since File.delete fails on a
     * non-empty directory. A null listFiles result (not a directory, or an I/O error) skips the
     * children, and every delete result is ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    /**
     * Builds the storage root plus DIR_SDK31, creates missing directories and opens DB_FILE_NAME
     * into userDb. If opening throws, the error is printed and userDb keeps its earlier value.
     */
    private void openUserDatabase() {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtil.getRootDirectory().getAbsolutePath());
        sb.append(DIR_SDK31);
        File dirFile = new File(sb.toString());
        if (!dirFile.exists()) {
            // The mkdirs result is ignored; if it fails, the open below throws and is caught.
            dirFile.mkdirs();
        }
        File file;
        try {
            file = new File(dirFile, DB_FILE_NAME);
            // The existence check must come before opening, because the open creates the file. The
            // user table is built only for a new file, since createUserTable has no IF NOT EXISTS
            // and would throw on an existing one.
            if (!file.exists()) {
                userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
                createUserTable(userDb);
            } else {
                userDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored first because recreateMsgTable, recreateSystemMsgTable, migrateUsers and
        // upgradeMediaColumns read upgradeDb, not the parameter.
        upgradeDb = db;
        switch (oldVersion) {
            case 1:
                createMsgTable(db);
                createTimestampTable(db);
                createUnreadTable(db);
            // Opens the external file before migrateUsers, which reads users from upgradeDb and
            // writes them into userDb.
            case VERSION_2:
                // 迁移旧user表数据
                openUserDatabase();
                migrateUsers();
            case VERSION_3:
                // Its DROP TABLE has no IF EXISTS, so this step expects msg to be present, either
                // from the version-1 step or from the older schema; existing messages are lost.
                recreateMsgTable();
            case VERSION_4:
                // These creates use IF NOT EXISTS with the current columns, so adv already has
                // scheme_url and lottery_id and menu already has long_title and id; this is why
                // the later ALTERs run only when oldVersion > VERSION_4.
                createAdvTable(db);
                createThirdLoginTable(db);
                createThirdRegistTable(db);
                createFrequencyLimitTable(db);
                createMenuTable(db);
                // For versions 4 and below, any msg table made by the earlier steps is removed
                // here and systemmsg is created in its place.
                db.execSQL("DROP TABLE IF EXISTS msg");
                createSystemMsgTable(db);
            case VERSION_5:
                createAnnReadFlagTable(db);
            case VERSION_6:
                // systemmsg is dropped and rebuilt with the full current columns, media ones
                // included.
                recreateSystemMsgTable();

            case VERSION_7:
                // 版本4及以下时menu、adv表在上面已按新结构创建，不再添加列
                if (oldVersion > VERSION_4) {
                    db.execSQL("alter table menu add column long_title TEXT ;");
                    db.execSQL("alter table adv add column scheme_url TEXT ;");
                }
                // Not inside a try, so a DDL error here propagates out of onUpgrade.
                createMessageCenterTable(db);
                createMessageSiteTable(db);
            case VERSION_8:
                if (oldVersion > VERSION_4) {
                    // upgradeDb is the same object as db at this point; the guard has the same
                    // reason as the one in the version-7 step.
                    upgradeDb.execSQL("alter table menu add column id INTEGER ;");
                }

            case VERSION_9:
                if (oldVersion > VERSION_4) {
                    db.execSQL("alter table adv add column lottery_id TEXT ;");
                }
                // Runs for every old version up to 9 and relies on its own catches when a table
                // was just created with the media columns.
                upgradeMediaColumns();

            // Nothing to do at the current version; an old version with no case label also makes
            // no changes.
            case DATABASE_VERSION:
                break;
            default:
                break;
        }
    }

    /**
     * 同时关闭创建或升级时打开的外部用户库
     */
    @Override
    public synchronized void close() {
        if (userDb != null) {
            userDb.close();
            userDb = null;
        }
        super.close();
    }

    /**
     * 消息中心表，系统消息表添加媒体相关字段
     */
    private void upgradeMediaColumns() {
        // The two tables sit in separate try blocks, so a failure on message_center does not stop
        // the systemmsg ALTERs. Within a block, the first failing ALTER skips the rest: when
        // message_center was just created with media_type, the first statement throws and none of
        // the five run, since all of those columns already exist.
        try {
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_MESSAGE_CENTER + " add column media_type INTEGER;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_MESSAGE_CENTER + " add column media_url TEXT;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_MESSAGE_CENTER + " add column media_file_size Long;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_MESSAGE_CENTER + " add column media_duration Long;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_MESSAGE_CENTER + " add column media_obj_id varchar(100);");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // systemmsg gets no media_obj_id, matching createSystemMsgTable.
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_SYSTEMMSG + " add column media_type INTEGER;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_SYSTEMMSG + " add column media_url TEXT;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_SYSTEMMSG + " add column media_file_size Long;");
            upgradeDb.execSQL("alter table " + UserDatabaseHelper.TABLE_SYSTEMMSG + " add column media_duration Long;");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * menu表添加id字段
     */
    private void addMenuIdColumn() {
        // Throws if menu already has an id column, as it does whenever createMenuTable built it.
        upgradeDb.execSQL("alter table menu add column id INTEGER ;");
    }

    /**
     * 删掉msg表并重建
     */
    private void recreateMsgTable(){
        // createMsgTable catches its own SQLException, but this DROP does not, so a missing msg
        // table aborts the upgrade.
        upgradeDb.execSQL("drop table msg");
        createMsgTable(upgradeDb);
    }
    
    /**
     * 删掉系统消息表并重建
     */
    private void recreateSystemMsgTable(){
        // Dropped first because createSystemMsgTable uses IF NOT EXISTS and would otherwise leave
        // the old structure in place.
        upgradeDb.execSQL("drop table systemmsg");
        createSystemMsgTable(upgradeDb);
    }

    private void migrateUsers() {
        // getUsers never returns null, so an empty array just skips the loop; users arrive newest
        // login first.
        UserTO[] users = getUsers();
        if (users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                UserTO user = users[i];
                updateUser(user);
            }
        }
    }

    private UserTO[] getUsers() {
        return queryUsers();
    }

    private void updateUser(UserTO user) {
        if (user == null) {
            return;
        }
        // A new MID is inserted whole; an existing MID, or a failed insert, falls through to the
        // field-by-field update.
        boolean success = saveUserIfAbsent(user);
        if (success) {
            return;
        }
        updateUserRows(user);
    }

    /**
     * Only non-empty strings and a positive login time are written, so blank migrated values never
     * overwrite stored ones. IS_FAST is never updated here. Example: a user with an empty nickname
     * and time 0 updates only TOKEN, USERNAME and ENCRYPTED_STR_V4 where those are set.
     */
    private int updateUserRows(UserTO user) {
        String[] whereArgs = { Long.toString(user.getMid()) };
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(user.getAccessToken())) {
            values.put("TOKEN", user.getAccessToken());
        }
        if (!TextUtils.isEmpty(user.getUsername())) {
            values.put("USERNAME", user.getUsername());
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            values.put("NICKNAME", user.getNickname());
        }
        if (user.getLastLoginTime() > 0) {
            values.put("LAST_LOGIN_TIME", user.getLastLoginTime());
        }
        if (!TextUtils.isEmpty(user.getEncryptedStr())) {
            values.put("ENCRYPTED_STR_V4", user.getEncryptedStr());
        }
        return updateRows(values, "MID=?", whereArgs);
    }

    private int updateRows(ContentValues values, String whereClause, String[] whereArgs) {
        if (userDb != null) {
            try {
                // SQLiteDatabase.update throws on empty values, for example when all fields were
                // blank; the catch below swallows that, and the method returns 0 on every path.
                userDb.update(TABLE_USER, values, whereClause, whereArgs);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Returns true only when the MID was absent and the insert produced a positive row id; false
     * sends updateUser to the update path.
     */
    private boolean saveUserIfAbsent(UserTO user) {
        boolean success = false;
        if (user != null) {
            String[] whereArgs = { Long.toString(user.getMid()) };
            Cursor cursor = null;
            boolean hasData;
            try {
                cursor = queryRows(new String[] { "MID" }, "MID=?", whereArgs);
                // queryRows returns null on error, which also counts as absent and leads to an
                // insert.
                hasData = cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                // On a query exception any row with this MID is deleted first, so the insert below
                // does not hit the MID primary key.
                deleteUser(user.getMid());
                hasData = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!hasData) {
                ContentValues values = new ContentValues();
                values.put("MID", user.getMid());
                values.put("TOKEN", user.getAccessToken());
                values.put("USERNAME", user.getUsername());
                values.put("NICKNAME", user.getNickname());
                values.put("LAST_LOGIN_TIME", user.getLastLoginTime());
                // Stored as 1 or 0 to match the integer column and the == 1 check in queryUsers.
                values.put("IS_FAST", user.isFast() ? 1 : 0);
                values.put("ENCRYPTED_STR_V4", user.getEncryptedStr());
                long rowId = insertRow(values);
                // insert returns -1 on failure, and insertRow returns 0 when userDb is null or an
                // exception occurs; both fail this check.
                success = rowId > 0;
            }
        }
        return success;
    }

    private long insertRow(ContentValues values) {
        long rowId = 0;
        if (userDb != null) {
            try {
                rowId = userDb.insert(TABLE_USER, null, values);
            } catch (Exception e) {
            }

        }
        return rowId;
    }

    /**
     * Returns the number of deleted rows, or 0 when userDb is null or the delete fails.
     */
    private int deleteUser(long mid) {
        int deleteRows = 0;
        try {
            deleteRows = deleteRows("MID=?", new String[] { Long.toString(mid) });
        } catch (Exception e) {
        }
        return deleteRows;
    }

    private int deleteRows(String whereClause, String[] whereArgs) {
        if (userDb != null) {
            try {
                return userDb.delete(TABLE_USER, whereClause, whereArgs);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Returns null when there is no external database or the query fails; callers must close any
     * cursor returned.
     */
    private Cursor queryRows(String[] projection, String selection, String[] selectionArgs) {
        if (userDb == null) {
            return null;
        }
        try {
            return userDb.query(TABLE_USER, projection, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads every row of the helper's own user table, which is the migration source, in the given
     * order.
     */
    private Cursor queryUpgradeRows(String[] projection, String orderBy) {
        if (upgradeDb == null) {
            return null;
        }

        try {
            return upgradeDb.query(TABLE_USER, projection, null, null, null, null, orderBy);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The array is sized to the cursor count and filled in cursor order. Any read error, such as a
     * missing column, turns the whole result into an empty array rather than a partial one, so
     * nothing is migrated.
     */
    private UserTO[] queryUsers() {
        UserTO[] users = null;
        Cursor c = null;
        try {
            c = queryUpgradeRows(UserColumns.getAllColumns(), "LAST_LOGIN_TIME desc");
            if (c != null) {
                users = new UserTO[c.getCount()];
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped
                // and a zero-length array is returned.
                c.moveToFirst();
                int index = 0;
                while (!c.isAfterLast()) {
                    UserTO user = new UserTO();
                    user.setMid(c.getLong(c.getColumnIndex("MID")));
                    user.setAccessToken(c.getString(c.getColumnIndex("TOKEN")));
                    user.setUsername(c.getString(c.getColumnIndex("USERNAME")));
                    user.setNickname(c.getString(c.getColumnIndex("NICKNAME")));
                    user.setLastLoginTime(c.getLong(c.getColumnIndex("LAST_LOGIN_TIME")));
                    user.setFast(c.getInt(c.getColumnIndex("IS_FAST")) == 1);

                    users[index++] = user;
                    c.moveToNext();
                }
            } else {
                users = new UserTO[0];
            }
        } catch (Exception e) {
            users = new UserTO[0];
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return users;
    }

    /**
     * MID is the primary key, so each account has one row and inserting a duplicate MID fails.
     * Callers run this only on a new database or file, since it has no IF NOT EXISTS.
     */
    private static void createUserTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(TABLE_USER).append(" ( ");
        sb.append("MID Long primary key,");
        sb.append("TOKEN varchar(100),");
        sb.append("USERNAME varchar(100),");
        sb.append("NICKNAME varchar(100),");
        sb.append("LAST_LOGIN_TIME Long,");
        sb.append("IS_FAST integer,");
        sb.append("LOGIN_STR varchar(200),");
        sb.append("ENCRYPTED_STR_V4 varchar(800),");
        sb.append("PASSWORD varchar(100));");
        db.execSQL(sb.toString());
    }

    /**
     * Plain CREATE TABLE; if msg already exists the SQLException is printed and ignored.
     */
    private static void createMsgTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("create table ").append(TABLE_MSG).append(" ( ");
            sb.append("MSG_ID Long primary key,");
            sb.append("CONTENT varchar,");
            sb.append("MID varchar,");
            sb.append("CREATED_BY_INFO varchar,");
            sb.append("CREATED_AVATAR varchar,");
            sb.append("IS_READ integer,");
            sb.append("DATE_TIMES_TAMP varchar,");
            sb.append("CREATED_DATE varchar);");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Already holds the media columns that upgradeMediaColumns adds by ALTER, which is why those
     * ALTERs fail and are caught after a rebuild.
     */
    private static void createSystemMsgTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SYSTEMMSG).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("id INTEGER,");
            sb.append("sender_nickname TEXT,");
            sb.append("title TEXT,");
            sb.append("url TEXT,");
            sb.append("content TEXT,");
            sb.append("contentText TEXT,");
            sb.append("business_category INTEGER default 0,");
            sb.append("publish_time TEXT,");
            sb.append("read INTEGER,");

            sb.append("media_type INTEGER,");
            sb.append("media_url TEXT,");
            sb.append("media_file_size Long,");
            sb.append("media_duration Long");


            sb.append(");");

            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain CREATE TABLE; an existing table only causes a printed SQLException.
     */
    private static void createTimestampTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("create table ").append(TABLE_TIMESTAMP).append(" ( ");
            sb.append("ID integer primary key autoincrement,");
            sb.append("MID varchar,");
            sb.append("TIMESTAMP varchar);");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as the timestamp table: an autoincrement key, a MID and one value column.
     */
    private static void createUnreadTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("create table ").append(TABLE_UNREAD).append(" ( ");
            sb.append("id integer primary key autoincrement,");
            sb.append("MID varchar,");
            sb.append("UNREAD integer);");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Already includes scheme_url and lottery_id, which the upgrade adds by ALTER only for tables
     * created before this schema.
     */
    private static void createAdvTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_ADV).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("id INTEGER,");
            sb.append("title TEXT,");
            sb.append("pic TEXT,");
            sb.append("url TEXT,");
            sb.append("scheme_url TEXT,");
            sb.append("trigger_point INTEGER,");
            sb.append("lottery_id INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as the third_regist table except for the login_type column.
     */
    private static void createThirdLoginTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_THIRD_LOGIN).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("title TEXT,");
            sb.append("login_type INTEGER,");
            sb.append("pic TEXT,");
            sb.append("pic_press TEXT,");
            sb.append("url TEXT,");
            sb.append("support INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static void createThirdRegistTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_THIRD_REGIST).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("title TEXT,");
            sb.append("regist_type INTEGER,");
            sb.append("pic TEXT,");
            sb.append("pic_press TEXT,");
            sb.append("url TEXT,");
            sb.append("support INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS makes repeated calls leave an existing table unchanged.
     */
    private static void createFrequencyLimitTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_FREQUENCY_LIMIT).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("res TEXT,");
            sb.append("interval INTEGER,");
            sb.append("times INTEGER,");
            sb.append("roll INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Already includes long_title and id, so the guarded ALTERs in onUpgrade skip tables built
     * here.
     */
    private static void createMenuTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_MENU).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("action INTEGER,");
            sb.append("pic TEXT,");
            sb.append("pic_press TEXT,");
            sb.append("title TEXT,");
            sb.append("long_title TEXT,");
            sb.append("url TEXT,");
            sb.append("support TEXT,");
            sb.append("trigger_point INTEGER,");
            sb.append("id INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS makes repeated calls leave an existing table unchanged.
     */
    private static void createAnnReadFlagTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_ANN_READ_FLAG).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("id INTEGER,");
            sb.append("isReaded INTEGER,");
            sb.append("needshow INTEGER");
            sb.append(");");
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建消息中心表
     * @param db
     */
    private static void createMessageCenterTable(SQLiteDatabase db) {
            // Unlike most creates there is no catch here, so an SQLException propagates and aborts
            // onCreate or onUpgrade. _id is not a primary key, so the schema does not stop
            // duplicate ids.
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_MESSAGE_CENTER).append("(");
            sb.append("_id Long,");
            sb.append("name varchar(100),");
            sb.append("icon varchar(100),");
            sb.append("latest_msg_time Long,");
            sb.append("latest_msg_content varchar(100),");
            sb.append("new_msg_num varchar(100),");
            sb.append("sender_mid Long,");
            sb.append("session_id varchar(200),");
            sb.append("media_type INTEGER,");
            sb.append("media_url TEXT,");
            sb.append("media_file_size Long,");
            sb.append("media_duration Long,");
            sb.append("media_obj_id varchar(100)");
            sb.append(");");
            db.execSQL(sb.toString());
    }

    /**
     * 创建站内信表
     * @param db
     */
    private static void createMessageSiteTable(SQLiteDatabase db){
        // Also uncaught, like the message center table, and _id again carries no primary key;
        // every other column is text.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_MESSAGE_SITE).append("(");
        sb.append("_id Long,");
        sb.append("content varchar(100),");
        sb.append("createTime varchar(100),");
        sb.append("sourceId varchar(100),");
        sb.append("objId varchar(100),");
        sb.append("readStatus varchar(100),");
        sb.append("isNotice varchar(200),");
        sb.append("receiveMid varchar(100),");
        sb.append("sendMid varchar(100),");
        sb.append("sendTag varchar(200),");
        sb.append("sessionId varchar(200)");
        sb.append(");");
        db.execSQL(sb.toString());
    }
}
