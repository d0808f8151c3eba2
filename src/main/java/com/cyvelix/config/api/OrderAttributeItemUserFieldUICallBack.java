package com.cyvelix.config.api;

/**
 * 工单属性列表item 用户字段回调
 */
public interface OrderAttributeItemUserFieldUICallBack {
}
