package com.norvalia.youxuan.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Description: 数值计算与格式化 <br>
 */
public class CalculateUtils {

    public static int dipToPx(Context context, float dip) {
        return DimenUtils.dipToPx(context, dip);
    }

    /** 字节数转为可读的大小, 如 1.5MB */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fMB", bytes / 1024f / 1024f);
    }
}
