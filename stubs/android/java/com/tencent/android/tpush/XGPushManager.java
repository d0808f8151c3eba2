// Stand-in for the Tencent XG push SDK (XGPushManager), not the real SDK: keeps the registrations it is given
// and answers none of them (no server, no callback). In place of XG's push server, notify() shows a notification
// to a registered account, which opens the page its intent names when tapped, as the SDK does.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XGPushManager {

    /** 注册过的账号，按调用顺序；不带账号的注册记为 null。反注册时清空 */
    public static final List<String> REGISTRATIONS = Collections.synchronizedList(new ArrayList<String>());

    public static void registerPush(Context context) {
        REGISTRATIONS.add(null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        REGISTRATIONS.add(account);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        REGISTRATIONS.clear();
    }

    /**
     * 推送服务端下发一条通知（代替信鸽后台）：account 已注册时在通知栏显示，点击打开 intentUri 所指的页面。
     * account 为 null 时发给所有注册过的设备。返回是否显示了通知。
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
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
        return true;
    }
}
