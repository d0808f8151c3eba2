/*
 * Represents one row of a ranking list as a mutable bean with package-private fields, a getter and
 * setter per field, and the implicit no-argument constructor. It mixes int fields, string amounts
 * and two boolean flags, so anything never set reads as 0, null or false.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;

public class FansRank implements Serializable {
    /**
     * This is an int here while FansOrder keeps member_id as a String, so comparing the two
     * requires converting one side.
     */
    int member_id;
    String goods_pay_price;
    String fenxiao_amount;
    String member_avatar;
    String member_nickname;
    int member_type;
    int invite_order;
    boolean is_member_invite;
    boolean is_show_button;

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getGoods_pay_price() {
        return goods_pay_price;
    }

    public void setGoods_pay_price(String goods_pay_price) {
        this.goods_pay_price = goods_pay_price;
    }

    public String getFenxiao_amount() {
        return fenxiao_amount;
    }

    public void setFenxiao_amount(String fenxiao_amount) {
        this.fenxiao_amount = fenxiao_amount;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public void setMember_nickname(String member_nickname) {
        this.member_nickname = member_nickname;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getInvite_order() {
        return invite_order;
    }

    public void setInvite_order(int invite_order) {
        this.invite_order = invite_order;
    }

    /**
     * The getter's name is the field name itself, while the setter uses a setIs_ prefix, so the
     * pair does not follow the usual isX and setX bean pattern. Keep this in mind before relying
     * on bean introspection.
     */
    public boolean is_member_invite() {
        return is_member_invite;
    }

    public void setIs_member_invite(boolean is_member_invite) {
        this.is_member_invite = is_member_invite;
    }

    /**
     * Follows the same naming pattern as is_member_invite and defaults to false.
     */
    public boolean is_show_button() {
        return is_show_button;
    }

    public void setIs_show_button(boolean is_show_button) {
        this.is_show_button = is_show_button;
    }
}
