/*
 * One fan entry with avatar, nickname, invite time text and an int member type, all read-only; the
 * time stays as its raw String.
 */
package com.norvalia.youxuan.models.distribution;

/**
 * 粉丝
 */
public class Fans {

    private String member_avatar;
    private String member_nickname;
    private String ivt_time;
    private int member_type;

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getIvt_time() {
        return ivt_time;
    }

    public int getMember_type() {
        return member_type;
    }
}
