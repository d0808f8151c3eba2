package com.cyvelix.config;

/**
 * Mutable holder for one content string, which is null until setContent runs.
 */
public class FeedBackActivityParamsConfig {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
