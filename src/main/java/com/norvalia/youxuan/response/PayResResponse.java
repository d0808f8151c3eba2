/*
 * Wraps one PayRes result in a BaseResponse; mPayRes stays null until setmPayRes is called.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.pay.PayRes;

public class PayResResponse extends BaseResponse {

    private static final long serialVersionUID = -7602781998164026953L;

    private PayRes mPayRes;

    public PayRes getmPayRes() {
        return mPayRes;
    }

    public void setmPayRes(PayRes mPayRes) {
        this.mPayRes = mPayRes;
    }

}
