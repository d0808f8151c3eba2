/*
 * Display settings for order-attribute list items: a title color and size (18), a content color
 * and size (16), and a per-item user-field callback. The callback starts null.
 */
package com.cyvelix.config;

import com.cyvelix.config.api.OrderAttributeItemUserFieldUICallBack;

/**
 * 订单属性列表Adapter
 */
public class OrderAttributeAdapterUIConfig {
    /**
     * The title and content colors come from two different named constants in
     * ActivityUIConfigParamData.
     */
    private int titleColor = ActivityUIConfigParamData.COLOR_CHARCOAL;
    private int titleTextSize = 18;
    private int contentTextSize = 16;
    private int contentColor = ActivityUIConfigParamData.COLOR_SECONDARY_TEXT;
    /**
     * Null until setUserFieldUICallBack runs, so the getter returns null by default.
     */
    private OrderAttributeItemUserFieldUICallBack userFieldUICallBack;

    public OrderAttributeItemUserFieldUICallBack getUserFieldUICallBack() {
        return userFieldUICallBack;
    }

    public void setUserFieldUICallBack(OrderAttributeItemUserFieldUICallBack userFieldUICallBack) {
        this.userFieldUICallBack = userFieldUICallBack;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }
}
