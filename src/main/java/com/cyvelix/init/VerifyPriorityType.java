/*
 * Which user field, phone or email, is tried first to verify identity.
 */
package com.cyvelix.init;

/**
 * 验证用户身份时优先使用的字段
 */
public enum VerifyPriorityType {
    VerifyPriorityTypePhone,
    VerifyPriorityTypeEmail
}
