package com.cyvelix.config.api;

/**
 * 反馈列表右上角回调
 */
public interface LookFeedBackActivityTopRightBtnCallBack {
}
