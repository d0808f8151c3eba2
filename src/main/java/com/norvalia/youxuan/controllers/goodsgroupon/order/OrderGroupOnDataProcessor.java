/*
 * Contract for loading group-buy order data in the background: a pre-payment query built from a
 * goods id and two string ids, and an order submission from a request parameter object. Each
 * operation reports back through its own listener with start, success, failure and finish
 * callbacks.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import com.norvalia.youxuan.models.groupon.GroupOnOrderReqParam;
import com.norvalia.youxuan.response.BaseResponse;

public interface OrderGroupOnDataProcessor {

    public interface OnLoadPrePayResListener {
        void onStart();
        void onSuccess(OrderGroupOnDataProcessorImpl.PrePayRes res);
        void onFail(String msg);
        void onFinish();
    }

    void loadPrePayRes(int goodsId, String addressId, String deliveryId,
                       OnLoadPrePayResListener listener);

    public interface OnLoadPayResListener {
        void onStart();
        void onSuccess(BaseResponse res);
        void onFail(String msg);
        void onFinish();
    }

    void loadPayRes(GroupOnOrderReqParam param, OnLoadPayResListener listener);
}
