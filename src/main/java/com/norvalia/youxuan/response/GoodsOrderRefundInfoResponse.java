/*
 * Wraps one GoodsOrderRefundInfo in a Serializable BaseResponse. The getter and setter pass the
 * reference through unchanged, so the caller and this object share the same instance.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.goodsorder.GoodsOrderRefundInfo;

import java.io.Serializable;

public class GoodsOrderRefundInfoResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1146942570063885732L;

    private GoodsOrderRefundInfo goodsOrderRefundInfo;

    public GoodsOrderRefundInfo getGoodsOrderRefundInfo() {
        return goodsOrderRefundInfo;
    }

    public void setGoodsOrderRefundInfo(GoodsOrderRefundInfo goodsOrderRefundInfo) {
        this.goodsOrderRefundInfo = goodsOrderRefundInfo;
    }

}
