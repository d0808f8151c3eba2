/*
 * Uploads a batch of images one after another on the background thread, each as a multipart POST
 * to the address its UploadTask supplies. Per-image progress and outcome go back through that
 * UploadTask, keyed by the image's upload index. One HttpClient and context are reused for the
 * whole batch. The byte counters, current image and temporary file fields are reset each iteration
 * because the progress listener reads them. Nothing is returned; all results go through the
 * callbacks.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;

import com.norvalia.youxuan.models.uploadimage.CustomMultipartEntity;
import com.norvalia.youxuan.models.uploadimage.UploadImage;
import com.norvalia.youxuan.models.uploadimage.UploadServerInfo;
import com.norvalia.youxuan.models.uploadimage.UploadTask;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.BitmapUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadImageTask extends BaseTask<UploadTask, Void, Object> {
    private final String tag = UploadImageTask.class.getSimpleName();
    private UploadImage uploadImage;
    private long totalBytes;
    private long transferredBytes;
    private File imageFile;
    private UploadServerInfo serverInfo;

    private Context context;

    public UploadImageTask(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Object doInBackground(UploadTask... params) {
        return uploadTasks(params);
    }

    /**
     * A null or empty array does nothing and returns null.
     */
    protected Void uploadTasks(UploadTask... params) {
        if (params != null && params.length > 0) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext httpContext = new BasicHttpContext();
            for (int i = 0; i < params.length; i++) {
                final UploadTask task = params[i];
                // Reset so a previous image's counts never leak into the first progress report of
                // this one.
                transferredBytes = 0;
                totalBytes = 0;
                uploadImage = task.getUploadImage();
                serverInfo = task.getServerInfo();
                // No separator is added before act, so getServerUrl must already end in ? or &.
                // For example, a base ending in index.php? with act a and op b gives
                // index.php?act=a&op=b.
                String url = serverInfo.getServerUrl() + "act=" + serverInfo.getServerAct()
                        + "&op=" + serverInfo.getServerOp();
                LogUtils.debug(tag, url);
                HttpPost httpPost = new HttpPost(url);
                try {
                    CustomMultipartEntity entity = new CustomMultipartEntity(
                            new CustomMultipartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    transferredBytes = num;
                                    // The float cast keeps the ratio fractional; 300 of 1200 bytes
                                    // reports 25.
                                    task.onProgressChanged(uploadImage.getUploadIndex(),
                                            (int) ((transferredBytes / (float) totalBytes) * 100));
                                }
                            });

                    String mid = UserInfoUtils.getMid();
                    String k = UserInfoUtils.getKey();
                    String t = UserInfoUtils.getToken(mid, k);
                    String p = UserInfoUtils.getPassword();
                    String phone = UserInfoUtils.getPhone();
                    LogUtils.debug(tag, "mid=" + mid + " k=" + k + " t=" + t + " phone="
                            + phone + " index=" + uploadImage.getUploadIndex());
                    entity.addPart("mid", new StringBody(mid));
                    entity.addPart("k", new StringBody(k));
                    entity.addPart("t", new StringBody(t));
                    entity.addPart("p", new StringBody(p));
                    entity.addPart("phone", new StringBody(phone));
                    entity.addPart("index",
                            new StringBody(String.valueOf(uploadImage.getUploadIndex())));
                    imageFile = BitmapUtils.getInstance().compressToFile(context, uploadImage.getLocalPath(),
                            135);
                    entity.addPart("imgFile", new FileBody(imageFile));
                    // Taken after all parts are added and before execute, so percentages are
                    // computed against the full body size.
                    totalBytes = entity.getContentLength();
                    httpPost.setEntity(entity);
                    HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
                    String responseString = EntityUtils.toString(httpResponse.getEntity());
                    LogUtils.debug(tag, responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    BaseResponse response = new BaseResponse();
                    response.setCode(jsonObject.optInt("code"));
                    response.setMessage(jsonObject.optString("message"));
                    response.setData(jsonObject.optString("data"));
                    // A missing code reads as 0 through optInt and counts as success; data is
                    // passed on as raw text.
                    if (response.getCode() != 0) {
                        task.onFail(uploadImage.getUploadIndex(), response);
                    } else {
                        task.onSuccess(uploadImage.getUploadIndex(), response);
                    }
                } catch (Exception ex) {
                    // Any failure, including compression or unparseable JSON, reports a null
                    // response, so onFail receivers must accept null. The loop then moves on to
                    // the next image.
                    task.onFail(uploadImage.getUploadIndex(), null);
                    ex.printStackTrace();
                } finally {
                    // Deletes the compressed copy whatever happened and clears the field, so the
                    // next iteration starts without it.
                    if (imageFile != null) {
                        imageFile.delete();
                        imageFile = null;
                    }
                }
            }
        }
        return null;
    }
}
