// Stand-in for the Tencent XG push SDK (XGPushManager), not the real SDK: keeps the registrations it is given and
// answers each with this device's token (the callback's onSuccess, then the register result to the app's
// XGPushBaseReceiver), as the SDK does; no server. In place of XG's push server, notify() shows a notification to a
// registered account and tells the receiver it was shown; a tap tells the receiver it was clicked and opens the page
// its intent names, as the SDK does.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.net.URISyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class XGPushManager {

    /** 注册过的账号，按调用顺序；不带账号的注册记为 null。反注册时清空 */
    public static final List<String> REGISTRATIONS = Collections.synchronizedList(new ArrayList<String>());
    /** 本设备的令牌，第一次注册时生成 */
    private static String token;

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        REGISTRATIONS.add(account);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        // 注册结果稍后在主线程返回：回调的 onSuccess，再交给应用的接收器
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(token, 0);
            }
            app.sendBroadcast(XGPushBaseReceiver.feedback(app, "register").putExtra("token", token));
        });
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        REGISTRATIONS.clear();
    }

    /**
     * 推送服务端下发一条通知（代替信鸽后台）：account 已注册时在通知栏显示，点击打开 intentUri 所指的页面；
     * 显示与点击都交给应用的接收器。account 为 null 时发给所有注册过的设备。返回是否显示了通知。
     */
    public static boolean notify(Context context, String account, String title, String intentUri) throws URISyntaxException {
        if (REGISTRATIONS.isEmpty() || (account != null && !REGISTRATIONS.contains(account))) {
            return false;
        }
        Intent open = Intent.parseUri(intentUri, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("xg", "信鸽推送", NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) System.currentTimeMillis();
        Notification notification = new Notification.Builder(context, "xg")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, XGPushBaseReceiver.feedback(context, "clicked").putExtra("open", open),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
        context.sendBroadcast(XGPushBaseReceiver.feedback(context, "showed"));
        return true;
    }
}
