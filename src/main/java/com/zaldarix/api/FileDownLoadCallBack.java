/*
 * No-op hooks for download results; subclasses override only what they need.
 */
package com.zaldarix.api;

/**
 * 文件下载完成的回调(在网络线程中), 下载成功时两个方法都会调用
 */
public abstract class FileDownLoadCallBack {

    public void onDownloadSuccess(String filePath) {
    }

    public void onDownloadFinished(String filePath) {
    }
}
