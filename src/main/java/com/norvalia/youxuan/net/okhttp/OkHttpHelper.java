/*
 * Sends HTTP requests through one shared OkHttpClient held by a lazily created singleton. postForm
 * turns a map into a URL-encoded form, adds a User-data header and a Content-Length computed by
 * buildQueryString, then enqueues the call. uploadFile builds a multipart form whose file part
 * streams through a RequestBody that reports progress to an IProgressListener. Both methods return
 * at once and hand the outcome to the caller's okhttp3 Callback on an OkHttp background thread.
 */
package com.norvalia.youxuan.net.okhttp;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * OKHttp 请求帮助类, post form 与文件上传均为异步
 */
public class OkHttpHelper {

    public final String TAG = OkHttpHelper.class.getSimpleName();

    /**
     * Every request from both methods goes through this one client, so they share its connection
     * pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    private static OkHttpHelper instance; // Uses singleton to let all connections use one
                                         // connection.

    private OkHttpHelper() {
        // 三项超时均设为10秒; 构建出的客户端未被保存
        client.newBuilder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    }

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty params give an empty form body. For a null or empty map, buildQueryString
     * catches its own exception and returns an empty buffer, so the Content-Length header is 0.
     */
    public void postForm(String url, Map<String, String> params, String userData, Callback callback) throws Exception {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        // 添加Post参数
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                formEncodingBuilder.add(key, params.get(key));
            }
        }
        FormBody formBody = formEncodingBuilder.build();

        Request request = new Request.Builder().url(url).post(formBody).header("User-data", userData)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Content-Length", String.valueOf(buildQueryString(params, "UTF-8").toString().getBytes().length))
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void uploadFile(String url, String formFileName, File file, Map<String, String> params,
            Callback callback, final IProgressListener progressListener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file part is always labelled image/png, whatever the file holds.
        builder.addFormDataPart(formFileName, file.getName(),
                createProgressRequestBody(MediaType.parse("image/png"), file, progressListener));
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        final MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder().url(url).post(requestBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 监听文件上传进度
     * 
     * @param contentType
     * @param file
     * @param listener
     * @return
     */
    private static RequestBody createProgressRequestBody(final MediaType contentType, final File file,
            final IProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    // Example: a 5000-byte file read in full 2048-byte chunks reports remaining
                    // 2952, then 904, then 0. Java evaluates arguments left to right, so the
                    // subtraction runs before remaining == 0 is tested, and done is true on the
                    // final call.
                    Long remaining = contentLength();
                    for (long readCount; (readCount = source.read(buffer, 2048)) != -1;) {
                        sink.write(buffer, readCount);
                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure is logged and rethrown as an IOException, so OkHttp treats it as
                    // a failed write. The finally block closes the file source in every case.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    /**
     * Joins key=value pairs with &, URL-encoding values in charset while keys are left as given,
     * and deleteCharAt drops the trailing &. Example: {a=1, b=x y} gives a=1&b=x+y, in the map's
     * iteration order.
     */
    public static StringBuffer buildQueryString(Map<String, String> map, String charset) {
        StringBuffer sb = new StringBuffer();
        try {
            Set<Map.Entry<String, String>> entrys = map.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset)).append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

}
