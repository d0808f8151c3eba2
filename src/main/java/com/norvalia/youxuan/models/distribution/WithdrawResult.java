/*
 * Describes one record with string fields plus a list of WithdrawResultStep entries, each holding
 * a status, a time and a text. A single result therefore carries its own sequence of steps. Every
 * field is private with a getter and setter, and the id is a String here although WithdrawRecord
 * stores record_id as an int.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;
import java.util.List;

public class WithdrawResult implements Serializable  {

    private String record_id;
    private String recode_amount;
    private String record_bank;
    private String record_realname;
    private String record_remark;
    /**
     * The list is stored and returned by reference and is null until set, so check for null before
     * iterating. Its order is whatever order the setter received.
     */
    private List<WithdrawResultStep> record_option;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getRecode_amount() {
        return recode_amount;
    }

    public void setRecode_amount(String recode_amount) {
        this.recode_amount = recode_amount;
    }

    public String getRecord_bank() {
        return record_bank;
    }

    public void setRecord_bank(String record_bank) {
        this.record_bank = record_bank;
    }

    public String getRecord_realname() {
        return record_realname;
    }

    public void setRecord_realname(String record_realname) {
        this.record_realname = record_realname;
    }

    public String getRecord_remark() {
        return record_remark;
    }

    public void setRecord_remark(String record_remark) {
        this.record_remark = record_remark;
    }

    public List<WithdrawResultStep> getRecord_option() {
        return record_option;
    }

    public void setRecord_option(List<WithdrawResultStep> record_option) {
        this.record_option = record_option;
    }

}
