/*
 * Holds one product's detail alongside its tuan_ values as serializable fields. Ids, prices,
 * stock, rating and counts are all text; two states and a purchase count are ints, three fields
 * are lists of text and one is a boolean. Each field is package-private, with a plain getter and
 * setter that store and return the value unchanged, without copying lists. With no declared
 * serialVersionUID the runtime derives one from the class's shape, so changing the field set
 * changes that id and older serialized copies no longer read back.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import java.io.Serializable;
import java.util.List;

/**
 * @description 使用于商品详情返回内容
 */

public class FightGroupDetail implements Serializable {
    /**
     * goods_id and tuan_id are text here, whereas GoodsDetail and JoinGroupDetail hold goods_id as
     * an int. Moving an id between them needs Integer.parseInt or String.valueOf.
     */
    String goods_id,tuan_id, goods_name, tuan_price, goods_price, goods_marketprice;
    String content_url, goods_storage,goods_url, goods_commts, goods_jingle, g_k_supply_method_txt;
    /**
     * evaluation_good_star is text, not the float GoodsDetail uses, so a rating such as "4.0" must
     * be parsed before it can be compared or averaged.
     */
    String evaluation_good_star, goods_fxtext, tuan_info_txt;
    /**
     * tuan_is_main is text here but a boolean in JoinGroupDetail, so the value doesn't copy across
     * without converting.
     */
    String tuan_is_main, share_title, share_desc;
    /**
     * Unset ints read as 0, the same as an explicit 0, so a missing tuan_state or tuan_buy_num
     * can't be told apart from zero.
     */
    int tuan_state, goods_state, tuan_buy_num;
    /**
     * All three lists stay null until set, so check them before iterating.
     */
    List<String> goods_tag, tuan_desc, goods_images;
    /**
     * Defaults to false and is read through isTuan_is_upto, the bean-style getter for a boolean.
     */
    boolean tuan_is_upto;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getTuan_id() {
        return tuan_id;
    }

    public void setTuan_id(String tuan_id) {
        this.tuan_id = tuan_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getTuan_price() {
        return tuan_price;
    }

    public void setTuan_price(String tuan_price) {
        this.tuan_price = tuan_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    public List<String> getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(List<String> goods_tag) {
        this.goods_tag = goods_tag;
    }

    public String getG_k_supply_method_txt() {
        return g_k_supply_method_txt;
    }

    public void setG_k_supply_method_txt(String g_k_supply_method_txt) {
        this.g_k_supply_method_txt = g_k_supply_method_txt;
    }

    public List<String> getTuan_desc() {
        return tuan_desc;
    }

    public void setTuan_desc(List<String> tuan_desc) {
        this.tuan_desc = tuan_desc;
    }

    /**
     * Returns the stored list itself, so a caller adding or removing entries changes this object.
     */
    public List<String> getGoods_images() {
        return goods_images;
    }

    public void setGoods_images(List<String> goods_images) {
        this.goods_images = goods_images;
    }

    public String getGoods_fxtext() {
        return goods_fxtext;
    }

    public void setGoods_fxtext(String goods_fxtext) {
        this.goods_fxtext = goods_fxtext;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    public String getGoods_commts() {
        return goods_commts;
    }

    public void setGoods_commts(String goods_commts) {
        this.goods_commts = goods_commts;
    }

    public String getEvaluation_good_star() {
        return evaluation_good_star;
    }

    public void setEvaluation_good_star(String evaluation_good_star) {
        this.evaluation_good_star = evaluation_good_star;
    }

    public int getTuan_state() {
        return tuan_state;
    }

    public void setTuan_state(int tuan_state) {
        this.tuan_state = tuan_state;
    }

    public String getTuan_info_txt() {
        return tuan_info_txt;
    }

    public void setTuan_info_txt(String tuan_info_txt) {
        this.tuan_info_txt = tuan_info_txt;
    }

    public int getTuan_buy_num() {
        return tuan_buy_num;
    }

    public void setTuan_buy_num(int tuan_buy_num) {
        this.tuan_buy_num = tuan_buy_num;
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

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getTuan_is_main() {
        return tuan_is_main;
    }

    public void setTuan_is_main(String tuan_is_main) {
        this.tuan_is_main = tuan_is_main;
    }

    public boolean isTuan_is_upto() {
        return tuan_is_upto;
    }

    public void setTuan_is_upto(boolean tuan_is_upto) {
        this.tuan_is_upto = tuan_is_upto;
    }
}
