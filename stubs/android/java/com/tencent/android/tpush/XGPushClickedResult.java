// Stand-in for the Tencent XG push SDK (XGPushClickedResult), not the real SDK: 0, the notification was opened.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private long actionType;

    XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
