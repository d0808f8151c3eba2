package com.cyvelix.config;

import com.cyvelix.config.api.FeedBackDetailItemUserFieldUICallBack;

/**
 * Mutable text settings for feedback detail list items. Unlike the screen configs, it is not
 * Serializable. All six size and colour fields start with defaults, and only the user-field
 * callback starts as null.
 */
public class FeedBackDetailsAdapterUIConfig {
    /**
     * The literal 18 is not tied to TEXT_SIZE_BODY, even though the values match.
     */
    private int titleSize = 18;
    private int titleColor= ActivityUIConfigParamData.COLOR_DARK_GREY;
    /**
     * Subtitle and hint both default to size 16 and colour #a0a0a0, while the title uses #424345.
     */
    private int subtitleSize= ActivityUIConfigParamData.TEXT_SIZE_MEDIUM;
    private int subtitleColor=ActivityUIConfigParamData.COLOR_SECONDARY_TEXT;
    private int hintSize=ActivityUIConfigParamData.TEXT_SIZE_MEDIUM;
    private int hintColor=ActivityUIConfigParamData.COLOR_SECONDARY_TEXT;
    private FeedBackDetailItemUserFieldUICallBack userFieldCallBack;
    /**
     * Null until setUserFieldCallBack is called.
     */
    public FeedBackDetailItemUserFieldUICallBack getUserFieldCallBack() {
        return userFieldCallBack;
    }

    public void setUserFieldCallBack(FeedBackDetailItemUserFieldUICallBack feedBackDetailItemUserFieldUICallBack) {
        this.userFieldCallBack = feedBackDetailItemUserFieldUICallBack;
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

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public void setSubtitleSize(int subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    /**
     * Returns 16 unless setHintSize has been called.
     */
    public int getHintSize() {
        return hintSize;
    }

    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }
}
