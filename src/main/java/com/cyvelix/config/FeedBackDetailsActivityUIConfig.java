package com.cyvelix.config;

import com.cyvelix.config.api.FeedBackDetailTicketReplyUserFieldUICallBack;

/**
 * Serializable settings for the feedback details screen. Only a few fields have defaults: reply
 * and hint size 18, hint colour #212121, background #6c6c6c, and the reply and attachment switches
 * set to true. The divider, title, content and subtitle sizes and colours have no initialiser and
 * start at 0. The strings and the user-field callback start as null.
 */
public class FeedBackDetailsActivityUIConfig extends BaseActivityUIConfig {
    private static final long serialVersionUID = 1L;
    /**
     * These six ints default to 0. For the colours that means transparent, and for the sizes a
     * zero size, until a setter runs.
     */
    private int dividerColor;
    private int titleSize;
    private int contentSize;
    private int titleColor;
    private int contentColor;
    private String subtitle;
    private String title;
    private String content;
    private String hint;
    /**
     * Null until setUserFieldCallBack is called.
     */
    private FeedBackDetailTicketReplyUserFieldUICallBack userFieldCallBack;
    private int subtitleSize;
    /**
     * The reply area and attachments are both enabled by default.
     */
    private boolean showReply = true;
    private boolean showAttachment = true;
    /**
     * Reply size and hint size both start from TEXT_SIZE_BODY, which is 18.
     */
    private int replySize = ActivityUIConfigParamData.TEXT_SIZE_BODY;
    private int hintSize = ActivityUIConfigParamData.TEXT_SIZE_BODY;
    private int hintColor = ActivityUIConfigParamData.COLOR_NEAR_BLACK;
    /**
     * Background defaults to COLOR_DIM_GREY (#6c6c6c).
     */
    private int backgroundColor = ActivityUIConfigParamData.COLOR_DIM_GREY;

    public FeedBackDetailTicketReplyUserFieldUICallBack getUserFieldCallBack() {
        return userFieldCallBack;
    }

    public void setUserFieldCallBack(FeedBackDetailTicketReplyUserFieldUICallBack feedBackDetailTicketReplyUserFieldUICallBack) {
        this.userFieldCallBack = feedBackDetailTicketReplyUserFieldUICallBack;
    }

    /**
     * Returns 0 if setDividerColor was never called.
     */
    public int getDividerColor() {
        return dividerColor;
    }


    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }


    /**
     * Returns 0 if setTitleSize was never called.
     */
    public int getTitleSize() {
        return titleSize;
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


    public String getSubtitle() {
        return subtitle;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    /**
     * Returns 18 unless it has been changed.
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


    /**
     * Returns #6c6c6c as an int unless setBackgroundColor has been called.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }


    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Returns 0 if setSubtitleSize was never called.
     */
    public int getSubtitleSize() {
        return subtitleSize;
    }


    public void setSubtitleSize(int subtitleSize) {
        this.subtitleSize = subtitleSize;
    }


    /**
     * Returns true until setShowReply(false) is called.
     */
    public boolean getShowReply() {
        return showReply;
    }


    public int getReplySize() {
        return replySize;
    }


    public void setReplySize(int replySize) {
        this.replySize = replySize;
    }


    /**
     * Null until setHint is called.
     */
    public String getHint() {
        return hint;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }


    public void setShowReply(boolean showReply) {
        this.showReply = showReply;

    }

    /**
     * Returns true until setShowAttachment(false) is called.
     */
    public boolean getShowAttachment() {
        return showAttachment;
    }

    public void setShowAttachment(boolean showAttachment) {
        this.showAttachment = showAttachment;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
