/*
 * Holds one record as a mutable Serializable bean with an int identifier and three string fields,
 * each exposed through a getter and setter.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;

public class WithdrawRecord implements Serializable {

    private int record_id;
    /**
     * The accessors keep this exact spelling, getRecode_amount and setRecode_amount, so matching
     * code must use it as is.
     */
    private String recode_amount;
    private String add_time;
    /**
     * This is a String here, while WithdrawResultStep keeps its record_status as an int.
     */
    private String record_status;

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public String getRecode_amount() {
        return recode_amount;
    }

    public void setRecode_amount(String recode_amount) {
        this.recode_amount = recode_amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRecord_status() {
        return record_status;
    }

    public void setRecord_status(String record_status) {
        this.record_status = record_status;
    }
}
