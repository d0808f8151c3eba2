/*
 * Exposes id and title through getters only. With no setters or constructor, the fields can be
 * filled only by reflection, as Gson does.
 */
package com.cyvelix.model;

/**
 * 帮助中心列表项(分类、分区或文档)
 */
public class HelpCenterItem {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
