// Stand-in for the Umeng social SDK (SHARE_MEDIA), not the real SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
