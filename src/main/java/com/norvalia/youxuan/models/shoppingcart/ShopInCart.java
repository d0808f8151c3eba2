/*
 * Groups cart goods under one store by id and name; it exposes setters only, so callers can fill
 * it but it offers no getters.
 */
package com.norvalia.youxuan.models.shoppingcart;

import java.util.List;

/**
 * 购物车中的店铺
 */
public class ShopInCart {

    private int store_id;
    private String store_name;
    private List<GoodsInCart> mGoodsList;

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setmGoodsList(List<GoodsInCart> mGoodsList) {
        this.mGoodsList = mGoodsList;
    }
}
