/*
 * Serializable settings object for the chat screen, inherited from BaseActivityUIConfig. It holds
 * display texts, four visibility switches and five callback objects. Every text and callback field
 * is null until its setter runs, while all four switches start true. The class only stores these
 * values; it neither checks nor changes them.
 */
package com.cyvelix.config;

import com.cyvelix.config.api.ChatActivityUserFieldCallBackIfNoAgentOnline;
import com.cyvelix.config.api.ZaldaRixActivityTopRightBtnCallBack;
import com.cyvelix.config.api.NoAgentOnlineDialogCallBack;
import com.cyvelix.config.api.UserDefinedRatingDialogCallBack;

public class ChatActivityUIConfig extends BaseActivityUIConfig {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The string fields have no initialiser, so each getter returns null until its setter is
     * called.
     */
    private String welcomeText;
    private String offlineText;
    private String noticeText;
    private String emptyText;
    private String inputHint;
    private String hintText;
    private String title;
    /**
     * The callback fields also default to null; whoever reads them has to handle that case.
     */
    private UserDefinedRatingDialogCallBack ratingDialogCallBack;
    /**
     * The four switches (voice, emoji, evaluation, attachment) all default to true, so each
     * feature is shown unless it is turned off.
     */
    private boolean showVoice = true;
    private String sendButtonText;
    private ZaldaRixActivityTopRightBtnCallBack topRightBtnCallBack;
    private boolean showEmoji = true;
    private boolean showEvaluation = true;
    private String tipText;
    private NoAgentOnlineDialogCallBack noAgentDialogCallBack;
    private ChatActivityUserFieldCallBackIfNoAgentOnline userFieldCallBack;
    private boolean showAttachment = true;

    /**
     * Returns null unless setUserFieldCallBack has been called.
     */
    public ChatActivityUserFieldCallBackIfNoAgentOnline getUserFieldCallBack() {
        return userFieldCallBack;
    }

    /**
     * Overwrites any earlier callback; passing null clears it.
     */
    public void setUserFieldCallBack(ChatActivityUserFieldCallBackIfNoAgentOnline callBack) {
        this.userFieldCallBack = callBack;
    }

    public UserDefinedRatingDialogCallBack getRatingDialogCallBack() {
        return ratingDialogCallBack;
    }

    public void setRatingDialogCallBack(UserDefinedRatingDialogCallBack ratingDialogCallBack) {
        this.ratingDialogCallBack = ratingDialogCallBack;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String text) {
        this.welcomeText = text;
    }

    public String getOfflineText() {
        return offlineText;
    }

    public void setOfflineText(String text) {
        this.offlineText = text;
    }


    public String getNoticeText() {
        return noticeText;
    }


    public void setNoticeText(String text) {
        this.noticeText = text;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
    }

    public String getInputHint() {
        return inputHint;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getSendButtonText() {
        return sendButtonText;
    }


    /**
     * Assigns the field directly; there is no trimming or null check, as with the other setters
     * here.
     */
    public void setSendButtonText(String text) {
        sendButtonText = text;
    }

    /**
     * Null until setTopRightBtnCallBack is called.
     */
    public ZaldaRixActivityTopRightBtnCallBack getTopRightBtnCallBack() {
        return topRightBtnCallBack;
    }

    public void setTopRightBtnCallBack(ZaldaRixActivityTopRightBtnCallBack topRightBtnCallBack) {
        this.topRightBtnCallBack = topRightBtnCallBack;
    }

    /**
     * Null until setNoAgentDialogCallBack is called.
     */
    public NoAgentOnlineDialogCallBack getNoAgentDialogCallBack() {
        return noAgentDialogCallBack;
    }


    public void setNoAgentDialogCallBack(NoAgentOnlineDialogCallBack noAgentDialogCallBack) {
        this.noAgentDialogCallBack = noAgentDialogCallBack;
    }


    public String getTipText() {
        return tipText;
    }


    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    /**
     * The boolean getters use the get prefix rather than is, so callers must use these exact
     * names.
     */
    public boolean getShowAttachment() {
        return this.showAttachment;
    }

    public void setShowAttachment(boolean showAttachment) {
        this.showAttachment = showAttachment;
    }

    public boolean getShowEvaluation() {
        return showEvaluation;
    }

    public void setShowEvaluation(boolean showEvaluation) {
        this.showEvaluation = showEvaluation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns true unless setShowVoice(false) has been called.
     */
    public boolean getShowVoice() {
        return showVoice;
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }

    public boolean getShowEmoji() {
        return showEmoji;
    }

    public void setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
    }
}
