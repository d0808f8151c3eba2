/*
 * Holds one step of a WithdrawResult: an int status plus the update time and status text as
 * strings, each with a getter and setter and Java defaults until set.
 */
package com.norvalia.youxuan.models.distribution;

import java.io.Serializable;

public class WithdrawResultStep implements Serializable{

    /**
     * Defaults to 0 when never set, so a stored 0 cannot be told apart from a missing value.
     */
    private int record_status;
    private String update_time;
    private String status_fortxt;

    public int getRecord_status() {
        return record_status;
    }

    public void setRecord_status(int record_status) {
        this.record_status = record_status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStatus_fortxt() {
        return status_fortxt;
    }

    public void setStatus_fortxt(String status_fortxt) {
        this.status_fortxt = status_fortxt;
    }
}
