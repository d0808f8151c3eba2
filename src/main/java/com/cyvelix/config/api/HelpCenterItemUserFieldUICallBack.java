package com.cyvelix.config.api;

/**
 * 帮助中心列表item 用户字段回调
 */
public interface HelpCenterItemUserFieldUICallBack {
}
