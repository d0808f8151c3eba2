// Stand-in for the Tencent XG push SDK (XGPushService), not the real SDK: a service that does nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
