/*
 * Mutable bag of display settings and callback hooks: colors, text sizes, margins, a page size,
 * title-bar settings and three callback interfaces. Six settings are public fields and can be
 * written directly. Five of those also have a getter and setter, which read and write the same
 * field. The rest are private and reachable only through their accessors. The setters accept any
 * int without checking ranges. Fields without an initializer start at 0 or null, so the defaults
 * are white background, button text size 22, margin 20, title text color -1, right text size 20,
 * and 0 for all other ints.
 */
package com.cyvelix.config;

import android.graphics.Color;

import com.cyvelix.config.api.HttpRequestLoadingDialogCallBack;
import com.cyvelix.config.api.TicketChoiceAttachmentCallBack;
import com.cyvelix.config.api.UserDefinedDialogCallBack;

/**
 * 界面配置项
 */
public class KF5ActivityUiConfig {


    /**
     * Public fields can be assigned directly or through their setters. Both routes change the same
     * value.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Has no initializer, so it starts at 0. The same holds for pageSize.
     */
    public int titleTextSize ;
    public int buttonTextSize = 22;
    public int marginSize=20;
    public int pageSize;
    /**
     * Kept separate from titleTextColor below. Setting one never changes the other, so the two can
     * disagree.
     */
    public int titleColor = ActivityUIConfigParamData.COLOR_TITLE_DARK;
    /**
     * These three private sizes start at 0 and can only be changed through their setters.
     */
    private int contentTextSize;
    private int listTextSize;
    private int dialogTextSize;
    /**
     * 标题栏高度(大于0时生效)、标题文字颜色(-1为默认)、右侧按钮的文字颜色/背景资源(0为默认)及字号(20为默认)、返回键图片资源(0为默认)
     */
    private int titleBarHeight;
    /**
     * Starts at -1, not 0, so it can be told apart from a color value of 0.
     */
    private int titleTextColor = -1;
    private int rightTextColorResId;
    /**
     * Only this right-button setting has a non-zero default. The text color and background
     * resource ids start at 0.
     */
    private int rightTextSize = 20;
    private int rightBackgroundResId;
    private int backImageResId;

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getRightTextColorResId() {
        return rightTextColorResId;
    }

    public void setRightTextColorResId(int rightTextColorResId) {
        this.rightTextColorResId = rightTextColorResId;
    }

    public int getRightTextSize() {
        return rightTextSize;
    }

    public void setRightTextSize(int rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public int getRightBackgroundResId() {
        return rightBackgroundResId;
    }

    public void setRightBackgroundResId(int rightBackgroundResId) {
        this.rightBackgroundResId = rightBackgroundResId;
    }

    public int getBackImageResId() {
        return backImageResId;
    }

    public void setBackImageResId(int backImageResId) {
        this.backImageResId = backImageResId;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public int getDialogTextSize() {
        return dialogTextSize;
    }

    public void setDialogTextSize(int dialogTextSize) {
        this.dialogTextSize = dialogTextSize;
    }

    /**
     * All three callbacks start null, and each getter returns null until its setter is called.
     */
    private UserDefinedDialogCallBack userDefinedDialogCallBack;
    private HttpRequestLoadingDialogCallBack httpRequestLoadingDialogCallBack;
    private TicketChoiceAttachmentCallBack ticketChoiceAttachmentCallBack;

    public UserDefinedDialogCallBack getUserDefinedDialogCallBack() {
        return userDefinedDialogCallBack;
    }

    public void setUserDefinedDialogCallBack(UserDefinedDialogCallBack userDefinedDialogCallBack) {
        this.userDefinedDialogCallBack = userDefinedDialogCallBack;
    }

    public HttpRequestLoadingDialogCallBack getHttpRequestLoadingDialogCallBack() {
        return httpRequestLoadingDialogCallBack;
    }

    public void setHttpRequestLoadingDialogCallBack(HttpRequestLoadingDialogCallBack httpRequestLoadingDialogCallBack) {
        this.httpRequestLoadingDialogCallBack = httpRequestLoadingDialogCallBack;
    }

    public TicketChoiceAttachmentCallBack getTicketChoiceAttachmentCallBack() {
        return ticketChoiceAttachmentCallBack;
    }

    public void setTicketChoiceAttachmentCallBack(TicketChoiceAttachmentCallBack ticketChoiceAttachmentCallBack) {
        this.ticketChoiceAttachmentCallBack = ticketChoiceAttachmentCallBack;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getListTextSize() {
        return listTextSize;
    }

    public void setListTextSize(int listTextSize) {
        this.listTextSize = listTextSize;
    }


    public int getButtonTextSize() {
        return buttonTextSize;
    }

    public void setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getMarginSize() {
        return marginSize;
    }

    public void setMarginSize(int marginSize) {
        this.marginSize = marginSize;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
