// Stand-in for the Tencent MTA analytics SDK (StatService), not the real SDK: keeps the app key, version and
// page events it is given, sends nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

    public static String appKey;
    public static String sdkVersion;

    /** 页面事件，按调用顺序，如 "onResume BrowserActivity" */
    public static final List<String> PAGE_EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void startStatService(Context context, String appKey, String sdkVersion) {
        StatService.appKey = appKey;
        StatService.sdkVersion = sdkVersion;
    }

    public static void onResume(Context context) {
        PAGE_EVENTS.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        PAGE_EVENTS.add("onPause " + context.getClass().getSimpleName());
    }
}
