/*
 * Serializable result of one payment: amount, state, pay_sn, total_num and time, plus the PayStore
 * list. Fields are public and also have accessors, so both routes reach the same value.
 */
package com.norvalia.youxuan.models.pay;

import java.io.Serializable;
import java.util.List;

public class PayRes implements Serializable {

    private static final long serialVersionUID = 6664107096853421084L;

    /**
     * Amount is kept as text, so no parsing or rounding happens here; callers convert it if they
     * need a number.
     */
    public String pay_amount;
    public String pay_state;
    public String pay_sn;
    public int total_num;
    public String time;

    // 一笔支付下面可以包含多个店铺
    public List<PayStore> stores;

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PayStore> getStores() {
        return stores;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getStores; a
     * serialized PayRes needs every PayStore in it to serialize too.
     */
    public void setStores(List<PayStore> stores) {
        this.stores = stores;
    }

}
