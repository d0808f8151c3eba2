/*
 * Describes one goods entry in the cart: its identity, display data, price, count, stock, three
 * state flags and two selection flags for the cart screen. Only the count and the two selection
 * flags have setters; the other fields are read through getters only. Entries sort by price,
 * highest first, through compareTo.
 */
package com.norvalia.youxuan.models.shoppingcart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车中的商品
 */
public class GoodsInCart implements Serializable, Comparable<GoodsInCart> {

    public int cart_id;
    private int goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_image_url;
    /**
     * Price as decimal text; compareTo parses it with BigDecimal, so it must hold a plain number
     * such as 12.50.
     */
    private String goods_price;
    private String goods_cate;
    private int goods_num;
    private List<String> goods_spec;
    private int goods_storage;
    private boolean state;
    private boolean storage_state;
    private boolean fee_freight;
    /**
     * Two independent check flags, each with its own getter and setter; changing one leaves the
     * other as it was.
     */
    private boolean showChecked;
    private boolean editChecked;

    public int getCart_id() {
        return cart_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_cate() {
        return goods_cate;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public List<String> getGoods_spec() {
        return goods_spec;
    }

    public int getGoods_storage() {
        return goods_storage;
    }

    public boolean isState() {
        return state;
    }

    public boolean isStorage_state() {
        return storage_state;
    }

    public boolean isFee_freight() {
        return fee_freight;
    }

    public boolean isShowChecked() {
        return showChecked;
    }

    public void setShowChecked(boolean showChecked) {
        this.showChecked = showChecked;
    }

    public boolean isEditChecked() {
        return editChecked;
    }

    public void setEditChecked(boolean editChecked) {
        this.editChecked = editChecked;
    }

    // 按价格从高到低排序
    @Override
    public int compareTo(GoodsInCart another) {
        // Compares the other price to this one, which reverses the natural order: for this=12.50
        // and another=8, comparing 8 with 12.50 gives -1, so 12.50 sorts first. BigDecimal
        // compareTo ignores scale, so 5.0 and 5.00 tie.
        return new BigDecimal(another.goods_price).compareTo(new BigDecimal(goods_price));
    }
}
