package com.norvalia.youxuan.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS互调接口
 */
public class JavaScriptInterface {

    public static final String TAG = JavaScriptInterface.class.getSimpleName();
    private Context context;
    private Handler handler;

    public JavaScriptInterface(Context context) {
        this(context, null);
    }

    public JavaScriptInterface(Handler handler) {
        this(null, handler);
    }

    public JavaScriptInterface(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 将JS传入的内容交给Handler处理
     */
    @JavascriptInterface
    public boolean runOnJavaScript(String resourceId) {
        boolean executed = false;
        if (!TextUtils.isEmpty(resourceId) && handler != null) {
            Message message = Message.obtain(this.handler, R.id.js_callback_function, resourceId);
            message.sendToTarget();
            executed = true;
        }
        return executed;
    }

    @JavascriptInterface
    public String getUserInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (UserLoginUtils.isLoggedIn()) {
                String k = UserInfoUtils.generateRandomCode();
                String t = UserInfoUtils.hashWithSalt(UserInfoUtils.getMid(), k);
                String p = UserInfoUtils.getServerPassword();
                String mid = UserInfoUtils.getMid();
                String phone = UserInfoUtils.getPhone();

                jsonObj.put("k", k);
                jsonObj.put("t", t);
                jsonObj.put("p", p);
                jsonObj.put("mid", mid);
                jsonObj.put("phone", phone);
            } else {
                String k = UserInfoUtils.generateRandomCode();
                String t = UserInfoUtils.hashWithSalt("", k);
                String p = "";
                String mid = "";
                String phone = "";

                jsonObj.put("k", k);
                jsonObj.put("t", t);
                jsonObj.put("p", p);
                jsonObj.put("mid", mid);
                jsonObj.put("phone", phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, jsonObj.toString());
        return jsonObj.toString();
    }
}
