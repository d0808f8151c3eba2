/*
 * One image upload job: it owns the UploadImage being sent, an UploadItemView preview, a fixed
 * UploadServerInfo and an UploadState, and receives the uploader's callbacks through
 * IUploadListener. A progress callback moves the state to UPLOADING. A success whose data parses
 * as JSON stores the returned name and URL and moves the state to UPLOADED, while a failure or a
 * parse error puts it back to WAITING. Each view update is posted through Activity.runOnUiThread,
 * so the Context given must be an Activity.
 */
package com.norvalia.youxuan.models.uploadimage;

import android.app.Activity;
import android.content.Context;

import com.norvalia.youxuan.callback.IUploadListener;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.views.UploadItemView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途:用于保存一个图片上传任务，方便自己管理
 */
public class UploadTask implements IUploadListener {

    public static enum UploadState {

        /**
         * 等待状态，还未开始进行上传任务
         */
        WAITING,
        /**
         * 上传状态，正在将图片文件上传到服务器
         */
        UPLOADING,
        /**
         * 上传完成，已将图片传至服务器
         */
        UPLOADED
    }

    private final String TAG = UploadTask.class.getSimpleName();

    private Context mContext;

    private UploadItemView uploadItemView;

    /**
     * Starts as WAITING in init; within this class, only the three callbacks change it afterwards.
     */
    public UploadState uploadState;

    private UploadServerInfo serverInfo;

    private UploadImage uploadImage;

    public UploadTask(Context context) {
        // Leaves uploadImage null, so setUploadImage must run before a success callback, which
        // writes into it.
        this.init(context);
    }

    public UploadTask(Context context, UploadImage uploadImage) {
        // The image is stored before init, and setUploadImage runs again once init has built the
        // view, because it shows the local path in uploadItemView. A null image leaves the field
        // null and sets no preview.
        this.uploadImage = uploadImage;
        this.init(context);
        this.setUploadImage(uploadImage);
    }

    private void init(Context ctx) {

        // 初始化状态
        this.uploadState = UploadState.WAITING;

        // 将上下文保存下来，切换到 UI 线程时需要用到
        this.mContext = ctx;

        // 初始化View
        this.uploadItemView = new UploadItemView(ctx);

        this.serverInfo = UploadServerInfo.newInstance("https://api.shop.example/index.php?", "hs_order",
                "upload_pic");

    }

    public UploadImage getUploadImage() {
        return uploadImage;
    }

    public void setUploadImage(UploadImage uploadImage) {
        // A null image is ignored, which keeps the previous image and preview.
        if (uploadImage != null) {
            this.uploadImage = uploadImage;
            this.uploadItemView.setUploadImage(uploadImage.getLocalPath());
        }
    }

    public UploadServerInfo getServerInfo() {
        return serverInfo;
    }

    public UploadItemView getUploadItemView() {
        return uploadItemView;
    }

    @Override
    public void onProgressChanged(int index, final int progress) {
        uploadState = UploadState.UPLOADING;
        // The index is zero-based and logged one-based, so index 0 logs as the first image.
        LogUtils.debug(TAG, "第" + (index + 1) + "张图片上传进度更新 ==> " + progress);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadItemView.setUploadProgress(progress);
            }
        });
    }

    @Override
    public void onSuccess(int index, BaseResponse response) {
        LogUtils.info(TAG, "第" + (index + 1) + "张图片上传成功！");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted before parsing, so on a parse error the view gets 100 and then -1, in
                // that order.
                uploadItemView.setUploadProgress(100);
            }
        });
        try {
            // optString gives an empty string for a missing key, so absent fields do not fail;
            // only text that does not parse as a JSON object reaches the catch.
            JSONObject result = new JSONObject(response.getData());
            uploadImage.setImageName(result.optString("image_name"));
            uploadImage.setRemoteUrl(result.optString("url"));
            // UPLOADED is set only after both fields are stored. If parsing fails, the state is
            // reset to WAITING.
            uploadState = UploadState.UPLOADED;
        } catch (JSONException e) {
            uploadState = UploadState.WAITING;
            LogUtils.debug(TAG, "上传结果数据解析失败");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadItemView.setUploadProgress(-1);
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int index, BaseResponse response) {
        uploadState = UploadState.WAITING;
        LogUtils.error(TAG, "第" + (index + 1) + "张图片上传失败！");
        // The response may be null; its message is logged only when present.
        if (response != null) {
            LogUtils.debug(TAG, response.getMessage());
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadItemView.setUploadProgress(-1);
            }
        });
    }

}
