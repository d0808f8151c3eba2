/*
 * Gives static access to one private preferences file, fetched through the application context on
 * every call, so YXApplication.context must be set before first use. The put methods write with
 * apply, which updates memory at once and saves in the background; the commit methods save before
 * returning.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.youxuan.YXApplication;

/**
 * Description: 默认的 SharedPreferences 存储 <br>
 */
public class DefaultShared {

    private static final String NAME = "yx_default_shared";

    /**
     * Android returns the same SharedPreferences instance for a given name, so fetching it on each
     * call does not reload the file.
     */
    private static SharedPreferences sp() {
        return YXApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** 同步写入 */
    public static void commitString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static void commitBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }
}
