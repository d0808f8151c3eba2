/*
 * Forwards app events to TalkingData. Conversion events (register, login, placed order, paid
 * order) go to the AppCpa SDK, and custom events go to TCAgent. init must run first: it reads the
 * channel id from the manifest meta-data and starts both SDKs with it. Money amounts arrive as
 * decimal strings and are reported as whole hundredths in CNY.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;
import java.util.Map;

/**
 * 文件描述: TalkingData工具类
 */
public class TalkingDataHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static TalkingDataHelper instance = new TalkingDataHelper();
    private final String TAG = TalkingDataHelper.class.getSimpleName();

    private TalkingDataHelper() {
    }

    public static TalkingDataHelper getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Any failure is caught and printed, including a manifest without a meta-data block, so
        // the app keeps running. If a call throws partway through, the SDK calls after it are
        // skipped. A missing TD_CHANNEL_ID entry passes null as the channel.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String channelCode = ai.metaData.getString("TD_CHANNEL_ID");
            TalkingDataAppCpa.init(context, "YOUR_TALKINGDATA_APPCPA_APP_ID", channelCode);
            TCAgent.LOG_ON = false;
            TCAgent.init(context, "YOUR_TALKINGDATA_APP_ID", channelCode);
            TCAgent.setReportUncaughtExceptions(true);

            LogUtils.verbose(TAG, "初始化TalkingData!!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁用日志
     */
    public void disableVerboseLog() {
        TalkingDataAppCpa.setVerboseLogDisable();
    }

    /**
     * 注册
     *
     * @param mid
     */
    public void reportRegister(String mid) {
        LogUtils.debug(TAG, "注册成功，mid：" + mid);
        TalkingDataAppCpa.onRegister(mid);
    }

    /**
     * 登录
     *
     * @param mid
     */
    public void reportLogin(String mid) {
        LogUtils.debug(TAG, "登录成功，mid：" + mid);
        TalkingDataAppCpa.onLogin(mid);
    }

    /**
     * 下单
     *
     * @param mid
     */
    public void reportOrder(String mid, String orderId, String total, List<GoodsInCart> items) {
        LogUtils.debug(TAG, "下单成功，mid：" + mid);
        // The order is reported only with at least one item and a non-empty orderId and total;
        // otherwise only the debug line above is written.
        if (items != null && items.size() > 0 && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(total)) {
            LogUtils.debug(TAG, "构造上报订单数据");
            try {
                // Amounts use Math.round rather than a cast. In double arithmetic "12.34" times
                // 100 is 1233.9999999999998, which rounds to 1234 but would truncate to 1233. A
                // price that does not parse is caught below and drops the whole order report.
                Order order = Order.createOrder(orderId,
                        (int) Math.round(Double.parseDouble(total) * 100), "CNY");
                for (GoodsInCart goods : items) {
                    order.addItem(goods.getGoods_cate(), goods.getGoods_name(),
                            (int) Math.round(Double.parseDouble(goods.getGoods_price()) * 100), goods.getGoods_num());
                }
                TalkingDataAppCpa.onPlaceOrder(mid, order);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付成功
     *
     * @param mid
     */
    public void reportPaySuccess(String mid, String orderId, String total, String payType) {
        LogUtils.debug(TAG, "支付成功，mid：" + mid);
        // Uses the same rounding to hundredths as reportOrder, but the parse is not inside a try
        // block, so a total that is not a number throws to the caller.
        TalkingDataAppCpa.onOrderPaySucc(mid, orderId, (int) Math.round(Double.parseDouble(total) * 100), "CNY", payType);
    }

    /**
     * 事件监听
     *
     * @param context
     * @param event
     * @param label
     */
    public void trackEvent(Context context, String event, String label) {
        LogUtils.debug(TAG, "事件监测成功，context：" + context);
        TCAgent.onEvent(context, event, label);
    }

    /**
     * 事件监听
     *
     * @param context
     * @param event
     * @param label
     * @param param
     */
    public void trackEvent(Context context, String event, String label, Map param) {
        LogUtils.debug(TAG, "事件监测成功，context：" + context);
        TCAgent.onEvent(context, event, label, param);
    }
}
