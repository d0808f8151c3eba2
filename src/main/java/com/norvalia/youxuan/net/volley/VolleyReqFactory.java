/*
 * Eagerly created singleton that builds VolleyGsonRequest objects sent as POST calls. The URL
 * comes from HttpReqParamsHelper.appendActOp applied to a fixed base address and the params. The
 * headers carry device info under User-data, and the form body comes from
 * HttpReqParamsHelper.buildParams. Each new request is logged with its URL, headers and body
 * before it is returned for the caller to queue.
 */
package com.norvalia.youxuan.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.youxuan.net.HttpReqParamsHelper;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * volley 请求工厂类, 可扩充用于控制所有http请求
 */
public class VolleyReqFactory {

    private static VolleyReqFactory instance = new VolleyReqFactory();
    private final String TAG = VolleyReqFactory.class.getSimpleName();

    private VolleyReqFactory() {
    }

    public static VolleyReqFactory getInstance() {
        return instance;
    }

    /**
     * 自定义Gson的http请求, 自带headers
     * 
     * @param withBaseParams 是否需要 品牌/手机等信息
     * 
     * @param clazz 响应类型
     * @param params 请求参数
     * @param listener 响应
     * @param errorListener 异常
     */
    public <T> VolleyGsonRequest<T> createGsonRequest(final boolean withBaseParams, Class<T> clazz,
            final Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {

        // Each override recomputes its value on every call instead of storing it. Because the
        // params map is held by reference, later changes to it show up in both the URL and the
        // body.
        VolleyGsonRequest<T> request = new VolleyGsonRequest<T>(clazz, listener, errorListener) {

            @Override
            public int getMethod() {
                // 构建时默认Method.Get
                return Method.POST;
            }

            @Override
            public String getUrl() {
                return HttpReqParamsHelper.appendActOp("https://api.mall.example/index.php?", params);
            }

            /**
             * 可用于验证机制 (ticket, uuid...)
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-data", HttpReqParamsHelper.buildDeviceInfoJson());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // withBaseParams and params go straight to buildParams on each call. Volley's
                // getBody form-encodes whatever this returns.
                return HttpReqParamsHelper.buildParams(withBaseParams, params);
            }

        };
        // just watch
        try {
            // getBody calls getParams, so this log line runs buildParams, buildDeviceInfoJson and
            // appendActOp before the request is ever sent. If AuthFailureError is thrown, only the
            // URL is logged and the request is still returned.
            LogUtils.info(TAG, String.format("request-url: %s, headers: %s, params: %s", request.getUrl(), request
                    .getHeaders().toString(), new String(request.getBody())));
        } catch (AuthFailureError e) {
            LogUtils.info(TAG,
                    String.format("request-url: %s, authFailureError(can not log headers & params)", request.getUrl()));
            e.printStackTrace();
        }
        return request;
    }

    public VolleyXMLRequest createXMLRequest() {
        return null; // TODO
    }

    public StringRequest createStringRequest() {
        return null;// TODO
    }

    public JsonObjectRequest createJsonObjectRequest() {
        return null;// TODO
    }

    public JsonArrayRequest createJsonArrayRequest() {
        return null;// TODO
    }

    public ImageRequest createImageRequest() {
        return null;// TODO
    }

}
