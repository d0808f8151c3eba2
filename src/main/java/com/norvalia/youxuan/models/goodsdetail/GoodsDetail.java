/*
 * Holds one product's detail as a serializable set of values. Most values are text; there are also
 * a few ints, a float, a boolean, a map of tag lists, a list of tag mappings and an untyped
 * comments map. Every field is public and most also have a plain getter and setter, so reading or
 * writing through either path has the same effect. No accessor checks, converts or copies
 * anything. Unset numbers read as 0, the boolean as false and every reference as null.
 */
package com.norvalia.youxuan.models.goodsdetail;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GoodsDetail implements Serializable {
    /**
     * Declared by hand, so fields can be added while older serialized copies still read back.
     * Changing this number makes copies written under the old one fail with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5702107482649185480L;
    /**
     * favorites : 数字		类型 ‘3’
     * content_url : 网址
     * Goods_id : 商品id		类型‘2’
     * Goods_name : 商品名称
     * Store_id : 店铺id
     * Store_name : 店铺名称
     * Goods_jingle : 商品简介
     * Mobile_body : 正文
     * Goods_discount : 折扣
     * Goods_serial : 货号
     * goods_vat
     * Goods_price : 会员价
     * dist_price : 分销会员价
     * Goods_marketprice : 价格
     * g_k_foreign ：0/1（进口/本地）
     * g_k_bonded : 备注(仓储配送)
     * g_k_supply_method ：供货方式
     * goods_tag
     * g_k_price ：价格
     * g_k_taxation ：包税
     * g_k_sellprice_type ：结算方式（0人民币  2美元）
     * evaluation_good_star ：好评 4.0
     * cart ：（true/false）是否可用于购物车
     * goods_comments
     * buynow_text ：购买按钮的文字
     * Goods_storage
     * Goods_image
     * Goods_vat
     * Goods_commts ：1-无限
     * Goods_freight ：运费（单个商品）
     * g_origin
     * "goods_tags": {"品牌白酒": [{"tag1": "1","tag2": "2"}, ... ],"微信交流": [{"tag1": "1","tag2": "2"}, ... ]}
     * "goods_mappings": [{"id": "","Goods_id": "3334","tag_id": "98","created_at": "0"}, ... ]
     * image_url :
     * goods_url :
     * sale_state ：
     * goods_tips ： 风险提示
     */


    public String dist_price;
    /**
     * An int, so a count that was never set reads as 0 and can't be told apart from an explicit 0.
     */
    public int favorites;
    public String content_url;
    public String g_k_bonded;
    public String g_k_supply_method;
    /**
     * A plain list of labels, separate from the grouped goods_tags map. It is null when never set,
     * so check it before iterating.
     */
    public List<String> goods_tag;
    public String g_k_price;
    public String g_k_taxation;
    /**
     * Stored as an int code. Nothing here limits it to the values listed in the class comment, so
     * any int that is set is kept as is.
     */
    public int g_k_sellprice_type;
    /**
     * A float that reads as 0.0 when unset, whereas FightGroupDetail keeps its rating as text.
     */
    public float evaluation_good_star;
    /**
     * Defaults to false. It is read through isCart rather than getCart, following the bean rule
     * for boolean properties.
     */
    public boolean cart;
    public String buynow_text;
    public String goods_name;
    public int store_id;
    public String store_name;
    /**
     * An int here, while FightGroupDetail keeps goods_id as text. Moving the id between them needs
     * Integer.parseInt or String.valueOf, and parseInt throws NumberFormatException on text that
     * isn't an integer.
     */
    public int goods_id;
    public String goods_jingle;
    public String mobile_body;
    public String goods_discount;
    public String goods_serial;
    public int goods_vat;
    /**
     * Prices, discount and freight are all held as text, so nothing here rounds or parses them.
     * Any arithmetic needs parsing first, and parsing null or non-numeric text throws.
     */
    public String goods_price;
    public String goods_marketprice;
    public int g_k_foreign;
    public String goods_storage;
    public String goods_images;
    public int goods_commts;
    public String goods_freight;
    public String g_origin;
    /**
     * Values are Object, so each reader must cast an entry to the type it expects; a wrong guess
     * surfaces as a ClassCastException where the value is read.
     */
    public Map<String, Object> goods_comments;
    /**
     * Each key names a group and maps to that group's own list of GoodsTag, so one tag can appear
     * under several keys.
     */
    public Map<String, List<GoodsTag>> goods_tags;
    /**
     * A flat list kept beside the grouped goods_tags map; nothing here keeps the two in step.
     */
    public List<GoodsTagMapping> goods_mappings;

    public String image_url;
    public String goods_url;
    public String sale_state;
    public String goods_tips;

    /**
     * These accessors sit above the goods_fxtext field. Java resolves fields regardless of
     * declaration order, so moving them changes nothing.
     */
    public String getGoods_fxtext() {
        return goods_fxtext;
    }

    public void setGoods_fxtext(String goods_fxtext) {
        this.goods_fxtext = goods_fxtext;
    }

    public String goods_fxtext;//分销分享语


    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    /**
     * No setter exists for content_url. Being public, it is written only by direct assignment to
     * the field.
     */
    public String getContent_url() {
        return content_url;
    }


    public int getGoods_id() {
        return goods_id;
    }
    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    public String getMobile_body() {
        return mobile_body;
    }

    public void setMobile_body(String mobile_body) {
        this.mobile_body = mobile_body;
    }

    public String getGoods_discount() {
        return goods_discount;
    }

    public void setGoods_discount(String goods_discount) {
        this.goods_discount = goods_discount;
    }

    public String getGoods_serial() {
        return goods_serial;
    }

    public void setGoods_serial(String goods_serial) {
        this.goods_serial = goods_serial;
    }

    public int getGoods_vat() {
        return goods_vat;
    }

    public void setGoods_vat(int goods_vat) {
        this.goods_vat = goods_vat;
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

    public int getG_k_foreign() {
        return g_k_foreign;
    }

    public void setG_k_foreign(int g_k_foreign) {
        this.g_k_foreign = g_k_foreign;
    }

    public String getG_k_bonded() {
        return g_k_bonded;
    }

    public void setG_k_bonded(String g_k_bonded) {
        this.g_k_bonded = g_k_bonded;
    }

    public String getG_k_supply_method() {
        return g_k_supply_method;
    }

    public void setG_k_supply_method(String g_k_supply_method) {
        this.g_k_supply_method = g_k_supply_method;
    }

    public List<String> getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(List<String> goods_tag) {
        this.goods_tag = goods_tag;
    }

    public String getG_k_price() {
        return g_k_price;
    }

    public void setG_k_price(String g_k_price) {
        this.g_k_price = g_k_price;
    }

    public String getG_k_taxation() {
        return g_k_taxation;
    }

    public void setG_k_taxation(String g_k_taxation) {
        this.g_k_taxation = g_k_taxation;
    }

    public int getG_k_sellprice_type() {
        return g_k_sellprice_type;
    }

    public void setG_k_sellprice_type(int g_k_sellprice_type) {
        this.g_k_sellprice_type = g_k_sellprice_type;
    }

    public float getEvaluation_good_star() {
        return evaluation_good_star;
    }

    public void setEvaluation_good_star(float evaluation_good_star) {
        this.evaluation_good_star = evaluation_good_star;
    }

    /**
     * Because the getter is named isCart, the exposed bean property is cart.
     */
    public boolean isCart() {
        return cart;
    }

    public void setCart(boolean cart) {
        this.cart = cart;
    }

    public String getBuynow_text() {
        return buynow_text;
    }

    public void setBuynow_text(String buynow_text) {
        this.buynow_text = buynow_text;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }


    public String getGoods_images() {
        return goods_images;
    }

    public void setGoods_images(String goods_images) {
        this.goods_images = goods_images;
    }

    public int getGoods_commts() {
        return goods_commts;
    }

    public void setGoods_commts(int goods_commts) {
        this.goods_commts = goods_commts;
    }

    public String getGoods_freight() {
        return goods_freight;
    }

    public void setGoods_freight(String goods_freight) {
        this.goods_freight = goods_freight;
    }

    public String getG_origin() {
        return g_origin;
    }

    public void setG_origin(String g_origin) {
        this.g_origin = g_origin;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it or to its lists show up in
     * this object.
     */
    public Map<String, List<GoodsTag>> getGoods_tags() {
        return goods_tags;
    }

    public void setGoods_tags(Map<String, List<GoodsTag>> goods_tags) {
        this.goods_tags = goods_tags;
    }

    /**
     * Hands back the stored list itself; an add or remove by the caller changes this object.
     */
    public List<GoodsTagMapping> getGoods_mappings() {
        return goods_mappings;
    }

    public void setGoods_mappings(List<GoodsTagMapping> goods_mappings) {
        this.goods_mappings = goods_mappings;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getSale_state() {
        return sale_state;
    }

    public void setSale_state(String sale_state) {
        this.sale_state = sale_state;
    }

    public String getGoods_tips() {
        return goods_tips;
    }

    public void setGoods_tips(String goods_tips) {
        this.goods_tips = goods_tips;
    }

    /**
     * Returns the stored map itself, so callers still cast its values as noted on the field.
     */
    public Map<String, Object> getGoods_comments() {
        return goods_comments;
    }

    public void setGoods_comments(Map<String, Object> goods_comments) {
        this.goods_comments = goods_comments;
    }

    /**
     * Text like the other prices, null when never set; it is declared first among the fields and
     * its accessors come last, which has no effect on behaviour.
     */
    public String getDist_price() {
        return dist_price;
    }

    public void setDist_price(String dist_price) {
        this.dist_price = dist_price;
    }
}
