/*
 * Three send states a reply moves through: sending, sent, or failed.
 */
package com.cyvelix.model;

/**
 * 回复的发送状态
 */
public enum MessageStatu {
    SENDING,
    SUCCESS,
    FAILED
}
