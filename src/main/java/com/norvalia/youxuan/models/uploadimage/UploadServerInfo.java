/*
 * Holds the upload endpoint as three strings: a base URL, an act value and an op value.
 * newInstance fills them from positional arguments in that order.
 */
package com.norvalia.youxuan.models.uploadimage;

/**
 * 用途:用于保存上传服务器的访问地址信息
 */
public class UploadServerInfo {

    /**
     * 服务器地址
     */
    public String serverUrl;

    /**
     * 接口的 act 参数
     */
    public String serverAct;

    /**
     * 接口的 op 参数
     */
    public String serverOp;

    public static UploadServerInfo newInstance(String... values) {
        // Fewer than three values, or a null array, throws. Values past the third are ignored, and
        // null elements are stored as null; e.g. newInstance(u, a, o, x) keeps u, a and o.
        if (values == null || values.length < 3) {
            throw new IllegalArgumentException("缺少构造实体的必要参数");
        }
        UploadServerInfo info = new UploadServerInfo();
        info.setServerUrl(values[0]);
        info.setServerAct(values[1]);
        info.setServerOp(values[2]);
        return info;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerAct() {
        return serverAct;
    }

    public void setServerAct(String serverAct) {
        this.serverAct = serverAct;
    }

    public String getServerOp() {
        return serverOp;
    }

    public void setServerOp(String serverOp) {
        this.serverOp = serverOp;
    }

}
