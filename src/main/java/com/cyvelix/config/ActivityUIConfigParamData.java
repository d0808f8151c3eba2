/*
 * Shared default values for the UI config classes: colour ints, each parsed once from a hex string
 * when the class loads, and plain integer text sizes. Some names share one value: COLOR_HINT and
 * COLOR_SECONDARY_TEXT are both #a0a0a0, and COLOR_DARK_GREY and COLOR_CHARCOAL are both #424345.
 */
package com.cyvelix.config;

import android.graphics.Color;

public class ActivityUIConfigParamData {
    public static final int COLOR_BLACK = Color.BLACK;

    public  static final int COLOR_WHITE = Color.WHITE;

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, and here that would
     * happen during class initialisation.
     */
    public  static final int COLOR_TITLE_DARK = Color.parseColor("#3E4245");

    public static final int COLOR_HINT = Color.parseColor("#a0a0a0");
    public static final int COLOR_RED = Color.parseColor("#FF0000");
    public static final int COLOR_GREY_MID = Color.parseColor("#8d8d8d");
    public static final int COLOR_DARK_GREY = Color.parseColor("#424345");
    public static final int COLOR_SECONDARY_TEXT = Color.parseColor("#a0a0a0");
    public static final int COLOR_CHARCOAL = Color.parseColor("#424345");
    public  static final int COLOR_PALE_BLUE = Color.parseColor("#b7ebff");
    public  static final int COLOR_LIGHT_BLUE = Color.parseColor("#64cbf4");
    public  static final int COLOR_BLUE = Color.parseColor("#038cc2");
    public  static final int COLOR_SKY_BLUE = Color.parseColor("#72c7f6");
    public  static final int COLOR_NEAR_BLACK = Color.parseColor("#212121");
    public  static final int COLOR_DIM_GREY = Color.parseColor("#6c6c6c");

    /**
     * The sizes are bare integers; no unit is attached to them here. They run from 14 (small)
     * through 16, 18 and 20 up to 22 (title).
     */
    public static final int TEXT_SIZE_TITLE = 22;
    public static final int TEXT_SIZE_LARGE = 20;
    public static final int TEXT_SIZE_MEDIUM = 16;
    public static final int TEXT_SIZE_SMALL = 14;
    public static final int TEXT_SIZE_BODY = 18;
}
