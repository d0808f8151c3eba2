/*
 * Describes one special activity in the cart: its id, url, title, an active flag, a type, rule
 * values for price, discount and quantity, a free-shipping flag and the GoodsInCart in it. All
 * fields are plain stored values with accessors; nothing here applies the rules to the goods, and
 * toString only summarises the title and the goods count.
 */
package com.norvalia.youxuan.models.shoppingcart;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中的专场活动及其商品
 */
public class ActivityInCart implements Serializable {

    private int special_id;

    private String special_url;

    private String special_title;

    private boolean special_act;

    // 专场商品类型
    private int special_type;

    // 满减规则
    private String special_rule_price;

    // 折扣
    private String special_rule_discount;

    /**
     * 活动商品数量规则
     */
    private int special_rule_quantity;
    /**
     * 是否免运费
     */
    private boolean is_free_ship;

    // 专场商品列表
    private List<GoodsInCart> goods_list;

    public int getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(int special_id) {
        this.special_id = special_id;
    }

    public String getSpecial_url() {
        return special_url;
    }

    public void setSpecial_url(String special_url) {
        this.special_url = special_url;
    }

    public String getSpecial_title() {
        return special_title;
    }

    public void setSpecial_title(String special_title) {
        this.special_title = special_title;
    }


    public boolean isSpecial_act() {
        return special_act;
    }

    public void setSpecial_act(boolean special_act) {
        this.special_act = special_act;
    }

    public int getSpecial_type() {
        return special_type;
    }

    public void setSpecial_type(int special_type) {
        this.special_type = special_type;
    }


    /**
     * The price and discount rules are kept as raw strings and never parsed here, so their format
     * is up to whoever sets and reads them.
     */
    public String getSpecial_rule_price() {
        return special_rule_price;
    }

    public void setSpecial_rule_price(String special_rule_price) {
        this.special_rule_price = special_rule_price;
    }

    public String getSpecial_rule_discount() {
        return special_rule_discount;
    }

    public void setSpecial_rule_discount(String special_rule_discount) {
        this.special_rule_discount = special_rule_discount;
    }

    /**
     * When unset, the quantity rule reads 0, the same as an explicit 0.
     */
    public int getSpecial_rule_quantity() {
        return special_rule_quantity;
    }

    public void setSpecial_rule_quantity(int special_rule_quantity) {
        this.special_rule_quantity = special_rule_quantity;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isIs_free_ship() {
        return is_free_ship;
    }

    public void setIs_free_ship(boolean is_free_ship) {
        this.is_free_ship = is_free_ship;
    }

    public List<GoodsInCart> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsInCart> goods_list) {
        this.goods_list = goods_list;
    }

    @Override
    public String toString() {
        // A null goods_list counts as 0, so toString works on an unfilled instance; e.g. title "A"
        // with 3 goods prints [专场名称：A 专场商品数量：3].
        return "[专场名称：" + special_title + " 专场商品数量：" + (goods_list != null ? goods_list.size() : 0) + "]";
    }

}
