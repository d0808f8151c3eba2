/*
 * Record for one image upload: its index, local file path, the name and remote URL the server
 * returns, and a result message. UploadTask shows localPath in its preview and, on a successful
 * upload, fills imageName and remoteUrl from the response.
 */
package com.norvalia.youxuan.models.uploadimage;

import java.io.Serializable;

/**
 * 用途:保存了新增的点评图片数据信息
 */
public class UploadImage implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized records readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5463836087436213399L;

    /**
     * 当前上传图片任务的索引值
     */
    public int uploadIndex;

    /**
     * uploadimage 返回的图片名称
     */
    public String imageName;

    /**
     * 图片在本地的地址
     */
    public String localPath;

    /**
     * 当前图片上传后，得到的远程地址
     */
    public String remoteUrl;

    /**
     * 当前上传图片的结果消息 成功/失败
     */
    public String resMsg;

    public UploadImage() {

    }

    /**
     * Leaves imageName and resMsg null; the index, path and URL are stored as given, without
     * checks.
     */
    public UploadImage(int uploadIndex, String localPath, String remoteUrl) {
        this.uploadIndex = uploadIndex;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public int getUploadIndex() {
        return uploadIndex;
    }

    public void setUploadIndex(int uploadIndex) {
        this.uploadIndex = uploadIndex;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

}
