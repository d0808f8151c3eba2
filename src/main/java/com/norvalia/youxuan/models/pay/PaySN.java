/*
 * Pairs a pay_type code with a pay_sn, plus the optional tuan_id and tuan_group_id, and renders
 * itself as JSON through JsonMapperUtils in toString. Neither the constructor nor setPay_type
 * checks the code against the four PAY_TYPE_* constants, so any int is kept.
 */
package com.norvalia.youxuan.models.pay;

import com.norvalia.youxuan.utils.JsonMapperUtils;

import java.io.Serializable;

public class PaySN implements Serializable {

    /**
     * 支付单号类型
     * 1=普通商品，2=拼优惠/限时抢，
     * 3=拼团-开启拼团，4=拼团-参与拼团
     */
    public static final int PAY_TYPE_GOODS = 1;
    public static final int PAY_TYPE_GROUPON = 2;
    public static final int PAY_TYPE_FIGHTGROUP_OPEN = 3;
    public static final int PAY_TYPE_FIGHTGROUP_JOIN = 4;

    private String tuan_id;
    private String tuan_group_id;

    public String getTuan_id() {
        return tuan_id;
    }

    public void setTuan_id(String tuan_id) {
        this.tuan_id = tuan_id;
    }

    public String getTuan_group_id() {
        return tuan_group_id;
    }

    public void setTuan_group_id(String tuan_group_id) {
        this.tuan_group_id = tuan_group_id;
    }

    public PaySN() {

    }

    /**
     * Sets only the type and the number; e.g. new PaySN(PAY_TYPE_FIGHTGROUP_JOIN, sn) still has a
     * null tuan_id until setTuan_id is called.
     */
    public PaySN(int pay_type, String pay_sn) {
        this.pay_type = pay_type;
        this.pay_sn = pay_sn;
    }

    /**
     * 支付类型，取值见 PAY_TYPE_* 常量
     */
    private int pay_type;
    private String pay_sn;

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    @Override
    public String toString() {
        return JsonMapperUtils.toJson(this);
    }

}
