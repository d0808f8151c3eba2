/*
 * Called with a context after the no-agent-online dialog is confirmed.
 */
package com.cyvelix.config.api;

import android.content.Context;

/**
 * 没有客服在线 Dialog确定后的回调
 */
public interface NoAgentOnlineDialogCallBack {
    void onNoAgentOnline(Context context);
}
