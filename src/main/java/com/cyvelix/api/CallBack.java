package com.cyvelix.api;

/**
 * 登录/查询接口的回调, 在网络线程中调用。onSuccess: 成功(服务器返回的内容), onFailure: 失败(错误信息)
 */
public interface CallBack {
    void onSuccess(String result);

    void onFailure(String error);
}
