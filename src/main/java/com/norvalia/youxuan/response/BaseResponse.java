/*
 * Common server reply envelope carrying a status code, a message and the data part as raw JSON
 * text; the list and payment result replies extend it with their own typed fields.
 */
package com.norvalia.youxuan.response;

import java.io.Serializable;

/**
 * 服务器返回的公共结构: {"code": int, "message": string, "data": any}.<br/>
 * data 保存为原始的 JSON 文本, 由调用者再解析.
 */
public class BaseResponse implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
