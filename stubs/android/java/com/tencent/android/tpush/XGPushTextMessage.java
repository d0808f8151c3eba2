// Stand-in for the Tencent XG push SDK (XGPushTextMessage), not the real SDK.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
