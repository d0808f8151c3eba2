package com.cyvelix.config;

/**
 * Serializable settings for the feedback screen. Some fields start from fixed defaults: sizes 18,
 * 16 and 14, three grey or near-black colours, and a red content colour. Other fields have no
 * initialiser, so the text fields start as null and the colour ints start as 0. As an Android ARGB
 * int, 0 is fully transparent black (0x00000000).
 */
public class FeedBackActivityUIConfig extends BaseActivityUIConfig {
    private static final long serialVersionUID = 1L;
    private String titleText;
    private String hintText;
    /**
     * The literal 18 equals TEXT_SIZE_BODY but is not linked to it, so changing that constant
     * leaves this default as it is.
     */
    private int subtitleSize = 18;
    private int subtitleColor = ActivityUIConfigParamData.COLOR_NEAR_BLACK;
    private int hintColor = ActivityUIConfigParamData.COLOR_DIM_GREY;
    /**
     * Content text defaults to COLOR_RED (#FF0000).
     */
    private int contentColor = ActivityUIConfigParamData.COLOR_RED;
    /**
     * Title defaults to 16 in #8d8d8d, and content defaults to 14.
     */
    private int titleSize = ActivityUIConfigParamData.TEXT_SIZE_MEDIUM;
    private int contentSize = ActivityUIConfigParamData.TEXT_SIZE_SMALL;
    private int titleColor = ActivityUIConfigParamData.COLOR_GREY_MID;
    private String contentText;
    /**
     * Divider, background and button colours default to 0, which is transparent, until they are
     * set.
     */
    private int dividerColor;
    private int backgroundColor;
    private int buttonColor;

    /**
     * Returns 0 (transparent) if setButtonColor was never called.
     */
    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * Null until setTitleText is called.
     */
    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getSubtitleSize() {
        return subtitleSize;
    }

    public void setSubtitleSize(int subtitleSize) {
        this.subtitleSize = subtitleSize;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }


    public int getTitleSize() {
        return titleSize;
    }


    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }


    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }


    public int getTitleColor() {
        return titleColor;
    }


    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
    }


    public int getContentColor() {
        return contentColor;
    }


    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }


    public int getContentSize() {
        return contentSize;
    }


    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    /**
     * Returns 0 unless setBackgroundColor has been called.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }


    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }


    public int getDividerColor() {
        return dividerColor;
    }


    /**
     * Null until setContentText is called.
     */
    public String getContentText() {
        return contentText;
    }


    public void setContentText(String contentText) {
        this.contentText = contentText;
    }


    public String getHintText() {
        return hintText;
    }


    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

}
