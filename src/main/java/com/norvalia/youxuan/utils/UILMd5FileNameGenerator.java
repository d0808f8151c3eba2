/*
 * Turns a URL into a file name by hashing its bytes with MD5 and writing the digest as a base-36
 * number; shareWebpage uses it to find a cached image by URL. One lazily created instance is
 * shared through getInstance.
 */
package com.norvalia.youxuan.utils;

import com.nostra13.universalimageloader.utils.L;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件描述: Md5文件名生成器
 */
public class UILMd5FileNameGenerator implements UILFileNameGenerator {

    private static final String ALGORITHM = "MD5";
    /**
     * Base 36, so names use only the digits 0-9 and the letters a-z.
     */
    private static final int RADIX = 10 + 26; // 10 digits + 26 letters


    private static UILMd5FileNameGenerator instance = null;
    private UILMd5FileNameGenerator() {
    }

    public static UILFileNameGenerator getInstance() {
        if (instance == null) {
            synchronized (UILFileNameGenerator.class) {
                if (instance == null) {
                    instance = new UILMd5FileNameGenerator();
                }
            }
        }
        return instance;
    }

    @Override
    public String generateName(String url) {
        // url.getBytes uses the platform default charset. The digest is read as a signed
        // two's-complement number and made non-negative, so the name has no minus sign and no
        // leading zeros.
        byte[] md5 = digest(url.getBytes());
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }

    /**
     * If the MD5 algorithm is unavailable, the error is logged and null is returned.
     */
    private byte[] digest(byte[] data) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);
            md.update(data);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return digest;
    }
}
