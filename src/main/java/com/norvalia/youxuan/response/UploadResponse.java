/*
 * Carries the uploadURL string as a public field, null until assigned.
 */
package com.norvalia.youxuan.response;

public class UploadResponse extends BaseResponse {

    private static final long serialVersionUID = -323943461587842215L;

    public String uploadURL;

}
