// Stand-in for the Tencent XG push SDK (XGPushManager), not the real SDK: keeps the registrations it is given
// and answers none of them (no server, no callback).
package com.tencent.android.tpush;

import android.content.Context;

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
}
