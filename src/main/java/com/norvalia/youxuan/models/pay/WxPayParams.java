/*
 * Holds the seven text values of a WeChat Pay app payment request: app and merchant ids, prepay
 * id, package, nonce, timestamp and signature. Each field has a plain getter and setter with no
 * checks or conversion, so every value, the timestamp included, is passed on exactly as stored.
 */
package com.norvalia.youxuan.models.pay;

/**
 * 微信支付参数
 */
public class WxPayParams {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagestr;
    private String noncestr;
    private String timestamp;
    /**
     * Stored as given; nothing here computes the signature or checks it against the other fields.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackagestr() {
        return packagestr;
    }

    public void setPackagestr(String packagestr) {
        this.packagestr = packagestr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
