/*
 * Entry point to the CYVELIX support-chat library. init sets up the library with the application
 * context, and login sends the current user's stored details to it. openChat opens the custom chat
 * screen only when the library has recorded a successful login; otherwise it shows the stored
 * failure reason in a dialog. Several methods only forward to init, login or openChat under other
 * names.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.content.Intent;

import com.cyvelix.api.CallBack;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.init.CYVELIXInitializer;
import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.view.ChatDialog;
import com.norvalia.youxuan.controllers.main.me.KF5CustomChatActivity;

/**
 * Description: 客服模块的入口(初始化、登录、打开客服与帮助中心) <br>
 */
public class CYVELIXHelper {

    /** 客服系统的应用标识与服务地址 */
    private static final String APP_ID = "youxuan_android";
    private static final String HELP_ADDRESS = "https://kf.chat-server.example";

    /**
     * Created eagerly; the class keeps no state of its own beyond its constants.
     */
    private static final CYVELIXHelper instance = new CYVELIXHelper();

    public static CYVELIXHelper getInstance() {
        return instance;
    }

    private CYVELIXHelper() {
    }

    /** 初始化客服模块(资源查找与图片加载) */
    public void init(Context context) {
        CYVELIXInitializer.initialize(context.getApplicationContext());
    }

    public void init(Context context, CallBack callBack) {
        init(context);
        // Success is reported straight after initialize, with an empty string; an exception thrown
        // by initialize propagates to the caller instead of reaching the callback.
        callBack.onSuccess("");
    }

    public void initSdk(Context context, CallBack callBack) {
        init(context, callBack);
    }

    /** 以当前用户登录客服系统 */
    public void login(Context context, CallBack callBack) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAppId(APP_ID);
        userInfo.setHelpAddress(HELP_ADDRESS);
        // User id, token, name and phone all come from UserInfoUtils; the token is the stored
        // server password.
        userInfo.setUserId(UserInfoUtils.getMid());
        userInfo.setToken(UserInfoUtils.getServerPassword());
        userInfo.setUserName(UserInfoUtils.getNickname());
        userInfo.setPhone(UserInfoUtils.getPhone());
        CYVELIXConfig.INSTANCE.login(context, userInfo, callBack);
    }

    public void initWithCallBack(Context context, CallBack callBack) {
        login(context, callBack);
    }

    /** 打开客服聊天(带客服电话与帮助中心按钮), 未登录客服系统时提示原因 */
    public void openChat(Context context) {
        // Login state is read from the library's stored preference, so a login must have succeeded
        // before the chat screen opens.
        if (SDKPreference.isLoginSuccess(context)) {
            context.startActivity(new Intent(context, KF5CustomChatActivity.class));
        } else {
            new ChatDialog(context).setTitle("温馨提示").setMessage(SDKPreference.getFailureInfo(context))
                    .setLeftButton("确定", null).show();
        }
    }

    public void openCustomChat(Context context) {
        openChat(context);
    }

    public void startChat(Context context) {
        openChat(context);
    }

    public void openHelpCenter(Context context) {
        CYVELIXConfig.INSTANCE.openHelpCenter(context, 0);
    }

    public void release() {
        CYVELIXConfig.INSTANCE.clearRequests();
    }
}
