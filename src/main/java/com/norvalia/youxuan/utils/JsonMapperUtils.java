/*
 * Both methods delegate to one shared Gson instance built with default settings, so conversions
 * need no per-call setup.
 */
package com.norvalia.youxuan.utils;

import com.google.gson.Gson;

/**
 * Description: JSON 与对象互转 (字段名即 JSON 的键) <br>
 */
public class JsonMapperUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
