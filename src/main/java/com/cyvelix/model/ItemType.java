/*
 * Lists the entity kinds that can be created; MESSAGESTATUS is its only constant.
 */
package com.cyvelix.model;

/**
 * EntityBuilder.createEntity 可创建的类型
 */
public enum ItemType {
    MESSAGESTATUS
}
