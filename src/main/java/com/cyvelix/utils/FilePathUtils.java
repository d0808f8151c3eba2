/*
 * Turns a Uri into a file path: file Uris give their path directly, and every other Uri is looked
 * up in the media store's data column.
 */
package com.cyvelix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class FilePathUtils {

    /**
     * file:// 直接取路径, content:// 从媒体库查询; 取不到时返回 null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks for only the DATA column, so the path is column 0 of the first row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null, and so does a null cursor.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed on every non-null path, whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
