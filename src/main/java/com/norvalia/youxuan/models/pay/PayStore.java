/*
 * One store's share of a payment, as held in PayRes.stores: the store's order_sn and the
 * GoodsInCart bought there, exposed both as public fields and through accessors.
 */
package com.norvalia.youxuan.models.pay;

import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;

import java.io.Serializable;
import java.util.List;

/**
 * 某笔支付中包含的某个店铺
 */
public class PayStore implements Serializable {

    private static final long serialVersionUID = -1182714488536851424L;
    public String order_sn;

    /**
     * Serializing a PayStore also writes this list, so each GoodsInCart in it must be
     * Serializable, or writing fails with NotSerializableException.
     */
    public List<GoodsInCart> goodsList;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public List<GoodsInCart> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInCart> goodsList) {
        this.goodsList = goodsList;
    }

}
