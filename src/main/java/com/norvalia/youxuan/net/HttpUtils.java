/*
 * Blocking HTTP helpers for url-encoded form posts, so they must not run on the Android main
 * thread. postForm sends the form through a new OkHttpClient with a "User-data" header and returns
 * the body text, or null. httpRequest does a similar request over HttpURLConnection with a chosen
 * method and encoding, returning the body only on HTTP 200 and stripping a leading BOM.
 * buildQueryString builds the "key=value&..." text that httpRequest sends as its body and postForm
 * uses for its Content-Length. openConnection and readStream cover opening the connection and
 * draining the reply.
 */
package com.norvalia.youxuan.net;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Http请求
 * 
 */
public class HttpUtils {

    public static final String TAG = HttpUtils.class.getSimpleName();

    
    /**
     * Returns null when userData is null, after building the form but before any network call, and
     * also when the request throws for any reason.
     */
    public static String postForm(String url,Map<String, String> params, String userData){
    	OkHttpClient client = new OkHttpClient();
        
        FormBody.Builder formBody = new FormBody.Builder();
        if(params != null && !params.isEmpty()){
            for(String key : params.keySet()){
                formBody.add(key, params.get(key));
            }
        }
        FormBody body = formBody.build();
        if (userData == null) {
            return null;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("User-data", userData)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Content-Length", String.valueOf(buildQueryString(params, "UTF-8").toString().getBytes().length))
                .build();
        
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
        Call call = client.newCall(request);
        try {
            // execute() blocks until the reply arrives; the body is returned even for non-2xx
            // statuses, since no status check is made.
            return call.execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * http请求
     * 
     * @param context
     * @param requestUrl
     * @param requestMethod
     * @param params
     * @param enc
     * @param userData
     * @return
     * @throws Exception
     */
    public static String httpRequest(Context context, String requestUrl, String requestMethod,
            Map<String, String> params, String enc, String userData) throws Exception {

        LogUtils.verbose(TAG, "requestUrl:" + requestUrl + ", requestMethod:" + requestMethod + ", request:"
                + params.toString());
        HttpURLConnection connection = null;

        OutputStream output = null;
        InputStream input = null;
        String responseStr = null;
        // params must be non-null: the log line above calls params.toString(). The body is encoded
        // with enc, e.g. "UTF-8".
        byte[] content = buildQueryString(params, enc).toString().getBytes();

        try {
            // openConnection returns null on failure. The next call then throws, and the catch
            // below rethrows it.
            connection = openConnection(context, requestUrl);

            connection.setRequestMethod(requestMethod);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The header is omitted for null or empty userData, whereas postForm returns null in
            // that case.
            if (!TextUtils.isEmpty(userData)) {
                connection.setRequestProperty("User-data", userData);
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is taken from the encoded bytes; URL-encoded text is ASCII, so byte and
            // char counts match.
            connection.setRequestProperty("Content-Length", String.valueOf(content.length));

            output = connection.getOutputStream();

            output.write(content);
            output.flush();

            LogUtils.info(TAG, "responseCode=" + connection.getResponseCode());

            // Any status other than 200 leaves responseStr null, so the caller receives null
            // rather than an exception.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                LogUtils.debug(TAG, "http request successfully");
                input = connection.getInputStream();
                byte[] res = readStream(input);
                // Decoded with the platform default charset, not enc.
                responseStr = new String(res);
            } else {
                LogUtils.error(TAG, "http request failed !");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "http request exception !");
            throw e;
        } finally {
            // Runs on success and failure alike, releasing the connection and both streams; close
            // errors are only printed.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 去掉返回数据开头的 BOM
        if (responseStr != null && responseStr.length() > 1 && responseStr.charAt(0) == '\uFEFF') {
            responseStr = responseStr.substring(1);
        }

        return responseStr;
    }

    /**
     * 拼接表单参数
     * 
     * @param params
     * @param enc
     * @return
     */
    public static StringBuffer buildQueryString(Map<String, String> params, String enc) {
        StringBuffer content = new StringBuffer();
        try {
            // Only values are URL-encoded, keys are written raw; for example {a:"x y"} with
            // "UTF-8" yields "a=x+y".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                content.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), enc))
                        .append("&");
            }
            // Drops the trailing "&". For an empty map this throws on index -1, which is caught
            // and not rethrown, so the result is an empty buffer; null params likewise give an
            // empty buffer, while a bad encoding with real params raises IllegalArgumentException.
            content.deleteCharAt(content.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (params != null && !params.isEmpty()) {
                throw new IllegalArgumentException(e);
            }
        }
        return content;
    }

    /**
     * 打开 HTTP 连接，失败时返回 null
     * 
     * @param context
     * @param urlString
     * @return
     */
    public static HttpURLConnection openConnection(Context context, String urlString) {
        // Returns null if the URL is malformed or opening fails. Opening only creates the
        // connection object; the actual connect happens on first use.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * 从输入流中读取字节
     * 
     * @param inStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // Reads in 2048-byte chunks until read returns -1, then closes inStream itself and returns
        // everything read.
        byte[] buffer = new byte[2048];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }
}
