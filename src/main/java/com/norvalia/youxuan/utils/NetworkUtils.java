/*
 * Answers two connectivity questions from ConnectivityManager: whether the active network is a
 * connected Wi-Fi link, and whether any known network is connected. Both return false when the
 * service lookup yields null.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 *
 * Description: 网络相关帮助类 <br>
 * Notes:
 */
public class NetworkUtils {

    /**
     * 判断WiFi连接状态
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getActiveNetworkInfo();
            // Only the active network is checked, and its type name must equal WIFI exactly. A
            // connected mobile network or a missing active network gives false.
            if (wifiInfo != null &&
                    wifiInfo.getTypeName().equals("WIFI") && wifiInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断网络连接状态
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // 获取所有网络信息
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                // 判断当前网络是否已经连接
                for (int i = 0; i < networkInfos.length; i++) {
                    // Unlike isWifiConnected, this scans every entry getAllNetworkInfo reports, so
                    // one CONNECTED entry of any type is enough; an empty array gives false.
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
