/*
 * Links a spec-combination key to a product id, image, price and stock, all read-only Strings, so
 * price and storage must be parsed before any numeric use.
 */
package com.norvalia.youxuan.models.goodsdetail;

import java.io.Serializable;

/**
 * 规格组合对应的商品
 */
public class GoodsTagMapping implements Serializable {

    private String goods_id;
    private String goods_key;
    private String img_url;
    private String price;
    private String storage;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_key() {
        return goods_key;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPrice() {
        return price;
    }

    public String getStorage() {
        return storage;
    }
}
