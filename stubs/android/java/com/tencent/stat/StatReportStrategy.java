// Stand-in for the Tencent MTA analytics SDK (StatReportStrategy), not the real SDK.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT,
    APP_LAUNCH
}
