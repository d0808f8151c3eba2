package com.cyvelix.utils;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {

    /**
     * @param sizeType 1:B 2:KB 3:MB
     */
    public static double getFileSize(String filePath, int sizeType) {
        return new File(filePath).length() / Math.pow(1024, sizeType - 1);
    }
}
