/*
 * On every broadcast it receives, opens ForceUpdateActivity and copies the NEW_VERSION
 * serializable extra across. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is
 * not an activity.
 */
package com.norvalia.youxuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvalia.youxuan.controllers.update.ForceUpdateActivity;

public class ForceUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent frocedIntent = new Intent(context, ForceUpdateActivity.class);
        frocedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        frocedIntent.putExtra("com.norvalia.youxuan.extra.NEW_VERSION",
                intent.getExtras().getSerializable("com.norvalia.youxuan.extra.NEW_VERSION"));
        context.startActivity(frocedIntent);
    }
}
