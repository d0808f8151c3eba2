/*
 * Read-only ticket record: it has only getters, so its values are set by Gson from JSON, with
 * updated_at mapped onto updatedAt.
 */
package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 工单(我的反馈)
 */
public class Requester {

    /**
     * A primitive int, so it stays 0 when the JSON has no id.
     */
    private int id;
    private String title;
    private String status;
    @SerializedName("updated_at")
    private String updatedAt;
    private String description;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDescription() {
        return description;
    }
}
