/*
 * Combines one FightGoodsEvaluate, a list of FightGroupInfo and one FightGroupDetail into a single
 * reply object that extends BaseResponse. The fields are package-private and null until set.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import com.norvalia.youxuan.response.BaseResponse;

import java.util.List;

/**
 * @description 拼团商品详情response
 */

public class FightDetailResponse extends BaseResponse {
    FightGoodsEvaluate mGoodsEvaluate;
    List<FightGroupInfo> mGroupInfoList;
    FightGroupDetail mGroupDetail;

    public FightGoodsEvaluate getmGoodsEvaluate() {
        return mGoodsEvaluate;
    }

    public void setmGoodsEvaluate(FightGoodsEvaluate mGoodsEvaluate) {
        this.mGoodsEvaluate = mGoodsEvaluate;
    }

    /**
     * Returns the stored list itself rather than a copy, and null until setmGroupInfoList is
     * called.
     */
    public List<FightGroupInfo> getmGroupInfoList() {
        return mGroupInfoList;
    }

    public void setmGroupInfoList(List<FightGroupInfo> mGroupInfoList) {
        this.mGroupInfoList = mGroupInfoList;
    }

    public FightGroupDetail getmGroupDetail() {
        return mGroupDetail;
    }

    public void setmGroupDetail(FightGroupDetail mGroupDetail) {
        this.mGroupDetail = mGroupDetail;
    }
}
