/*
 * Configures and starts Tencent MTA statistics through one lazily created shared instance. Debug
 * mode turns on logging and instant sending without automatic exception capture. Release mode
 * turns on exception capture, smart reporting and sending at launch.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

public class TXMTASDKHelper {

    public static final String TAG = TXMTASDKHelper.class.getSimpleName();

    private static TXMTASDKHelper instance = null;

    private TXMTASDKHelper() {
    }

    public static TXMTASDKHelper getInstance() {
        // The unsynchronised test skips the lock once the instance exists, and the second test
        // under the lock keeps two racing threads from both creating one.
        if (instance == null) {
            synchronized (TXMTASDKHelper.class) {
                if (instance == null) {
                    instance = new TXMTASDKHelper();
                }
            }
        }
        return instance;
    }

    public void initStatistics(Context context, boolean isDebugMode, boolean ui) {
        LogUtils.debug(TAG, "isDebugMode=" + isDebugMode);
        if (isDebugMode) {
            StatConfig.setDebugEnable(true);// 打开debug日志
            StatConfig.setAutoExceptionCaught(false);// 设置不自动捕获异常
            StatConfig.setEnableSmartReporting(false);// 关闭MTA智能上报策略
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT); // 设置为即时发送方式
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);// 设置自动捕获异常
            StatConfig.setEnableSmartReporting(true);// 开启MTA智能上报策略
            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH); // 设置为启动时发送
        }
        // The StatConfig settings apply on every call; only ui decides whether the service starts,
        // and a start failure is logged without being rethrown.
        if (ui) {
            try {
                StatService.startStatService(context, "YOUR_MTA_APP_KEY", "2.0.2");
            } catch (Exception e) {
                LogUtils.error(TAG, "MTA start failed.");
            }
        }
    }
}
