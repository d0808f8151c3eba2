package com.cyvelix.config.api;

import android.content.Context;

import java.io.File;

/**
 * 请求详情 用户字段回调
 */
public interface FeedBackDetailTicketReplyUserFieldUICallBack {
    /**
     * @param context 上下文
     * @param file 文件
     */
    void onFileChosen(Context context, File file);

    /**
     * @param context 上下文
     * @param feedBackDetailAddUICallBack 添加callback
     */
    void onFeedBackDetailAdd(Context context, FeedBackDetailAddUICallBack feedBackDetailAddUICallBack);
}
