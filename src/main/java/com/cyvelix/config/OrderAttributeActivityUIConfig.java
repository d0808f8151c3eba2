/*
 * List-screen settings for order attributes: a visibility flag that defaults to true and a title
 * text that starts null.
 */
package com.cyvelix.config;

/**
 * 订单属性列表界面配置
 */
public class OrderAttributeActivityUIConfig extends BaseActivityUIConfig {
    private static final long serialVersionUID = 1L;
    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean visible= true;

    public String getAttributeTitle() {
        return attributeTitle;
    }

    public void setAttributeTitle(String attributeTitle) {
        this.attributeTitle = attributeTitle;
    }

    private String attributeTitle;
}
