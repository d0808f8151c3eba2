/*
 * Adds a count and a GoodsOrder list to the base reply; count is set separately and never derived
 * from the list, which starts empty and is filled through its getter.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.goodsorder.GoodsOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class ListGoodsOrderResponse extends BaseResponse {

    private int count;
    private List<GoodsOrder> mGoodsOrderList = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GoodsOrder> getmGoodsOrderList() {
        return mGoodsOrderList;
    }
}
