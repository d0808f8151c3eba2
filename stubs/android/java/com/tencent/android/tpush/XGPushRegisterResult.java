// Stand-in for the Tencent XG push SDK (XGPushRegisterResult), not the real SDK: the token a registration got.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
