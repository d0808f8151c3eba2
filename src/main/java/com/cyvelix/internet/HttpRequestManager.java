/*
 * Sends every request to the support server through one shared OkHttp client and hands results
 * back on OkHttp's worker threads. request merges the identity parameters with the caller's, posts
 * them as a form or, with a file, as multipart, can show a loading dialog, and parses the JSON
 * reply into a MessageResult. Chat uploads report instead through EventBus as SocketConnectMessage
 * events carrying the caller's upload tag. downloadFile streams a URL into a local file. The
 * server address comes from the saved user info, so a user must be stored before any call that
 * builds a URL.
 */
package com.cyvelix.internet;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.model.MessageResult;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.view.ChatProgressDialogView;
import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.FieldItem;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 客服服务器的HTTP请求。地址为 UserInfo 的 helpAddress(登录时保存在 SDKPreference);
 * 每个请求都是 POST, 带上 HttpRequestParams.buildParamMap 的身份参数, 返回 JSON {status(0为成功), message, ...}
 */
public class HttpRequestManager {

    private static HttpRequestManager instance;
    /**
     * Static, so every call shares one dispatcher, and clearRequests acts on all of them.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The context is not used; the one instance is created on the first call.
     */
    public static synchronized HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * 取消所有未完成的请求
     */
    public static void clearRequests() {
        // Cancels queued and running calls alike; OkHttp then runs each call's onFailure, so a
        // request still calls onError and an upload still posts its failure event.
        client.dispatcher().cancelAll();
    }

    static String getUrl(Context context, String path) {
        String address = SDKPreference.getUserInfo(context).getHelpAddress();
        return (address.startsWith("http") ? address : "https://" + address) + path;
    }

    /**
     * 发送请求; showDialog 为 true 且 context 为 Activity 时显示加载框。file 不为空时以 multipart 上传(文件字段 filename)。
     * 结果在网络线程中回调。
     */
    public void request(Context context, boolean showDialog, String dialogText, String path, Map<String, String> params, File file, final HttpCallBack callBack) {
        // Caller parameters are added last, so one sharing a key with an identity parameter
        // replaces it.
        Map<String, String> all = HttpRequestParams.buildParamMap(context);
        all.putAll(params);
        RequestBody body;
        if (file != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : all.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // The file part is named "filename", carries the file's own name and is sent as raw
            // bytes.
            builder.addFormDataPart("filename", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : all.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        }
        // The dialog needs an Activity: with another context the request runs without one, and it
        // is shown on the calling thread, which must then be the UI thread.
        final Activity activity = showDialog && context instanceof Activity ? (Activity) context : null;
        final ChatProgressDialogView dialog = activity != null ? new ChatProgressDialogView(activity) : null;
        if (dialog != null) {
            dialog.setMessage(TextUtils.isEmpty(dialogText) ? "正在加载..." : dialogText);
            dialog.show();
        }
        client.newCall(new Request.Builder().url(getUrl(context, path)).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dialog closes before the callback, on the activity's UI thread, since this
                // runs on an OkHttp thread.
                dismiss();
                callBack.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismiss();
                try {
                    // Any failure here, whether an unreadable body, text that is not JSON, or an
                    // exception thrown by onSuccess itself, ends in onError.
                    callBack.onSuccess(KFSDKEntityBuilder.parseMessageResult(new JSONObject(response.body().string())));
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError();
                }
            }

            private void dismiss() {
                if (dialog != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 聊天图片上传, 结果以 SocketStatus.FILE_UPLOADED 发出
     */
    public void uploadChatImage(Context context, File file, com.zaldarix.model.Upload upload, String uploadTag) {
        uploadChatFile(context, file, uploadTag, SocketStatus.FILE_UPLOADED);
    }

    /**
     * 聊天语音上传, 结果以 SocketStatus.VOICE_UPLOADED 发出
     */
    public void uploadChatVoice(Context context, File file, String uploadTag) {
        uploadChatFile(context, file, uploadTag, SocketStatus.VOICE_UPLOADED);
    }

    /**
     * POST /sdk/chat/upload, 返回 {data:{token}} 或 {error, message}; 发出的内容为该 JSON 加上 upload_tag
     */
    private void uploadChatFile(Context context, File file, final String uploadTag, final int what) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(FieldItem.KEY_APPID, SDKPreference.getUserInfo(context).getAppId())
                .addFormDataPart(FieldItem.KEY_EMAIL, SDKPreference.getUserInfo(context).getEmail())
                .addFormDataPart("filename", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        final String failed = "{\"error\":-200, \"message\":\"上传失败\"}";
        client.newCall(new Request.Builder().url(getUrl(context, "/sdk/chat/upload")).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(failed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                post(response.body().string());
            }

            // Adds the upload tag so the receiver can match the reply to its upload, then posts it
            // as an event of the given kind from the network thread.
            private void post(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.put(FieldItem.KEY_UPLOAD_TAG, uploadTag);
                    EventBus.getDefault().post(new SocketConnectMessage(what, jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // 服务器返回的不是 JSON 时按上传失败处理
                    if (!failed.equals(result)) {
                        // A reply that is not JSON is replaced by the failure JSON; comparing with
                        // it stops a second failure from recursing.
                        post(failed);
                    }
                }
            }
        });
    }

    /**
     * 下载文件到 dir + fileName, 成功后在网络线程中回调
     */
    public void downloadFile(String url, String dir, String fileName, final FileDownLoadCallBack callBack) {
        // FileOutputStream creates or overwrites the file, and dir must already exist.
        final File file = new File(dir, fileName);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status only releases the body; neither callback runs.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                InputStream in = response.body().byteStream();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    // Clearing out marks the copy complete, so the finally block deletes only a
                    // partly written file.
                    out = null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                        // After a failed write the partial file is removed and the exception
                        // leaves onResponse, so no callback runs.
                        file.delete();
                    }
                    response.body().close();
                }
                // Both callbacks run on the network thread, success first, with the same absolute
                // path.
                callBack.onDownloadSuccess(file.getAbsolutePath());
                callBack.onDownloadFinished(file.getAbsolutePath());
            }
        });
    }

    /**
     * 请求结果: onSuccess 的 status 为0表示成功, 其他值时 message 为错误信息
     */
    public interface HttpCallBack {
        void onSuccess(MessageResult result);

        void onError();
    }
}
