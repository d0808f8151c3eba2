/*
 * Receives the outcome of the chat user request; imUser is null unless the status is 0.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.IMUser;

/**
 * 聊天用户的请求结果, 在网络线程中回调
 */
public interface ZaldaRixActivityResponseAPI {
    void onLoadIMUserResult(int resultCode, String message, IMUser imUser);

    void onError();
}
