/*
 * Write-only custom ticket field: each setter stores one value, and id is a boxed Integer so it
 * can stay null, while required defaults to false.
 */
package com.cyvelix.model;

/**
 * 工单自定义字段
 */
public class TicketField {

    private Integer id;
    private String name;
    private boolean required;
    private String title;
    private String type;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
