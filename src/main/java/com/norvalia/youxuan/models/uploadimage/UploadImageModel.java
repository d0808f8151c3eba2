/*
 * The same upload record as UploadImage, plus an imgState string meant to hold one of the five
 * STATE_* constants. A new instance starts in STATE_NORMAL, and only setImgState changes it. There
 * is no constructor that takes values, so everything else starts null or 0 until set.
 */
package com.norvalia.youxuan.models.uploadimage;

import java.io.Serializable;

/**
 * 用途:保存了新增的点评图片数据信息
 */
public class UploadImageModel implements Serializable {

    /**
     * Shares its serialVersionUID value with UploadImage, which is harmless because the ID is only
     * compared against streams of the same class.
     */
    private static final long serialVersionUID = 5463836087436213399L;

    /**
     * 正常状态
     */
    public static final String STATE_NORMAL = "state_normal";
    /**
     * 添加图片
     */
    public static final String STATE_ADD = "state_add";
    /**
     * 上传中
     */
    public static final String STATE_ING = "state_ing";
    /**
     * 标签状态
     */
    public static final String STATE_TAG = "state_tag";
    /**
     * 按钮状态
     */
    public static final String STATE_BUTTON = "state_button";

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
     * 当前上传图片的结果消息 成功／失败
     */
    public String resMsg;
    /**
     * 当前图片的状态
     */
    public String imgState = STATE_NORMAL;

    /**
     * Field initialisers run before this body, so imgState is already STATE_NORMAL here.
     */
    public UploadImageModel() {

    }

    public String getImgState() {
        return imgState;
    }

    /**
     * Accepts any string, including null or a value outside the STATE_* set, so compare states
     * against the constants with equals.
     */
    public void setImgState(String imgState) {
        this.imgState = imgState;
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
