package com.norvalia.youxuan.utils;

/**
 * Description: 登录状态 <br>
 */
public class UserLoginUtils {

    private static final String KEY_LOGGED_IN = "user_logged_in";

    public static boolean isLoggedIn() {
        return DefaultShared.getInt(KEY_LOGGED_IN, 0) == 1;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static void setLoggedIn() {
        DefaultShared.putInt2(KEY_LOGGED_IN, 1);
    }

    public static void logout() {
        DefaultShared.putInt2(KEY_LOGGED_IN, 0);
        UserInfoUtils.saveMid("0");
        UserInfoUtils.saveServerPassword("");
    }
}
