package com.cyvelix.config;

import java.io.Serializable;

/**
 * Serializable settings for the help-centre article screen. The title defaults to size 22 in
 * #424345 and the content to size 16 in #a0a0a0, with the back button shown. The title string
 * starts as null, and the setters store values without checking them.
 */
public class HelpCenterTypeDetailsActivityUIConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The back button is shown unless it is turned off.
     */
    private boolean showBackButton = true;
    /**
     * The title and content colours come from ActivityUIConfigParamData.
     */
    private int titleColor=ActivityUIConfigParamData.COLOR_CHARCOAL;
    private int titleSize = ActivityUIConfigParamData.TEXT_SIZE_TITLE;
    private int contentColor=ActivityUIConfigParamData.COLOR_SECONDARY_TEXT;
    private int contentSize = ActivityUIConfigParamData.TEXT_SIZE_MEDIUM;
    private String title;
    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int size) {
        this.titleSize = size;
    }


    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int color) {
        this.contentColor = color;
    }

    public int getContentSize() {
        return contentSize;
    }


    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }


    /**
     * Returns true until setShowBackButton(false) is called.
     */
    public boolean getShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;

    }


    /**
     * Null until setTitle is called.
     */
    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;

    }
}
