/*
 * Adds an order id and that order's GoodsInComment list to the base reply; the list is both a
 * public field and what the getter returns, starting empty, so either route reaches the same list.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.goodsorder.GoodsInComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中待评价的商品
 */
public class ListOrderCommentInfoResponse extends BaseResponse {

    private String order_id;
    public List<GoodsInComment> mGoodsList = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public List<GoodsInComment> getmGoodsList() {
        return mGoodsList;
    }
}
