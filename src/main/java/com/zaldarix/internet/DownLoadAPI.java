/*
 * Single-instance download helper. It toasts a start notice, hands the URL to HttpRequestManager
 * to save under SAVE_DIR, and toasts the folder on success.
 */
package com.zaldarix.internet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvelix.internet.HttpRequestManager;
import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.FilePath;

/**
 * 保存聊天中的文件到 FilePath.SAVE_DIR
 */
public enum DownLoadAPI {

    INSTANCE;

    public void downloadFile(final Context context, String url, String fileName) {
        // Shown on the calling thread, which needs a Looper, such as the main thread.
        Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
        HttpRequestManager.getInstance(context).downloadFile(url, FilePath.SAVE_DIR, fileName, new FileDownLoadCallBack() {
            @Override
            public void onDownloadSuccess(String filePath) {
                // The success callback runs on the network thread, so the toast is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "文件保存在:\n" + FilePath.SAVE_DIR, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
