/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.cyvelix.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5Utils {

    /**
     * 返回32位小写的MD5值
     */
    public static String getMD5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            // Signum 1 makes the digest a positive number, and %032x pads it back to 32 digits
            // when it starts with zero bytes.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
