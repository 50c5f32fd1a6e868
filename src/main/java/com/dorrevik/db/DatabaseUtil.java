/*
 * Stores SDK data locally through one shared UserDatabaseHelper: the ads delivered at init, the
 * logged-in user's float menu, and message-center conversations. Ads and menus are replaced
 * wholesale inside a transaction. Messages are replaced one conversation at a time and cleared on
 * logout. Every instance method is synchronized on the single instance, so a read never sees
 * another thread's half-written replacement. release() closes the helper and drops the instance,
 * and the next getInstance call opens a fresh one.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrevik.data.to.AdvTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.FloatMenuItemTO;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK本地数据：广告（adv表）、菜单（menu表）和消息中心（message_center表），都在 {@link UserDatabaseHelper} 的库中。
 */
public final class DatabaseUtil {
    /**
     * Created on first use from the application context and shared by all callers until release()
     * is called.
     */
    private static DatabaseUtil sInstance;
    private final UserDatabaseHelper mHelper;

    private DatabaseUtil(Context context) {
        mHelper = new UserDatabaseHelper(context);
    }

    public static synchronized DatabaseUtil getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context so the static instance does not keep an activity alive.
            sInstance = new DatabaseUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 关闭数据库，下次 getInstance 时重新打开
     */
    public static synchronized void release() {
        if (sInstance != null) {
            // Nulling the field makes the next getInstance build a new helper instead of handing
            // out the closed one.
            sInstance.mHelper.close();
            sInstance = null;
        }
    }

    /**
     * 用初始化下发的广告替换本地广告，null 视为没有广告
     */
    public synchronized void saveAdvs(List<AdvTO> advs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The delete and the inserts share one transaction. A failure partway through rolls back
        // to the previous ads instead of leaving an empty or partial table.
        db.beginTransaction();
        try {
            // All old rows are removed first, so an empty or null list leaves the table empty.
            db.delete(UserDatabaseHelper.TABLE_ADV, null, null);
            if (advs != null) {
                for (AdvTO adv : advs) {
                    ContentValues values = new ContentValues();
                    values.put("id", adv.getId());
                    values.put("title", adv.getTitle());
                    values.put("pic", adv.getPic());
                    values.put("url", adv.getUrl());
                    values.put("scheme_url", adv.getSchemeUrl());
                    values.put("trigger_point", adv.getTriggerPoint());
                    values.put("lottery_id", adv.getLotteryId());
                    db.insert(UserDatabaseHelper.TABLE_ADV, null, values);
                }
            }
            // Without this mark, endTransaction rolls everything back. That is what happens when
            // an exception escapes the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 本地全部广告，按保存顺序
     */
    public synchronized List<AdvTO> getAdvs() {
        List<AdvTO> advs = new ArrayList<AdvTO>();
        // Rows are ordered by _id. getColumnIndexOrThrow below throws if a column is missing, and
        // the finally block still closes the cursor.
        Cursor c = mHelper.getReadableDatabase().query(UserDatabaseHelper.TABLE_ADV, null, null, null, null, null,
                "_id");
        try {
            while (c.moveToNext()) {
                AdvTO adv = new AdvTO();
                adv.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                adv.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                adv.setPic(c.getString(c.getColumnIndexOrThrow("pic")));
                adv.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                adv.setSchemeUrl(c.getString(c.getColumnIndexOrThrow("scheme_url")));
                adv.setTriggerPoint(c.getInt(c.getColumnIndexOrThrow("trigger_point")));
                adv.setLotteryId(c.getLong(c.getColumnIndexOrThrow("lottery_id")));
                advs.add(adv);
            }
        } finally {
            c.close();
        }
        return advs;
    }

    /**
     * 用登录用户的菜单替换本地菜单，null 视为没有菜单
     */
    public synchronized void saveFloatMenuItems(List<FloatMenuItemTO> items) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Uses the same replace-all pattern as saveAdvs: the old menu rows are removed and the
            // new list is inserted within one transaction.
            db.delete(UserDatabaseHelper.TABLE_MENU, null, null);
            if (items != null) {
                for (FloatMenuItemTO item : items) {
                    ContentValues values = new ContentValues();
                    values.put("id", item.getId());
                    values.put("action", item.getAction());
                    values.put("pic", item.getPic());
                    values.put("pic_press", item.getPicPress());
                    values.put("title", item.getTitle());
                    values.put("long_title", item.getLongTitle());
                    values.put("url", item.getUrl());
                    values.put("support", item.getSupport());
                    values.put("trigger_point", item.getTriggerPoint());
                    db.insert(UserDatabaseHelper.TABLE_MENU, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * trigger_point 含有 triggerPoint 中任一位的菜单，按保存顺序
     */
    public synchronized List<FloatMenuItemTO> getFloatMenuItems(int triggerPoint) {
        List<FloatMenuItemTO> items = new ArrayList<FloatMenuItemTO>();
        // Every row is read and filtered in Java rather than through a WHERE clause in the query.
        Cursor c = mHelper.getReadableDatabase().query(UserDatabaseHelper.TABLE_MENU, null, null, null, null, null,
                "_id");
        try {
            while (c.moveToNext()) {
                int itemTrigger = c.getInt(c.getColumnIndexOrThrow("trigger_point"));
                // This is a bitwise match. A row with trigger_point 6 (bits 2 and 4) is returned
                // for triggerPoint 2, 4 or 6, but not for 1. A triggerPoint of 0 returns nothing.
                if ((itemTrigger & triggerPoint) == 0) {
                    continue;
                }
                FloatMenuItemTO item = new FloatMenuItemTO();
                item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setAction(c.getInt(c.getColumnIndexOrThrow("action")));
                item.setPic(c.getString(c.getColumnIndexOrThrow("pic")));
                item.setPicPress(c.getString(c.getColumnIndexOrThrow("pic_press")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setLongTitle(c.getString(c.getColumnIndexOrThrow("long_title")));
                item.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                item.setSupport(c.getString(c.getColumnIndexOrThrow("support")));
                // Reuses the value already read for the filter instead of reading the column
                // again.
                item.setTriggerPoint(itemTrigger);
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    /**
     * 保存轮询到的消息会话，已有的同id会话被替换
     */
    public synchronized void saveMessages(List<CenterMessageTO> messages) {
        // A null list leaves the stored conversations untouched, unlike saveAdvs, where null
        // clears the table.
        if (messages == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (CenterMessageTO msg : messages) {
                // The server id doubles as the row's _id, so a conversation that is polled again
                // replaces its old row.
                String[] whereArgs = { Long.toString(msg.getId()) };
                // Deleting and then inserting acts as a replace for each id. Conversations missing
                // from this poll stay stored.
                db.delete(UserDatabaseHelper.TABLE_MESSAGE_CENTER, "_id=?", whereArgs);
                ContentValues values = new ContentValues();
                values.put("_id", msg.getId());
                values.put("name", msg.getName());
                values.put("icon", msg.getIcon());
                values.put("latest_msg_time", msg.getCreateTime());
                values.put("latest_msg_content", msg.getContent());
                // The unread count is stored as the string the server sends.
                values.put("new_msg_num", msg.getUnreadNum());
                db.insert(UserDatabaseHelper.TABLE_MESSAGE_CENTER, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清空消息会话（退出登录时）
     */
    public synchronized void clearMessages() {
        // Runs outside a transaction, since a single delete statement is atomic in SQLite on its
        // own.
        mHelper.getWritableDatabase().delete(UserDatabaseHelper.TABLE_MESSAGE_CENTER, null, null);
    }
}
