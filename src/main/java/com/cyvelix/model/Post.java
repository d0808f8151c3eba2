/*
 * Help centre document record; Gson fills it from JSON, reading the created_at key into createdAt,
 * and each setter stores one value unchanged.
 */
package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 帮助中心文档
 */
public class Post {

    private String id;
    private String title;
    private String content;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    @SerializedName("created_at")
    private String createdAt;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
