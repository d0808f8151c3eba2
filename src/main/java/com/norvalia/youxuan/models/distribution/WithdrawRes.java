/*
 * Collects amount strings, account text, a counter and a flag as a mutable Serializable bean.
 * Money values are strings, act_count is an int and wx_successful is a boolean, so unset values
 * read as null, 0 or false respectively. No method derives one field from another; each getter
 * returns exactly what its setter stored.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;

public class WithdrawRes implements Serializable {

    private String fenxiao_amount;
    private String availe_amount;
    private String bank_info;
    private String bank_user;
    private String total_cash;
    private String lock_cash;
    /**
     * This is free text, unlike the boolean wx_successful, so checking it requires a null check
     * and a text comparison rather than a plain test.
     */
    private String successful;
    /**
     * DistributionRes has an int field with the same name; nothing in this code links the two.
     */
    private int act_count;
    private boolean wx_successful;

    public String getFenxiao_amount() {
        return fenxiao_amount;
    }

    public void setFenxiao_amount(String fenxiao_amount) {
        this.fenxiao_amount = fenxiao_amount;
    }

    public String getAvaile_amount() {
        return availe_amount;
    }

    public void setAvaile_amount(String availe_amount) {
        this.availe_amount = availe_amount;
    }

    public String getBank_info() {
        return bank_info;
    }

    public void setBank_info(String bank_info) {
        this.bank_info = bank_info;
    }

    public String getBank_user() {
        return bank_user;
    }

    public void setBank_user(String bank_user) {
        this.bank_user = bank_user;
    }

    public String getTotal_cash() {
        return total_cash;
    }

    public void setTotal_cash(String total_cash) {
        this.total_cash = total_cash;
    }

    public String getLock_cash() {
        return lock_cash;
    }

    public void setLock_cash(String lock_cash) {
        this.lock_cash = lock_cash;
    }

    public String getSuccessful() {
        return successful;
    }

    public void setSuccessful(String successful) {
        this.successful = successful;
    }

    public int getAct_count() {
        return act_count;
    }

    public void setAct_count(int act_count) {
        this.act_count = act_count;
    }

    /**
     * This boolean getter uses the is prefix, unlike the boolean getters in FansRank.
     */
    public boolean isWx_successful() {
        return wx_successful;
    }

    public void setWx_successful(boolean wx_successful) {
        this.wx_successful = wx_successful;
    }
}
