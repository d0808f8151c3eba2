/*
 * Builds the common fields that API requests carry, plus a JSON summary of the device. buildParams
 * starts from a base credential map, copies in every caller field except act and op, and then
 * records this call's act/op in DefaultShared under "last_req_act_op". Because the base map reads
 * that key as "referpage" before the write, each request reports the previous call's act/op.
 * appendActOp puts act and op onto a URL instead of into the body. buildDeviceInfoJson collects
 * system version, app version, brand, model and IMSI into one JSON string.
 */
package com.norvalia.youxuan.net;

import com.norvalia.youxuan.YXApplication;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求 参数帮助类
 * 
 */
public class HttpReqParamsHelper {

    /**
     * Appends with no separator, so url must already end in "?" or "&". For example "x?" with act
     * "a" and op "b" gives "x?act=a&op=b", and a missing key is written as "null". A null or empty
     * map returns url unchanged.
     */
    public static String appendActOp(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            String actOp = "act=" + params.get("act") + "&op=" + params.get("op");
            url += actOp;
        }
        return url;
    }

    public static Map<String, String> buildParams(boolean isLoginRequired, Map<String, String> params) {
        // 初始化base params
        Map<String, String> baseParams = buildBaseParams(isLoginRequired);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null key or value into the text "null" rather than
                // throwing; act and op are skipped because they travel separately, for example via
                // appendActOp.
                if (!String.valueOf(entry.getKey()).equals("act") && !String.valueOf(entry.getKey()).equals("op")) {
                    baseParams.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }

            // Written after buildBaseParams has already read the key, so this request carries the
            // previous act/op as referpage and the next request will carry this one.
            DefaultShared.commitString("last_req_act_op", "act=" + params.get("act") + "&op=" + params.get("op"));
        }
        return baseParams;
    }

    private static Map<String, String> buildBaseParams(boolean isLoginRequired) {
        Map<String, String> baseMap = new HashMap<String, String>();
        if (isLoginRequired) {
            // Member set: mid is the stored member id, k a fresh random code, and t is derived
            // from mid and k, so t changes on every request.
            baseMap.put("mid", UserInfoUtils.getMid());
            baseMap.put("k", UserInfoUtils.generateRandomCode());
            baseMap.put("t", UserInfoUtils.hashWithSalt(baseMap.get("mid"), baseMap.get("k")));
            baseMap.put("p", UserInfoUtils.getServerPassword());
            baseMap.put("phone", UserInfoUtils.getPhone());
        } else {
            // Anonymous set: mid is the fixed "0", while k and t are still generated per request,
            // so even anonymous calls carry a fresh k/t pair.
            baseMap.put("mid", "0");
            baseMap.put("k", UserInfoUtils.generateRandomCode());
            baseMap.put("t", UserInfoUtils.hashWithSalt(baseMap.get("mid"), baseMap.get("k")));
            baseMap.put("p", "000861");
            baseMap.put("phone", "");
        }

        // 来源页面
        baseMap.put("referpage", DefaultShared.getString("last_req_act_op", ""));
        return baseMap;
    }

    /**
     * build request userData param
     * 
     * @return
     */
    public static String buildDeviceInfoJson() {
        // Stays null if building the JSON throws, so callers must accept a null result.
        String userData = null;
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
        return userData;
    }

}
