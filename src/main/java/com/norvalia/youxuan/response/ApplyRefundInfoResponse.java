/*
 * Wraps one ApplyRefundInfo on top of BaseResponse. The fixed serialVersionUID keeps its
 * Java-serialized form readable across builds.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.goodsorder.ApplyRefundInfo;

import java.io.Serializable;

public class ApplyRefundInfoResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -7386326391554460738L;

    private ApplyRefundInfo applyRefundInfo;

    public ApplyRefundInfo getApplyRefundInfo() {
        return applyRefundInfo;
    }

    public void setApplyRefundInfo(ApplyRefundInfo applyRefundInfo) {
        this.applyRefundInfo = applyRefundInfo;
    }

}
