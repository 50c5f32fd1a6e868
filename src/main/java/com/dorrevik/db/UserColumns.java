/*
 * Holds the user table's column names in table order and returns a fresh copy on each call, so
 * callers cannot change the shared array.
 */
package com.dorrevik.db;

/**
 * user表的列名
 */
public final class UserColumns {
    private static final String[] ALL_COLUMNS = { "MID", "TOKEN", "USERNAME", "NICKNAME", "LAST_LOGIN_TIME",
            "IS_FAST", "LOGIN_STR", "ENCRYPTED_STR_V4", "PASSWORD" };

    private UserColumns() {
    }

    /**
     * user表的全部列，顺序同建表语句
     */
    public static String[] getAllColumns() {
        return ALL_COLUMNS.clone();
    }
}
