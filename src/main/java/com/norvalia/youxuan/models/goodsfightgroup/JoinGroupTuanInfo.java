/*
 * Holds one tuan entry as serializable values. Goods name, price, tuan name and image are text,
 * while tuan_id, tuan_goods_id and is_tuan_step are ints, each with a plain getter and setter.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import java.io.Serializable;

/**
 * @description 加入拼团，其他团信息
 */

public class JoinGroupTuanInfo implements Serializable {
    String goods_name, tuan_price, tuan_name,goods_image;
    int tuan_id, tuan_goods_id, is_tuan_step;

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public int getTuan_id() {
        return tuan_id;
    }

    public void setTuan_id(int tuan_id) {
        this.tuan_id = tuan_id;
    }

    public String getTuan_name() {
        return tuan_name;
    }

    public void setTuan_name(String tuan_name) {
        this.tuan_name = tuan_name;
    }

    public String getTuan_price() {
        return tuan_price;
    }

    public void setTuan_price(String tuan_price) {
        this.tuan_price = tuan_price;
    }

    public int getTuan_goods_id() {
        return tuan_goods_id;
    }

    public void setTuan_goods_id(int tuan_goods_id) {
        this.tuan_goods_id = tuan_goods_id;
    }

    /**
     * is_tuan_step is an int, not a boolean, so its getter is getIs_tuan_step rather than an
     * is-prefixed one. Any int is kept, not only 0 or 1, and an unset value reads as 0.
     */
    public int getIs_tuan_step() {
        return is_tuan_step;
    }

    public void setIs_tuan_step(int is_tuan_step) {
        this.is_tuan_step = is_tuan_step;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
}
