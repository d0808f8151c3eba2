/*
 * Holds one process-wide UI configuration object in a static field for each screen or list
 * adapter. There are twelve such slots. Code that builds a screen fetches its object with the
 * matching getter. Each getter returns null until its setter has run, and again after clearAll
 * resets every slot at once. The setters assign the given reference directly, so an object changed
 * after being set is seen as changed by every later reader. There is no locking, so reads and
 * writes are only ordered as far as the callers order them.
 */
package com.cyvelix.config;

/**
 * 界面管理类
 */
public class CYVELIXActivityUIManager {

    /**
     * Each field below is the only shared instance for its type and starts as null. Any new field
     * also needs a matching null reset in clearAll, or its value outlives a reset.
     */
    private static FeedBackActivityUIConfig feedBackActivityUIConfig;

    private static LookFeedBackActivityUIConfig lookFeedBackActivityUIConfig;

    private static OrderAttributeActivityUIConfig orderAttributeActivityUIConfig;

    private static HelpCenterTypeDetailsActivityUIConfig helpCenterTypeDetailsActivityUIConfig;

    private static HelpCenterActivityUIConfig helpCenterActivityUIConfig;

    private static FeedBackDetailsActivityUIConfig feedBackDetailsActivityUIConfig;

    /**
     * Holds the broader configuration object whose sizes, colors and callbacks are kept apart from
     * the per-screen slots above.
     */
    private static KF5ActivityUiConfig kf5ActivityUiConfig;

    private static ChatActivityUIConfig chatActivityUIConfig;

    /**
     * The adapter slots from here on are separate objects from their screen counterparts. Setting
     * a screen config leaves the adapter config for the same screen null.
     */
    private static LookFeedBackAdapterUIConfig lookFeedBackAdapterUIConfig;

    private static FeedBackDetailsAdapterUIConfig feedBackDetailsAdapterUIConfig;

    private static OrderAttributeAdapterUIConfig orderAttributeAdapterUIConfig;

    private static ChatAdapterUIConfig chatAdapterUIConfig;

    public static FeedBackDetailsAdapterUIConfig getFeedBackDetailsAdapterUIConfig() {
        return feedBackDetailsAdapterUIConfig;
    }

    public static void setFeedBackDetailsAdapterUIConfig(FeedBackDetailsAdapterUIConfig feedBackDetailsAdapterUIConfig) {
        CYVELIXActivityUIManager.feedBackDetailsAdapterUIConfig = feedBackDetailsAdapterUIConfig;
    }

    public static LookFeedBackAdapterUIConfig getLookFeedBackAdapterUIConfig() {
        return lookFeedBackAdapterUIConfig;
    }

    public static void setLookFeedBackAdapterUIConfig(LookFeedBackAdapterUIConfig lookFeedBackAdapterUIConfig) {
        CYVELIXActivityUIManager.lookFeedBackAdapterUIConfig = lookFeedBackAdapterUIConfig;
    }

    public static KF5ActivityUiConfig getKf5ActivityUiConfig() {
        return kf5ActivityUiConfig;
    }

    public static void setKf5ActivityUiConfig(KF5ActivityUiConfig kf5ActivityUiConfig) {
        CYVELIXActivityUIManager.kf5ActivityUiConfig = kf5ActivityUiConfig;
    }

    /**
     * The setter that pairs with this getter comes later in the class, after the order-attribute
     * accessors.
     */
    public static FeedBackActivityUIConfig getFeedBackActivityUIConfig() {
        return feedBackActivityUIConfig;
    }

    public static LookFeedBackActivityUIConfig getLookFeedBackActivityUIConfig() {
        return lookFeedBackActivityUIConfig;
    }

    public static void setLookFeedBackActivityUIConfig(LookFeedBackActivityUIConfig lookFeedBackActivityUIConfig) {
        CYVELIXActivityUIManager.lookFeedBackActivityUIConfig = lookFeedBackActivityUIConfig;
    }

    public static FeedBackDetailsActivityUIConfig getFeedBackDetailsActivityUIConfig() {
        return feedBackDetailsActivityUIConfig;
    }

    public static void setFeedBackDetailsActivityUIConfig(FeedBackDetailsActivityUIConfig feedBackDetailsActivityUIConfig) {
        CYVELIXActivityUIManager.feedBackDetailsActivityUIConfig = feedBackDetailsActivityUIConfig;
    }

    public static HelpCenterActivityUIConfig getHelpCenterActivityUIConfig() {
        return helpCenterActivityUIConfig;
    }

    public static void setHelpCenterActivityUIConfig(HelpCenterActivityUIConfig helpCenterActivityUIConfig) {
        CYVELIXActivityUIManager.helpCenterActivityUIConfig = helpCenterActivityUIConfig;
    }

    public static HelpCenterTypeDetailsActivityUIConfig getHelpCenterTypeDetailsActivityUIConfig() {
        return helpCenterTypeDetailsActivityUIConfig;
    }

    public static void setHelpCenterTypeDetailsActivityUIConfig(HelpCenterTypeDetailsActivityUIConfig helpCenterTypeDetailsActivityUIConfig) {
        CYVELIXActivityUIManager.helpCenterTypeDetailsActivityUIConfig = helpCenterTypeDetailsActivityUIConfig;
    }

    public static OrderAttributeActivityUIConfig getOrderAttributeActivityUIConfig() {
        return orderAttributeActivityUIConfig;
    }

    public static void setOrderAttributeActivityUIConfig(OrderAttributeActivityUIConfig orderAttributeActivityUIConfig) {
        CYVELIXActivityUIManager.orderAttributeActivityUIConfig = orderAttributeActivityUIConfig;
    }

    /**
     * Pairs with getFeedBackActivityUIConfig above. Passing null here makes that getter return
     * null again.
     */
    public static void setFeedBackActivityUIConfig(FeedBackActivityUIConfig feedBackActivityUIConfig) {
        CYVELIXActivityUIManager.feedBackActivityUIConfig = feedBackActivityUIConfig;
    }

    public static ChatActivityUIConfig getChatActivityUIConfig() {
        return chatActivityUIConfig;
    }

    public static void setChatActivityUIConfig(ChatActivityUIConfig chatActivityUIConfig) {
        CYVELIXActivityUIManager.chatActivityUIConfig = chatActivityUIConfig;
    }

    public static OrderAttributeAdapterUIConfig getOrderAttributeAdapterUIConfig() {
        return orderAttributeAdapterUIConfig;
    }

    public static void setOrderAttributeAdapterUIConfig(OrderAttributeAdapterUIConfig orderAttributeAdapterUIConfig) {
        CYVELIXActivityUIManager.orderAttributeAdapterUIConfig = orderAttributeAdapterUIConfig;
    }

    public static ChatAdapterUIConfig getChatAdapterUIConfig() {
        return chatAdapterUIConfig;
    }

    public static void setChatAdapterUIConfig(ChatAdapterUIConfig chatAdapterUIConfig) {
        CYVELIXActivityUIManager.chatAdapterUIConfig = chatAdapterUIConfig;
    }

    /**
     * Resets all twelve slots, one setter call per field. Afterwards every getter in this class
     * returns null until a setter is called again. The order of the calls has no effect, because
     * no setter reads another slot.
     */
    public static void clearAll(){
        setChatActivityUIConfig(null);
        setChatAdapterUIConfig(null);
        setFeedBackActivityUIConfig(null);
        setFeedBackDetailsActivityUIConfig(null);
        setFeedBackDetailsAdapterUIConfig(null);
        setHelpCenterActivityUIConfig(null);
        setHelpCenterTypeDetailsActivityUIConfig(null);
        setKf5ActivityUiConfig(null);
        setLookFeedBackActivityUIConfig(null);
        setLookFeedBackAdapterUIConfig(null);
        setOrderAttributeActivityUIConfig(null);
        setOrderAttributeAdapterUIConfig(null);
    }
}
