/*
 * Builds the checkout page for an ordinary goods order, from loading the bill to starting payment.
 * initData sends the goods JSON to the server through SubmitCartGoodsTask, which parses the
 * address, bill info, discount items, delivery times and goods into a ChecklistResponse; callback
 * then hands that response to fillChecklist to fill the views. The user changes the address,
 * delivery time, discount activity or coupon through dialogs and child activities. Each of these
 * recomputes the displayed total and the shared totalPay, couponEnabled, addressId and idCard
 * fields that submitOrder later sends. submitOrder posts the order and starts WeChat or Alipay
 * from the returned pay code, and Alipay results return as messages to payHandler, which is
 * created only in initData.
 */
package com.norvalia.youxuan.controllers.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.address.AddressManageActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.AvailableCouponActivity;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.CreateOrderBillInfo;
import com.norvalia.youxuan.models.CreateOrderDesInfo;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.pay.AliPayParams;
import com.norvalia.youxuan.models.pay.AliPayResult;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.models.pay.WxPayParams;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.SubmitOrderTask;
import com.norvalia.youxuan.utils.AliPaySDKHelper;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.ChooseDataDialog;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.norvalia.youxuan.views.SectionLinearLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建普通订单结算页.
 */
public class CreateOrderChecklistActivity extends BaseActivity implements Handler.Callback, ITaskCallBack {
    /**
     * Intent key for the goods JSON string. initData reads it, and the same string is sent both to
     * buyStep1 and to SubmitOrderTask.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Result key read from AddressManageActivity's reply to request 4099; a null value there
     * resets the page to the no-address state.
     */
    public static final String EXTRA_SELECTED_ADDRESS = "selected_address";
    /**
     * Result key read from VerifyIdentityActivity's reply to request 4100.
     */
    public static final String EXTRA_VERIFIED_ADDRESS = "verified_address";
    /** 调用源. */
    public static final String INVOKE_FROM = "invoke_from";
    /** 调用源：购物车. */
    public static final String INVOKE_FROM_CART = "invoke_from_cart";
    /** 调用源：非购物车. */
    public static final String INVOKE_FROM_OTHER = "invoke_from_other";
    /**
     * Used as the log tag and also sent as the "invoke_from" extra to AddressManageActivity and
     * PayActivity.
     */
    public static final String TAG = CreateOrderChecklistActivity.class.getSimpleName();

    /**
     * Current receiver address. initData starts it with empty strings so that fillChecklist's
     * empty address_id test shows the create-address row until the server or the address picker
     * supplies a real one.
     */
    private UserAddress userAddress;

    /**
     * Pay serial number taken from the submit response; it is passed to PayResultActivity or
     * PayActivity once the Alipay result arrives.
     */
    private String paySn;
    /**
     * Last successful bill response, kept for later recomputation. The discount dialog and the
     * coupon results read its bill info, so those paths rely on the load having succeeded.
     */
    private ChecklistResponse checklist;
    /**
     * Goods list filled by SubmitCartGoodsTask on its background thread, the same list given to
     * the response.
     */
    private List<GoodsInCart> cartGoods;
    /**
     * Delivery time choices from the bill info. The time row is hidden when this is null or empty.
     */
    private List<String> deliveryTimes;
    /**
     * Discount activity options for the discount dialog. They are taken from the bill info and are
     * only filled by the task when the server sends a non-empty "iteminfos" array.
     */
    private List<CreateOrderDesInfo> discountItems;
    /**
     * Sent to SubmitOrderTask as its last argument. It becomes "0" when a discount activity other
     * than type "1" is active, and "1" when the coupon mode is chosen again.
     */
    private String couponEnabled = "1";
    /**
     * Stays null until the user picks a time, and is sent to SubmitOrderTask as it stands.
     */
    private String selectedTime;
    private String selectedDiscount;
    /**
     * discount_type of the discount item the user last picked; the value "1" switches the page to
     * coupon pricing.
     */
    private String discountType;
    /**
     * Coupon chosen in AvailableCouponActivity, or null when none is chosen or after result code
     * 4121 clears it.
     */
    private Coupon coupon;
    /**
     * Bill info stored by fillChecklist; the non-coupon branch of the discount dialog reads it.
     */
    private CreateOrderBillInfo billInfo;

    private TextView receiverName;
    private TextView receiverPhone;
    private TextView receiverAddress;
    private TextView goodsPriceText;
    private TextView couponPriceText;
    private TextView shipFeeText;
    private TextView totalPriceText;
    private TextView couponTitle;
    private TextView couponAvailable;
    private TextView checkoutTotalText;
    private RelativeLayout functionLayout;
    private TextView functionText;
    private Button submitButton;
    private CheckedTextView alipayCheck;
    private CheckedTextView wxpayCheck;
    /**
     * Decides ifCart in initData. A value that matches neither constant keeps ifCart at its
     * default of 1.
     */
    private String invokeFrom = INVOKE_FROM_CART;
    /**
     * Sent as a string to buyStep1, to SubmitOrderTask and to AvailableCouponActivity: 1 when
     * invoked from the cart and 0 otherwise.
     */
    private int ifCart = 1;
    /**
     * -1 means no usable address, and the submit button refuses to proceed while it holds that
     * value.
     */
    private int addressId = -1;
    /**
     * When needIdCard is true, a null or empty value sends the user to identity verification
     * instead of submitting.
     */
    private String idCard = null;
    private TextView shipFeeLabel;
    private FrameLayout sendTimeLayout;
    private TextView receiverTimeText;
    /** 买家留言. */
    private EditText buyerAdvice;
    private SectionLinearLayout couponLayout;
    private FrameLayout couponContainer;
    private FrameLayout discountLayout;
    private TextView discountText;
    /**
     * Copied from the bill info in fillChecklist, and also passed to the address picker.
     */
    private boolean needIdCard = false;

    private LinearLayout chooseAddressLayout;
    private LinearLayout createAddressLayout;
    private LinearLayout addressLayout;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    private String goodsJson;
    /**
     * Amount due as a string, which is reported to TalkingData on submit. Every price recompute
     * overwrites it, so its format depends on which path ran last.
     */
    private String totalPay;

    private ScrollView scrollView;
    private ListViewForScrollView goodsListView;
    /**
     * Receives the Alipay pay and account-check results; handleMessage processes them.
     */
    private Handler payHandler;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_goods_checklist);
    }

    @Override
    protected void initViews() {
        // The base class runs first so that its own views (such as mTitleView) are set up before
        // the lookups below.
        super.initViews();
        scrollView = (ScrollView) findViewById(R.id.goods_checklist_scrollview);
        couponLayout = (SectionLinearLayout) findViewById(R.id.goods_checklist_coupon_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.checkorder_loadingview);
        contentLayout = (LinearLayout) findViewById(R.id.checkorder_contentview);

        // The loading overlay covers the content until callback gets a code 0 response.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        addressLayout = (LinearLayout) findViewById(R.id.goods_checklist_address_layout);
        chooseAddressLayout = (LinearLayout) findViewById(R.id.goods_checklist_choose_address_layout);
        createAddressLayout = (LinearLayout) findViewById(R.id.goods_checklist_create_layout);

        receiverName = (TextView) findViewById(R.id.goods_checklist_receiver_name);
        receiverPhone = (TextView) findViewById(R.id.goods_checklist_receiver_phone);
        receiverAddress = (TextView) findViewById(R.id.goods_checklist_receiver_address);

        goodsListView = (ListViewForScrollView) findViewById(R.id.goods_checklist_listview);

        goodsPriceText = (TextView) findViewById(R.id.goods_checklist_goodsprice);
        couponPriceText = (TextView) findViewById(R.id.goods_checklist_coupon_price);
        shipFeeText = (TextView) findViewById(R.id.goods_checklist_shipfee);
        totalPriceText = (TextView) findViewById(R.id.goods_checklist_totalprice);

        couponTitle = (TextView) findViewById(R.id.goods_checklist_coupon_title);
        couponAvailable = (TextView) findViewById(R.id.goods_checklist_coupon_available);
        // The coupon tag starts gray with a count of 0; fillChecklist switches it to red when the
        // server reports more than zero coupons.
        couponAvailable.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_tag_bg));
        couponAvailable.setTextColor(getResources().getColor(R.color.yx_color_999));
        couponAvailable.setText(getString(R.string.coupons_available, 0));

        // 优惠
        discountText = (TextView) findViewById(R.id.goods_checklist_discount);
        discountLayout = (FrameLayout) findViewById(R.id.goods_checklist_discount_layout);
        // The discount row stays hidden until the bill info reports a discount above zero.
        discountLayout.setVisibility(View.GONE);

        functionLayout = (RelativeLayout) findViewById(R.id.function_layout);
        functionText = (TextView) findViewById(R.id.function_content);
        checkoutTotalText = (TextView) findViewById(R.id.checkoder_totalprice);
        receiverTimeText = (TextView) findViewById(R.id.checkorder_receiver_time);
        buyerAdvice = (EditText) findViewById(R.id.checkorder_buyer_advice);
        sendTimeLayout = (FrameLayout) findViewById(R.id.checkorder_sendtime_layout);
        couponContainer = (FrameLayout) findViewById(R.id.checkorder_cupon_layout);
        shipFeeLabel = (TextView) findViewById(R.id.goods_checklist_shipfee_txt);
        // 支付宝 微信选择框
        alipayCheck = (CheckedTextView) findViewById(R.id.pay_for_order_alipay);
        wxpayCheck = (CheckedTextView) findViewById(R.id.pay_for_order_wxpay);
        // The two pay options behave as a radio pair: a click makes the clicked one checked and
        // the other unchecked, and a second click on a checked option leaves it checked.
        // submitOrder picks "alipay" only when alipayCheck is checked and "wxpay" in every other
        // case.
        alipayCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!alipayCheck.isChecked()) {
                    alipayCheck.toggle();
                }
                if (wxpayCheck.isChecked()) {
                    wxpayCheck.toggle();
                }
            }
        });
        wxpayCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (alipayCheck.isChecked()) {
                    alipayCheck.toggle();
                }
                if (!wxpayCheck.isChecked()) {
                    wxpayCheck.toggle();
                }
            }
        });
        // Opens the discount picker. fillChecklist shows this row only when discountItems is
        // non-empty and a preselected text exists.
        functionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDiscountDialog();
            }
        });
        sendTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showTimeDialog();
            }
        });
        chooseAddressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Request 4099 returns the chosen address. The current address and the ID-card
                // requirement are passed along so the picker can preselect and check them.
                Intent intent = new Intent(mContext, AddressManageActivity.class);
                intent.putExtra("invoke_from", TAG);
                intent.putExtra("extra_selected_address", userAddress);
                intent.putExtra("is_idcard_necessary", needIdCard);
                startActivityForResult(intent, 4099);
                CreateOrderChecklistActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
            }
        });
        submitButton = (Button) findViewById(R.id.goods_checklist_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Submission checks run in order: with no address it shows a toast; if an ID card
                // is required but missing it opens verification (request 4100); in every other
                // case it submits.
                if (addressId == -1) {
                    ToastUtils.showShort(mContext, "请选择收货地址！");
                } else if (needIdCard) {
                    if (TextUtils.isEmpty(idCard)) {
                        ToastUtils.showShort(mContext, "该地址还未进行实名认证！");
                        Intent intent = new Intent(mContext, VerifyIdentityActivity.class);
                        intent.putExtra("address_id", addressId);
                        startActivityForResult(intent, 4100);
                        CreateOrderChecklistActivity.this.overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                    } else {
                        submitOrder();
                    }
                } else {
                    submitOrder();
                }
            }
        });
    }

    /**
     * 提交订单.
     */
    private void submitOrder() {
        // Choosing WeChat without the app installed only shows a toast, and nothing is sent to the
        // server.
        if (wxpayCheck.isChecked() && !TXWeChatSDKHelper.getInstance().isAppInstalled(mContext)) {
            ToastUtils.showShort(mContext, getString(R.string.pay_by_wechat_install_first));
        } else {
            if (alipayCheck.isChecked()) {
                // The Alipay account check runs asynchronously and reports back as
                // MSG_CHECK_ACCOUNT, which handleMessage only logs before enabling the button
                // again.
                AliPaySDKHelper.getInstance(mContext).checkAccount(payHandler);
            }
            String couponInfo = null;
            if (coupon != null) {
                // Format is record id, underscore, coupon price, e.g. record 12 with price "5.00"
                // gives "12_5.00"; it stays null without a coupon.
                couponInfo = coupon.getRecord_id() + "_" + coupon.getCoupon_price();
            }
            // Disabling the button and showing the overlay block repeat submits; both are undone
            // on failure paths in the callback below.
            submitButton.setEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
            ((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("操作中..");
            String payType = alipayCheck.isChecked() ? "alipay" : "wxpay";
            String advice = buyerAdvice.getText().toString();
            new SubmitOrderTask(mContext, new ITaskCallBack() {

                @Override
                public void callback(int returnCode, Object returnObj) {
                    BaseResponse response = (BaseResponse) returnObj;
                    if (returnCode == 258) {
                        try {
                            // Reads hs_key, pay_sn, pay_code and parameters out of the response's
                            // data string.
                            JSONObject data = new JSONObject(response.getData());
                            String hsKey = data.optString("hs_key");
                            paySn = data.optString("pay_sn");
                            // Reports the order with totalPay, which holds whatever the most
                            // recent price recompute produced.
                            TalkingDataHelper.getInstance().reportOrder(UserInfoUtils.getMid(), hsKey, totalPay,
                                    checklist.getGoods());
                            TalkingDataHelper.getInstance().trackEvent(mContext, "创建订单", hsKey);
                            // 记录提交订单数量
                            TalkingDataHelper.getInstance().trackEvent(mContext, "SubmitOrder", "");
                            String payCode = data.optString("pay_code");
                            // For WeChat the pay serial is saved to DefaultShared under
                            // "latest_pay_serial_number", since no result for this path passes
                            // through payHandler. The button and overlay remain in their disabled
                            // and loading state.
                            if ("wxpay".equals(payCode)) {
                                PaySN paySN = new PaySN(PaySN.PAY_TYPE_GOODS, paySn);
                                TalkingDataHelper.getInstance().trackEvent(mContext, "PayOff", "");
                                DefaultShared.commitString("latest_pay_serial_number", paySN.toString());

                                // Maps the server's parameter names onto WxPayParams; note that
                                // "package" goes to packagestr and "paySign" to sign.
                                JSONObject parameters = data.optJSONObject("parameters");
                                WxPayParams params = new WxPayParams();
                                params.setAppid(parameters.optString("appid"));
                                params.setNoncestr(parameters.optString("noncestr"));
                                params.setPackagestr(parameters.optString("package"));
                                params.setPartnerid(parameters.optString("partnerid"));
                                params.setPrepayid(parameters.optString("prepayid"));
                                params.setSign(parameters.optString("paySign"));
                                params.setTimestamp(parameters.optString("timestamp"));

                                TXWeChatSDKHelper.getInstance().pay(mContext, params);
                            } else if ("alipay".equals(payCode)) {
                                submitButton.setEnabled(false);
                                JSONObject jobject = data.optJSONObject("parameters");
                                AliPayParams params = new AliPayParams();
                                params.setPartner(jobject.optString("partner"));
                                params.setSeller_id(jobject.optString("seller_id"));
                                params.setOut_trade_no(jobject.optString("out_trade_no"));
                                params.setSubject(jobject.optString("subject"));
                                params.setBody(jobject.optString("body"));
                                params.setTotal_fee(jobject.optString("total_fee"));
                                params.setNotify_url(jobject.optString("notify_url"));
                                params.setService(jobject.optString("service"));
                                params.setPayment_type(jobject.optString("payment_type"));
                                params.setSign(jobject.optString("sign"));
                                params.setSign_type(jobject.optString("sign_type"));
                                params.set_input_charset(jobject.optString("_input_charset"));
                                params.setIt_b_pay(jobject.optString("it_b_pay"));
                                params.setReturn_url(jobject.optString(""));
                                String payInfo = AliPaySDKHelper.getInstance(mContext).buildOrderInfo(params);
                                LogUtils.debug(TAG, payInfo);
                                AliPaySDKHelper.getInstance(mContext).pay(payHandler, payInfo);
                            }
                        } catch (JSONException e) {
                            submitButton.setEnabled(true);
                            loadingLayout.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    } else {
                        submitButton.setEnabled(true);
                        loadingLayout.setVisibility(View.GONE);
                        ToastUtils.showShort(mContext, response.getMessage());
                    }
                }
            }, false, "").execute(goodsJson, String.valueOf(ifCart), String.valueOf(addressId), couponInfo, payType,
                    selectedTime, advice, couponEnabled);

        }

    }

    @Override
    protected void initTitle() {
        mTitleView.setText(getString(R.string.cart_checklist));
    }

    @Override
    public void initData() {
        // The caller may leave out INVOKE_FROM; invokeFrom then stays as the cart default.
        if (getIntent().hasExtra(INVOKE_FROM)) {
            invokeFrom = getIntent().getExtras().getString(INVOKE_FROM);
        }
        if (INVOKE_FROM_CART.equals(invokeFrom)) {
            ifCart = 1;
        } else if (INVOKE_FROM_OTHER.equals(invokeFrom)) {
            ifCart = 0;
        }
        // Without EXTRA_DATA nothing is loaded: the loading overlay stays on and payHandler is
        // never created.
        if (getIntent().hasExtra(EXTRA_DATA)) {
            goodsJson = getIntent().getExtras().getString(EXTRA_DATA);
            userAddress = new UserAddress();
            // All fields of the placeholder are empty strings, so fillChecklist picks
            // showNoAddress unless callback copies a server address in.
            userAddress.setAddress_id("");
            userAddress.setId_card("");
            userAddress.setTrue_name("");
            userAddress.setMob_phone("");
            userAddress.setArea_info("");
            userAddress.setAddress("");
            ((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("加载中..");
            SubmitCartGoodsTask mSubmitCartGoodsTask = new SubmitCartGoodsTask(mContext, this, false, "");
            // Runs on a new cached thread pool, not the task's default executor; the result
            // arrives through callback with this activity as the ITaskCallBack.
            mSubmitCartGoodsTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            // Created on the thread running initData and bound to its looper, with this activity
            // as the Handler.Callback.
            payHandler = new Handler(this);
        } else {
            // Shows a toast that the goods data is abnormal.
            ToastUtils.showShort(mContext, "商品数据异常");
        }
    }

    /**
     * The dialog preselects the current selectedTime; a choice is stored and shown in
     * receiverTimeText.
     */
    private void showTimeDialog() {
        ChooseDataDialog chooseTimeDialog = new ChooseDataDialog(mContext);
        chooseTimeDialog.setTitle("时间选择");
        chooseTimeDialog.setDatas(deliveryTimes);
        chooseTimeDialog.setSelection(selectedTime);
        chooseTimeDialog.setChooseDataListener(new ChooseDataCallBack() {
            @Override
            public void onChooseData(Object data) {
                selectedTime = data.toString();
                receiverTimeText.setText(selectedTime);
            }
        });
        chooseTimeDialog.show();
    }

    /**
     * The dialog lists discount item names in discountItems order, and the chosen name is matched
     * back to its item to find its type.
     */
    private void showDiscountDialog() {
        ChooseDataDialog chooseTimeDialog = new ChooseDataDialog(mContext);
        chooseTimeDialog.setTitle("优惠活动");
        List<String> dataStrings = new ArrayList<String>();
        for (int i = 0; i < discountItems.size(); i++) {
            dataStrings.add(discountItems.get(i).getDescount_name());
        }
        chooseTimeDialog.setDatas(dataStrings);
        chooseTimeDialog.setSelection(selectedDiscount);
        chooseTimeDialog.setChooseDataListener(new ChooseDataCallBack() {
            @Override
            public void onChooseData(Object data) {
                selectedDiscount = data.toString();
                // If several items share the chosen name, the last match sets discountType; if
                // none matches, the previous type is kept.
                for (int i = 0; i < discountItems.size(); i++) {
                    if (selectedDiscount.equals(discountItems.get(i).getDescount_name())) {
                        discountType = discountItems.get(i).descount_type;
                    }
                }

                functionText.setText(selectedDiscount);
                // Type "1" switches to coupon pricing: the coupon rows are shown and couponEnabled
                // becomes "1". Every other type hides the coupon rows, shows the discount row and
                // uses the special_* bill fields.
                if (discountType.equals("1")) {
                    couponEnabled = "1";
                    couponLayout.setVisibility(View.VISIBLE);
                    couponContainer.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.GONE);
                    if (coupon != null) {
                        if (Float.valueOf(coupon.getCoupon_price()) > 0) {
                            couponPriceText.setText(getString(R.string.goods_detail_price_format,
                                    coupon.getCoupon_price()));
                        } else {
                            couponPriceText.setText("\uffe50.00");
                        }

                    } else {
                        couponPriceText.setText("\uffe50.00");
                    }

                    // This local shadows the field and is read from checklist, the stored server
                    // response.
                    CreateOrderBillInfo billInfo = checklist.getBillInfo();

                    // BigDecimal subtraction gives an exact result. For example total_pay "58.00"
                    // minus coupon "10" yields 48.00, shown as "48.00", and totalPay becomes
                    // "48.00".
                    BigDecimal bd1 = new BigDecimal(billInfo.getTotal_pay());
                    BigDecimal bd2;

                    if (coupon == null) {
                        bd2 = new BigDecimal("0");
                    } else {
                        bd2 = new BigDecimal(coupon.getCoupon_price());
                    }

                    BigDecimal bd3 = bd1.subtract(bd2);

                    // NumberFormat.getInstance follows the default locale, so grouping and decimal
                    // marks vary; in an English locale 1234.5 is shown as "1,234.50".
                    NumberFormat nf = NumberFormat.getInstance();

                    nf.setRoundingMode(RoundingMode.HALF_UP);

                    nf.setMinimumFractionDigits(2);
                    nf.setMaximumFractionDigits(2);

                    totalPriceText.setText(getString(R.string.goods_detail_price_format, nf.format(bd3.floatValue())));
                    checkoutTotalText.setText(getString(R.string.goods_detail_price_format,
                            nf.format(bd3.floatValue())));

                    totalPay = bd3.toString();

                    shipFeeLabel.setText(billInfo.getFreight_coupon_price());
                    shipFeeText.setText(getString(R.string.goods_detail_price_format, billInfo.getGeneral_fee()));
                } else {
                    // No coupon deduction applies here; the total is the server's
                    // special_total_pay, shown through the same two-digit format.
                    couponEnabled = "0";
                    couponLayout.setVisibility(View.GONE);
                    couponContainer.setVisibility(View.GONE);
                    discountLayout.setVisibility(View.VISIBLE);
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setRoundingMode(RoundingMode.HALF_UP);
                    nf.setMinimumFractionDigits(2);
                    nf.setMaximumFractionDigits(2);
                    totalPriceText.setText(getString(R.string.goods_detail_price_format,
                            nf.format(Float.valueOf(billInfo.getSpecial_total_pay()))));
                    checkoutTotalText.setText(getString(R.string.goods_detail_price_format,
                            nf.format(Float.valueOf(billInfo.getSpecial_total_pay()))));

                    totalPay = billInfo.getSpecial_total_pay();

                    shipFeeLabel.setText(billInfo.getFreight_special_price());
                    shipFeeText.setText(getString(R.string.goods_detail_price_format, billInfo.getSpecial_fee()));
                }
            }
        });
        chooseTimeDialog.show();
    }

    /**
     * Resets addressId to -1 and idCard to null, so the submit button asks for an address again.
     */
    private void showNoAddress() {
        addressLayout.setVisibility(View.GONE);
        createAddressLayout.setVisibility(View.VISIBLE);
        addressId = -1;
        idCard = null;
        receiverName.setText("");
        receiverPhone.setText("");
        receiverAddress.setText("");
    }

    private void showAddress() {
        addressLayout.setVisibility(View.VISIBLE);
        createAddressLayout.setVisibility(View.GONE);
        // address_id must be a numeric string, since parseInt throws on anything else; inside
        // fillChecklist that exception is caught and printed.
        addressId = Integer.parseInt(userAddress.getAddress_id());
        idCard = userAddress.getId_card();
        receiverName.setText(userAddress.getTrue_name());
        receiverPhone.setText(userAddress.getMob_phone());
        // Area info and street address are joined with no separator.
        receiverAddress.setText(userAddress.getArea_info() + userAddress.getAddress());
    }

    /**
     * Everything runs in one try block, so a parse failure part way through leaves the remaining
     * views unfilled and only prints the stack trace.
     */
    private void fillChecklist(final ChecklistResponse checklist) {
        try {
            if (!TextUtils.isEmpty(userAddress.getAddress_id())) {
                showAddress();
            } else {
                showNoAddress();
            }
            // Each row shows the goods image, name, quantity and unit price of one GoodsInCart.
            goodsListView.setAdapter(new CommonAdapter(mContext, checklist.getGoods(),
                    R.layout.list_item_goods_order_inner) {

                @Override
                public void bindData(CommonViewHolder holder, Object item) {
                    bindGoods(holder, (GoodsInCart) item);
                }

                public void bindGoods(CommonViewHolder holder, GoodsInCart item) {
                    holder.loadImageWithPresetB(R.id.goods_order_goodspic, item.getGoods_image_url());
                    holder.setText(R.id.goods_order_goodsname, item.getGoods_name());
                    holder.setText(R.id.goods_order_goodsamount, String.valueOf(item.getGoods_num()));
                    holder.setText(R.id.goods_order_goodsprice,
                            getString(R.string.goods_detail_price_format, item.getGoods_price()));
                }
            });
            billInfo = checklist.getBillInfo();
            needIdCard = billInfo.isNeed_id_card();
            deliveryTimes = billInfo.getDelivery_time_array();
            // The time row is shown only when at least one delivery time exists.
            if (deliveryTimes != null && deliveryTimes.size() > 0) {
                sendTimeLayout.setVisibility(View.VISIBLE);
            } else {
                sendTimeLayout.setVisibility(View.GONE);
            }
            // The coupon count arrives as a string. The click listener that opens
            // AvailableCouponActivity (request 4114) is attached whenever the string is non-empty,
            // even if the count is 0, but the red tag is only set for counts above zero.
            if (!TextUtils.isEmpty(billInfo.getCoupon())) {
                int _couponCount = Integer.parseInt(billInfo.getCoupon());
                if (_couponCount > 0) {
                    couponAvailable.setText(getString(R.string.coupons_available, _couponCount));
                    couponAvailable.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_tag_bg));
                    couponAvailable.setTextColor(getResources().getColor(R.color.yx_add2cart_normal));
                }
                couponLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, AvailableCouponActivity.class);
                        intent.putExtra("selected_coupon", coupon);
                        intent.putExtra("goods_json", goodsJson);
                        intent.putExtra("ifcart_or_not", ifCart);
                        startActivityForResult(intent, 4114);
                        CreateOrderChecklistActivity.this.overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                    }
                });
            }
            // When the flag is set the page starts in discount-activity pricing (special fee and
            // special_total_pay). Otherwise it starts in coupon pricing (general fee, voucher
            // price and total_pay).
            if (billInfo.isSelectinfos_flag()) {
                goodsPriceText.setText(getString(R.string.goods_detail_price_format, billInfo.getGoods_total()));
                couponContainer.setVisibility(View.GONE);
                discountItems = billInfo.getDescount_array();
                selectedDiscount = billInfo.getSelectinfos_txt();
                // A server-preselected discount shows the picker, hides the coupon row and sets
                // couponEnabled to "0". If there is no items list or no preselected text, the
                // coupon row stays available.
                if (discountItems != null && discountItems.size() > 0
                        && !TextUtils.isEmpty(billInfo.getSelectinfos_txt())) {
                    functionLayout.setVisibility(View.VISIBLE);
                    couponEnabled = "0";
                    functionText.setText(billInfo.getSelectinfos_txt());
                    couponLayout.setVisibility(View.GONE);
                } else {
                    functionLayout.setVisibility(View.GONE);
                    couponLayout.setVisibility(View.VISIBLE);
                }
                shipFeeLabel.setText(billInfo.getFreight_special_price());
                shipFeeText.setText(getString(R.string.goods_detail_price_format, billInfo.getSpecial_fee()));

                // getDiscount must parse as a float; a value above zero shows the discount row.
                if (Float.parseFloat(billInfo.getDiscount()) > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText(getString(R.string.goods_detail_price_format, billInfo.getDiscount()));
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                NumberFormat nf = NumberFormat.getInstance();
                nf.setRoundingMode(RoundingMode.HALF_UP);
                nf.setMinimumFractionDigits(2);
                nf.setMaximumFractionDigits(2);
                totalPriceText.setText(getString(R.string.goods_detail_price_format,
                        nf.format(Float.valueOf(billInfo.getSpecial_total_pay()))));
                checkoutTotalText.setText(getString(R.string.goods_detail_price_format,
                        nf.format(Float.valueOf(billInfo.getSpecial_total_pay()))));
                // totalPay takes the server string as it stands, e.g. "58", while the screen shows
                // "58.00".
                totalPay = billInfo.getSpecial_total_pay();
            } else {
                goodsPriceText.setText(getString(R.string.goods_detail_price_format, billInfo.getGoods_total()));
                // A positive voucher price is shown; otherwise the whole coupon amount row is
                // hidden.
                if (Float.valueOf(billInfo.getVoucher_price()) > 0) {
                    couponPriceText.setText(getString(R.string.goods_detail_price_format, billInfo.getVoucher_price()));
                } else {
                    couponContainer.setVisibility(View.GONE);
                }
                functionLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.VISIBLE);
                shipFeeLabel.setText(billInfo.getFreight_coupon_price());
                shipFeeText.setText(getString(R.string.goods_detail_price_format, billInfo.getGeneral_fee()));
                if (Float.parseFloat(billInfo.getDiscount()) > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText(getString(R.string.goods_detail_price_format, billInfo.getDiscount()));
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                NumberFormat nf = NumberFormat.getInstance();
                nf.setRoundingMode(RoundingMode.HALF_UP);
                nf.setMinimumFractionDigits(2);
                nf.setMaximumFractionDigits(2);
                totalPriceText.setText(getString(R.string.goods_detail_price_format,
                        nf.format(Float.valueOf(billInfo.getTotal_pay()))));
                checkoutTotalText.setText(getString(R.string.goods_detail_price_format,
                        nf.format(Float.valueOf(billInfo.getTotal_pay()))));
                totalPay = billInfo.getTotal_pay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void callback(int returnCode, Object returnObj) {
        // 258 comes from SubmitCartGoodsTask after a complete parse. A server code of 0 then means
        // the bill is usable, and any other code shows the message and leaves the page.
        if (returnCode == 258) {
            ChecklistResponse response = (ChecklistResponse) returnObj;
            if (response.getCode() == 0) {
                checklist = response;
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Server address fields are copied into the existing placeholder, which is why
                // fillChecklist sees a non-empty address_id.
                if (response.getAddress() != null) {
                    userAddress.setAddress_id(response.getAddress().getAddress_id());
                    userAddress.setId_card(response.getAddress().getId_card());
                    userAddress.setTrue_name(response.getAddress().getTrue_name());
                    userAddress.setMob_phone(response.getAddress().getMob_phone());
                    userAddress.setArea_info(response.getAddress().getArea_info());
                    userAddress.setAddress(response.getAddress().getAddress());
                }
                fillChecklist(response);
                // Scrolls back to the top after the content replaces the loading overlay.
                scrollView.smoothScrollTo(0, 0);
            } else {
                ToastUtils.showShort(mContext, response.getMessage());
                onBackPressed();
            }

        } else {
            String message;
            // returnObj is null when the task failed before it created the response, so a fixed
            // message is used then. A non-null object still carries the server message even if
            // later parsing threw.
            if (returnObj != null) {
                ChecklistResponse response = (ChecklistResponse) returnObj;
                message = response.getMessage();
            } else {
                message = "提交结算数据发生异常";
            }
            final CustomPopDialog popDialog = new CustomPopDialog(mContext, CustomPopDialog.FULL_BUTTON_TYPE);
            popDialog.setContent(message);
            popDialog.setContentTextSize(15);
            popDialog.setContentPaddingLeftRight(DimenUtils.dipToPx(mContext, 15.0F));
            popDialog.setFullButton("知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    popDialog.dismiss();
                }
            });
            // The page is left on any dismissal of the dialog, not only through its button.
            popDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    onBackPressed();
                }
            });
            popDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled by request code; result code 4121 is handled
        // separately below, whatever request it answers.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 4099:
                    // A null address from the picker puts back the empty placeholder and the
                    // no-address state.
                    if (data.getExtras().getSerializable(EXTRA_SELECTED_ADDRESS) != null) {
                        userAddress = (UserAddress) data.getExtras().getSerializable(EXTRA_SELECTED_ADDRESS);
                        showAddress();
                    } else {
                        userAddress = new UserAddress();
                        userAddress.setAddress_id("");
                        userAddress.setId_card("");
                        userAddress.setTrue_name("");
                        userAddress.setMob_phone("");
                        userAddress.setArea_info("");
                        userAddress.setAddress("");
                        showNoAddress();
                    }
                    break;

                case 4100:
                    // Only the id, ID card and name are updated from the verified address; the
                    // phone, address text and userAddress itself stay as they were.
                    UserAddress verifyAddress = (UserAddress) data.getExtras().getSerializable(
                            EXTRA_VERIFIED_ADDRESS);

                    addressId = Integer.parseInt(verifyAddress.getAddress_id());
                    idCard = verifyAddress.getId_card();
                    receiverName.setText(verifyAddress.getTrue_name());
                    break;

                case 4114:
                    LogUtils.debug(TAG, "onActivityResult REQUEST_CODE_FOR_CHOOSE_COUPON");
                    // The coupon comes from the "selected_coupon" extra and must be present, since
                    // its price is read right away.
                    coupon = (Coupon) data.getExtras().getSerializable("selected_coupon");
                    couponAvailable.setVisibility(View.GONE);
                    couponTitle.setVisibility(View.VISIBLE);
                    couponTitle
                            .setText(getString(R.string.coupons_used_price, coupon.getCoupon_price()));

                    // A coupon price of zero or less hides the coupon amount row and shows a zero
                    // amount.
                    if (Float.valueOf(coupon.getCoupon_price()) > 0) {
                        couponContainer.setVisibility(View.VISIBLE);

                        couponPriceText
                                .setText(getString(R.string.goods_detail_price_format, coupon.getCoupon_price()));
                    } else {
                        couponContainer.setVisibility(View.GONE);

                        couponPriceText.setText("\uffe50.00");
                    }

                    CreateOrderBillInfo billInfo = checklist.getBillInfo();

                    // The coupon is always taken off total_pay here, whatever discount mode was
                    // active. totalPay uses doubleValue, so 58.00 minus 10 gives "48.0", unlike
                    // the "48.00" the discount dialog stores.
                    BigDecimal bd1 = new BigDecimal(billInfo.getTotal_pay());
                    BigDecimal bd2 = new BigDecimal(coupon.getCoupon_price());

                    BigDecimal bd3 = bd1.subtract(bd2);

                    NumberFormat nf = NumberFormat.getInstance();

                    nf.setRoundingMode(RoundingMode.HALF_UP);

                    nf.setMinimumFractionDigits(2);
                    nf.setMaximumFractionDigits(2);

                    totalPriceText.setText(getString(R.string.goods_detail_price_format,
                            String.valueOf(nf.format(bd3.floatValue()))));
                    checkoutTotalText.setText(getString(R.string.goods_detail_price_format,
                            String.valueOf(nf.format(bd3.floatValue()))));

                    totalPay = String.valueOf(bd3.doubleValue());

                    LogUtils.debug(TAG, totalPay);
                    break;

                default:
                    break;
            }
        } else if (resultCode == 4121) {
            // Clears the coupon, shows the available-count tag again and restores the total to the
            // bill's total_pay.
            coupon = null;
            CreateOrderBillInfo billInfo = checklist.getBillInfo();
            couponAvailable.setVisibility(View.VISIBLE);
            couponTitle.setVisibility(View.GONE);
            couponPriceText.setText("\uffe50.00");
            NumberFormat nf = NumberFormat.getInstance();
            nf.setRoundingMode(RoundingMode.HALF_UP);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            totalPriceText.setText(getString(R.string.goods_detail_price_format,
                    nf.format(Float.valueOf(billInfo.getTotal_pay()))));
            checkoutTotalText.setText(getString(R.string.goods_detail_price_format,
                    nf.format(Float.valueOf(billInfo.getTotal_pay()))));
            totalPay = billInfo.getTotal_pay();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Unknown message types return false, so the Handler's own handleMessage still sees them.
        boolean handled = true;
        switch (msg.what) {
            case AliPaySDKHelper.MSG_PAY:
                submitButton.setEnabled(true);
                // The status string in the pay result is parsed as an int and compared with the
                // helper's constants.
                AliPayResult alipayResult = new AliPayResult((String) msg.obj);
                String resultInfo = alipayResult.toString();
                String resultStatus = alipayResult.getResultStatus();
                LogUtils.debug(TAG, resultInfo);
                int resultCode = Integer.parseInt(resultStatus);
                // On success the result page gets paySn and this page finishes.
                if (resultCode == AliPaySDKHelper.RESULT_SUCCESS) {
                    Intent intent = new Intent(mContext, PayResultActivity.class);
                    intent.putExtra("extra_pay_serialnumber", paySn);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    String content;
                    // Cancellation and other failures differ only in their text. Confirming the
                    // dialog opens PayActivity with the same pay_sn and closes this page.
                    switch (resultCode) {
                        case AliPaySDKHelper.RESULT_CANCELLED:
                            content = getString(R.string.pay_canceled);
                            break;
                        default:
                            content = getString(R.string.pay_failed);
                    }
                    final CustomPopDialog popDialog = new CustomPopDialog(this, CustomPopDialog.FULL_BUTTON_TYPE);
                    popDialog.setContent(content);
                    popDialog.setFullButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            popDialog.dismiss();
                            Intent intent = new Intent(mContext, PayActivity.class);
                            intent.putExtra("invoke_from", TAG);
                            intent.putExtra("pay_sn", paySn);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                        }
                    });
                    popDialog.show();
                    break;

                }

                break;
            case AliPaySDKHelper.MSG_CHECK_ACCOUNT:
                submitButton.setEnabled(true);
                // The account check only logs whether an Alipay account exists on the device; it
                // does not affect the payment choice.
                boolean accountExists = (boolean) msg.obj;
                if (accountExists) {
                    LogUtils.debug(TAG, "该设备存在支付宝认证账户");
                } else {
                    LogUtils.debug(TAG, "该设备不存在支付宝认证账户！");
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * BaseResponse extended with the address, bill info and goods that the task parses out of the
     * data string; callback and fillChecklist read them.
     */
    private class ChecklistResponse extends BaseResponse {

        private static final long serialVersionUID = 8473010457631180543L;
        private CreateOrderAddress address;
        private CreateOrderBillInfo billInfo;
        private List<GoodsInCart> goods;

        public CreateOrderAddress getAddress() {
            return address;
        }

        public void setAddress(CreateOrderAddress address) {
            this.address = address;
        }

        public List<GoodsInCart> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsInCart> goods) {
            this.goods = goods;
        }

        public CreateOrderBillInfo getBillInfo() {
            return billInfo;
        }

        public void setBillInfo(CreateOrderBillInfo billInfo) {
            this.billInfo = billInfo;
        }

    }

    /**
     * Loads the bill in the background. It sets resultCode to 258 after a complete parse and to
     * 257 on any exception, the codes that callback tests.
     */
    private class SubmitCartGoodsTask extends BaseTask<Void, Void, Object> {

        public SubmitCartGoodsTask(Context context, ITaskCallBack taskCallBack, boolean displayDialog,
                String hintMessage) {
            super(context, taskCallBack, displayDialog, hintMessage);
        }

        @Override
        protected Object doInBackground(Void[] params) {

            return fetchChecklist(params);
        }

        protected ChecklistResponse fetchChecklist(Void... voids) {
            ChecklistResponse returnObj = null;
            try {
                // Reads the activity's goodsJson and ifCart fields from the background thread; the
                // response's code, message and data are copied as they come.
                BaseResponse baseResponse = NetworkInterface.getInstance(mContext).buyStep1(goodsJson, ifCart);
                returnObj = new ChecklistResponse();
                returnObj.setCode(baseResponse.getCode());
                returnObj.setMessage(baseResponse.getMessage());
                returnObj.setData(baseResponse.getData());
                // "info" must be present: if it is missing, the toString calls below throw, the
                // result code becomes 257, and the partly filled response is still returned.
                JSONObject data = new JSONObject(returnObj.getData());
                if (data.optJSONObject("address") != null) {
                    returnObj.setAddress(JsonMapperUtils.fromJson(data.optJSONObject("address").toString(),
                            CreateOrderAddress.class));
                }
                returnObj.setBillInfo(JsonMapperUtils.fromJson(data.optJSONObject("info").toString(),
                        CreateOrderBillInfo.class));
                // The discount items and delivery times are rebuilt by hand from the info object.
                // When an array is missing or empty, the bill info keeps whatever the JSON mapper
                // produced.
                JSONObject info = new JSONObject(data.optJSONObject("info").toString());
                if (info.has("iteminfos")) {
                    JSONArray infoArray = info.optJSONArray("iteminfos");
                    if (infoArray != null && infoArray.length() > 0) {
                        List<CreateOrderDesInfo> items = new ArrayList<CreateOrderDesInfo>();
                        for (int i = 0; i < infoArray.length(); i++) {

                            items.add(JsonMapperUtils.fromJson(infoArray.optJSONObject(i).toString(),
                                    CreateOrderDesInfo.class));

                        }

                        returnObj.getBillInfo().setDescount_array(items);
                    }
                }
                if (info.has("delivery_time")) {
                    JSONArray timeArray = info.optJSONArray("delivery_time");
                    if (timeArray != null && timeArray.length() > 0) {
                        List<String> times = new ArrayList<String>();
                        for (int i = 0; i < timeArray.length(); i++) {
                            times.add(timeArray.optString(i));
                        }
                        returnObj.getBillInfo().setDelivery_time_array(times);
                    }
                }

                // An absent or empty "cart" array leaves goods null and cartGoods unchanged.
                JSONArray goodsArray = data.optJSONArray("cart");
                if (goodsArray != null && goodsArray.length() > 0) {
                    cartGoods = new ArrayList<GoodsInCart>();
                    for (int i = 0; i < goodsArray.length(); i++) {
                        cartGoods.add(JsonMapperUtils.fromJson(goodsArray.getJSONObject(i).toString(), GoodsInCart.class));
                    }
                    returnObj.setGoods(cartGoods);
                }

                resultCode = 258;
            } catch (Exception e) {
                resultCode = 257;
                e.printStackTrace();
            }
            return returnObj;
        }
    }

}
