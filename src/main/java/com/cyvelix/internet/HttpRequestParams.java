/*
 * Builds the identity fields sent with requests, taken from the stored UserInfo plus the device
 * UUID, and returns them as a map sorted by key.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.init.UserInfo;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 每个请求都带的用户身份参数(按键排序, 可用作指纹)
 */
public class HttpRequestParams {

    public static Map<String, String> buildParamMap(Context context) {
        UserInfo userInfo = SDKPreference.getUserInfo(context);
        // A TreeMap iterates in key order whatever the insertion order: appid, device_token,
        // email, name, phone, uuid, verify_priority.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("appid", userInfo.getAppId());
        map.put("email", userInfo.getEmail());
        map.put("phone", userInfo.getPhone());
        // Only the nickname gets a fallback to an empty string when null; the other values are put
        // exactly as the getters return them.
        map.put("name", userInfo.getNickName() == null ? "" : userInfo.getNickName());
        map.put("verify_priority", String.valueOf(userInfo.getPriority()));
        map.put("device_token", userInfo.getDeviceToken());
        map.put("uuid", Utils.getUUID(context));
        return map;
    }
}
