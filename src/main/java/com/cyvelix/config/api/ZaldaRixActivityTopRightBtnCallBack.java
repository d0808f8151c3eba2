/*
 * Receives clicks on the chat screen's top-right button with a context.
 */
package com.cyvelix.config.api;

import android.content.Context;

/**
 * 聊天界面右上角回调
 */
public interface ZaldaRixActivityTopRightBtnCallBack {
    void onTopRightBtnClick(Context context);
}
