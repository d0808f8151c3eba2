/*
 * Wraps the Alipay PayTask API behind a single shared instance that keeps the most recent caller's
 * context in a WeakReference. pay and checkAccount each run the blocking SDK call on a new thread
 * and post the outcome to the caller's Handler. Results are tagged MSG_PAY with the result string,
 * or MSG_CHECK_ACCOUNT with a Boolean. getInstance must be called with an Activity before any of
 * these, since each casts the stored context to Activity.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.norvalia.youxuan.models.pay.AliPayParams;

import java.lang.ref.WeakReference;

/**
 * Alipay SDK入口类，单例模式，调用时检查传入参数
 * 
 */
public class AliPaySDKHelper {
    public static final String tag = AliPaySDKHelper.class.getSimpleName();
    private static AliPaySDKHelper instance = null;

    /**
     * Weak so the shared instance does not keep an Activity alive; getContext returns null once it
     * has been collected or before the first getInstance.
     */
    private static WeakReference<Context> contextRef;

    private static Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    private AliPaySDKHelper() {

    }

    public static AliPaySDKHelper getInstance(Context context) {
        // The context is replaced on every call, even when the instance already exists, so the
        // last caller's context is the one used.
        AliPaySDKHelper.contextRef = new WeakReference<Context>(context);
        if (instance == null) {
            synchronized (AliPaySDKHelper.class) {
                if (instance == null) {
                    instance = new AliPaySDKHelper();
                }
            }
        }
        return instance;
    }

    /**
     * check whether the context is activity
     */
    private void checkActivity() {
        Context context = getContext();
        // Only shows a toast; execution continues either way.
        if (!(context instanceof Activity)) {
            ToastUtils.showShort(context, "调用来源错误");
        }
    }

    /**
     * Values for Message.what, letting one Handler tell pay results from account checks.
     */
    public static final int MSG_PAY = 2097408;
    public static final int MSG_CHECK_ACCOUNT = 2097409;
    public static final int RESULT_SUCCESS = 9000;
    public static final int RESULT_PENDING = 8000;
    public static final int RESULT_FAILED = 4000;
    public static final int RESULT_CANCELLED = 6001;
    public static final int RESULT_NETWORK_ERROR = 6002;

    /**
     * call alipay sdk pay. 调用SDK支付
     * 
     * @param handler 处理消息
     * @param orderInfo 交易参数
     */
    public void pay(Handler handler, final String orderInfo) {
        checkActivity();

        final Handler mHandler = handler;
        // Read once here so the worker thread uses this context even if another getInstance call
        // replaces it meanwhile; the local holds a strong reference until the thread ends.
        final Context context = getContext();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = MSG_PAY;
                msg.obj = result;
                // Sent from the worker thread; handleMessage then runs on the Handler's own looper
                // thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * used to check whether the alipay account is exist 用来查询账户是否存在
     * 
     * @param handler
     */
    public void checkAccount(Handler handler) {
        checkActivity();

        final Handler mHandler = handler;
        final Context context = getContext();
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask((Activity) context);
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = MSG_CHECK_ACCOUNT;
                // The boolean is autoboxed, so receivers cast msg.obj to Boolean.
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * show the alipay SDK version.
     */
    public void showSdkVersion() {
        checkActivity();

        Context context = getContext();
        // Runs synchronously on the caller's thread, unlike pay and checkAccount.
        PayTask payTask = new PayTask((Activity) context);
        String version = payTask.getVersion();
        ToastUtils.showShort(context, version);
    }

    /**
     * create the order info. 生成交易参数
     */
    public String buildOrderInfo(AliPayParams para) {
        // Produces key="value" pairs joined by &, in this fixed order with sign and sign_type
        // last. Values are inserted unescaped, and a null getter result appears as the text null.
        // For example, partner p1 and seller_id s1 begin the string as
        // partner="p1"&seller_id="s1".
        String orderInfo = "partner=" + "\"" + para.getPartner() + "\"";

        orderInfo += "&seller_id=" + "\"" + para.getSeller_id() + "\"";

        orderInfo += "&out_trade_no=" + "\"" + para.getOut_trade_no() + "\"";

        orderInfo += "&subject=" + "\"" + para.getSubject() + "\"";

        orderInfo += "&body=" + "\"" + para.getBody() + "\"";

        orderInfo += "&total_fee=" + "\"" + para.getTotal_fee() + "\"";

        orderInfo += "&notify_url=" + "\"" + para.getNotify_url() + "\"";

        orderInfo += "&service=" + "\"" + para.getService() + "\"";

        orderInfo += "&payment_type=" + "\"" + para.getPayment_type() + "\"";

        orderInfo += "&_input_charset=" + "\"" + para.get_input_charset() + "\"";

        orderInfo += "&it_b_pay=" + "\"" + para.getIt_b_pay() + "\"";

        orderInfo += "&sign=" + "\"" + para.getSign() + "\"";

        orderInfo += "&sign_type=" + "\"" + para.getSign_type() + "\"";

        return orderInfo;
    }
}
