/*
 * Wraps XGPush registration calls whose callbacks mostly just log the outcome. registerPush binds
 * the device to the given account and, only on success, starts XGPushService. unregisterPush and
 * unbindAccount pass the context and a callback to the library and only log the result.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.content.Intent;

import com.norvalia.youxuan.YXApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class TXPushSDKHelper {

    private static final String TAG = TXPushSDKHelper.class.getSimpleName();

    public static void registerPush(Context context, String account) {
        LogUtils.debug(TAG, account);
        XGPushManager.registerPush(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.debug(TAG, "XGPush register successfully. token: " + data);
                // The service starts from YXApplication.context, the application-level context,
                // rather than the context argument.
                Intent service = new Intent(YXApplication.context, XGPushService.class);
                YXApplication.context.startService(service);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.debug(TAG, "XGPush register failed.");
            }
        });
    }

    public static void unregisterPush(Context context, String account) {
        LogUtils.debug(TAG, account);
        // account is only logged here; the unregister call receives only the context and the
        // callback.
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.debug(TAG, "XGPush unregister successfully.");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.debug(TAG, "XGPush unregister failed.");
            }
        });
    }

    // 以 "*" 作为账号注册，解除账号绑定
    public static void unbindAccount(Context context) {
        // Unlike registerPush, a successful callback here starts no service.
        XGPushManager.registerPush(context, "*", new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.debug(TAG, "XGPush unbind account successfully. token: " + data);

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.debug(TAG, "XGPush unbind account failed.");
            }
        });
    }
}
