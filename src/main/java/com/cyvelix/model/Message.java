/*
 * Locally stored notice of a ticket reply, with a title, content and a read flag.
 */
package com.cyvelix.model;

/**
 * 本地保存的工单回复提醒
 */
public class Message {

    private String title;
    private String content;
    /**
     * Defaults to false, so a newly built Message counts as unread until setRead(true) is called.
     */
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
