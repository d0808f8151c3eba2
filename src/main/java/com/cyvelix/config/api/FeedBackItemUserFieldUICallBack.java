package com.cyvelix.config.api;

/**
 * 反馈列表item 用户字段回调
 */
public interface FeedBackItemUserFieldUICallBack {
}
