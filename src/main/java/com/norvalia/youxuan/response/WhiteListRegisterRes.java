/*
 * Two public flags, isInWhiteList and isRegistered, both false until set.
 */
package com.norvalia.youxuan.response;

public class WhiteListRegisterRes extends BaseResponse {

    private static final long serialVersionUID = 6120604973944809082L;

    public boolean isInWhiteList = false;

    public boolean isRegistered = false;

}
