package com.cyvelix.config;

import com.cyvelix.config.api.HelpCenterTypeChildTopRightBtnCallBack;

import java.io.Serializable;

/**
 * Serializable settings for the help-centre sub-category screen. It implements Serializable
 * directly. Its defaults match the category screen: a white title of size 22, white content of
 * size 20, and the back button and search bar shown. The title string and the top-right callback
 * start as null.
 */
public class HelpCenterTypeChildActivityUIConfig implements Serializable {
    /**
     * Changing this value breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 1L;
    private HelpCenterTypeChildTopRightBtnCallBack topRightBtnCallBack;
    /**
     * Title defaults to 22 and content to 20.
     */
    private int titleSize = ActivityUIConfigParamData.TEXT_SIZE_TITLE;
    private int contentSize = ActivityUIConfigParamData.TEXT_SIZE_LARGE;
    /**
     * Both switches start true.
     */
    private boolean showBackButton = true;
    private boolean showSearchBar = true;
    /**
     * Title and content both default to COLOR_WHITE.
     */
    private int titleColor = ActivityUIConfigParamData.COLOR_WHITE;
    private int contentColor = ActivityUIConfigParamData.COLOR_WHITE;
    private String title;

    /**
     * Returns 22 unless setTitleSize has been called.
     */
    public int getTitleSize() {
        return titleSize;
    }

    /**
     * Null until setTopRightBtnCallBack is called.
     */
    public HelpCenterTypeChildTopRightBtnCallBack getTopRightBtnCallBack() {
        return topRightBtnCallBack;
    }

    public void setTopRightBtnCallBack(HelpCenterTypeChildTopRightBtnCallBack topRightBtnCallBack) {
        this.topRightBtnCallBack = topRightBtnCallBack;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }


    public int getContentSize() {
        return contentSize;
    }


    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;

    }


    public boolean getShowBackButton() {
        return showBackButton;
    }


    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }


    public boolean getShowSearchBar() {
        return showSearchBar;
    }


    public void setShowSearchBar(boolean showSearchBar) {
        this.showSearchBar = showSearchBar;

    }


    public int getTitleColor() {
        return titleColor;
    }


    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;

    }


    public int getContentColor() {
        return contentColor;
    }


    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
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
