/*
 * Runs the group-buy order confirmation screen. It loads order preview data through the data
 * processor and hands it to the view. It collects address, identity, coupon and delivery-time
 * choices through child screens and dialogs, checks them, submits the order, and passes the
 * returned payment parameters to the WeChat or Alipay SDK. Results come back three ways: activity
 * results keyed by request codes 4099, 4100 and 4114, Alipay messages through handlers built on
 * this object, and dialogs whose dismissal may finish the screen. The extraFrom value chooses
 * between join-group, open-group and plain group-buy handling, and context is cast to Activity
 * throughout, so it must be one.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.controllers.goodsfightgroup.joingroup.JoinGroupDetailActivity;
import com.norvalia.youxuan.controllers.main.me.address.AddAddressActivity;
import com.norvalia.youxuan.controllers.main.me.address.AddressManageActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.AvailableCouponActivity;
import com.norvalia.youxuan.controllers.main.me.groupbuy.GroupbuyPayResultActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.controllers.pay.VerifyIdentityActivity;
import com.norvalia.youxuan.controllers.pay.createorder.CheckOrderActivity;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.groupon.GroupOnOrderReqParam;
import com.norvalia.youxuan.models.pay.AliPayParams;
import com.norvalia.youxuan.models.pay.AliPayResult;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.models.pay.WxPayParams;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.AliPaySDKHelper;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.ChooseDataDialog;
import com.norvalia.youxuan.views.CustomPopDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback for the handlers it creates, so Alipay account checks and payment
 * results arrive in handleMessage on the thread whose looper backs those handlers.
 */
public class OrderGroupOnPresenterImpl implements Handler.Callback, OrderGroupOnPresenter{

    /**
     * The log tag takes the simple name of the data processor class, not of this presenter.
     */
    private final String tag = OrderGroupOnDataProcessorImpl.class.getSimpleName();

    /**
     * Cart flag passed unchanged to the order request and to the coupon screen.
     */
    private int ifCart;
    private int tuanId;
    /**
     * Group id from the constructor, overwritten by the server's tuan_group_id once an order is
     * created; payment records and navigation use the current value.
     */
    private String tuanGroupId;
    /**
     * Payment serial number from the order response; null until submitOrder succeeds, and isValid
     * and loadAddress test exactly that.
     */
    private String paySn;
    /**
     * Chosen delivery slot, empty until the time dialog reports a choice; it is sent with the
     * order whether chosen or not.
     */
    private String deliveryTime = "";

    private OrderGroupOnView view;
    private OrderGroupOnDataProcessor dataProcessor;
    private Context context;

    /**
     * Order preview data; null until init succeeds while a view is attached, and updateOrderState
     * refuses to submit while it is null.
     */
    private OrderGroupOnDataProcessorImpl.PrePayRes prePayRes;
    /**
     * Current delivery address, filled by applyAddress or updateAddress and cleared by
     * loadPrePayInfo; whether it is null decides between adding and managing addresses in
     * loadFeeInfo.
     */
    private UserAddress address;
    private String goodsJson;
    /**
     * Flow marker compared against "extra_from_fightgroup_join" and "extra_from_fightgroup_open";
     * any other value takes the plain group-buy branch, and a null value throws at the first
     * equals call.
     */
    private String extraFrom;

    public OrderGroupOnPresenterImpl(Context context, int ifCart, int tuanId, String tuanGroupId, String goodsJson, String extraFrom,  OrderGroupOnView view) {
        this.context = context;
        this.goodsJson = goodsJson;
        this.ifCart = ifCart;
        this.tuanId = tuanId;
        this.tuanGroupId = tuanGroupId;
        this.extraFrom = extraFrom;
        this.view = view;
        // The processor is built from the same context and is released by refresh together with
        // the view.
        dataProcessor = new OrderGroupOnDataProcessorImpl(context);
    }

    @Override
    public void refresh() {
        // After this, every listener callback below sees a null view and does nothing, so
        // responses arriving late leave the screen untouched.
        view = null;
        dataProcessor = null;
    }

    @Override
    public void updateAddress(UserAddress address, boolean isVerified) {
        // A verified address patches only the name, id and id card onto the address already held,
        // so its phone and location fields survive; an unverified address, or the first one,
        // replaces the reference outright.
        if (isVerified) {
            if (this.address == null) {
                this.address = address;
            } else {
                this.address.setTrue_name(address.getTrue_name());
                this.address.setAddress_id(address.getAddress_id());
                this.address.setId_card(address.getId_card());
            }
        } else {
            this.address = address;
        }

    }

    @Override
    public void applyAddress(CreateOrderAddress addressInfo) {
        // Created on first use so the six copied fields always land on an object.
        if (address == null) {
            address = new UserAddress();
        }
        address.setAddress_id(addressInfo.getAddress_id());
        address.setId_card(addressInfo.getId_card());
        address.setTrue_name(addressInfo.getTrue_name());
        address.setMob_phone(addressInfo.getMob_phone());
        address.setArea_info(addressInfo.getArea_info());
        address.setAddress(addressInfo.getAddress());
    }

    @Override
    public void updateOrderState(boolean isAgreementChecked, boolean isUsingAliPay, boolean isUsingWXPay, String couponInfo, String orderTip) {

        // Checks run in a fixed order and each failure stops submission: no preview data (its
        // dialog closes the screen), an unchecked agreement when rules exist, no address, a
        // missing id card, or WeChat not installed.
        if (prePayRes == null) {
            showMessage("请重新加载本页面", true);
            return;
        }

        int size = prePayRes.getCouponCount();
        // For example, a coupon count of 0 lets an unchecked agreement through, while a count of 2
        // requires it; in both cases the box state is still sent below as lg_agreement 1 or 0.
        if (size > 0) {
            if (!isAgreementChecked) {//协议是否选中
                showMessage("请详细阅读团购规则", false);
                return;
            }
        }

        if (address == null) {
            showMessage("请选择收货地址", false);
            return;
        }

        boolean need = prePayRes.getNeedIdCard();
        // When an id card is required but absent, the identity screen opens for this address
        // instead of submitting, and its answer returns as request code 4100; the address id must
        // be a numeric string.
        if (need) {
            if (TextUtils.isEmpty(address.getId_card())) {
                setPayType(Integer.parseInt(address.getAddress_id()));
                return;
            }
        }

        if (isUsingWXPay) {
            if (!TXWeChatSDKHelper.getInstance().isAppInstalled(context)) {
                showMessage(context.getString(R.string.pay_by_wechat_install_first), false);
                return;
            }
        }

        // The account check is asynchronous and its answer arrives as MSG_CHECK_ACCOUNT in
        // handleMessage, where it can only re-enable the button, so the order below is submitted
        // either way.
        if (isUsingAliPay) {
            AliPaySDKHelper sdkHelper = AliPaySDKHelper.getInstance(context);
            Handler handler = new Handler(this);
            sdkHelper.checkAccount(handler);
        }

        GroupOnOrderReqParam param = new GroupOnOrderReqParam();
        param.setTuan_id(tuanId);
        param.setAddress_id(Integer.parseInt(address.getAddress_id()));
        param.setCoupon_info(couponInfo);
        param.setFetch_rst(goodsJson);
        param.setIfcart(ifCart);
        int isChecked = isAgreementChecked ? 1 : 0;
        param.setLg_agreement(isChecked);
        param.setOrder_from(4);
        param.setDelivery_time(deliveryTime);
        // Anything but Alipay, including neither option being set, is sent as wxpay.
        String payCode = isUsingAliPay ? "alipay" : "wxpay";
        param.setPay_code(payCode);
        param.setPay_message(orderTip);
        param.setTuan_group_id(tuanGroupId);

        submitOrder(param);
    }

    @Override
    public void init() {
        // Each callback first checks that a view is still attached; onStart shows loading and the
        // other three end it.
        dataProcessor.loadPrePayRes(tuanId, goodsJson, tuanGroupId, new OrderGroupOnDataProcessor.OnLoadPrePayResListener() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.hideLoading();

                    // onFinish always passes this fixed network-error text to the view with the
                    // true flag, the same call onFail makes with the server message.
                    String message = "网络异常，请稍后再试";
                    view.submitDeliveryTime(message, true);
                }
            }

            @Override
            public void onFail(String message) {
                if (view != null) {
                    view.hideLoading();
                    view.submitDeliveryTime(message, true);
                }
            }

            @Override
            public void onSuccess(OrderGroupOnDataProcessorImpl.PrePayRes data) {
                if (view != null) {
                    // The data is stored only while a view is attached, so a response after
                    // refresh leaves prePayRes null and a later submit asks for a reload.
                    prePayRes = data;

                    //then to render the data
                    view.hideLoading();
                    view.setPrePayRes(data);
                    // A server-supplied address is shown as the current one; without it the view
                    // offers to create one.
                    if (data.getAddress() != null) {
                        view.showCreatedAddress(data.getAddress());
                    } else {
                        view.showCreateAddress();
                    }
                    view.showGoods(data.getCartGoods());

                    //团购规则
                    if (data.getCouponCount() > 0) {
                        view.showStepRulesEntrance();
                    }
                    
                    //优惠规则
                    if (data.getTuanId() > 0) {
                    	view.showCouponEntrance();
                    	view.clearCoupon();
                    	if (data.getIfTuanCoupon() > 0) {
                    		view.showCouponCount(data.getIfTuanCoupon());
                    	}
                    }

                    // A null or empty list of delivery times hides the send-time row, leaving the
                    // time dialog in loadCoupons nothing to offer.
                    if (data.getDeliveryTimes() == null || data.getDeliveryTimes().size() <= 0) {
                        view.hideSendTime();
                    }
                    view.showBilling(data);
                    // The payable amount starts as "0.00" alongside the server tip.
                    view.showPayMoney(data.getTip(), "0.00");
                }
            }
        });
    }

    @Override
    public void payByWechat(WxPayParams params) {
    	// The payment record type follows extraFrom; the two fight-group types also carry the
    	// group id and the tuan id as text, so tuanId 15 is stored as "15".
    	PaySN paySN = null;
    	if(extraFrom.equals("extra_from_fightgroup_join")){
    		paySN = new PaySN(PaySN.PAY_TYPE_FIGHTGROUP_JOIN, paySn);
    		paySN.setTuan_group_id(tuanGroupId);
    		paySN.setTuan_id(tuanId+"");
    	} else if(extraFrom.equals("extra_from_fightgroup_open")){
    		paySN = new PaySN(PaySN.PAY_TYPE_FIGHTGROUP_OPEN, paySn);
    		paySN.setTuan_group_id(tuanGroupId);
    		paySN.setTuan_id(tuanId+"");
    	} else {
    		paySN = new PaySN(PaySN.PAY_TYPE_GROUPON, paySn);
    	}
        // The record is saved under "latest_pay_serial_number" before the SDK call, so anything
        // reading that key after WeChat returns sees this order.
        DefaultShared.commitString("latest_pay_serial_number", paySN.toString());
        TXWeChatSDKHelper.getInstance().pay(context, params);
    }

    @Override
    public void payByAlipay(AliPayParams params) {
        //拼接alipay的orderinfo
        String orderInfo = AliPaySDKHelper.getInstance(context).buildOrderInfo(params);
        // The order string built from the server parameters is logged at debug level before
        // payment starts.
        LogUtils.debug(tag, orderInfo);
        // A new Handler on this callback receives the SDK's MSG_PAY result in handleMessage.
        AliPaySDKHelper.getInstance(context).pay(new Handler(this), orderInfo);
    }

    @Override
    public void submitOrder(GroupOnOrderReqParam orderParam) {
        // onStart disables the submit button so the same order cannot be sent twice; onFinish and
        // onFail re-enable it, and after a successful response only the Alipay messages or a parse
        // error do.
        dataProcessor.loadPayRes(orderParam, new OrderGroupOnDataProcessor.OnLoadPayResListener() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.showLoading();
                    view.setSubmitEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.hideLoading();
                    String message = "网络异常，请稍后再试";
                    view.submitDeliveryTime(message, false);
                    view.setSubmitEnabled(true);
                }
            }

            @Override
            public void onFail(String message) {
                if (view != null) {
                    view.hideLoading();
                    view.submitDeliveryTime(message, false);
                    view.setSubmitEnabled(true);
                }
            }

            @Override
            public void onSuccess(BaseResponse data) {
                if (view != null) {
                    view.hideLoading();

                    try {
                        // The response data must be a JSON string; a body that does not parse
                        // falls into the catch below.
                        JSONObject object = new JSONObject(data.getData());
                        //pay
                        paySn = object.optString("pay_sn");//下单成功，并且获取支付单号
                        // optString yields an empty string, never null, for a missing key, so
                        // paySn becomes non-null after any successful response.
                        tuanGroupId = object.optString("tuan_group_id");
                        String payCode = object.optString("pay_code");
                        // The server's pay_code, not the user's option, picks the SDK; an unknown
                        // code starts no payment.
                        if ("wxpay".equals(payCode)) {

                            // WeChat fields are copied by key, with "package" going to packagestr
                            // and "paySign" going to sign.
                            JSONObject parameters = object.optJSONObject("parameters");
                            WxPayParams params = new WxPayParams();
                            params.setAppid(parameters.optString("appid"));
                            params.setNoncestr(parameters.optString("noncestr"));
                            params.setPackagestr(parameters.optString("package"));
                            params.setPartnerid(parameters.optString("partnerid"));
                            params.setPrepayid(parameters.optString("prepayid"));
                            params.setSign(parameters.optString("paySign"));
                            params.setTimestamp(parameters.optString("timestamp"));

                            payByWechat(params);
                        } else if ("alipay".equals(payCode)) {
                            // Alipay fields are copied under the same key names the SDK helper
                            // uses to build the order string.
                            JSONObject parameters = object.optJSONObject("parameters");
                            AliPayParams params = new AliPayParams();
                            params.setPartner(parameters.optString("partner"));
                            params.setSeller_id(parameters.optString("seller_id"));
                            params.setOut_trade_no(parameters.optString("out_trade_no"));
                            params.setSubject(parameters.optString("subject"));
                            params.setBody(parameters.optString("body"));
                            params.setTotal_fee(parameters.optString("total_fee"));
                            params.setNotify_url(parameters.optString("notify_url"));
                            params.setService(parameters.optString("service"));
                            params.setPayment_type(parameters.optString("payment_type"));
                            params.setSign(parameters.optString("sign"));
                            params.setSign_type(parameters.optString("sign_type"));
                            params.set_input_charset(parameters.optString("_input_charset"));
                            params.setIt_b_pay(parameters.optString("it_b_pay"));
                            params.setReturn_url(parameters.optString(""));//无
                            payByAlipay(params);
                        }
                    } catch (JSONException e) {
                        // The server message is preferred over the fixed parameter-error text, and
                        // the button is re-enabled because no payment was started.
                        if (!TextUtils.isEmpty(data.getMessage())) {
                            showMessage(data.getMessage(), false);
                        } else {
                            showMessage("支付参数错误", false);
                        }
                        view.setSubmitEnabled(true);
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void setPayType(int addressId) {
        // The toast explains the redirect; the verified address comes back through
        // handleActivityResult with request code 4100.
        ToastUtils.showShort(context, "该地址还未进行实名认证！");
        Intent intent = new Intent(context, VerifyIdentityActivity.class);
        intent.putExtra("address_id", addressId);
        ((Activity)context).startActivityForResult(intent, 4100);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void applyCoupon(Coupon coupon) {
        // The coupon screen receives the currently selected coupon with the goods, cart flag and
        // tuan id; it answers with request code 4114, or with result code 4121 to clear the
        // coupon.
        Intent intent = new Intent(context, AvailableCouponActivity.class);

        intent.putExtra("selected_coupon", coupon);//as a result to return
        intent.putExtra("goods_json", goodsJson);//购物车商品列表
        intent.putExtra("ifcart_or_not", ifCart);//是否来源于购物车
        intent.putExtra("extra_groupon_id", tuanId);//来源与团购  只需要提供一个ID
        ((Activity)context).startActivityForResult(intent, 4114);
        ((Activity)context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
    }

    @Override
    public void loadPrePayInfo() {
        // Only the address is cleared, so the next loadFeeInfo opens the add-address screen.
        address = null;
    }

    @Override
    public void loadFeeInfo() {
        // The id-card requirement defaults to false while no preview data is loaded.
        boolean needIdCard = false;
        if (this.prePayRes != null) {
            needIdCard = this.prePayRes.getNeedIdCard();
        }
        // Without an address the add screen opens; otherwise the manage screen opens with the
        // current address preselected, and both report back under request code 4099 as
        // "selected_address".
        if (address == null) {
            Intent intent = new Intent(context, AddAddressActivity.class);
            intent.putExtra("invoked_from", "invoke_by_address_manage_add");
            intent.putExtra("is_idcard_necessary", needIdCard);
            intent.putExtra("is_from_check_order", true);
            ((Activity)context).startActivityForResult(intent, 4099);
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Intent intent = new Intent(context, AddressManageActivity.class);
            intent.putExtra("invoke_from", CheckOrderActivity.TAG);
            intent.putExtra("extra_selected_address", address);
            intent.putExtra("is_idcard_necessary", needIdCard);
            ((Activity)context).startActivityForResult(intent, 4099);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onPayResult(String tip, final Intent intent) {

        // Dismissing the dialog, by its button or otherwise, starts the given screen and finishes
        // this one; a null intent only closes the dialog.
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setTitle("提示");
        dialog.setContent(tip);
        dialog.setFullButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (intent != null) {
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void showMessage(String message, final boolean finishOnDismiss) {
        // Same dialog pattern; with finishOnDismiss true the screen closes with the reverse slide,
        // as when preview data is missing.
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setFullButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (finishOnDismiss) {
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void loadCoupons() {
        // Opens the delivery-time chooser over the preview's delivery times with the current slot
        // preselected; prePayRes must already be loaded.
        ChooseDataDialog dialog = new ChooseDataDialog(context);
        dialog.setTitle("时间选择");
        dialog.setDatas(prePayRes.getDeliveryTimes());
        dialog.setSelection(deliveryTime);
        dialog.setChooseDataListener(new ChooseDataCallBack() {
            @Override
            public void onChooseData(Object data) {
                // The choice's toString becomes the slot shown in the view and sent by the next
                // updateOrderState.
                deliveryTime = data.toString();//update this deliveryTime
                view.showSendTime(deliveryTime);
            }
        });
        dialog.show();
    }
    
    @Override
    public void loadDeliveryTime(){
    	// Runs after an Alipay success: join flows open the group detail as
    	// "group_state_open_join", open flows as "group_state_open_master", and plain group-buy
    	// opens the result screen with pay_sn; each branch finishes this screen.
    	if(extraFrom.equals("extra_from_fightgroup_join")){
    		Intent intent = new Intent(context, JoinGroupDetailActivity.class);
    		intent.putExtra("extra_tuan_id", tuanId+"");
    		intent.putExtra("extra_tuan_group_id", tuanGroupId);
    		intent.putExtra("extra_pay_result", "group_state_open_join");
            context.startActivity(intent);
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    	} else if(extraFrom.equals("extra_from_fightgroup_open")){
    		Intent intent = new Intent(context, JoinGroupDetailActivity.class);
    		intent.putExtra("extra_tuan_id", tuanId+"");
    		intent.putExtra("extra_tuan_group_id", tuanGroupId);
    		intent.putExtra("extra_pay_result", "group_state_open_master");
            context.startActivity(intent);
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    	} else {
        	Intent intent = new Intent(context, GroupbuyPayResultActivity.class);
            intent.putExtra("extra_pay_sn", paySn);
            context.startActivity(intent);
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    	}
    }

    @Override
    public boolean isValid() {
        // True once a successful order response has set paySn; nothing resets it afterwards.
        return paySn != null;
    }

    @Override
    public void loadAddress() {
        // Does nothing before an order exists; otherwise it opens the pay screen for the current
        // flow with the serial number, adding tuan id and group id for fight groups, and finishes
        // this screen first.
        if (paySn != null) {
        	if(extraFrom.equals("extra_from_fightgroup_open")){
        		Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_OPEN);
                intent.putExtra("pay_sn", paySn);
                intent.putExtra("tuan_id", tuanId+"");
                intent.putExtra("tuan_group_id", tuanGroupId);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                context.startActivity(intent);
        	} else if(extraFrom.equals("extra_from_fightgroup_join")){
        		Intent intent = new Intent(context, PayActivity.class);
        		intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_JOIN);
                intent.putExtra("pay_sn", paySn);
                intent.putExtra("tuan_id", tuanId+"");
                intent.putExtra("tuan_group_id", tuanGroupId);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                context.startActivity(intent);
        	} else {
        		Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                intent.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);//2表示团购提交订单后支付
                intent.putExtra("pay_sn", paySn);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                context.startActivity(intent);
        	}
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored once the view is released; only RESULT_OK is dispatched by request
        // code, while result code 4121 clears the coupon whatever the request code.
        if (view != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 4099:
                        // A null "selected_address" means no address is left to show, so the view
                        // offers to create one.
                        Bundle bundle = data.getExtras();
                        UserAddress addr = (UserAddress) bundle.getSerializable("selected_address");
                        if (addr != null) {
                            view.showUserAddress(addr, false);
                        } else {
                            view.showCreateAddress();
                        }
                        break;

                    case 4100:
                        Bundle verifiedExtras = data.getExtras();
                        UserAddress verifiedAddress = (UserAddress) verifiedExtras.getSerializable("verified_address");
                        // The verified address is handed to the view with the flag set to true.
                        view.showUserAddress(verifiedAddress, true);
                        break;
                    case 4114:
                        LogUtils.debug(tag , "onActivityResult REQUEST_CODE_FOR_CHOOSE_COUPON");
                        Bundle couponExtras = data.getExtras();
                        Coupon coupon = (Coupon) couponExtras.getSerializable("selected_coupon");
                        view.applyCoupon(coupon);
                        break;
                }
            }else if (resultCode == 4121) {
                view.clearCoupon();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The button is re-enabled first, whatever the outcome, since the payment attempt is
            // over.
            case AliPaySDKHelper.MSG_PAY:
                if (view != null) {
                    view.setSubmitEnabled(true);
                }

                AliPayResult payResult = new AliPayResult((String) msg.obj);
                LogUtils.debug(tag, payResult.toString());
                String resultStatus = payResult.getResultStatus();
                // The status string must parse as an integer; success moves on through
                // loadDeliveryTime.
                int currentPayStatus = Integer.parseInt(resultStatus);
                if (currentPayStatus == AliPaySDKHelper.RESULT_SUCCESS) {
                    loadDeliveryTime();
                } else {
                    String tip;
                    // Cancellation gets its own text, and every other non-success status gets the
                    // generic failure text.
                    switch (currentPayStatus) {
                        case AliPaySDKHelper.RESULT_CANCELLED:
                            tip = context.getString(R.string.pay_canceled);
                            break;
                        default:
                            tip = context.getString(R.string.pay_failed);
                            break;
                    }
                    // On failure an intent back to the pay screen is prepared with the same serial
                    // number, and for fight groups the tuan and group ids; it opens only after the
                    // result dialog is dismissed, which also finishes this screen.
                    if(extraFrom.equals("extra_from_fightgroup_open")){
                    	Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                        intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_OPEN);
                        intent.putExtra("pay_sn", paySn);
                        intent.putExtra("tuan_id", tuanId+"");
                        intent.putExtra("tuan_group_id", tuanGroupId);
                        
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                    	onPayResult(tip, intent);
                    } else if(extraFrom.equals("extra_from_fightgroup_join")) {
                    	Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                        intent.putExtra("pay_type", PaySN.PAY_TYPE_FIGHTGROUP_JOIN);
                        intent.putExtra("pay_sn", paySn);
                        intent.putExtra("tuan_id", tuanId+"");
                        intent.putExtra("tuan_group_id", tuanGroupId);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                    	onPayResult(tip, intent);
                    } else {
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("invoke_from", CheckOrderActivity.TAG);
                        intent.putExtra("pay_type", PaySN.PAY_TYPE_GROUPON);//2表示团购提交订单后支付
                        intent.putExtra("pay_sn", paySn);
                        onPayResult(tip, intent);
                    }
                }
                return true;
            case AliPaySDKHelper.MSG_CHECK_ACCOUNT:
                // The message carries a boolean; false logs and restores the button, and true only
                // logs.
                boolean payAccountSupported = (boolean) msg.obj;
                if (!payAccountSupported) {
                    LogUtils.debug(tag, "该设备不存在支付宝认证账户！");
                    //恢复正常状态
                    if (view != null) {
                        view.setSubmitEnabled(true);
                    }
                } else {
                    LogUtils.debug(tag, "该设备存在支付宝认证账户");
                }
                return true;
            // Returning false for other message codes lets the Handler run its own handleMessage.
            default:
                return false;
        }

    }
}
