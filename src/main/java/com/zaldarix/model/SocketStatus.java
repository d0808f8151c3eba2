package com.zaldarix.model;

/**
 * Integer codes for SocketConnectMessage.what. Each name equals its value, so the name gives no
 * meaning.
 */
public class SocketStatus {
    public static final int CODE_1600 = 1600;
    public static final int CODE_1700 = 1700;
    public static final int CODE_1800 = 1800;
    public static final int CODE_1900 = 1900;
    public static final int CODE_2000 = 2000;
    /**
     * VoiceUploadAsyncTask uses this code for upload results.
     */
    public static final int CODE_2100 = 2100;
    public static final int CODE_2200 = 2200;
    public static final int CODE_2300 = 2300;
    public static final int CODE_2400 = 2400;
    public static final int CODE_2500 = 2500;
    public static final int CODE_2600 = 2600;
    public static final int CODE_2700 = 2700;
    public static final int CODE_2800 = 2800;
    public static final int CODE_2900 = 2900;
    public static final int CODE_3000 = 3000;
    public static final int CODE_3100 = 3100;
    public static final int CODE_3200 = 3200;
    public static final int CODE_3300 = 3300;
    public static final int CODE_3400 = 3400;
    public static final int CODE_3500 = 3500;
    public static final int CODE_3600 = 3600;

    /**
     * All values here are distinct. A new code must not reuse one, or two events become impossible
     * to tell apart by what.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    /**
     * These match HTTP status numbers by value only.
     */
    public static final int CODE_200 = 200;
    public static final int CODE_300 = 300;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;
    public static final int CODE_600 = 600;
    public static final int CODE_100 = 100;

    public static final int CODE_700 = 700;
    public static final int CODE_800 = 800;
    public static final int CODE_900 = 900;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1100 = 1100;
    public static final int CODE_1200 = 1200;
    public static final int CODE_1300 = 1300;
    public static final int CODE_1400 = 1400;
}
