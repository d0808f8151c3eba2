// Stand-in for the Tencent XG push SDK (XGPushClickedResult), not the real SDK.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private long actionType;

    public long getActionType() {
        return actionType;
    }
}
