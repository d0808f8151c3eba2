package com.cyvelix.config;

import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterItemUserFieldUICallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;

/**
 * Settings for the help-centre screen. It holds two display switches, which both start true, a
 * title size and colour, two strings, and three callback objects. The title defaults to size 18 in
 * #424345. The strings and the callbacks stay null until set, and the setters store their values
 * without checking them.
 */
public class HelpCenterActivityUIConfig {
    /**
     * Three callback fields, all null by default.
     */
    private HelpCenterItemUserFieldUICallBack itemUserFieldCallBack;
    private HelpCenterAddSearchViewCallBack addSearchViewCallBack;
    /**
     * Title defaults to TEXT_SIZE_BODY (18) and COLOR_CHARCOAL (#424345).
     */
    private int titleSize = ActivityUIConfigParamData.TEXT_SIZE_BODY;
    private int titleColor = ActivityUIConfigParamData.COLOR_CHARCOAL;
    /**
     * The search bar and back button are shown by default.
     */
    private boolean showSearchBar = true;
    private boolean showBackButton = true;
    private String pageTitle;
    private String searchHint;
    private HelpCenterTopRightBtnCallBack topRightBtnCallBack;
    private static final long serialVersionUID = 1L;

    /**
     * Null until setItemUserFieldCallBack is called.
     */
    public HelpCenterItemUserFieldUICallBack getItemUserFieldCallBack() {
        return itemUserFieldCallBack;
    }

    public void setItemUserFieldCallBack(HelpCenterItemUserFieldUICallBack helpCenterItemUserFieldUICallBack) {
        this.itemUserFieldCallBack = helpCenterItemUserFieldUICallBack;
    }

    /**
     * Null until setAddSearchViewCallBack is called.
     */
    public HelpCenterAddSearchViewCallBack getAddSearchViewCallBack() {
        return addSearchViewCallBack;
    }

    public void setAddSearchViewCallBack(HelpCenterAddSearchViewCallBack helpCenterAddSearchViewCallBack) {
        this.addSearchViewCallBack = helpCenterAddSearchViewCallBack;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;

    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }


    /**
     * Null until setTopRightBtnCallBack is called.
     */
    public HelpCenterTopRightBtnCallBack getTopRightBtnCallBack() {
        return topRightBtnCallBack;
    }

    public void setTopRightBtnCallBack(HelpCenterTopRightBtnCallBack topRightBtnCallBack) {
        this.topRightBtnCallBack = topRightBtnCallBack;
    }


    public boolean getShowSearchBar() {
        return showSearchBar;
    }

    public void setShowSearchBar(boolean showSearchBar) {
        this.showSearchBar = showSearchBar;
    }

    public boolean getShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }


    /**
     * Null until setSearchHint is called.
     */
    public String getSearchHint() {
        return searchHint;
    }


    public void setSearchHint(String searchHint) {
        this.searchHint = searchHint;
    }


    /**
     * Null until setPageTitle is called.
     */
    public String getPageTitle() {
        return pageTitle;
    }


    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

}
