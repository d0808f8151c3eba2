/*
 * Stores one order record as seven private string fields, with a getter and setter for each. With
 * no declared constructor, the implicit one creates an instance with every field null. Identifiers
 * and amounts are strings too, so callers must parse numbers themselves and handle null when a
 * field was never set.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;

public class FansOrder implements Serializable {
    private String member_id;
    private String order_state;
    private String add_time;
    /**
     * Amounts stay as text, so their formatting, such as decimal places, is kept exactly as it was
     * set.
     */
    private String goods_pay_price;
    private String fenxiao_amount;
    private String member_avatar;
    private String member_name;

    public String getMember_id() {
        return member_id;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getGoods_pay_price() {
        return goods_pay_price;
    }

    public String getFenxiao_amount() {
        return fenxiao_amount;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setGoods_pay_price(String goods_pay_price) {
        this.goods_pay_price = goods_pay_price;
    }

    public void setFenxiao_amount(String fenxiao_amount) {
        this.fenxiao_amount = fenxiao_amount;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
