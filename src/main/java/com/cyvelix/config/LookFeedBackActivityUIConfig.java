/*
 * Settings for the feedback-list screen, layered on BaseActivityUIConfig. It holds two visibility
 * flags that default to true, two label texts and a top-right button callback. The texts and the
 * callback start null.
 */
package com.cyvelix.config;

import com.cyvelix.config.api.LookFeedBackActivityTopRightBtnCallBack;

/**
 * 请求列表
 */
public class LookFeedBackActivityUIConfig extends BaseActivityUIConfig{
    /**
     * If instances are serialized through the base type, changing this value stops streams written
     * earlier from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boolean accessors here use a get prefix, not is, and callers must use these exact names.
     */
    public boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean getShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    /**
     * Both flags start true, so the title and bottom parts are hidden only after an explicit
     * false.
     */
    private boolean showTitle = true;
    private boolean showBottom = true;

    public LookFeedBackActivityTopRightBtnCallBack getTopRightBtnCallBack() {
        return topRightBtnCallBack;
    }

    public void setTopRightBtnCallBack(LookFeedBackActivityTopRightBtnCallBack topRightBtnCallBack) {
        this.topRightBtnCallBack = topRightBtnCallBack;
    }

    /**
     * Null until setTopRightBtnCallBack is called, and the getter returns null until then.
     */
    private LookFeedBackActivityTopRightBtnCallBack topRightBtnCallBack;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Starts null, as does bottomText, until a text is set.
     */
    private String titleText;


    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    private String bottomText;
}
