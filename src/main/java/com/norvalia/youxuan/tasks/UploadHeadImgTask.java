/*
 * Uploads a chosen picture as the member's head image and reports the outcome through
 * ITaskCallBack. onPreExecute shows a progress dialog whose cancel also cancels the task. upload
 * compresses the image to a temporary file, posts it with the account fields as one multipart
 * request and parses the JSON reply. Progress flows from the entity listener through
 * publishProgress to the dialog's bar and byte counter. The resultCode field is set on the worker
 * thread and read by handleResult or onCancelled, which also delete the temporary file.
 */
package com.norvalia.youxuan.tasks;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.uploadimage.CustomMultipartEntity;
import com.norvalia.youxuan.models.uploadimage.UploadImage;
import com.norvalia.youxuan.response.UploadResponse;
import com.norvalia.youxuan.utils.BitmapUtils;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.NumberProgressBar;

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
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHeadImgTask extends AsyncTask<UploadImage, Integer, UploadResponse> {
    /**
     * Placed in uploadURL when the request throws or the server answers with a non-zero code, so
     * callers compare against it rather than checking for null.
     */
    public static final String FAIL_UPLOAD_URL = "upload_fail";
    public final static String tag = UploadHeadImgTask.class.getSimpleName();
    private ITaskCallBack callback;
    /**
     * Stays -1 only when upload returns early for missing input. Otherwise upload and
     * parseResponse set it to 257, 258 or 259, or onCancelled sets it to 264, and it is passed
     * as-is to the callback.
     */
    private int resultCode = -1;
    /**
     * Set from the entity length before execute, so the listener can compute percentages while the
     * body is written.
     */
    private long totalBytes;
    private long transferredBytes;
    private File imageFile;
    private Context context;
    private String url;
    private UploadImage uploadImage;
    private AlertDialog progressDialog;
    private NumberProgressBar progressBar;
    private TextView lengthText;

    public UploadHeadImgTask(Context context, ITaskCallBack callback) {
        this.callback = callback;
        this.context = context;
        // The query string is left empty; act and op travel as multipart fields instead.
        this.url = "https://api.shop.example/index.php?";
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onPreExecute() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(R.layout.dialog_uploading, null);
        progressBar = (NumberProgressBar) container.findViewById(R.id.upload_progressbar);
        lengthText = (TextView) container.findViewById(R.id.upload_length);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(container);

        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        // Pressing back cancels the dialog, which cancels the task; AsyncTask then calls
        // onCancelled instead of onPostExecute.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        progressDialog.show();
    }

    @Override
    protected UploadResponse doInBackground(UploadImage... params) {
        return upload(params);
    }

    protected UploadResponse upload(UploadImage... params) {
        UploadResponse response = null;
        // With no image the task returns null without touching the network, so onPostExecute hands
        // the callback -1 and null.
        if (params.length < 1 || params[0] == null) {
            return response;
        }

        uploadImage = params[0];
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);

        try {
            CustomMultipartEntity entity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    transferredBytes = num;
                    // Dividing by a float avoids integer division, which would stay 0 until the
                    // end: 512 of 2048 bytes gives 0.25, shown as 25.
                    publishProgress((int) ((num / (float) totalBytes) * 100));
                }
            });

            String mid = DefaultShared.getString("mid_return_from_server", "0");
            String k = UserInfoUtils.getKey();
            String t = UserInfoUtils.getToken(mid, k);
            String p = DefaultShared.getString("password_return_from_server", "");
            String phone = UserInfoUtils.getPhone();
            LogUtils.debug(tag, "mid=" + mid + " k=" + k + " t=" + t + " phone=" + phone);
            entity.addPart("mid", new StringBody(mid));
            entity.addPart("k", new StringBody(k));
            entity.addPart("t", new StringBody(t));
            entity.addPart("p", new StringBody(p));
            entity.addPart("phone", new StringBody(phone));
            entity.addPart("act", new StringBody("hs_member"));
            entity.addPart("op", new StringBody("pic_upload"));
            entity.addPart("filename", new StringBody(uploadImage.getLocalPath()));
            // The compressed copy, not the original file, is what gets sent; it is deleted once
            // the task finishes or is cancelled.
            imageFile = BitmapUtils.getInstance().compressToFile(context, uploadImage.getLocalPath(),
                    135);
            entity.addPart("head", new FileBody(imageFile));
            // Must run after every addPart, since the length covers all parts, and before execute,
            // when the listener starts firing.
            totalBytes = entity.getContentLength();
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
            String responseString = EntityUtils.toString(httpResponse.getEntity());
            LogUtils.debug(tag, responseString);
            response = parseResponse(responseString);
        } catch (Exception ex) {
            // Any exception from compression, the network or JSON parsing lands here. response is
            // still null at that point because parseResponse assigns nothing when it throws, so a
            // fresh response carrying FAIL_UPLOAD_URL is built.
            resultCode = 257;
            if (response == null) {
                response = new UploadResponse();
            }
            response.uploadURL = FAIL_UPLOAD_URL;
            ex.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void updateProgress(Integer... values) {
        lengthText.setText(CalculateUtils.formatSize(transferredBytes) + " / "
                + CalculateUtils.formatSize(totalBytes));
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(UploadResponse result) {
        handleResult(result);
    }

    protected void handleResult(UploadResponse result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A cancelled task reports through onCancelled with 264 instead, so the callback is not
        // given a second result here.
        if (callback != null && !isCancelled()) {
            callback.callback(resultCode, result);
        }

        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
    }

    @Override
    protected void onCancelled() {
        LogUtils.debug(tag, "upload image cancelled !");
        // The callback receives null here, so receivers must handle a null result for this code.
        resultCode = 264;
        if (callback != null) {
            callback.callback(resultCode, null);
        }
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
    }

    private UploadResponse parseResponse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        UploadResponse response = new UploadResponse();
        // optInt returns 0 when code is absent or not numeric, so such a reply is treated as
        // success.
        response.setCode(jsonObject.optInt("code"));
        response.setMessage(jsonObject.optString("message"));
        response.setData(jsonObject.optString("data"));
        if (response == null || response.getCode() != 0) {
            // 上传失败
            response.uploadURL = FAIL_UPLOAD_URL;
            resultCode = 259;
        } else {
            // 上传成功
            String jsonData = response.getData();
            // On success data must itself be a JSON object string; if it is not, this throws and
            // upload reports 257. A missing avatar key yields an empty uploadURL.
            JSONObject jo = new JSONObject(jsonData);
            response.uploadURL = jo.optString("avatar");
            resultCode = 258;
        }
        return response;
    }
}
