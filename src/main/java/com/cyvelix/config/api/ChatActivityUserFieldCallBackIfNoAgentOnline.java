/*
 * Lets the host app handle the case of no agent being online.
 */
package com.cyvelix.config.api;

import android.content.Context;

/**
 * 没有客服在线时的用户自定义处理
 */
public interface ChatActivityUserFieldCallBackIfNoAgentOnline {
    void onNoAgentOnline(Context context);
}
