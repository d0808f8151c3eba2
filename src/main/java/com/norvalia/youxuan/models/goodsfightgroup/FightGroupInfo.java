/*
 * Holds one member's id, nickname and avatar together with four tuan_ values, all as text. Each
 * field is package-private with a plain getter and setter, and unset fields read as null.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

import java.io.Serializable;

/**
 * @description 拼团商品用户信息
 */

public class FightGroupInfo implements Serializable {
    String member_id, member_nickname, member_avatar;
    String tuan_attend, tuan_data_endtime, tuan_details, tuan_group_id;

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

    public String getTuan_details() {
        return tuan_details;
    }

    public void setTuan_details(String tuan_details) {
        this.tuan_details = tuan_details;
    }

    /**
     * The end time is kept as text, not a date type. Any comparison or countdown needs parsing
     * first, and nothing here checks its format.
     */
    public String getTuan_data_endtime() {
        return tuan_data_endtime;
    }

    public void setTuan_data_endtime(String tuan_data_endtime) {
        this.tuan_data_endtime = tuan_data_endtime;
    }

    public String getTuan_attend() {
        return tuan_attend;
    }

    public void setTuan_attend(String tuan_attend) {
        this.tuan_attend = tuan_attend;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getTuan_group_id() {
        return tuan_group_id;
    }

    public void setTuan_group_id(String tuan_group_id) {
        this.tuan_group_id = tuan_group_id;
    }
}
