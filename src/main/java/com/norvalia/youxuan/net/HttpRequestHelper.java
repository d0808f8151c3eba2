/*
 * Sends API calls asynchronously through OkHttpHelper and turns each reply into a BaseResponse
 * delivered on the UI thread. sendRequest checks its arguments. executeRequest rejects empty
 * act/op, builds the device-info JSON and the base credential fields, merges in the caller's
 * fields and posts the form. The okhttp callback then reads code, message and data from the JSON
 * reply. CODE_SHOW_MESSAGE and CODE_SHOW_MESSAGE_ALT show a toast before calling back,
 * CODE_FORCE_UPDATE broadcasts new-version data instead of calling back, and network, HTTP or
 * parse failures produce code -1 with a fixed message. uploadImage follows the same pattern for
 * file uploads and also forwards progress. context is cast to Activity for runOnUiThread on every
 * result path.
 */
package com.norvalia.youxuan.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.IHttpUploadImgCallBack;
import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.net.okhttp.IProgressListener;
import com.norvalia.youxuan.net.okhttp.OkHttpHelper;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求帮助类
 */
public class HttpRequestHelper {

    public static final String TAG = HttpRequestHelper.class.getSimpleName();

    /**
     * 发送http请求
     * @param context
     * @param params
     * @param _isLoginRequired
     * @param callback
     */
    public static void sendRequest(final Context context, Map<String, String> params, boolean _isLoginRequired,
            final IHttpCallBack callback) {
        // Missing context, params or callback returns without any callback, so the caller is never
        // notified.
        if (context == null || callback == null || params == null) {
            return;
        }
        try {
            // executeRequest can throw before any network activity, for instance on empty act/op;
            // that is handled by the outer catch below.
            executeRequest(_isLoginRequired, params, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Network-level failure such as a timeout or no connection; the caller always
                    // sees code -1 here, whatever the IOException was.
                    call.cancel();
                    final BaseResponse baseResp = new BaseResponse();
                    baseResp.setCode(-1);
                    baseResp.setMessage("网络请求异常，请联系客服");
                    baseResp.setData(null);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(-1, baseResp);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // string() reads and closes the whole body, so it can be consumed only
                            // once.
                            String resp = response.body().string();
                            LogUtils.debug(TAG, resp);
                            // Defaults are set before parsing, so an empty 2xx body still reaches
                            // the callback as code -1 with the server-error message.
                            final BaseResponse baseResp = new BaseResponse();
                            baseResp.setCode(-1);
                            baseResp.setMessage("服务器连接异常，请联系客服");
                            baseResp.setData(null);
                            if (resp.length() > 0) {
                                JSONObject json = new JSONObject(resp);
                                // isNull is true both for an absent key and for JSON null; either
                                // way the code falls back to -1.
                                if (!json.isNull("code")) {
                                    baseResp.setCode(json.optInt("code"));
                                } else {
                                    baseResp.setCode(-1);
                                }
                                if (!json.isNull("message")) {
                                    baseResp.setMessage(json.optString("message"));
                                } else {
                                    baseResp.setMessage("服务器连接异常，请联系客服");
                                }
                                if (!json.isNull("data")) {
                                    // optString keeps data as raw text; a nested object or array
                                    // is stored as its JSON string for later mapping, e.g. with
                                    // JsonMapperUtils.
                                    baseResp.setData(json.optString("data"));
                                } else {
                                    baseResp.setData(null);
                                }
                            }
                            // 999 / 998：提示服务端消息后回调
                            if (baseResp.getCode() == NetworkInterface.CODE_SHOW_MESSAGE || baseResp.getCode() == NetworkInterface.CODE_SHOW_MESSAGE_ALT) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtils.showShort(context, baseResp.getMessage());
                                        callback.onResult(baseResp.getCode(), baseResp);
                                    }
                                });
                                // Returning here prevents the generic callback further down from
                                // firing a second time.
                                return;
                            }

                            // 强制升级提示
                            if (baseResp.getCode() == NetworkInterface.CODE_FORCE_UPDATE) {
                                // 通过广播把新版本信息传给其他组件
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtils.showShort(context, baseResp.getMessage());

                                        // 解析最新版app信息
                                        NewVerYXApp newVer = JsonMapperUtils.fromJson(baseResp.getData(),
                                                NewVerYXApp.class);
                                        Intent intent = new Intent();
                                        intent.setAction("com.norvalia.youxuan.ACTION_FORCE_UPDATE");
                                        intent.putExtra("com.norvalia.youxuan.extra.NEW_VERSION", newVer);
                                        context.sendBroadcast(intent);
                                    }
                                });
                                return;
                            }

                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    callback.onResult(baseResp.getCode(), baseResp);
                                }
                            });
                        } else {
                            // Non-2xx replies have their body closed unread, and the caller gets
                            // -1 with the network-error message, whatever the HTTP status.
                            response.body().close();
                            final BaseResponse baseResp = new BaseResponse();
                            baseResp.setCode(-1);
                            baseResp.setMessage("网络请求异常，请稍后再试");
                            baseResp.setData(null);

                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    callback.onResult(-1, baseResp);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        final BaseResponse baseResp = new BaseResponse();
                        baseResp.setCode(-1);
                        baseResp.setMessage("客户端解析异常，请联系客服");
                        baseResp.setData(null);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onResult(-1, baseResp);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            final BaseResponse baseResp = new BaseResponse();
            baseResp.setCode(-1);
            baseResp.setMessage("客户端解析异常，请联系客服");
            baseResp.setData(null);
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    callback.onResult(-1, baseResp);
                }
            });
        }
    }

    /**
     * 发送http请求
     * @param context
     * @param params
     * @param callback
     */
    public static void sendRequest(Context context, Map<String, String> params, IHttpCallBack callback) {
        // Convenience overload that lets the current login state pick the credential set.
        sendRequest(context, params, UserLoginUtils.isLoggedIn(), callback);
    }

    /**
     * upload Image
     * @param context
     * @param url
     * @param imgPath
     * @param actOp
     * @param callback 
     */
    public static void uploadImage(final Context context, String url, File imgPath, Map<String, String> actOp,
            final IHttpUploadImgCallBack callback) {
        // actOp must be non-null; all its entries, not only act and op, are copied over the base
        // fields. Unlike executeRequest, no referpage and no device JSON are added here.
        Map<String, String> params = buildBaseParams(UserLoginUtils.isLoggedIn());
        for (Map.Entry<String, String> entry : actOp.entrySet()) {
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }

        // Both the base address and url are handed to OkHttpHelper.uploadFile; how they are
        // combined is decided there.
        OkHttpHelper.getInstance().uploadFile("https://api.shop.example/index.php?", url, imgPath, params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                call.cancel();
                final BaseResponse baseResp = new BaseResponse();
                // Upload failures use code 1 rather than -1, so upload callers must check for 1 on
                // local errors.
                baseResp.setCode(1);
                baseResp.setMessage("上传头像失败，请稍后再试");
                baseResp.setData(null);

                // 回到主线程回调
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onResult(1, baseResp);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String resp = response.body().string();
                        LogUtils.debug(TAG, resp);
                        final BaseResponse baseResp = new BaseResponse();
                        baseResp.setCode(1);
                        baseResp.setMessage("上传头像失败，请稍后再试");
                        baseResp.setData(null);

                        if (resp.length() > 0) {
                            JSONObject json = new JSONObject(resp);
                            if (!json.isNull("code")) {
                                baseResp.setCode(json.optInt("code"));
                            } else {
                                // A reply without a code still falls back to -1, so an upload
                                // caller can see 1 for local failure, -1 for a reply missing code,
                                // or the server's own code.
                                baseResp.setCode(-1);
                            }
                            if (!json.isNull("message")) {
                                baseResp.setMessage(json.optString("message"));
                            } else {
                                baseResp.setMessage("服务器连接异常，请联系客服");
                            }
                            if (!json.isNull("data")) {
                                baseResp.setData(json.optString("data"));
                            } else {
                                baseResp.setData(null);
                            }
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onResult(baseResp.getCode(), baseResp);
                            }
                        });
                    } else {
                        response.body().close();
                        // Routing a non-2xx status through onFailure reuses the code-1 failure
                        // path, with the status carried in the exception text, e.g. "HTTP 500".
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                } catch (Exception e) {
                    // Parse or other exceptions after a successful status are reported as code 1,
                    // with a message distinct from the network-failure one.
                    final BaseResponse baseResp = new BaseResponse();
                    baseResp.setCode(1);
                    baseResp.setMessage("上传头像异常，请稍后再试");
                    baseResp.setData(null);

                    // 回到主线程回调
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(1, baseResp);
                        }
                    });
                }
            }
        }, new IProgressListener() {
            @Override
            public void onProgress(final long totalByteCount, final long remainingByteCount, final boolean hasDone) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying as long before dividing keeps precision and avoids int
                        // overflow, e.g. total 2000 and remaining 500 give (1500*100)/2000 = 75. A
                        // zero or unknown total reports 0 instead of dividing by zero.
                        if (totalByteCount > 0) {
                            int percent = (int) ((totalByteCount - remainingByteCount) * 100 / totalByteCount);
                            callback.onUploadProgress(percent, totalByteCount, remainingByteCount, hasDone);
                        } else {
                            callback.onUploadProgress(0, totalByteCount, remainingByteCount, hasDone);
                        }
                    }
                });
            }
        });
    }

    /**
     * Throws when act or op is missing; everything after that check is assembled fresh for each
     * call.
     */
    private static void executeRequest(boolean isLoginRequired, Map<String, String> params, okhttp3.Callback callback)
            throws Exception {
        // TextUtils.isEmpty is true for both null and "", so either one aborts the request with
        // the thrown Exception.
        if (TextUtils.isEmpty(params.get("act")) || TextUtils.isEmpty(params.get("op"))) {
            throw new Exception("act 或 op 数据为空！");
        }

        // build request userData param
        String userData = null;
        // If building the JSON throws, userData stays null and is passed on to postForm as null.
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("sys_version", PhoneUtils.getSystemVersion());  //系统版本
            jObject.put("app_version", "v" + PhoneUtils.getVersionName(YXApplication.context)); //版本名称
            jObject.put("mobile_brand", PhoneUtils.getBrand());  //手机品牌
            jObject.put("mobile_model", PhoneUtils.getModel()); //手机型号
            jObject.put("mobile_imsi", PhoneUtils.getImsi(YXApplication.context)); //移动设备身份码
            userData = jObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Base credentials are built first so that caller fields of the same name overwrite them.
        Map<String, String> baseParams = buildBaseParams(isLoginRequired);

        // Unlike HttpReqParamsHelper.buildParams, act and op stay in the form body here, and null
        // values become the text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            baseParams.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }

        // Put after the caller's fields, so any referpage the caller supplied is replaced by the
        // stored value, "" if none.
        baseParams.put("referpage", DefaultShared.getString("last_req_act_op", ""));

        // Asynchronous; the result arrives later on an OkHttp thread via callback, which is why
        // the handlers post to the UI thread.
        OkHttpHelper.getInstance().postForm("https://api.shop.example/index.php?", baseParams, userData, callback);
    }

    /**
     * Same credential rules as HttpReqParamsHelper.buildBaseParams but without referpage, which
     * executeRequest adds itself.
     */
    private static Map<String, String> buildBaseParams(boolean isLoginRequired) {
        Map<String, String> baseMap = new HashMap<String, String>();
        if (isLoginRequired) {
            baseMap.put("mid", UserInfoUtils.getMid());
            baseMap.put("k", UserInfoUtils.generateRandomCode());
            baseMap.put("t", UserInfoUtils.hashWithSalt(baseMap.get("mid"), baseMap.get("k")));
            baseMap.put("p", UserInfoUtils.getServerPassword());
            baseMap.put("phone", UserInfoUtils.getPhone());
        } else {
            baseMap.put("mid", "0");
            baseMap.put("k", UserInfoUtils.generateRandomCode());
            baseMap.put("t", UserInfoUtils.hashWithSalt(baseMap.get("mid"), baseMap.get("k")));
            baseMap.put("p", "000861");
            baseMap.put("phone", "");
        }

        return baseMap;
    }
}
