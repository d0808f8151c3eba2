/*
 * Gives access to a prebuilt area database bundled as the raw resource ht_area. The singleton's
 * constructor copies that resource into the app data directory if the file is absent, then opens
 * it and keeps one SQLiteDatabase. Each query selects HT_Area rows by area_deep and by area id or
 * parent id, filtering on levels 1, 2 and 3 in the province, city and district queries. It maps
 * the six selected columns into HTArea objects. A query returns null if the database never opened,
 * an empty list when nothing matches, and the rows read so far if reading throws.
 */
package com.norvalia.youxuan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.models.HTArea;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper {

    public static final String TAG = SQLiteHelper.class.getSimpleName();

    private static SQLiteHelper instance = null;

    private String dbName;

    private String dbDir;

    /**
     * 8388608 is 8 × 1024 × 1024 bytes, allocated as one array for each copy.
     */
    private final int bufferSize = 8388608;

    /**
     * Stays null if copyAndOpen failed. Every query checks this before running.
     */
    private SQLiteDatabase database;

    private Context context;

    private SQLiteHelper(Context context) {
        this.context = context;
        this.dbName = "ht_area.sqlite";
        // getDataDirectory() is "/data", so this gives "/data/data/<package>", e.g.
        // /data/data/com.norvalia.youxuan/ht_area.sqlite.
        this.dbDir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName();
        // Opening in the constructor means the first getInstance call does the copy and open on
        // the calling thread.
        open();
    }

    public static SQLiteHelper getInstance() {
        if (instance == null) {
            synchronized (SQLiteHelper.class) {
                if (instance == null) {
                    instance = new SQLiteHelper(YXApplication.context);
                }
            }
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void open() {
        Log.d(TAG, this.dbDir + "/" + this.dbName);
        // Replaces the held reference without closing any earlier one. After close(), calling this
        // reopens the already-copied file without copying again.
        this.database = copyAndOpen(this.dbDir + "/" + this.dbName);
    }

    /**
     * 拷贝一个数据库文件到指定的文件夹,然后打开
     * 
     * @param path
     * @return
     */
    private SQLiteDatabase copyAndOpen(String path) {
        SQLiteDatabase rel = null;
        try {
            File f = new File(path);
            // The copy only happens when the file is missing, so an existing database is kept even
            // if the bundled resource differs.
            if (!f.exists()) {
                Log.d(TAG, "dump.sqlite file isn't existed in data directory, copy to.");
                // copy from the raw resource
                InputStream is = context.getResources().openRawResource(R.raw.ht_area);
                // Writing to a .tmp file and then renaming it keeps a partly written copy from
                // ever appearing under the final name, where the existence check would treat it as
                // complete.
                File tmp = new File(path + ".tmp");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(tmp);
                    byte[] buffer = new byte[bufferSize];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    // The stream is closed before the rename so every byte is written and the
                    // handle released. Setting fos to null stops the finally block from closing it
                    // a second time.
                    fos.close();
                    fos = null;
                    // A failed rename raises IOException. The catch below handles it, so
                    // copyAndOpen returns null.
                    if (!tmp.renameTo(f)) {
                        throw new IOException("rename failed");
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                    // After a successful rename the .tmp file no longer exists and this does
                    // nothing. After a failure it removes the partial copy.
                    tmp.delete();
                }
            }

            // open
            rel = SQLiteDatabase.openOrCreateDatabase(path, null);

        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException because it is a subclass of it.
            // Both leave rel null.
            Log.e(TAG, "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IO exception");
            e.printStackTrace();
        }

        return rel;
    }

    public void close() {
        // Checks for null and for an already closed database. The singleton keeps the reference,
        // so open() must be called again before further queries.
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * 读取所有省份的信息
     *
     * @return
     */
    public List<HTArea> queryProvinces() {
        List<HTArea> list = null;
        if (this.database != null) {
            list = new ArrayList<HTArea>();
            try {
                // The getString indexes 0 to 5 below depend on this column order, and the
                // Area_Region setter depends on area_region being last.
                Cursor cursor = this.database.rawQuery("SELECT area_id ,area_name,area_parent_id,area_sort,area_deep,area_region from HT_Area where area_deep = ?", new String[]{"1"});
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HTArea province = new HTArea();
                    province.setArea_id(cursor.getString(0));
                    province.setArea_name(cursor.getString(1));
                    province.setArea_parent_id(cursor.getString(2));
                    province.setArea_sort(cursor.getString(3));
                    province.setArea_deep(cursor.getString(4));
                    province.setArea_Region(cursor.getString(5));
                    Log.d(TAG, province.toString());
                    list.add(province);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取省份下面所有的市
     *
     * @param PId
     * @return
     */
    public List<HTArea> queryCitiesByProvince(String PId) {
        List<HTArea> list = null;
        if (this.database != null) {
            list = new ArrayList<HTArea>();
            try {
                Cursor cursor = this.database.rawQuery("SELECT area_id ,area_name,area_parent_id,area_sort,area_deep,area_region from HT_Area where area_deep = ? and area_parent_id = ?"
                        , new String[]{"2", String.valueOf(PId)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HTArea city = new HTArea();
                    city.setArea_id(cursor.getString(0));
                    city.setArea_name(cursor.getString(1));
                    city.setArea_parent_id(cursor.getString(2));
                    city.setArea_sort(cursor.getString(3));
                    city.setArea_deep(cursor.getString(4));
                    city.setArea_Region(cursor.getString(5));
                    Log.d(TAG, city.toString());
                    list.add(city);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 根据省份的编号,查询对应的省份
     *
     * @param PId
     * @return
     */
    public List<HTArea> queryProvinceById(String PId) {
        List<HTArea> list = null;
        if (this.database != null) {
            list = new ArrayList<HTArea>();
            try {
                // Requires both level 1 and the given id, so passing a city or district id gives
                // an empty list.
                Cursor cursor = this.database.rawQuery("SELECT area_id ,area_name,area_parent_id,area_sort,area_deep,area_region from HT_Area where area_deep = ? and area_id = ?", new String[]{"1", String.valueOf(PId)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HTArea area = new HTArea();
                    area.setArea_id(cursor.getString(0));
                    area.setArea_name(cursor.getString(1));
                    area.setArea_parent_id(cursor.getString(2));
                    area.setArea_sort(cursor.getString(3));
                    area.setArea_deep(cursor.getString(4));
                    area.setArea_Region(cursor.getString(5));
                    Log.d(TAG, area.toString());
                    list.add(area);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 根据地区的编号,查询对应的地区
     *
     * @param CId
     * @return
     */
    public List<HTArea> queryAreaById(String CId) {
        List<HTArea> list = null;
        if (this.database != null) {
            list = new ArrayList<HTArea>();
            try {
                // No area_deep filter, so an id at any level matches.
                Cursor cursor = this.database.rawQuery("SELECT area_id ,area_name,area_parent_id,area_sort,area_deep,area_region from HT_Area where area_id = ?", new String[]{String.valueOf(CId)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HTArea area = new HTArea();
                    area.setArea_id(cursor.getString(0));
                    area.setArea_name(cursor.getString(1));
                    area.setArea_parent_id(cursor.getString(2));
                    area.setArea_sort(cursor.getString(3));
                    area.setArea_deep(cursor.getString(4));
                    area.setArea_Region(cursor.getString(5));
                    Log.d(TAG, area.toString());
                    list.add(area);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取城市下面所有的区县
     *
     * @param CId
     * @return
     */
    public List<HTArea> queryDistrictsByCity(String CId) {
        List<HTArea> list = null;
        if (this.database != null) {
            list = new ArrayList<HTArea>();
            try {
                Cursor cursor = this.database.rawQuery("SELECT area_id ,area_name,area_parent_id,area_sort,area_deep,area_region from HT_Area where area_deep = ? and area_parent_id = ?"
                        , new String[]{"3", String.valueOf(CId)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HTArea district = new HTArea();
                    district.setArea_id(cursor.getString(0));
                    district.setArea_name(cursor.getString(1));
                    district.setArea_parent_id(cursor.getString(2));
                    district.setArea_sort(cursor.getString(3));
                    district.setArea_deep(cursor.getString(4));
                    district.setArea_Region(cursor.getString(5));
                    Log.d(TAG, district.toString());
                    list.add(district);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

}
