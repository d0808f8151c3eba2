/*
 * Pairs a GoodsOrderInfo with a GoodsOrderPackageInfo in one BaseResponse. Both start null and are
 * filled only through the setters.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.goodsorder.GoodsOrderInfo;
import com.norvalia.youxuan.models.goodsorder.GoodsOrderPackageInfo;

import java.io.Serializable;

public class GoodsOrderInfoResponse extends BaseResponse implements Serializable {

    /**
     * Java deserialization rejects a stream whose stored ID differs, so changing this value breaks
     * reading instances serialized earlier.
     */
    private static final long serialVersionUID = -836038358234987278L;
    private GoodsOrderInfo mGoodsOrderInfo;
    private GoodsOrderPackageInfo mGoodsOrderPackageInfo;

    public GoodsOrderInfo getmGoodsOrderInfo() {
        return mGoodsOrderInfo;
    }

    public void setmGoodsOrderInfo(GoodsOrderInfo mGoodsOrderInfo) {
        this.mGoodsOrderInfo = mGoodsOrderInfo;
    }

    public GoodsOrderPackageInfo getmGoodsOrderPackageInfo() {
        return mGoodsOrderPackageInfo;
    }

    public void setmGoodsOrderPackageInfo(GoodsOrderPackageInfo mGoodsOrderPackageInfo) {
        this.mGoodsOrderPackageInfo = mGoodsOrderPackageInfo;
    }

}
