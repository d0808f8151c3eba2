/*
 * Help center category with an id and a title. It has setters only, so nothing shown here reads
 * the values back.
 */
package com.cyvelix.model;

/**
 * 帮助中心分类
 */
public class Category {

    private String id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
