/*
 * Gson-bound model of a chat agent; display_name is mapped by annotation and the other fields by
 * their own names.
 */
package com.zaldarix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 客服
 */
public class Agent {

    /**
     * Boxed, so it stays null when the JSON has no id.
     */
    private Integer id;
    private String name;
    @SerializedName("display_name")
    private String displayName;
    private String nickName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
