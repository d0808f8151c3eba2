/*
 * One reply on a ticket: its text, its author, its creation time kept as the server's string, its
 * attachments and a local message status.
 */
package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 工单的一条回复
 */
public class Comment {

    private String content;
    /**
     * Gson maps author_name and created_at onto these camel-case fields; content and attachments
     * bind by matching names.
     */
    @SerializedName("author_name")
    private String authorName;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * When read through Gson, each nested attachment uses Attachment's own key mapping.
     */
    private List<Attachment> attachments;
    /**
     * It has no SerializedName, so when read through Gson it binds only to a JSON key named
     * messageStatus.
     */
    private MessageStatu messageStatus;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public MessageStatu getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatu messageStatus) {
        this.messageStatus = messageStatus;
    }
}
