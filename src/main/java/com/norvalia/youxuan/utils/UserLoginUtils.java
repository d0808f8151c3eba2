/*
 * Keeps a logged-in flag in DefaultShared and broadcasts ACTION_LOGIN or ACTION_LOGOUT locally
 * when it changes. It also opens the login screen with an extra saying where to go after login.
 * notifyLogin is an alias of setLoggedIn, and toLogin and goToLogin both open login with goHome
 * false.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.controllers.loginregister.AuthLoginActivity;
import com.norvalia.youxuan.controllers.loginregister.LoginActivity;

/**
 * Description: 登录状态 <br>
 */
public class UserLoginUtils {

    private static final String KEY_LOGGED_IN = "user_logged_in";
    public static final String ACTION_LOGIN = "com.norvalia.youxuan.Action_LOGIN";
    public static final String ACTION_LOGOUT = "com.norvalia.youxuan.Action_LOGOUT";

    public static boolean isLoggedIn() {
        return DefaultShared.getInt(KEY_LOGGED_IN, 0) == 1;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** 标记已登录, 并通知登录状态的监听者 */
    public static void setLoggedIn() {
        DefaultShared.commitInt(KEY_LOGGED_IN, 1);
        // The flag is written before the broadcast. LocalBroadcastManager delivers the broadcast
        // later on the main looper, not inside this call.
        LocalBroadcastManager.getInstance(YXApplication.context).sendBroadcast(new Intent(ACTION_LOGIN));
    }

    public static void notifyLogin() {
        setLoggedIn();
    }

    public static void logout() {
        DefaultShared.commitInt(KEY_LOGGED_IN, 0);
        // Resets mid to "0" and clears the server password, so getMid and getServerPassword read
        // as logged out. Phone, nickname and the other profile entries stay stored.
        UserInfoUtils.saveMid("0");
        UserInfoUtils.saveServerPassword("");
        LocalBroadcastManager.getInstance(YXApplication.context).sendBroadcast(new Intent(ACTION_LOGOUT));
    }

    /**
     * 打开登录页(选择微信登录或手机号登录)
     * @param goHome 登录成功后是否回到首页, 否则回到当前页面
     */
    public static void startLogin(Context context, boolean goHome) {
        Intent intent = new Intent(context, AuthLoginActivity.class);
        intent.putExtra(LoginActivity.IS_GO2_HOME_EXTRA, goHome);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK. The slide transition is likewise applied only when an Activity
        // is available.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /** 登录后回到首页 */
    public static void startLoginActivity(Context context) {
        startLogin(context, true);
    }

    /** 登录后回到当前页面 */
    public static void startLoginActivityNoHome(Context context) {
        startLogin(context, false);
    }

    public static void toLogin(Context context) {
        startLoginActivityNoHome(context);
    }

    public static void goToLogin(Context context) {
        startLoginActivityNoHome(context);
    }

    /** 退出登录后回到登录页, 并关闭当前页面 */
    public static void returnToLogin(Context context, boolean goHome) {
        startLogin(context, goHome);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
