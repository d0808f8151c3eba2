package com.norvalia.youxuan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 本应用与微信客户端(WeChat app)交互的入口。
 * 微信客户端发送请求给第三方应用程序时回调此Activity,同时第三方应用程序调用微信客户端的接口回调此Activity
 */
public class WXEntryActivity extends WXCallbackActivity {

}
