/*
 * A read-only, Serializable key and value pair for one product spec value.
 */
package com.norvalia.youxuan.models.goodsdetail;

import java.io.Serializable;

/**
 * 商品规格值
 */
public class GoodsTag implements Serializable {

    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
