/*
 * Column-name constants for the chat-message table that DataBaseHelper builds. Any SQL written
 * against that table should use these names. Renaming a value only changes the schema of newly
 * created databases, because an existing table is never altered.
 */
package com.cyvelix.db;

/**
 * 聊天消息数据库字段
 */
public class DataBaseColumn {
    /**
     * 数据库id
     */
    public static final String idColumn = "id";
    /**
     * messageID
     */
    public static final String messageIdColumn = "message_id";
    /**
     * 消息类型
     */
    public static final String messageTypeColumn = "message_type";
    /**
     * 聊天id
     */
    public static final String chatIdColumn = "chat_id";
    /**
     * 是否已读
     */
    public static final String isReadColumn = "is_read";
    /**
     * 消息状态
     */
    public static final String stateColumn = "state";
    /**
     * 时间戳
     */
    public static final String serverTimeColumn = "server_time";
    /**
     * 资源路径
     */
    public static final String urlColumn = "url";
    /**
     * 资源名
     */
    public static final String fileNameColumn = "file_name";
    /**
     * 消息内容
     */
    public static final String messageColumn = "message";
    /**
     * 文件类型
     */
    public static final String fileTypeColumn = "file_type";
    /**
     * Created by DataBaseHelper as an INTEGER with default 0, so rows inserted without it read as
     * 0.
     */
    public static final String isComColumn = "is_com";
    /**
     * 标记
     */
    public static final String markColumn = "mark";
}
