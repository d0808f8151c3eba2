/*
 * A product attached to a discovery item, read-only and Serializable; the id is an int but the
 * price is kept as a String, so arithmetic on it needs parsing first.
 */
package com.norvalia.youxuan.models.discovery;

import java.io.Serializable;

/**
 * 发现详情中关联的商品
 */
public class GoodsInDiscovery implements Serializable {

    private int goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_price;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
