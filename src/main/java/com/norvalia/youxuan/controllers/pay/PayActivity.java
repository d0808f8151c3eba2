/*
 * Lets the user pay an existing payment serial number through Alipay or WeChat Pay. initData reads
 * the serial number, payment type and group ids from the Intent, then starts LoadPayResTask, whose
 * result arrives in callback() to fill the deadline, amount and per-store goods lists and to set
 * pageLoaded. A pay-now click requests gateway parameters with LoadPayParamsTask.
 * payParamsCallback turns the returned JSON into WeChat or Alipay parameters and hands them to the
 * matching SDK helper. The Alipay outcome comes back as a Message on payHandler, and handleMessage
 * routes a success to a result screen chosen by payType.
 */
package com.norvalia.youxuan.controllers.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyPayResultActivity;
import com.norvalia.youxuan.controllers.main.me.order.GoodsOrdersActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.pay.AliPayParams;
import com.norvalia.youxuan.models.pay.AliPayResult;
import com.norvalia.youxuan.models.pay.PayRes;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.models.pay.PayStore;
import com.norvalia.youxuan.models.pay.WxPayParams;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.response.PayResResponse;
import com.norvalia.youxuan.tasks.LoadPayParamsTask;
import com.norvalia.youxuan.tasks.LoadPayResTask;
import com.norvalia.youxuan.utils.AliPaySDKHelper;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PayActivity
 * @Description 订单支付
 */
public class PayActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, ITaskCallBack {

    /**
     * Log tag for the LogUtils.debug calls in this class.
     */
    public static final String TAG = PayActivity.class.getSimpleName();

    /**
     * 支付单号key
     */
    public static final String EXTRA_PAY_SN = "pay_sn";

    /**
     * Intent key for the caller marker. When its value equals CheckOrderActivity.TAG, the
     * order-success heading stays visible and back navigation opens the orders list instead of the
     * previous screen.
     */
    public static final String EXTRA_INVOKE_FROM = "invoke_from";

    /**
     * 支付类型
     */
    public static final String EXTRA_PAY_TYPE = "pay_type";

    /**
     * Intent key for the group id. It is read only for group join or group open payments.
     */
    public static final String EXTRA_TUAN_ID = "tuan_id";

    /**
     * Like EXTRA_TUAN_ID, read only for the two group payment types. Both ids go into PaySN and,
     * after a successful Alipay payment, into JoinGroupDetailActivity.
     */
    public static final String EXTRA_TUAN_GROUP_ID = "tuan_group_id";

    /* 页面内容滑动控件 */
    private ScrollView contentScroll;

    /* 页面加载视图 */
    private LinearLayout loadingView;

    /* 下单成功标题 */
    private TextView successText;

    /* 付款期限时间标题及时间 */
    private TextView inTimesText;

    /* 商品总数提示 */
    private TextView goodsNumText;

    /* 需支付金额 */
    private TextView payPriceText;

    /* 商家列表 */
    private ListViewForScrollView storesListView;

    /* 是否支付宝支付 */
    private CheckedTextView alipayCheck;

    /* 是否微信支付 */
    private CheckedTextView wxpayCheck;

    /* 立刻付款按钮 */
    private Button payNowButton;

    /* 支付单号 */
    private String paySn;

    /* 支付客户端支付Handler */
    private Handler payHandler;

    /* 支付参数请求回调 */
    private ITaskCallBack payParamsCallback;

    /* 是否页面加载成功 */
    private boolean pageLoaded = false;

    /* 支付类型 */
    private int payType = PaySN.PAY_TYPE_GOODS;

    /**
     * Copied from the Intent in initData for group payments only. For goods and groupon payments
     * it stays null, as does tuanGroupId below.
     */
    private String tuanId;

    private String tuanGroupId;

    /**
     * Null when the Intent has no EXTRA_INVOKE_FROM. initData and onBackPressed both treat null as
     * "not from CheckOrderActivity".
     */
    private String invokeFrom;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_pay_for_order);
    }

    /**
     * Binds the views and starts with the loading view shown and the content hidden; callback()
     * swaps them on success. This activity is the click listener for both payment options and the
     * pay button, and the option labels get partial styling.
     */
    @Override
    protected void initViews() {
        super.initViews();

        loadingView = (LinearLayout) findViewById(R.id.activiy_pay_for_order_loading);
        contentScroll = (ScrollView) findViewById(R.id.activity_pay_for_content);
        contentScroll.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        successText = (TextView) findViewById(R.id.pay_for_order_success);
        inTimesText = (TextView) findViewById(R.id.pay_for_order_in_times);
        goodsNumText = (TextView) findViewById(R.id.pay_for_order_goodsnum);
        payPriceText = (TextView) findViewById(R.id.pay_for_order_pay_price);
        storesListView =
                (ListViewForScrollView) findViewById(R.id.pay_for_order_storeslistview);
        alipayCheck = (CheckedTextView) findViewById(R.id.pay_for_order_alipay);
        wxpayCheck = (CheckedTextView) findViewById(R.id.pay_for_order_wxpay);
        payNowButton = (Button) findViewById(R.id.pay_for_order_paynow);
        alipayCheck.setOnClickListener(this);
        wxpayCheck.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        //设置选择支付方式提示
        SpannableStringBuilder spaBuilder = new SpannableStringBuilder(getString(R.string.pay_by_alipay));
        // Only the leading characters are styled: the first three of the Alipay string here and
        // the first two of the WeChat string below. They get the 434 text colour and 15dp size,
        // since AbsoluteSizeSpan with dip=true uses density-independent pixels. A string resource
        // shorter than its range would make setSpan throw.
        spaBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yx_textcolor_434)), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spaBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alipayCheck.setText(spaBuilder);
        // A fresh builder keeps the Alipay spans from carrying over onto the WeChat label.
        spaBuilder = new SpannableStringBuilder(getString(R.string.pay_by_wechat));
        spaBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yx_textcolor_434)), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spaBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wxpayCheck.setText(spaBuilder);
    }

    @Override
    protected void initTitle() {
        titleView.setText(getString(R.string.pay));
    }

    /**
     * Reads the Intent, prepares the pay-parameter callback and starts loading the payment
     * summary. An empty serial number leaves through onBackPressed before any task or handler is
     * created.
     */
    @Override
    public void initData() {

        if (getIntent().hasExtra(EXTRA_INVOKE_FROM)) {
            invokeFrom = getIntent().getExtras().getString(EXTRA_INVOKE_FROM);
        }

        // A missing extra leaves invokeFrom null, and calling equals on the constant handles that
        // as "other caller". Other callers get no success heading and a grey deadline text.
        if (!CheckOrderActivity.TAG.equals(invokeFrom)) {
            successText.setVisibility(View.GONE);
            inTimesText.setTextColor(mContext.getResources().getColor(R.color.yx_color_666));
        }

        // An empty or missing serial number shows a toast, then calls onBackPressed. For a
        // CheckOrderActivity caller, that opens the orders list.
        paySn = getIntent().getExtras().getString(EXTRA_PAY_SN);
        if (TextUtils.isEmpty(paySn)) {
            ToastUtils.showShort(mContext, "支付单号数据异常");
            onBackPressed();
            return;
        }

        // Without the extra, payType keeps PAY_TYPE_GOODS; the same default is passed to
        // getIntExtra.
        if (getIntent().hasExtra(EXTRA_PAY_TYPE)) {
            payType = getIntent().getIntExtra(EXTRA_PAY_TYPE, PaySN.PAY_TYPE_GOODS);
        }

        // Group ids are read only for the two group types, so for other types they stay null even
        // if the Intent carries them.
        if (payType == PaySN.PAY_TYPE_FIGHTGROUP_JOIN || payType == PaySN.PAY_TYPE_FIGHTGROUP_OPEN) {
            tuanId = getIntent().getStringExtra(EXTRA_TUAN_ID);
            tuanGroupId = getIntent().getStringExtra(EXTRA_TUAN_GROUP_ID);
        }


        // Reset so that pay clicks are refused until the summary load in callback() succeeds.
        pageLoaded = false;
        // Receives the LoadPayParamsTask result. It re-enables the pay button first, so every
        // outcome, including errors, allows another attempt. The Alipay branch disables the button
        // again until handleMessage gets MSG_PAY. On state 258 the data string is parsed as JSON
        // and pay_code picks the gateway. A pay_code other than wxpay or alipay starts nothing and
        // shows no message.
        payParamsCallback = new ITaskCallBack() {

            @Override
            public void callback(int state, Object responseObj) {
                payNowButton.setEnabled(true);
                if (state == 258) {
                    BaseResponse res = (BaseResponse) responseObj;
                    // A null data payload shows the contact-support toast and starts no SDK.
                    if (res.getData() == null) {
                        ToastUtils.showShort(mContext, "支付异常，请联系客服！");
                    } else {
                        try {
                            // A malformed data string lands in the catch below, which shows the
                            // server message when there is one and the generic text otherwise.
                            JSONObject mObj = new JSONObject(res.getData());
                            String payCode = mObj.optString("pay_code");
                            if ("wxpay".equals(payCode)) {
                                // The parameters object must use the server key names. Two keys
                                // differ from the setters: package is stored through setPackagestr
                                // and paySign through setSign.
                                JSONObject pObj = mObj.optJSONObject("parameters");
                                WxPayParams mPayParams = new WxPayParams();
                                mPayParams.setAppid(pObj.optString("appid"));

                                mPayParams.setNoncestr(pObj.optString("noncestr"));

                                mPayParams.setPackagestr(pObj.optString("package"));

                                mPayParams.setPartnerid(pObj.optString("partnerid"));

                                mPayParams.setPrepayid(pObj.optString("prepayid"));

                                mPayParams.setSign(pObj.optString("paySign"));

                                mPayParams.setTimestamp(pObj.optString("timestamp"));

                                // handleMessage covers only Alipay messages, so no result is
                                // handled here for WeChat. The pay button has already been
                                // re-enabled for this path.
                                TXWeChatSDKHelper.getInstance().pay(mContext, mPayParams);
                            } else if ("alipay".equals(payCode)) {
                                // Kept disabled while the Alipay SDK runs; handleMessage
                                // re-enables it when MSG_PAY arrives.
                                payNowButton.setEnabled(false);
                                JSONObject pObj = mObj.optJSONObject("parameters");
                                AliPayParams mAliPayParams = new AliPayParams();
                                mAliPayParams.setPartner(pObj.optString("partner"));

                                mAliPayParams.setSeller_id(pObj.optString("seller_id"));

                                mAliPayParams.setOut_trade_no(pObj.optString("out_trade_no"));

                                mAliPayParams.setSubject(pObj.optString("subject"));

                                mAliPayParams.setBody(pObj.optString("body"));

                                mAliPayParams.setTotal_fee(pObj.optString("total_fee"));

                                mAliPayParams.setNotify_url(pObj.optString("notify_url"));

                                mAliPayParams.setService(pObj.optString("service"));

                                mAliPayParams.setPayment_type(pObj.optString("payment_type"));

                                mAliPayParams.setSign(pObj.optString("sign"));

                                mAliPayParams.setSign_type(pObj.optString("sign_type"));

                                mAliPayParams.set_input_charset(pObj.optString("_input_charset"));

                                mAliPayParams.setIt_b_pay(pObj.optString("it_b_pay"));

                                mAliPayParams.setReturn_url(pObj.optString(""));

                                // The parameters are turned into the order string handed to the
                                // SDK. The outcome is delivered to payHandler as MSG_PAY and
                                // handled in handleMessage.
                                String orderInfo =
                                        AliPaySDKHelper.getInstance(mContext).buildOrderInfo(mAliPayParams);
                                LogUtils.debug(TAG, orderInfo);
                                AliPaySDKHelper.getInstance(mContext).pay(payHandler, orderInfo);
                            }
                        } catch (JSONException e1) {
                            if (!TextUtils.isEmpty(res.getMessage())) {
                                ToastUtils.showShort(mContext, res.getMessage());
                            } else {
                                ToastUtils.showShort(mContext, "支付参数错误");
                            }
                            e1.printStackTrace();
                        }
                    }
                } else {
                    // Every state other than 258 gets this single message, whether or not a
                    // response object came back.
                    ToastUtils.showShort(mContext, "请求支付参数发生错误");
                }
            }

        };
        //加载支付结果页面
        LoadPayResTask loadPayResTask =
                new LoadPayResTask(mContext, this, true, getString(R.string.app_loading));
        // The summary result is delivered to this activity's callback(), which is the only place
        // pageLoaded becomes true.
        loadPayResTask.execute(paySn);
        // This must be set before any pay click reaches checkAccount or pay. Pay clicks are
        // refused until pageLoaded is true, which happens later in callback().
        payHandler = new Handler(this);
    }

    /**
     * Callers from CheckOrderActivity are sent to GoodsOrdersActivity with selected_tab 1, and
     * this screen finishes, so back does not return to the order confirmation. All other callers
     * get the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (CheckOrderActivity.TAG.equals(invokeFrom)) {
            Intent intent = new Intent(mContext, GoodsOrdersActivity.class);
            intent.putExtra("selected_tab", 1);
            startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the LoadPayResTask result. On state 258 it reveals the content, fills the deadline,
     * total count and amount, binds the stores and sets pageLoaded, which unlocks the pay button.
     * On failure the loading view stays, pageLoaded stays false and a toast shows the server
     * message when present.
     */
    @Override
    public void callback(int state, Object responseObj) {
        if (state == 258) {
            PayResResponse rr = (PayResResponse) responseObj;
            PayRes res = rr.getmPayRes();
            contentScroll.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            inTimesText.setText(res.getTime());
            goodsNumText.setText(getString(R.string.goods_order_total_pay, res.getTotal_num()));
            payPriceText.setText(getString(R.string.goods_detail_price_format, res.getPay_amount()));
            // Stores are bound only when the list is non-empty. An empty or null list leaves the
            // adapter unset but still marks the page loaded.
            if (res.getStores() != null && res.getStores().size() > 0) {
                CommonAdapter storesAdapter =
                        new CommonAdapter(mContext, res.getStores(), R.layout.list_item_pay_store) {
                            @Override
                            public void bindData(CommonViewHolder helper, Object val) {
                                bindStore(helper, (PayStore) val);
                            }

                            // Each store row builds a new goods adapter for the nested list found
                            // in that row's root view. A recycled row therefore always shows the
                            // goods of the store it now holds.
                            public void bindStore(CommonViewHolder helper, PayStore payStore) {
                                String ordersn = payStore.getOrder_sn();
                                helper.setText(R.id.pay_for_order_ordersn, ordersn);
                                ListViewForScrollView goodslistview =
                                        (ListViewForScrollView) helper.getRootView()
                                                .findViewById(R.id.pay_for_order_goodslistview);
                                CommonAdapter goodsAdapter =
                                        new CommonAdapter(mContext, payStore.getGoodsList(),
                                                R.layout.list_item_goods_order_inner) {
                                            @Override
                                            public void bindData(CommonViewHolder helper, Object val) {
                                                bindGoods(helper, (GoodsInCart) val);
                                            }

                                            public void bindGoods(CommonViewHolder helper, GoodsInCart temp) {
                                                helper.loadImage(R.id.goods_order_goodspic, temp.getGoods_image());
                                                helper.setText(R.id.goods_order_goodsname, temp.getGoods_name());
                                                helper.setText(R.id.goods_order_goodsamount, String.valueOf(temp.getGoods_num()));
                                                helper.setText(R.id.goods_order_goodsprice, getString(R.string.goods_detail_price_format, temp.getGoods_price()));
                                            }
                                        };
                                goodslistview.setAdapter(goodsAdapter);
                            }

                        };
                storesListView.setAdapter(storesAdapter);
            }
            pageLoaded = true;
        } else {//请求支付结果页面失败
            if (null != responseObj) {
                // A failure object is cast to PayResResponse, so the task must report failures
                // with that type or with null.
                PayResResponse res = (PayResResponse) responseObj;
                if (!TextUtils.isEmpty(res.getMessage())) {
                    ToastUtils.showShort(mContext, res.getMessage());
                } else {
                    ToastUtils.showShort(mContext, "加载失败");
                }
            } else {
                ToastUtils.showShort(mContext, "加载失败");
            }
        }
    }

    /**
     * The two option clicks behave like a radio group: whatever the prior state, the clicked
     * option ends checked and the other unchecked. Pay-now checks, in order, that the summary has
     * loaded and that WeChat is installed when chosen, then requests parameters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_for_order_alipay:
                if (!alipayCheck.isChecked()) {
                    alipayCheck.toggle();
                }
                if (wxpayCheck.isChecked()) {
                    wxpayCheck.toggle();
                }
                break;
            case R.id.pay_for_order_wxpay:
                if (alipayCheck.isChecked()) {
                    alipayCheck.toggle();
                }
                if (!wxpayCheck.isChecked()) {
                    wxpayCheck.toggle();
                }
                break;
            case R.id.pay_for_order_paynow:
                if (!pageLoaded) {
                    ToastUtils.showShort(mContext, "请重新加载本页面！");
                } else if (wxpayCheck.isChecked() && !TXWeChatSDKHelper.getInstance().isAppInstalled(mContext)) {
                    ToastUtils.showShort(mContext, getString(R.string.pay_by_wechat_install_first));
                } else {
                    // checkAccount only leads to MSG_CHECK_ACCOUNT, which handleMessage just logs.
                    // The parameter request below goes out whatever that check finds.
                    if (alipayCheck.isChecked()) {
                        AliPaySDKHelper.getInstance(this).checkAccount(payHandler);
                    }
                    // Only a checked Alipay option yields alipay. Every other state, including
                    // neither box checked, sends wxpay.
                    String paymentCode = alipayCheck.isChecked() ? "alipay" : "wxpay";
                    PaySN paySN = null;
                    // Both group types carry the group ids; other types get a PaySN with just the
                    // type and serial number. This PaySN is only saved to preferences, and the
                    // task receives the raw paySn and paymentCode.
                    if (PaySN.PAY_TYPE_FIGHTGROUP_JOIN == payType) {
                        paySN = new PaySN(PaySN.PAY_TYPE_FIGHTGROUP_JOIN, paySn);
                        paySN.setTuan_group_id(tuanGroupId);
                        paySN.setTuan_id(tuanId);
                    } else if (PaySN.PAY_TYPE_FIGHTGROUP_OPEN == payType) {
                        paySN = new PaySN(PaySN.PAY_TYPE_FIGHTGROUP_OPEN, paySn);
                        paySN.setTuan_group_id(tuanGroupId);
                        paySN.setTuan_id(tuanId);
                    } else {
                        paySN = new PaySN(payType, paySn);
                    }
                    // Disabled to block repeated clicks until payParamsCallback re-enables it on
                    // the task's result.
                    payNowButton.setEnabled(false);
                    //统计支付事件
                    TalkingDataHelper.getInstance().trackEvent(mContext, "PayOff", "");
                    //在偏好设置中保存paySN
                    DefaultShared.commitString("latest_pay_serial_number", paySN.toString());
                    //请求支付参数
                    LoadPayParamsTask loadPayParamsTask =
                            new LoadPayParamsTask(mContext, payParamsCallback, true,
                                    getString(R.string.app_loading));
                    loadPayParamsTask.execute(paySn, paymentCode);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs for messages posted to payHandler. It returns true for MSG_PAY and MSG_CHECK_ACCOUNT so
     * the Handler treats them as consumed, and false for any other what.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = false;
        switch (msg.what) {
            // 支付宝支付结果
            case AliPaySDKHelper.MSG_PAY: {
                // Re-enabled on every Alipay outcome, undoing the disable set in
                // payParamsCallback.
                payNowButton.setEnabled(true);
                AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                LogUtils.debug(TAG, aliPayResult.toString());
                // resultStatus is parsed as an integer and matched against the helper's success
                // and cancel codes; any other code shows the failure dialog.
                switch (Integer.parseInt(aliPayResult.getResultStatus())) {
                    case AliPaySDKHelper.RESULT_SUCCESS:
                        //商品订单支付
                        if (PaySN.PAY_TYPE_GOODS == payType) {
                            // On success the destination depends on payType. Goods go to
                            // PayResultActivity and groupon to GroupbuyPayResultActivity. Group
                            // join and group open both go to JoinGroupDetailActivity with the
                            // group ids and a result tag that tells them apart. A payType outside
                            // these four leaves the user on this screen.
                            Intent intent = new Intent(mContext, PayResultActivity.class);
                            intent.putExtra(PayResultActivity.EXTRA_PAY_SERIAL_NUMBER, paySn);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (PaySN.PAY_TYPE_GROUPON == payType) {
                            //团购订单支付
                            Intent intent = new Intent(mContext, GroupbuyPayResultActivity.class);
                            intent.putExtra("extra_pay_sn", paySn);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (PaySN.PAY_TYPE_FIGHTGROUP_JOIN == payType) {
                            // 加入拼团订单支付
                            Intent intent = new Intent(mContext, JoinGroupDetailActivity.class);
                            intent.putExtra("extra_tuan_id", tuanId);
                            intent.putExtra("extra_tuan_group_id", tuanGroupId);
                            intent.putExtra("extra_pay_result", "group_state_open_join");
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (PaySN.PAY_TYPE_FIGHTGROUP_OPEN == payType) {
                            //开团订单支付
                            Intent intent = new Intent(mContext, JoinGroupDetailActivity.class);
                            intent.putExtra("extra_tuan_id", tuanId);
                            intent.putExtra("extra_tuan_group_id", tuanGroupId);
                            intent.putExtra("extra_pay_result", "group_state_open_master");
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                            ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }

                        break;
                    case AliPaySDKHelper.RESULT_CANCELLED:
                        // Cancellation and failure differ only in the message text. Each dialog's
                        // single button just dismisses it, leaving the user here with the pay
                        // button enabled to try again.
                        final CustomPopDialog cFailedPopDialog = new CustomPopDialog(this, CustomPopDialog.FULL_BUTTON_TYPE);
                        cFailedPopDialog.setContent(getString(R.string.pay_canceled));
                        cFailedPopDialog.setFullButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cFailedPopDialog.dismiss();
                            }

                        });
                        cFailedPopDialog.show();
                        break;
                    default:
                        final CustomPopDialog failedPopDialog = new CustomPopDialog(this, CustomPopDialog.FULL_BUTTON_TYPE);
                        failedPopDialog.setContent(getString(R.string.pay_failed));
                        failedPopDialog.setFullButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                failedPopDialog.dismiss();
                            }

                        });
                        failedPopDialog.show();
                        break;
                }
                flag = true;
            }
            break;
            // 支付宝认证账户检查结果
            case AliPaySDKHelper.MSG_CHECK_ACCOUNT: {
                // msg.obj must be a Boolean for this cast. The result is only logged and does not
                // change the pay flow.
                boolean checkResult = (boolean) msg.obj;
                if (!checkResult) {
                    LogUtils.debug(TAG,
                            "该设备不存在支付宝认证账户！");
                } else {
                    LogUtils.debug(TAG, "该设备存在支付宝认证账户");
                }
                flag = true;
            }
            break;
            default:
                break;
        }
        return flag;
    }
}
