/*
 * Pairs a cart entry id with the quantity to submit; it has setters but no getters, so callers can
 * fill it but cannot read it back.
 */
package com.norvalia.youxuan.models.shoppingcart;

/**
 * 提交的购物车商品及数量
 */
public class CartGoodsRecord {

    private int cart_id;
    private int quantity;

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
