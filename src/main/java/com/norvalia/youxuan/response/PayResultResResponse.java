/*
 * Adds payment result data to the base reply: the order amount and state as text, a gift URL, an
 * hs_key value and a list of GoodsInCart entries, each with a plain getter and setter.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;

import java.util.List;

/**
 * 支付结果
 */
public class PayResultResResponse extends BaseResponse {

    private String order_amount;
    private String order_state;
    private String gift_url;
    private String hs_key;
    /**
     * Unlike the order list replies, this list is not created up front, so it stays null until
     * setGoodsList is called; read it with a null check.
     */
    private List<GoodsInCart> goodsList;

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getGift_url() {
        return gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getHs_key() {
        return hs_key;
    }

    public void setHs_key(String hs_key) {
        this.hs_key = hs_key;
    }

    public List<GoodsInCart> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInCart> goodsList) {
        this.goodsList = goodsList;
    }
}
