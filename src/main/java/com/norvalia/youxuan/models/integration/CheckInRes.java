/*
 * Wraps a check-in response as an int code, a message and a CheckInResource payload, all
 * read-only.
 */
package com.norvalia.youxuan.models.integration;

/**
 * 签到结果
 */
public class CheckInRes {

    private int code;
    private String message;
    private CheckInResource data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CheckInResource getData() {
        return data;
    }
}
