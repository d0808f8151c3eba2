/*
 * Holds one product's tuan state as serializable values. Six ints cover ids, states and counts;
 * text covers names, prices, links, share strings and the end time; there are also three booleans
 * and an order state with its pay_sn. Each field is package-private, with a getter and setter that
 * store and return it unchanged. Unset ints read as 0, booleans as false and text as null.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the runtime derives one from the field set, so adding or
 * removing a field stops older serialized copies from reading back.
 */
public class JoinGroupDetail implements Serializable {
    /**
     * Both surplus_number and tuan_upper_limit are ints, and nothing checks that the remainder
     * stays between 0 and the limit; any int that is set is kept.
     */
    int goods_id, tuan_id, tuan_state,tuan_upper_limit,surplus_number, tuan_group_state;
    String goods_name, tuan_price, tuan_name, goods_storage,goods_url,goods_image;
    String share_title, share_desc;
    /**
     * surplus_number_txt is independent of surplus_number: setting one never updates the other, so
     * whoever fills this object keeps them matching.
     */
    String surplus_number_txt, tuan_endtime,tuan_group_url,tuan_group_id;
    /**
     * All three booleans are false until set and are read through is-prefixed getters.
     * tuan_is_main is a boolean here but text in FightGroupDetail.
     */
    boolean tuan_is_upto,tuan_takepartin,tuan_is_main;
    /**
     * Defaults to 0, so an order state that was never set can't be told apart from an explicit
     * state 0.
     */
    int order_state;
    String pay_sn;

    public String getSurplus_number_txt() {
        return surplus_number_txt;
    }

    public void setSurplus_number_txt(String surplus_number_txt) {
        this.surplus_number_txt = surplus_number_txt;
    }

    /**
     * goods_id is an int here but text in FightGroupDetail. Converting from text with
     * Integer.parseInt throws NumberFormatException on non-numeric input.
     */
    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getTuan_id() {
        return tuan_id;
    }

    public void setTuan_id(int tuan_id) {
        this.tuan_id = tuan_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getTuan_price() {
        return tuan_price;
    }

    public void setTuan_price(String tuan_price) {
        this.tuan_price = tuan_price;
    }

    public String getTuan_name() {
        return tuan_name;
    }

    public void setTuan_name(String tuan_name) {
        this.tuan_name = tuan_name;
    }

    public String getTuan_endtime() {
        return tuan_endtime;
    }

    public void setTuan_endtime(String tuan_endtime) {
        this.tuan_endtime = tuan_endtime;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public int getTuan_state() {
        return tuan_state;
    }

    public void setTuan_state(int tuan_state) {
        this.tuan_state = tuan_state;
    }

    public int getTuan_upper_limit() {
        return tuan_upper_limit;
    }

    public void setTuan_upper_limit(int tuan_upper_limit) {
        this.tuan_upper_limit = tuan_upper_limit;
    }

    public int getSurplus_number() {
        return surplus_number;
    }

    public void setSurplus_number(int surplus_number) {
        this.surplus_number = surplus_number;
    }

    public int getTuan_group_state() {
        return tuan_group_state;
    }

    public void setTuan_group_state(int tuan_group_state) {
        this.tuan_group_state = tuan_group_state;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public boolean isTuan_is_upto() {
        return tuan_is_upto;
    }

    public void setTuan_is_upto(boolean tuan_is_upto) {
        this.tuan_is_upto = tuan_is_upto;
    }

    public boolean isTuan_takepartin() {
        return tuan_takepartin;
    }

    public void setTuan_takepartin(boolean tuan_takepartin) {
        this.tuan_takepartin = tuan_takepartin;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getTuan_group_url() {
        return tuan_group_url;
    }

    public void setTuan_group_url(String tuan_group_url) {
        this.tuan_group_url = tuan_group_url;
    }

    public String getTuan_group_id() {
        return tuan_group_id;
    }

    public void setTuan_group_id(String tuan_group_id) {
        this.tuan_group_id = tuan_group_id;
    }

    public boolean isTuan_is_main() {
        return tuan_is_main;
    }

    public void setTuan_is_main(boolean tuan_is_main) {
        this.tuan_is_main = tuan_is_main;
    }
}
