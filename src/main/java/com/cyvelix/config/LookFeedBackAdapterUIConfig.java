/*
 * Display settings for each item in the feedback list: a color and text size each for the title,
 * content and time, a flag for an icon, and a per-item user-field callback. The text sizes default
 * to 18 for the title and 14 for content and time. The colors default to named constants from
 * ActivityUIConfigParamData.
 */
package com.cyvelix.config;

import com.cyvelix.config.api.FeedBackItemUserFieldUICallBack;

/**
 * 查看请求Adapter
 */
public class LookFeedBackAdapterUIConfig {

    /**
     * Content and time use the same default color constant, so they look alike until one is
     * changed.
     */
    private int titleColor = ActivityUIConfigParamData.COLOR_DARK_GREY;
    private int titleTextSize = 18;
    private int contentColor = ActivityUIConfigParamData.COLOR_SECONDARY_TEXT;
    private int contentTextSize = 14;
    private int timeTextSize = 14;
    private int timeColor = ActivityUIConfigParamData.COLOR_SECONDARY_TEXT;
    /**
     * Null until set, so the getter returns null by default.
     */
    private FeedBackItemUserFieldUICallBack userFieldUICallBack;

    public FeedBackItemUserFieldUICallBack getUserFieldUICallBack() {
        return userFieldUICallBack;
    }

    public void setUserFieldUICallBack(FeedBackItemUserFieldUICallBack userFieldUICallBack) {
        this.userFieldUICallBack = userFieldUICallBack;
    }

    /**
     * Defaults to false, unlike the true defaults of the list screen's flags, so icons stay off
     * until enabled.
     */
    private boolean showIcon;

    public boolean getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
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

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public int getTimeTextSize() {
        return timeTextSize;
    }

    public void setTimeTextSize(int timeTextSize) {
        this.timeTextSize = timeTextSize;
    }

    public int getTimeColor() {
        return timeColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }
}
