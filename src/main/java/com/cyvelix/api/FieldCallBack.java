/*
 * Receives the custom-field request's result or error text on the network thread.
 */
package com.cyvelix.api;

/**
 * 自定义字段请求的回调, 在网络线程中调用
 */
public interface FieldCallBack {
    void onSuccess(String result);

    void onFailure(String error);
}
