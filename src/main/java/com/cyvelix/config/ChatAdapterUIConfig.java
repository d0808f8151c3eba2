package com.cyvelix.config;

/**
 * Mutable colour and text-size settings for chat list items; unlike the activity configs, it is
 * not Serializable. Each colour defaults to a constant from ActivityUIConfigParamData, while
 * textSize has no initialiser and so stays 0 until set.
 */
public class ChatAdapterUIConfig {
    /**
     * Defaults to 0, because no initialiser is given.
     */
    private int textSize;
    private int textColor = ActivityUIConfigParamData.COLOR_BLACK;
    private int backgroundColor = ActivityUIConfigParamData.COLOR_WHITE;
    /**
     * Incoming and outgoing bubbles default to different blues: left is #64cbf4 and right is
     * #b7ebff.
     */
    private int leftBubbleColor = ActivityUIConfigParamData.COLOR_LIGHT_BLUE;
    private int rightBubbleColor = ActivityUIConfigParamData.COLOR_PALE_BLUE;
    /**
     * Link colour defaults to #038cc2.
     */
    private int linkColor = ActivityUIConfigParamData.COLOR_BLUE;

    public int getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
    }

    public int getLeftBubbleColor() {
        return leftBubbleColor;
    }

    public void setLeftBubbleColor(int leftBubbleColor) {
        this.leftBubbleColor = leftBubbleColor;
    }

    public int getRightBubbleColor() {
        return rightBubbleColor;
    }

    public void setRightBubbleColor(int rightBubbleColor) {
        this.rightBubbleColor = rightBubbleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Returns 0 if setTextSize was never called.
     */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
