/*
 * Requests the chat user, sending the params map built by the caller as given.
 */
package com.cyvelix.internet.request;

import java.util.Map;

/**
 * 聊天用户(IM user)的网络请求
 */
public interface ZaldaRixActivityPresenter {
    void requestIMUser(boolean showDialog, String dialogText, Map<String, String> params);
}
