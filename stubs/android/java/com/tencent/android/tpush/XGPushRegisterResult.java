// Stand-in for the Tencent XG push SDK (XGPushRegisterResult), not the real SDK.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token;

    public String getToken() {
        return token;
    }
}
