/*
 * Gives read access to a bundled SQLite table of regions, HT_Area, where provinces, cities and
 * areas sit at depths 1, 2 and 3 and link to their parent through area_parent_id. The constructor
 * copies the raw resource into the app's data directory the first time and opens it, keeping one
 * SQLiteDatabase per helper. Callers then walk the tree in order: queryProvinces, then queryCities
 * with a province id, then queryAreas with a city id, turning each row into an AddressDataModel.
 * If opening failed, the database stays null and each query returns null instead of a list.
 */
package com.norvalia.youxuan.utils.AddressManagerUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressSQLHelper {

    public static final String TAG = AddressSQLHelper.class.getSimpleName();
    private Context context;
    // database name
    private String databaseName;
    // database store directory
    private String databaseDir;
    // buffer size for database extracting, 8M
    private final int bufferSize = 8*1024*1024;
    // database object
    private SQLiteDatabase database;

    /**
     * Opens the database right away, so a new helper is ready to query as soon as it exists; the
     * file lives directly in the application's data directory under a fixed name.
     */
    public AddressSQLHelper(Context c) {
        context = c;
        databaseName = "ht_area2.sqlite";
        databaseDir = context.getApplicationInfo().dataDir;
        this.openDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void openDatabase() {
        Log.d(TAG, this.databaseDir + "/" + this.databaseName);
        this.database = this.copyAndOpenDatabase(this.databaseDir + "/" + this.databaseName);
    }

    /**
     * Returns null when the copy or open throws an IOException, so callers must check getDatabase
     * or the query results for null. FileNotFoundException is caught before IOException because it
     * is a subclass.
     */
    private SQLiteDatabase copyAndOpenDatabase(String databaseFullPath) {
        SQLiteDatabase result = null;
        try {
            // check database existed
            File destDir = new File(databaseFullPath);
            // The copy runs only when the file is missing, so an existing file is kept as it is
            // and a changed raw resource never replaces it.
            if (!destDir.exists()) {
                Log.d(TAG, "dump.sqlite file isn't existed in data directory, copy to.");

                // copy database to sqlite database directory
                InputStream is = null;
                FileOutputStream fos = null;
                boolean copied = false;
                try {
                    is = context.getResources().openRawResource(R.raw.ht_area2);
                    fos = new FileOutputStream(databaseFullPath);
                    byte[] buffer = new byte[bufferSize];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    // The stream is closed and then set to null inside the try, so closeQuietly in
                    // the finally block does nothing for it on the success path and runs only when
                    // the write failed.
                    fos.close();
                    fos = null;
                    copied = true;
                } finally {
                    FileUtils.closeQuietly(fos);
                    FileUtils.closeQuietly(is);
                    // If reading or writing threw partway, the half-written file is deleted;
                    // otherwise the next start would find it, skip the copy and open a truncated
                    // database. The exception still reaches the outer catch blocks.
                    if (!copied) {
                        destDir.delete();
                    }
                }
            }
            // Opens the copied or existing file; because the file is known to exist at this point,
            // this opens it rather than creating an empty one.
            result = SQLiteDatabase.openOrCreateDatabase(databaseFullPath, null);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IO exception");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks for null and for an already closed handle, so it can be called when opening failed or
     * more than once.
     */
    public void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * Reads every depth-1 row. It returns null if there is no database and an empty list if no
     * rows match; if a row throws, for example when Integer.valueOf gets a non-numeric string, the
     * list keeps the rows read before it.
     */
    public List<AddressDataModel> queryProvinces() {
        List<AddressDataModel> list = null;
        if (this.database != null) {
            list = new ArrayList<AddressDataModel>();
            try {
                Cursor cursor = this.database.rawQuery("SELECT area_id,area_name,area_parent_id,area_deep from HT_Area where area_deep = ?", new String[]{"1"});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AddressDataModel data = new AddressDataModel();
                    // Columns are read as strings and parsed, so the table may store ids as text;
                    // the column order follows the SELECT list.
                    data.id = Integer.valueOf(cursor.getString(0));
                    data.name = cursor.getString(1);
                    data.parentId = Integer.valueOf(cursor.getString(2));
                    data.deep = Integer.valueOf(cursor.getString(3));
                    list.add(data);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same row mapping as queryProvinces, limited to depth 2 and the given parent. String.valueOf
     * on a null id binds the text "null".
     */
    public List<AddressDataModel> queryCities(String proId) {
        List<AddressDataModel> list = null;
        if (this.database != null) {
            list = new ArrayList<AddressDataModel>();
            try {
                Cursor cursor = this.database.rawQuery("SELECT area_id,area_name,area_parent_id,area_deep from HT_Area where area_deep = ? and area_parent_id = ?", new String[]{"2", String.valueOf(proId)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AddressDataModel data = new AddressDataModel();
                    data.id = Integer.valueOf(cursor.getString(0));
                    data.name = cursor.getString(1);
                    data.parentId = Integer.valueOf(cursor.getString(2));
                    data.deep = Integer.valueOf(cursor.getString(3));
                    list.add(data);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Same pattern one level down: depth-3 rows whose parent is the given city id.
     */
    public List<AddressDataModel> queryAreas(String cityId) {
        List<AddressDataModel> list = null;
        if (this.database != null) {
            list = new ArrayList<AddressDataModel>();
            try {
                Cursor cursor = this.database.rawQuery("SELECT area_id,area_name,area_parent_id,area_deep from HT_Area where area_deep = ? and area_parent_id = ?", new String[]{"3", String.valueOf(cityId)});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AddressDataModel data = new AddressDataModel();
                    data.id = Integer.valueOf(cursor.getString(0));
                    data.name = cursor.getString(1);
                    data.parentId = Integer.valueOf(cursor.getString(2));
                    data.deep = Integer.valueOf(cursor.getString(3));
                    list.add(data);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return list;
    }
}
