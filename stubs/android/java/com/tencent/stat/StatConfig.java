// Stand-in for the Tencent MTA analytics SDK (StatConfig), not the real SDK: keeps the settings it is given, nothing more.
package com.tencent.stat;

public class StatConfig {

    public static boolean debugEnable;
    public static boolean autoExceptionCaught;
    public static boolean enableSmartReporting;
    public static StatReportStrategy statSendStrategy;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void setEnableSmartReporting(boolean enable) {
        enableSmartReporting = enable;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        statSendStrategy = strategy;
    }
}
