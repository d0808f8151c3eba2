/*
 * Opens a SQLite database holding one message table, built from the DataBaseColumn names.
 * SQLiteOpenHelper calls onCreate the first time the database file is opened. onCreate builds the
 * table and sets the static created flag. An upgrade runs the same creation step, which leaves an
 * existing table unchanged.
 */
package com.cyvelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建管理工具类
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * The two-argument constructor always passes this value. onUpgrade is therefore only reached
     * through the four-argument constructor with a higher version.
     */
    private static final int version = 1;
    /**
     * Public and not final, so changing it before onCreate changes the name of the table that gets
     * created.
     */
    public static String tableName = "zaldarix_message";
    /**
     * Static, so it is shared by all instances. It becomes true only when onCreate runs after the
     * last two-argument construction.
     */
    public static boolean created = false;

    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBaseHelper(Context context, String name) {
        this(context, name, null, version);
        // Only this constructor resets the flag. The four-argument constructor leaves the shared
        // value as it was.
        created = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        created = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the creation step only. Because that step uses IF NOT EXISTS, an existing table
        // keeps its old columns and data.
        onCreate(db);
    }

    private void createTable( SQLiteDatabase db ) {
        // IF NOT EXISTS makes repeat calls do nothing. The is_com, state and is_read columns
        // default to 0 when an insert leaves them out.
        db.execSQL( "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + DataBaseColumn.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DataBaseColumn.chatIdColumn + " TEXT, "
                + DataBaseColumn.messageIdColumn + " TEXT, "
                +DataBaseColumn.isComColumn+" INTEGER DEFAULT 0, "
                + DataBaseColumn.messageColumn + " TEXT, "
                + DataBaseColumn.serverTimeColumn + " INTEGER, "
                + DataBaseColumn.urlColumn + " TEXT, "
                + DataBaseColumn.fileTypeColumn + " TEXT, "
                + DataBaseColumn.fileNameColumn + " TEXT, "
                + DataBaseColumn.stateColumn + " INTEGER DEFAULT 0, "
                + DataBaseColumn.messageTypeColumn + " TEXT, "
                + DataBaseColumn.isReadColumn + "  INTEGER DEFAULT 0, "
                + DataBaseColumn.markColumn + " TEXT );"
        );
    }
}
