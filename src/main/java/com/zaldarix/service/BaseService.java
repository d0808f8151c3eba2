/*
 * Abstract base of the chat message service; subclasses supply raw sending and deletion, and
 * resendImage uses both.
 */
package com.zaldarix.service;

import android.app.Service;

import com.zaldarix.internet.SocketRequestParams;

/**
 * 消息服务的基类
 */
public abstract class BaseService extends Service {

    public abstract void sendRawRequest(Object... args);

    public abstract void deleteMessages(String mark);

    /**
     * 重发已上传的图片: 删除旧标识的记录, 以 token 和新标识 newTag 再次发送
     */
    public void resendImage(String token, String uploadTag, String newTag) {
        // Removes the old tag's records before sending, and reuses the existing upload token
        // instead of uploading the file again.
        deleteMessages(uploadTag);
        sendRawRequest(SocketRequestParams.buildUploadParams(token, newTag));
    }

    /**
     * 重置计时器时调用, 子类按需处理
     */
    protected void onResetTimeout(String tag) {
    }
}
