/*
 * Collects the values from a third-party login (type, open ids, profile, key and token) in a
 * mutable bean. Every field has a getter and a setter and nothing is checked, so each value reads
 * back exactly as set, or as null or 0.
 */
package com.norvalia.youxuan.models.oauth;

/**
 * 第三方登录参数
 */
public class OAuthParams {

    /**
     * The only int field; it is 0 until set.
     */
    private int oauth_type;
    private String openid;
    private String nickname;
    /**
     * Unlike in User, sex is a String here, so moving it into User's int field needs a conversion.
     */
    private String sex;
    private String avatar;
    private String unionid;
    private String openkey;
    private String suid;
    /**
     * Camel case, unlike the underscore names of the other fields.
     */
    private String accessToken;

    public int getOauth_type() {
        return oauth_type;
    }

    public void setOauth_type(int oauth_type) {
        this.oauth_type = oauth_type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenkey() {
        return openkey;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
