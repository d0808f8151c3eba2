/*
 * One participant of a group buy: avatar, nickname, join time and an is_main flag, all read-only
 * Strings, so the flag is compared as text.
 */
package com.norvalia.youxuan.models.goodsfightgroup;

/**
 * 参团用户
 */
public class JoinGroupUserInfo {

    private String member_avatar;
    private String member_nickname;
    private String addtime;
    private String is_main;

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getIs_main() {
        return is_main;
    }
}
