/*
 * Lazily created singleton that turns text into Base64 of its UTF-8 bytes, without line breaks;
 * the result decodes back without any key.
 */
package com.norvalia.youxuan.utils;

import java.io.UnsupportedEncodingException;

/**
 * Description: 提交给服务器的文本编码: UTF-8 字节的 Base64 <br>
 */
public class EncryptDecryptUtils {

    private static EncryptDecryptUtils instance = null;

    private EncryptDecryptUtils() {
    }

    public static EncryptDecryptUtils getInstance() {
        if (instance == null) {
            synchronized (EncryptDecryptUtils.class) {
                if (instance == null) {
                    instance = new EncryptDecryptUtils();
                }
            }
        }
        return instance;
    }

    public String encode(String text) {
        try {
            return Base64.encode(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run; if it
            // did, the text would go out unencoded.
            return text;
        }
    }
}
