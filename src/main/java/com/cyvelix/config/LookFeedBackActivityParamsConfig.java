package com.cyvelix.config;

/**
 * 反馈列表界面的参数配置
 */
public class LookFeedBackActivityParamsConfig {
}
