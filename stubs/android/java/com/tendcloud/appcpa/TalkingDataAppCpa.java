// Stand-in for the TalkingData Ad Tracking SDK (TalkingDataAppCpa), not the real SDK: keeps what it is given in memory, sends nothing.
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {

    public static String appId;
    public static String channelId;
    public static boolean verboseLog = true;

    /** 注册、登录上报的账号 */
    public static final List<String> REGISTERS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> LOGINS = Collections.synchronizedList(new ArrayList<String>());
    /** 下单、支付成功上报 */
    public static final List<PlacedOrder> ORDERS = Collections.synchronizedList(new ArrayList<PlacedOrder>());
    public static final List<Payment> PAYMENTS = Collections.synchronizedList(new ArrayList<Payment>());

    public static void init(Context context, String appId, String channelId) {
        TalkingDataAppCpa.appId = appId;
        TalkingDataAppCpa.channelId = channelId;
    }

    /**
     * The flag is only stored and nothing in this stub reads it, unlike the SDK, where this call
     * turns its verbose logging off.
     */
    public static void setVerboseLogDisable() {
        verboseLog = false;
    }

    public static void onRegister(String account) {
        REGISTERS.add(account);
    }

    public static void onLogin(String account) {
        LOGINS.add(account);
    }

    public static void onPlaceOrder(String account, Order order) {
        ORDERS.add(new PlacedOrder(account, order));
    }

    public static void onOrderPaySucc(String account, String orderId, int amount, String currencyType, String payType) {
        PAYMENTS.add(new Payment(account, orderId, amount, currencyType, payType));
    }

    public static class PlacedOrder {
        public final String account;
        public final Order order;

        PlacedOrder(String account, Order order) {
            this.account = account;
            this.order = order;
        }
    }

    public static class Payment {
        public final String account;
        public final String orderId;
        public final int amount;
        public final String currencyType;
        public final String payType;

        Payment(String account, String orderId, int amount, String currencyType, String payType) {
            this.account = account;
            this.orderId = orderId;
            this.amount = amount;
            this.currencyType = currencyType;
            this.payType = payType;
        }
    }
}
