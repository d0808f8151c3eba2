/*
 * Chat message kinds; MessageAdapter picks a row layout from them.
 */
package com.zaldarix.model;

/**
 * 聊天消息的类型
 */
public enum MessageType {
    TEXT,
    IMAGE,
    FILE,
    VOICE,
    SYSTEM,
    AI_MESSAGE,
    QUEUE_WAITING
}
