/*
 * Help center forum holding an id, the id of its parent category and a title. It exposes setters
 * only.
 */
package com.cyvelix.model;

/**
 * 帮助中心分区
 */
public class Forum {

    private String id;
    /**
     * Links the forum to its parent Category by that category's id.
     */
    private String categoryId;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
