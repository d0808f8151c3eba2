/*
 * Stores reply notices in a local SQLite table, one row per inserted message; openDatabase must
 * run before insertMessage.
 */
package com.cyvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvelix.model.Message;

/**
 * 工单回复的提醒记录(标题为工单id, 内容为更新时间)
 */
public class KF5SDKtoHelper extends SQLiteOpenHelper {

    private static final String TABLE = "kf5_ticket_message";
    /**
     * Null until openDatabase runs.
     */
    private SQLiteDatabase database;

    public KF5SDKtoHelper(Context context) {
        super(context, "kf5_sdk_message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this statement, so an existing table keeps its rows
        // and columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, is_read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void openDatabase() {
        database = getWritableDatabase();
    }

    public void closeDatabase() {
        close();
    }

    public void insertMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("title", message.getTitle());
        values.put("content", message.getContent());
        // SQLite has no boolean type, so the read flag is stored as 1 or 0.
        values.put("is_read", message.isRead() ? 1 : 0);
        database.insert(TABLE, null, values);
    }
}
