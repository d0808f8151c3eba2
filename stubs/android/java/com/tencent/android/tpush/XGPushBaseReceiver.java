// Stand-in for the Tencent XG push SDK (XGPushBaseReceiver), not the real SDK: receives the SDK's feedback broadcast
// (action com.tencent.android.tpush.action.FEEDBACK, sent by the XGPushManager stand-in) and calls the callback it
// names: the register result, a notification shown, a notification clicked (then opens the notification's page).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    static Intent feedback(Context context, String type) {
        return new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(context.getPackageName()).putExtra("feedback", type);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (String.valueOf(intent.getStringExtra("feedback"))) {
            case "register":
                onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case "showed":
                onNotifactionShowedResult(context, new XGPushShowedResult());
                break;
            case "clicked":
                onNotifactionClickedResult(context, new XGPushClickedResult(0L));
                context.startActivity((Intent) intent.getParcelableExtra("open"));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
