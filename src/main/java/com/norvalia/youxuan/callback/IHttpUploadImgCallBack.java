package com.norvalia.youxuan.callback;

public interface IHttpUploadImgCallBack extends IHttpCallBack {
    /**
     * http 上传进度回调接口
     * @param index 当前上传总文件的第index个文件
     * @param contentLength 当前文件的总长度
     * @param progress  进度
     * @param bLast 是否为最后一张文件
     */
    void onUploadProgress(int index, long contentLength, long progress,
                          boolean bLast);
}
