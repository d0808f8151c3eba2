/*
 * Wraps login and a few parameterless queries around HttpRequestManager and turns each
 * MessageResult into a string for a CallBack or FieldCallBack. A status of 0 passes the response
 * JSON as text to onSuccess. Any other status passes the server message to onFailure. A transport
 * error passes the fixed ERROR_TEXT. Only login writes shared state: it records the login outcome
 * and any failure text in SDKPreference before the caller is told.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.api.CallBack;
import com.cyvelix.api.FieldCallBack;
import com.cyvelix.model.MessageResult;
import com.cyvelix.utils.SDKPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录及查询接口, 结果在网络线程中回调: 成功时为服务器返回的 JSON 文本, 失败时为错误信息
 */
public class NetCloud {

    /**
     * Every onError path uses this one text, so the callback and the stored failure info always
     * agree.
     */
    private static final String ERROR_TEXT = "请求失败，请稍后重试";

    /**
     * 登录成功后 SDKPreference 记为已登录; 失败时保存错误信息, 打开客服界面时显示
     */
    public static void login(final Context context, final CallBack callBack, String userId, String token, String userName, String phone) {
        // Values go into the map as given; a null argument is stored as a null value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        params.put("user_name", userName);
        params.put("phone", phone);
        // The false, the empty string and the null fill the showDialog, dialogText and file
        // positions, the same way the presenters use them: no progress dialog and no attached
        // file.
        HttpRequestManager.getInstance(context).request(context, false, "", "/sdk/login", params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                // The login flag is written before the callback, so code reacting to onSuccess or
                // onFailure already sees the new state. A success does not clear failure text
                // stored earlier.
                SDKPreference.setLoginSuccess(result.getStatus() == 0, context);
                if (result.getStatus() == 0) {
                    callBack.onSuccess(result.getJsonObject().toString());
                } else {
                    // The server's failure message is stored before onFailure runs, so the
                    // customer service screen can show it later.
                    SDKPreference.setFailureInfo(result.getMessage(), context);
                    callBack.onFailure(result.getMessage());
                }
            }

            @Override
            public void onError() {
                // A transport error also resets the flag to false, so an earlier successful login
                // is not kept after a failed retry.
                SDKPreference.setLoginSuccess(false, context);
                SDKPreference.setFailureInfo(ERROR_TEXT, context);
                callBack.onFailure(ERROR_TEXT);
            }
        });
    }

    /**
     * 客服在线状态
     */
    public static void queryStatus(Context context, CallBack callBack) {
        query(context, "/sdk/status", callBack);
    }

    /**
     * 未读消息数量
     */
    public static void queryMessages(Context context, CallBack callBack) {
        query(context, "/sdk/messages", callBack);
    }

    /**
     * 打开聊天时的显示信息
     */
    public static void fetchDefaultInfo(Context context, CallBack callBack) {
        query(context, "/sdk/chat_info", callBack);
    }

    /**
     * 工单自定义字段
     */
    public static void fetchFields(Context context, final FieldCallBack callBack) {
        // Same flow as query, written out separately because query accepts only a CallBack, not a
        // FieldCallBack.
        HttpRequestManager.getInstance(context).request(context, false, "", "/sdk/ticket_fields", new HashMap<String, String>(), null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                if (result.getStatus() == 0) {
                    callBack.onSuccess(result.getJsonObject().toString());
                } else {
                    callBack.onFailure(result.getMessage());
                }
            }

            @Override
            public void onError() {
                callBack.onFailure(ERROR_TEXT);
            }
        });
    }

    /**
     * Shared by the status, unread count and chat info queries. It sends an empty parameter map
     * and maps the status to success or failure as described above.
     */
    private static void query(Context context, String path, final CallBack callBack) {
        HttpRequestManager.getInstance(context).request(context, false, "", path, new HashMap<String, String>(), null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                if (result.getStatus() == 0) {
                    callBack.onSuccess(result.getJsonObject().toString());
                } else {
                    callBack.onFailure(result.getMessage());
                }
            }

            @Override
            public void onError() {
                callBack.onFailure(ERROR_TEXT);
            }
        });
    }
}
