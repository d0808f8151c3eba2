/*
 * Wraps a points query response as an int code, a message and an IntegrationResource payload, all
 * read-only.
 */
package com.norvalia.youxuan.models.integration;

/**
 * 积分查询结果
 */
public class IntegrationRes {

    private int code;
    private String message;
    private IntegrationResource data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public IntegrationResource getData() {
        return data;
    }
}
