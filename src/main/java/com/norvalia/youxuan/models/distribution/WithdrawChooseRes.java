/*
 * Pairs an amount string with a list of integer options, both private with a getter and setter.
 * The list is stored and returned by reference and stays null until set.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;
import java.util.List;

public class WithdrawChooseRes implements Serializable {

    private String fenxiao_amount;
    private List<Integer> select_amount;

    public String getFenxiao_amount() {
        return fenxiao_amount;
    }

    public void setFenxiao_amount(String fenxiao_amount) {
        this.fenxiao_amount = fenxiao_amount;
    }

    public List<Integer> getSelect_amount() {
        return select_amount;
    }

    public void setSelect_amount(List<Integer> select_amount) {
        this.select_amount = select_amount;
    }
}
