/*
 * Receives clicks on the help center's top-right button with a context.
 */
package com.cyvelix.config.api;

import android.content.Context;

/**
 * 帮助中心右上角回调
 */
public interface HelpCenterTopRightBtnCallBack {
    void onTopRightBtnClick(Context context);
}
