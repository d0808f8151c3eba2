/*
 * Adds a count and a GoodsOrderComment list to the base reply; the list starts empty, not null,
 * and has no setter, so callers fill the list that the getter returns.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.goodsorder.GoodsOrderComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价/售后订单列表
 */
public class ListGoodsOrderCommentResponse extends BaseResponse {

    private int count;
    private List<GoodsOrderComment> mGoodsOrderList = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GoodsOrderComment> getmGoodsOrderList() {
        return mGoodsOrderList;
    }
}
