/*
 * Holds the values of one response as public mutable fields, most of them String and two of them
 * int, each with a plain getter and setter pair. The accessors read and write the same public
 * fields that callers can also reach directly, so both routes share one state. Nothing here
 * parses, validates or links one field to another. Instances are Serializable and can be passed as
 * one object.
 */
package com.norvalia.youxuan.models.groupon;

import java.io.Serializable;

public class GroupbuyPayResult implements Serializable {
    /**
     * Starts at -1, so a value of -1 means nothing has assigned this field since construction.
     */
    public int iftuanstep = -1;
    /**
     * Every String field starts as "" rather than null, so the getters of a fresh instance return
     * empty strings. The setters do not check their argument, so a null passed in is stored as
     * null.
     */
    public String order_message="";
    public String order_tips="";
    public String share_title="";
    public String tuan_id="";
    /**
     * Counts and prices such as tuan_sum and the later num and price fields are kept as raw text.
     * A caller needing numbers must parse them, and text such as "" will fail to parse.
     */
    public String tuan_sum="";
    public String tuan_num="";
    public String is_tuan_step="";
    public String bond_price="";
    public String tuan_now_step="";
    /**
     * The first, second and third num and price fields are three independent pairs. Nothing checks
     * that they are set together or in order.
     */
    public String tuan_first_num="";
    public String tuan_first_price="";
    public String tuan_second_num="";
    public String tuan_second_price="";
    public String tuan_third_num="";
    public String tuan_third_price="";
    public String tuan_is_success="";
    public String buy_text_desc1="";
    /**
     * Unlike the two desc strings around it, this is an int and starts at 0.
     */
    public int buy_text_time=0;
    public String buy_text_desc2="";
    public String share_url="";
    public String order_id="";
    public String tuanstatus="";

    /**
     * Adds no setup of its own, so every field keeps the initial value written at its declaration.
     */
    public GroupbuyPayResult(){

    }


    /**
     * Each accessor below only reads or writes its field, with no copying and no checks.
     */
    public int getIftuanstep() {
        return iftuanstep;
    }


    public void setIftuanstep(int iftuanstep) {
        this.iftuanstep = iftuanstep;
    }


    public String getOrder_message() {
        return order_message;
    }


    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }


    public String getOrder_tips() {
        return order_tips;
    }


    public void setOrder_tips(String order_tips) {
        this.order_tips = order_tips;
    }


    public String getShare_title() {
        return share_title;
    }


    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }


    public String getTuan_id() {
        return tuan_id;
    }


    public void setTuan_id(String tuan_id) {
        this.tuan_id = tuan_id;
    }





    public String getTuan_num() {
        return tuan_num;
    }


    public void setTuan_num(String tuan_num) {
        this.tuan_num = tuan_num;
    }


    public String getIs_tuan_step() {
        return is_tuan_step;
    }


    public void setIs_tuan_step(String is_tuan_step) {
        this.is_tuan_step = is_tuan_step;
    }


    public String getBond_price() {
        return bond_price;
    }


    public void setBond_price(String bond_price) {
        this.bond_price = bond_price;
    }


    public String getTuan_first_num() {
        return tuan_first_num;
    }


    public void setTuan_first_num(String tuan_first_num) {
        this.tuan_first_num = tuan_first_num;
    }


    public String getTuan_first_price() {
        return tuan_first_price;
    }


    public void setTuan_first_price(String tuan_first_price) {
        this.tuan_first_price = tuan_first_price;
    }


    public String getTuan_third_price() {
        return tuan_third_price;
    }


    public void setTuan_third_price(String tuan_third_price) {
        this.tuan_third_price = tuan_third_price;
    }


    public String getTuan_second_price() {
        return tuan_second_price;
    }


    public void setTuan_second_price(String tuan_second_price) {
        this.tuan_second_price = tuan_second_price;
    }


    public String getTuan_third_num() {
        return tuan_third_num;
    }


    public void setTuan_third_num(String tuan_third_num) {
        this.tuan_third_num = tuan_third_num;
    }


    public String getTuan_second_num() {
        return tuan_second_num;
    }


    public void setTuan_second_num(String tuan_second_num) {
        this.tuan_second_num = tuan_second_num;
    }


    public String getTuan_is_success() {
        return tuan_is_success;
    }


    public void setTuan_is_success(String tuan_is_success) {
        this.tuan_is_success = tuan_is_success;
    }


    public String getBuy_text_desc1() {
        return buy_text_desc1;
    }


    public void setBuy_text_desc1(String buy_text_desc1) {
        this.buy_text_desc1 = buy_text_desc1;
    }


    public int getBuy_text_time() {
        return buy_text_time;
    }


    public void setBuy_text_time(int buy_text_time) {
        this.buy_text_time = buy_text_time;
    }


    public String getBuy_text_desc2() {
        return buy_text_desc2;
    }


    public void setBuy_text_desc2(String buy_text_desc2) {
        this.buy_text_desc2 = buy_text_desc2;
    }


    public String getTuan_sum() {
        return tuan_sum;
    }


    public void setTuan_sum(String tuan_sum) {
        this.tuan_sum = tuan_sum;
    }


    public String getTuan_now_step() {
        return tuan_now_step;
    }


    public void setTuan_now_step(String tuan_now_step) {
        this.tuan_now_step = tuan_now_step;
    }


    public String getOrder_id() {
        return order_id;
    }


    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }


    public String getTuanstatus() {
        return tuanstatus;
    }


    public void setTuanstatus(String tuanstatus) {
        this.tuanstatus = tuanstatus;
    }


    public String getShare_url() {
        return share_url;
    }


    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


}
