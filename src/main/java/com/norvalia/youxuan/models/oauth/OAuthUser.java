/*
 * Extends User with third-party login details: oauth_type, mobile_bind and openid. Only oauth_type
 * is validated, in its setter, and toString joins the inherited User fields with these three into
 * one bracketed line.
 */
package com.norvalia.youxuan.models.oauth;

import com.norvalia.youxuan.models.User;

public class OAuthUser extends User {

    int oauth_type;
    int mobile_bind;
    String openid;

    public int getOauth_type() {
        return this.oauth_type;
    }

    /**
     * @param oauth_type oauth_type 1-微信登录；2-QQ登录；3-微博登录
     */
    public void setOauth_type(int oauth_type) {
        // Only 1, 2 or 3 pass; any other value, such as 0 or 4, throws before assignment, so the
        // previous value stays. A never-set instance still reads 0.
        if ((oauth_type != 1) && (oauth_type != 2) && (oauth_type != 3)) {
            throw new IllegalArgumentException("oauth_type must be one of WECHAT(1) or QQ(2) or WEIBO(3)");
        }
        this.oauth_type = oauth_type;
    }

    public int getMobile_bind() {
        return this.mobile_bind;
    }

    public void setMobile_bind(int mobile_bind) {
        this.mobile_bind = mobile_bind;
    }

    public String getOpenid() {
        return this.openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        // Null fields print as "null" rather than failing.
        return "[mid=" + this.mid + " p=" + this.p + " phone=" + this.phone + " nickname=" + this.nickname + " sex=" + this.sex + " avatar=" + this.avatar + " points=" + this.points + " oauth_type=" + this.oauth_type + " mobile_bind=" + this.mobile_bind + " openid=" + this.openid + "]";
    }
}
