/*
 * WeChat user fields, each starting as an empty string rather than null.
 */
package com.norvalia.youxuan.models;

/**
 * 微信用户信息
 */
public class WxInfo {

    public String wx_nickname = "";
    public String wx_sex = "";
    public String wx_avatar = "";
    public String wx_isbind = "";
    public String wx_unionid = "";
}
