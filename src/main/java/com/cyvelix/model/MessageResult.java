/*
 * Wraps one response: the numeric status, the server message and the full parsed JSON body, from
 * which the presenters read extra keys.
 */
package com.cyvelix.model;

import org.json.JSONObject;

/**
 * 接口返回的状态: status 0 为成功
 */
public class MessageResult {

    /**
     * Boxed Integer: callers compare it with getStatus() == 0, which unboxes it, so status must be
     * set before a result reaches them.
     */
    private Integer status;
    private String message;
    private JSONObject jsonObject;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
