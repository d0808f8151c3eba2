/*
 * Keeps one process-wide parameter object for each of three screens in static fields. Callers
 * store an object with a setter and read it back with the matching getter. Each getter returns
 * null until its setter has run, and again after clearAll. The setters store the reference they
 * are given, so later changes to that object are seen by every reader.
 */
package com.cyvelix.config;

/**
 * 参数配置管理类
 */
public class CYVELIXActivityParamsManager {
    /**
     * All three fields start null. They live as long as the class stays loaded, not as long as any
     * one screen.
     */
    private static FeedBackActivityParamsConfig feedBackActivityParamsConfig;
    private static LookFeedBackActivityParamsConfig lookFeedBackActivityParamsConfig;

    private static ChatActivityParamsConfig chatActivityParamsConfig;

    public static FeedBackActivityParamsConfig getFeedBackActivityParamsConfig() {
        return feedBackActivityParamsConfig;
    }

    public static void setFeedBackActivityParamsConfig(FeedBackActivityParamsConfig feedBackActivityParamsConfig) {
        CYVELIXActivityParamsManager.feedBackActivityParamsConfig = feedBackActivityParamsConfig;
    }

    public static ChatActivityParamsConfig getChatActivityParamsConfig() {
        return chatActivityParamsConfig;
    }

    public static void setChatActivityParamsConfig(ChatActivityParamsConfig chatActivityParamsConfig) {
        CYVELIXActivityParamsManager.chatActivityParamsConfig = chatActivityParamsConfig;
    }

    public static LookFeedBackActivityParamsConfig getLookFeedBackActivityParamsConfig() {
        return lookFeedBackActivityParamsConfig;
    }

    public static void setLookFeedBackActivityParamsConfig(LookFeedBackActivityParamsConfig lookFeedBackActivityParamsConfig) {
        CYVELIXActivityParamsManager.lookFeedBackActivityParamsConfig = lookFeedBackActivityParamsConfig;
    }


    /**
     * Clears through the setters rather than the fields, so any logic later added to a setter also
     * runs on reset.
     */
    public static void clearAll(){
        setChatActivityParamsConfig(null);
        setFeedBackActivityParamsConfig(null);
        setLookFeedBackActivityParamsConfig(null);
    }
}
