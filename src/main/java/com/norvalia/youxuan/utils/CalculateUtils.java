/*
 * Number helpers: dp conversion forwarded to DimenUtils, byte counts as B, KB or MB text, and
 * seconds split into digits or formatted as hours, minutes and seconds.
 */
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
        // 1023 gives 1023B and 1536 gives 1.5KB; 1048575 stays in the KB branch and rounds to
        // 1024.0KB.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fMB", bytes / 1024f / 1024f);
    }

    /**
     * 秒数拆成时分秒的六位数字 {时十位, 时个位, 分十位, 分个位, 秒十位, 秒个位}
     */
    public static int[] toDigits(long seconds) {
        long hour = seconds / 3600;
        long minute = seconds / 60 % 60;
        long second = seconds % 60;
        // 3723 seconds gives {0,1,0,2,0,3}; hours are not limited to 24, and at 100 hours or more
        // the first element becomes 10 or greater.
        return new int[]{(int) (hour / 10), (int) (hour % 10), (int) (minute / 10), (int) (minute % 10),
                (int) (second / 10), (int) (second % 10)};
    }

    /** 秒数格式化为 时:分:秒, 如 01:02:03 */
    public static String formatDuration(long seconds) {
        // Hours do not wrap at 24 and grow past two digits, so 360000 seconds gives 100:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
