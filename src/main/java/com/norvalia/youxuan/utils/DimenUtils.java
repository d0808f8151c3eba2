/*
 * Converts dp to pixels using the screen density.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;

/**
 * Description: 尺寸换算 <br>
 */
public class DimenUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
