// Stand-in for the Tencent XG push SDK (XGPushConfig), not the real SDK: keeps the setting it is given.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
