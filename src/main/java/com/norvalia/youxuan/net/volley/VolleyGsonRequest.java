/*
 * Volley request that decodes the response body as text, using the charset from the response
 * headers. It logs the text, maps it with Gson onto the class given at construction, and passes
 * the result to the success listener on delivery.
 */
package com.norvalia.youxuan.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.norvalia.youxuan.utils.LogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 自定义请求, 使用Gson解析响应<br/>
 */
public class VolleyGsonRequest<T> extends Request<T> {

    private final String TAG = VolleyGsonRequest.class.getSimpleName();

    private Gson gson = new Gson();

    private Class<T> clazz;

    private final Response.Listener<T> listener;

    public VolleyGsonRequest(int method, String url, Class<T> claz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // xxxErrorListener负责异常, xxxListener负责监听结果, 采用回调方式经Handler发送UI线程
        super(method, url, errorListener);
        this.clazz = claz;
        this.listener = listener;
    }

    /**
     * Starts with GET and a null URL; VolleyReqFactory overrides getMethod and getUrl to supply
     * both.
     */
    public VolleyGsonRequest(Class<T> claz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, null, claz, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.info(TAG, jsonStr);
            // The cache entry is derived from the response headers by
            // HttpHeaderParser.parseCacheHeaders. An unsupported charset instead yields a
            // ParseError for the error listener.
            return Response.success(gson.fromJson(jsonStr, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

}
