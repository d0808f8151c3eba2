package com.cyvelix.config.api;

import android.content.Context;

/**
 * 帮助中心类别右上角回调
 */
public interface HelpCenterTypeTopRightBtnCallBack {
    /**
     * 右上角按钮的回调
     * @param context 上下文
     */
    void onTopRightBtnClick(Context context);
}
