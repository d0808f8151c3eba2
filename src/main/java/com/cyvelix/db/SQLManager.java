/*
 * Keeps one database helper and one SQLiteDatabase in static fields shared by all instances. It
 * opens a writable database on construction and reopens it lazily in getDatabase after a close.
 * release clears both.
 */
package com.cyvelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelix.utils.SDKPreference;

public class SQLManager {
    private static DataBaseHelper helper;
    private static SQLiteDatabase database;

    /**
     * 构造函数
     */
    public SQLManager(Context context) {
        initDatabase(context);
    }

    private void initDatabase(Context context) {

        if (helper == null) {
            // The file name includes the current IM user's id, giving each user a separate
            // database file.
            String key = "kf5_chat_" + SDKPreference.getIMUser(context).getId() + ".db";
            helper = new DataBaseHelper(context, key);
        }
        if (database == null) {
            database = helper.getWritableDatabase();
        }
    }

    public void shutdown() {
        /**释放数据库大管家*/
        try {
            if (null != helper) {
                helper.close();
            }
            closeDatabase();
        } catch (Exception e) {
        }

    }

    private void openDatabase(boolean readOnly) {
        // Does nothing once release has cleared the helper, so getDatabase then returns null until
        // a new instance is constructed.
        if (this.helper != null && database == null) {
            if (readOnly) {
                database = helper.getReadableDatabase();
            } else {
                database = helper.getWritableDatabase();
            }
        }
    }

    public final void reopen() {
        closeDatabase();
        openDatabase(false);
    }

    protected final SQLiteDatabase getDatabase() {
        openDatabase(false);
        return database;
    }

    private void closeDatabase() {
        if (database != null) {
            database.close();
            // Clearing the field lets the next getDatabase call reopen the database.
            database = null;
        }
    }

    protected void release() {
        shutdown();
        // shutdown has already cleared database, so this call finds it null and does nothing.
        closeDatabase();
        helper = null;
    }

}
