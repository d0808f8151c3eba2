package com.cyvelix.config.api;

/**
 * 请求详情列表item 用户字段回调
 */
public interface FeedBackDetailItemUserFieldUICallBack {
}
