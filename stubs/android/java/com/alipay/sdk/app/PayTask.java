// Stand-in for the Alipay mobile payment SDK (PayTask, old jar-era API), not the real SDK: no payment is made,
// every payment answers "user cancelled" (resultStatus 6001) and no Alipay account is found.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED_RESULT = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return CANCELLED_RESULT;
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }
}
