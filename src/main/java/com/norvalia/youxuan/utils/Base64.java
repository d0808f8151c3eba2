package com.norvalia.youxuan.utils;

/**
 * Description: Base64 编码(标准字母表, 不换行) <br>
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
