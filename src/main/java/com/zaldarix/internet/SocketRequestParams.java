/*
 * Builds the JSON text sent on the socket's "message" event. Every request is an envelope of
 * method, URL and body, and each builder fills the body from key-value pairs. Paths are "/chat/"
 * plus a FieldItem key, except init and upload_message, which are literal. Every builder returns
 * serialized text except buildHistoryParams, which returns the JSONObject.
 */
package com.zaldarix.internet;

import com.zaldarix.model.FieldItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket "message" 事件的请求内容: {"method": "GET"/"POST", "url": 路径, "body": {...}}
 */
public class SocketRequestParams {

    /**
     * Any JSONException is rethrown as IllegalArgumentException, so the builders declare no
     * checked exception.
     */
    private static JSONObject build(String method, String url, JSONObject body) {
        try {
            return new JSONObject().put(FieldItem.KEY_METHOD, method).put(FieldItem.KEY_URL, url).put(FieldItem.KEY_BODY, body);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Arguments alternate key and value: even positions must be Strings and the count must be
     * even, so ("a", 1, "b", true) gives {"a":1,"b":true}. A null value removes its key, so a null
     * uploadTag leaves that field out.
     */
    private static JSONObject body(Object... keyValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    /**
     * 连接后初始化, 返回会话状态 {status: chatting/queue/none, current_agent, robot_enable, robot_name, ...}
     */
    public static String buildInitRequest() {
        // Called with no arguments, body() returns an empty {}.
        return build(FieldItem.METHOD_GET, "/chat/init", body()).toString();
    }

    /**
     * 请求分配客服, 返回 {index} 排队位置
     */
    public static String buildAssignAgent(String agentIds, boolean force) {
        // force is stored as a JSON boolean and agentIds as the text given.
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_ASSIGN_AGENT, body(FieldItem.KEY_AGENT_IDS, agentIds, FieldItem.KEY_FORCE, force)).toString();
    }

    public static String buildCancelQueueRequest() {
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_CANCEL_QUEUE, body()).toString();
    }

    /**
     * 发送文本消息, 成功返回 {message:{...}}
     */
    public static String buildSendMessage(String msg, String uploadTag) {
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_SEND_MESSAGE, body(FieldItem.KEY_MSG, msg, FieldItem.KEY_UPLOAD_TAG, uploadTag)).toString();
    }

    /**
     * 排队时留下的问题描述
     */
    public static String buildQueueMessage(String msg, String uploadTag) {
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_QUEUE, body(FieldItem.KEY_MSG, msg, FieldItem.KEY_UPLOAD_TAG, uploadTag)).toString();
    }

    /**
     * 发送已上传的文件(token 为上传返回的 token)
     */
    public static String buildUploadParams(String token, String uploadTag) {
        return build(FieldItem.METHOD_POST, "/chat/upload_message", body(FieldItem.KEY_UPLOAD_TOKEN, token, FieldItem.KEY_UPLOAD_TAG, uploadTag)).toString();
    }

    /**
     * Builds the same request as buildUploadParams under a second name.
     */
    public static String buildUploadMessage(String token, String uploadTag) {
        return buildUploadParams(token, uploadTag);
    }

    /**
     * 历史消息: from_id 之后(order 为 asc)的 num 条, num 为0时不限, 返回 {history:[...]}
     */
    public static JSONObject buildHistoryParams(int fromId, String order, int num) {
        // Returned unserialized, so the caller can still change it before sending; fromId and num
        // go in as JSON numbers.
        return build(FieldItem.METHOD_GET, "/chat/" + FieldItem.KEY_HISTORY, body(FieldItem.KEY_FROM_ID, fromId, FieldItem.KEY_ORDER, order, FieldItem.KEY_NUM, num));
    }

    /**
     * 评价: 1 满意, 0 不满意
     */
    public static String buildRatingRequest(int rating) {
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_RATING, body(FieldItem.KEY_RATING, rating)).toString();
    }

    /**
     * 问机器人, 返回 {content, documents}
     */
    public static String buildAiMessage(String content) {
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_AI_MESSAGE, body(FieldItem.KEY_CONTENT, content)).toString();
    }

    /**
     * 离开聊天界面后改为接收离线消息
     */
    public static String listenOfflineMsg() {
        return build(FieldItem.METHOD_POST, "/chat/" + FieldItem.KEY_LISTEN_OFFLINE_MSG, body()).toString();
    }
}
