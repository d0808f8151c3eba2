/*
 * Drives the order-confirmation screen by registering callbacks on CheckOrderModel and pushing
 * every result into ICheckOrderView. The constructor builds the pay handler and registers the load
 * and submit callbacks, so they are in place before setGoodsData calls the model. The load
 * callback fills billInfo, address, goodsList and orderType. The user's picks then change
 * selectedDescount, coupon, deliveryTime, payType and remark, and submitOrder reads all of these.
 * A successful submit stores paySn, reports the order and launches WeChat or Alipay payment;
 * Alipay answers come back through payHandler.
 */
package com.norvalia.youxuan.controllers.pay.createorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.controllers.main.me.address.AddAddressActivity;
import com.norvalia.youxuan.controllers.main.me.address.AddressManageActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.AvailableCouponActivity;
import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.controllers.pay.PayResultActivity;
import com.norvalia.youxuan.controllers.pay.VerifyIdentityActivity;
import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderBillInfo;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.pay.AliPayParams;
import com.norvalia.youxuan.models.pay.AliPayResult;
import com.norvalia.youxuan.models.pay.PaySN;
import com.norvalia.youxuan.models.pay.WxPayParams;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.AliPaySDKHelper;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.TXWeChatSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen state between calls, so the order of loading, picking and submitting matters.
 */
public class CheckOrderPresenter {
    private ICheckOrderView view = null;
    private CheckOrderModel model = null;
    private Context context = null;
    private List<GoodsInCart> goodsList = null;
    /**
     * Compared with "wxpay" and "alipay" in submitOrder by calling equals on it, so setPayType
     * must have run before a submit.
     */
    private String payType = null;//支付类型
    /**
     * Display name of the chosen activity; the dialog matches it by name against billInfo's
     * descount array to find descountType.
     */
    private String selectedDescount = null;//选中的优惠活动
    /**
     * "1" is a normal order and "0" a special one; it decides which totals are shown, which total
     * is reported after submit, and it is sent with the order.
     */
    private String orderType = "1";//默认为1：普通订单
    private String descountType = null;//优惠活动类型
    private UserAddress address = null;//选中的地址
    private Coupon coupon = null;//选中的代金券
    /**
     * Set only in onLoadSuccess; the dialog, address, coupon and submit methods all dereference
     * it, so they need a finished load.
     */
    private CreateOrderBillInfo billInfo = null;//订单账单信息
    private String deliveryTime = null;//配送时间
    /**
     * Receives Alipay account-check and payment-result messages on the thread that created the
     * presenter.
     */
    private Handler payHandler = null;//支付发起后的回调
    /**
     * Null until a submit response is parsed; goToPay and hasPaySn key off it.
     */
    private String paySn = null;//支付流水号

    /**
     * Kept by setGoodsData and resent with the coupon page and every submit; openCouponPage parses
     * it with Integer.valueOf, so it must be numeric text.
     */
    private String ifCartFlag = null;
    private String goodsJson = null;
    private String remark = null;

    /**
     * Callbacks are bound here before any model call, so no load or submit result can arrive
     * unhandled.
     */
    public CheckOrderPresenter(Context context, ICheckOrderView view) {
        this.context = context;
        model = new CheckOrderModel(context);
        this.view = view;
        initPayHandler();
        loadCheckOrder();
        bindSubmitCallback();
    }

    /**
     * 设置商品参数
     */
    public void setGoodsData(String goodsJson, String ifCartFlag) {
        this.goodsJson = goodsJson;
        this.ifCartFlag = ifCartFlag;
        // Load results arrive through the callback registered in loadCheckOrder.
        model.checkCartGoods(goodsJson, ifCartFlag);
    }

    /**
     * 显示优惠活动选择对话框
     */
    public void showDescountDialog() {
        // Names keep the order of the descount array, so a picked name can be matched back to its
        // entry.
        List<String> descountNameArray = new ArrayList<String>();
        for (int i = 0; i < billInfo.getDescount_array().size(); i++) {
            descountNameArray.add(billInfo.getDescount_array().get(i).getDescount_name());
        }

        // The dialog opens only when at least one activity exists; otherwise the call does
        // nothing.
        if (descountNameArray != null && descountNameArray.size() > 0) {
            view.showChooseDialog("优惠活动", descountNameArray, selectedDescount, new ChooseDataCallBack() {
                @Override
                public void onChooseData(Object data) {
                    selectedDescount = data.toString();
                    // The loop has no break, so if two activities share a name, the last one's
                    // type wins.
                    for (int i = 0; i < billInfo.getDescount_array().size(); i++) {
                        if (selectedDescount.equals(billInfo.getDescount_array().get(i).getDescount_name())) {
                            descountType = billInfo.getDescount_array().get(i).descount_type;
                        }
                    }
                    view.showDescountName(selectedDescount);

                    // Type "1" is treated as a normal order: general fee and freight coupon price,
                    // zero discount, and the coupon counts toward the total.
                    if (descountType.equals("1")) {
                        orderType = "1";
                        view.setCouponApplied(true);
                        view.setDescountEnabled(true);
                        view.setVoucherEnabled(true);
                        if (coupon != null) {
                            // BigDecimal avoids binary rounding; "100.00" minus "20" gives
                            // "80.00", since the result keeps the larger scale.
                            BigDecimal total = (new BigDecimal(billInfo.getTotal_pay())).subtract(new BigDecimal(coupon.getCoupon_price()));
                            view.showTotalPay(total.toString());
                            view.showFinalPay(total.toString());
                            view.setCouponApplied(true);
                        } else {
                            view.setCouponApplied(false);
                            view.showTotalPay(billInfo.getTotal_pay());
                            view.showFinalPay(billInfo.getTotal_pay());
                        }
                        view.showShippingFee(billInfo.getGeneral_fee());
                        view.showFreightPrice(billInfo.getFreight_coupon_price());
                        view.showDiscount("0");
                    } else {
                        // Any other type is a special order: special totals, fee and discount are
                        // shown, coupon marked not applied, and the activity picker is disabled.
                        orderType = "0";
                        view.setCouponApplied(false);
                        view.setDescountEnabled(false);
                        view.setVoucherEnabled(true);
                        view.showTotalPay(billInfo.getSpecial_total_pay());
                        view.showFinalPay(billInfo.getSpecial_total_pay());
                        view.showShippingFee(billInfo.getSpecial_fee());
                        view.showFreightPrice(billInfo.getFreight_special_price());
                        view.showDiscount(billInfo.getDiscount());
                    }
                }
            });
        }
    }

    /**
     * 显示时间选择对话框
     */
    public void showDeliveryTimeDialog() {
        // Offers the server's delivery slots with the current choice preselected; the picked slot
        // is kept for submit.
        List<String> timeArray = billInfo.getDelivery_time_array();
        if (timeArray != null && timeArray.size() > 0) {
            view.showChooseDialog("时间选择", timeArray, deliveryTime, new ChooseDataCallBack() {
                @Override
                public void onChooseData(Object data) {
                    deliveryTime = data.toString();
                    view.showDeliveryTime(deliveryTime);
                }
            });
        } else {
            // No slots means the picker is disabled rather than opening an empty dialog.
            view.setDeliveryTimeEnabled(false);
        }
    }

    /**
     * 跳转到优惠券列表
     */
    public void openCouponPage() {
        // The result returns to the hosting Activity under request code 4114 with the current
        // coupon preselected.
        Intent intent = new Intent(context, AvailableCouponActivity.class);
        intent.putExtra("selected_coupon", coupon);
        intent.putExtra("goods_json", goodsJson);
        // Integer.valueOf throws NumberFormatException if ifCartFlag is null or not a number.
        intent.putExtra("ifcart_or_not", Integer.valueOf(ifCartFlag));
        ((Activity) context).startActivityForResult(intent, 4114);
        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
    }

    /**
     * 往地址列表界面/添加地址界面
     */
    public void openAddressPage() {
        // With no address yet the user is sent to add one; otherwise to the manage list with the
        // current one marked. Both use request code 4099, and the id-card requirement is passed to
        // each.
        if (address == null) {
            Intent intent = new Intent(context, AddAddressActivity.class);
            intent.putExtra("invoked_from", "invoke_by_address_manage_add");
            intent.putExtra("is_idcard_necessary", billInfo.isNeed_id_card());
            intent.putExtra("is_from_check_order", true);
            ((Activity) context).startActivityForResult(intent, 4099);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Intent intent = new Intent(context, AddressManageActivity.class);
            intent.putExtra("invoke_from", CheckOrderActivity.class.getSimpleName());
            intent.putExtra("extra_selected_address", address);
            intent.putExtra("is_idcard_necessary", billInfo.isNeed_id_card());
            ((Activity) context).startActivityForResult(intent, 4099);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 跳转到支付界面
     */
    public void goToPay() {
        // Does nothing until a submit has produced a pay serial number; this screen is finished
        // and replaced by PayActivity.
        if (paySn != null) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("invoke_from", CheckOrderActivity.TAG);
            intent.putExtra("pay_sn", paySn);
            ((Activity) context).finish();
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public boolean hasPaySn() {
        return paySn != null;
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // Checks run in order: address present, id card if required, WeChat installed for wxpay;
        // only then is the order sent.
        if (address == null) {
            ToastUtils.showShort(context, "请选择收货地址");
        } else if (billInfo.isNeed_id_card() && TextUtils.isEmpty(address.getId_card())) {//需要验证
            ToastUtils.showShort(context, "该地址还未进行实名认证！");
            Intent intent = new Intent(context, VerifyIdentityActivity.class);
            intent.putExtra("address_id", Integer.valueOf(address.getAddress_id()));
            ((Activity) context).startActivityForResult(intent, 4100);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            String couponStr = null;
            if (coupon != null) {
                // Coupon is sent as record id and price joined by an underscore, e.g. record 15 at
                // "20.00" gives "15_20.00"; null when no coupon is chosen.
                couponStr = coupon.getRecord_id() + "_" + coupon.getCoupon_price();
            }

            // Returning here means the model is never called, so no order is created without
            // WeChat installed.
            if (payType.equals("wxpay") && !TXWeChatSDKHelper.getInstance().isAppInstalled(context)) {
                ToastUtils.showShort(context, context.getString(R.string.pay_by_wechat_install_first));
                return;
            }

            // The account check runs alongside the submit, which does not wait for it; its answer
            // arrives at payHandler as MSG_CHECK_ACCOUNT.
            if (payType.equals("alipay")) {
                AliPaySDKHelper.getInstance(context).checkAccount(payHandler);
            }
            model.submitCheckOrder(goodsJson, ifCartFlag, address.getAddress_id(), couponStr, payType, deliveryTime, remark, orderType);
        }
    }

    /**
     * Replaces the whole address with the "selected_address" extra.
     */
    public void onAddressSelected(Intent data) {
        Bundle bundle = data.getExtras();
        address = (UserAddress) bundle.getSerializable("selected_address");
        view.showAddress(address);
    }

    /**
     * Copies only id, id card and real name onto the existing object, so phone, area and street
     * stay as they were; address must already be set, which submitOrder checks before opening
     * verification.
     */
    public void onAddressVerified(Intent data) {
        Bundle bundle = data.getExtras();
        UserAddress temp = (UserAddress) bundle.getSerializable("verified_address");
        address.setAddress_id(temp.getAddress_id());
        address.setId_card(temp.getId_card());
        address.setTrue_name(temp.getTrue_name());
        view.showAddress(address);
    }

    /**
     * Disables further coupon picking and shows total_pay minus the coupon price, always based on
     * the normal total.
     */
    public void onCouponSelected(Intent data) {
        Bundle bundle = data.getExtras();
        coupon = (Coupon) bundle.getSerializable("selected_coupon");
        view.setCouponEnabled(false);
        view.setCouponApplied(true);
        view.showCouponPrice(coupon.getCoupon_price());
        view.showVoucherPrice(coupon.getCoupon_price());
        BigDecimal total = (new BigDecimal(billInfo.getTotal_pay()))
                .subtract(new BigDecimal(coupon.getCoupon_price()));
        view.showTotalPay(total.toString());
        view.showFinalPay(total.toString());
    }

    /**
     * Restores the normal total and re-enables coupon picking; the data argument is not read.
     */
    public void onCouponCleared(Intent data) {
        coupon = null;
        view.setCouponEnabled(true);
        view.showCouponPrice("");
        view.showVoucherPrice("0");
        view.setCouponApplied(false);
        view.showTotalPay(billInfo.getTotal_pay());
        view.showFinalPay(billInfo.getTotal_pay());
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 初始化支付后的信息回调
     */
    private void initPayHandler() {
        // Returns true for the two Alipay message codes it handles and false for others, letting
        // the Handler process them itself.
        payHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case AliPaySDKHelper.MSG_PAY:
                        // Submit is re-enabled on every Alipay result so the user can retry after
                        // a failure.
                        view.setSubmitEnabled(true);
                        AliPayResult aliPayResult = new AliPayResult((String) message.obj);
                        LogUtils.debug(CheckOrderActivity.TAG, aliPayResult.toString());
                        String resultStatus = aliPayResult.getResultStatus();
                        // The status text is parsed as an int; non-numeric text throws
                        // NumberFormatException here.
                        int resultFlag = Integer.parseInt(resultStatus);
                        switch (resultFlag) {
                            // On success the result page gets paySn and this screen is finished.
                            case AliPaySDKHelper.RESULT_SUCCESS:
                                Intent intent = new Intent(context, PayResultActivity.class);
                                intent.putExtra("extra_pay_serialnumber", paySn);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            default:
                                String msg = null;
                                // A cancel code gets the cancelled message; every other
                                // non-success code gets the failed message.
                                switch (resultFlag) {
                                    case AliPaySDKHelper.RESULT_CANCELLED:
                                        msg = context.getString(R.string.pay_canceled);
                                        break;
                                    default:
                                        msg = context.getString(R.string.pay_failed);
                                        break;
                                }
                                view.showPayMessage(msg);
                                break;
                        }
                        return true;
                    case AliPaySDKHelper.MSG_CHECK_ACCOUNT:
                        // The message object is a Boolean unboxed here; only a missing account
                        // re-enables submit.
                        boolean isExists = (boolean) message.obj;
                        if (!isExists) {
                            LogUtils.debug(CheckOrderActivity.TAG, "该设备不存在支付宝认证账户！");
                            view.setSubmitEnabled(true);
                        } else {
                            LogUtils.debug(CheckOrderActivity.TAG, "该设备存在支付宝认证账户");
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载订单信息回调函数
     */
    private void loadCheckOrder() {
        model.setLoadCallBack(new CheckOrderModel.loadCheckOrderCallBack() {
            @Override
            public void onLoadStart() {
                view.showLoading();
            }

            @Override
            public void onLoadSuccess(CheckOrderModel.ChecklistResponse response) {
                // Kept so the submit callback can report the ordered goods.
                goodsList = response.getGoodsList();
                // The view is switched to WeChat pay as the default choice.
                view.payByWxpay();
                view.hideLoading();
                view.showContent();

                //初始化地址
                if (response.getAddress() != null) {
                    // A fresh UserAddress gets only six fields copied from the response.
                    address = new UserAddress();
                    address.setAddress_id(response.getAddress().getAddress_id());
                    address.setId_card(response.getAddress().getId_card());
                    address.setTrue_name(response.getAddress().getTrue_name());
                    address.setMob_phone(response.getAddress().getMob_phone());
                    address.setArea_info(response.getAddress().getArea_info());
                    address.setAddress(response.getAddress().getAddress());
                    view.showAddress(address);
                } else {
                    address = null;
                    view.showAddress(null);
                }

                //初始化商品信息
                view.showGoodsList(response.getGoodsList());
                billInfo = response.getBillInfo();
                // The coupon count arrives as text and is parsed with Integer.parseInt.
                view.setCouponCount(Integer.parseInt(billInfo.getCoupon()));
                view.showGoodsTotal(billInfo.getGoods_total());
                view.showVoucherPrice(billInfo.getVoucher_price());
                view.showDiscount(billInfo.getDiscount());
                view.showShippingFee(billInfo.getShipping_fee());
                // These totals are provisional; the branch below overwrites them with special or
                // normal totals.
                view.showTotalPay(billInfo.getTotal_price());
                view.showFinalPay(billInfo.getTotal_price());

                //判断是普通订单/特惠订单
                if (billInfo.isSelectinfos_flag() && billInfo.getDescount_array() != null
                        && billInfo.getDescount_array().size() > 0) {
                    // A special order needs both the server's selectinfos flag and a non-empty
                    // activity list; its name is preselected from selectinfos_txt.
                    orderType = "0";
                    view.setDescountEnabled(false);
                    view.setVoucherEnabled(true);
                    selectedDescount = billInfo.getSelectinfos_txt();
                    view.showDescountName(selectedDescount);
                    view.showShippingFee(billInfo.getSpecial_fee());
                    view.showFreightPrice(billInfo.getFreight_special_price());
                    view.showTotalPay(billInfo.getSpecial_total_pay());
                    view.showFinalPay(billInfo.getSpecial_total_pay());
                } else {
                    // Otherwise the order is normal: activity picking is enabled and the general
                    // fee and total_pay are shown.
                    orderType = "1";
                    view.setDescountEnabled(true);
                    view.setVoucherEnabled(false);
                    view.showDescountName("");
                    view.showShippingFee(billInfo.getGeneral_fee());
                    view.showFreightPrice(billInfo.getFreight_coupon_price());
                    view.showTotalPay(billInfo.getTotal_pay());
                    view.showFinalPay(billInfo.getTotal_pay());
                }

                // Delivery slot picking is enabled only when the server sent at least one slot.
                if (billInfo.getDelivery_time_array() != null && billInfo.getDelivery_time_array().size() > 0) {
                    view.setDeliveryTimeEnabled(true);
                } else {
                    view.setDeliveryTimeEnabled(false);
                }
            }

            @Override
            public void onLoadError(String msg) {
                // On error the empty view replaces the content and the server's message is shown.
                view.hideLoading();
                view.showEmptyView();
                view.showMessage(msg);
            }

            @Override
            public void onLoadFinish() {
                // Shows the empty view with the cart_no_result_offline string.
                view.showEmptyView();
                view.showMessage(context.getString(R.string.cart_no_result_offline));
            }
        });
    }

    /**
     * 提交订单后的回调函数
     */
    private void bindSubmitCallback() {
        // Success re-enables nothing when WeChat pay is launched; the error, finish, parse-failure
        // and Alipay-result paths each re-enable submit.
        model.setSubmitCallBack(new CheckOrderModel.submitCheckOrderCallBack() {
            @Override
            public void onSubmitStart() {
                view.showLoading();
                // Disabling submit on start blocks duplicate orders while one is in flight.
                view.setSubmitEnabled(false);
            }

            @Override
            public void onSubmitSuccess(BaseResponse response) {
                view.hideLoading();
                try {
                    // The response data is expected to be a JSON object; any parse error lands in
                    // the catch below.
                    JSONObject responseObject = new JSONObject(response.getData());
                    String hskey = responseObject.optString("hs_key");
                    // optString returns an empty string for a missing key, so paySn becomes
                    // non-null after any parsed response.
                    paySn = responseObject.optString("pay_sn");

                    // The reported amount follows orderType: total_pay for "1", special_total_pay
                    // otherwise.
                    if(orderType.equals("1")){//普通订单
                        TalkingDataHelper.getInstance().reportOrder(UserInfoUtils.getMid(), hskey,billInfo.getTotal_pay(), goodsList);

                    }else{//特惠订单
                        TalkingDataHelper.getInstance().reportOrder(UserInfoUtils.getMid(), hskey,billInfo.getSpecial_total_pay(), goodsList);
                    }

                    //talkingdata统计---创建订单
                    TalkingDataHelper.getInstance().trackEvent(context, "创建订单", hskey);

                    TalkingDataHelper.getInstance().trackEvent(context,"SubmitOrder","");

                    String payCode = responseObject.optString("pay_code");
                    // The payment route follows the server's pay_code, not the local payType
                    // field.
                    if ("wxpay".equals(payCode)) {
                        PaySN paySN = new PaySN(PaySN.PAY_TYPE_GOODS, paySn);

                        //统计微信支付点击量
                        TalkingDataHelper.getInstance().trackEvent(context,"PayOff","");

                        // The pay serial number is stored in shared preferences before the WeChat
                        // SDK is invoked.
                        DefaultShared.commitString("latest_pay_serial_number", paySN.toString());
                        // Server keys map onto WeChat fields; "package" goes to packagestr and
                        // "paySign" to sign.
                        JSONObject paymentObject = responseObject.optJSONObject("parameters");
                        WxPayParams wxPayParams = new WxPayParams();
                        wxPayParams.setAppid(paymentObject.optString("appid"));
                        wxPayParams.setNoncestr(paymentObject.optString("noncestr"));
                        wxPayParams.setPackagestr(paymentObject.optString("package"));
                        wxPayParams.setPartnerid(paymentObject.optString("partnerid"));
                        wxPayParams.setPrepayid(paymentObject.optString("prepayid"));
                        wxPayParams.setSign(paymentObject.optString("paySign"));
                        wxPayParams.setTimestamp(paymentObject.optString("timestamp"));
                        TXWeChatSDKHelper.getInstance().pay(context, wxPayParams);
                    } else if ("alipay".equals(payCode)) {
                        // Each Alipay field is copied by key from "parameters", and buildOrderInfo
                        // turns them into the order string passed to pay.
                        JSONObject paymentObject = responseObject.optJSONObject("parameters");
                        AliPayParams aliPayParams = new AliPayParams();
                        aliPayParams.setPartner(paymentObject.optString("partner"));
                        aliPayParams.setSeller_id(paymentObject.optString("seller_id"));
                        aliPayParams.setOut_trade_no(paymentObject.optString("out_trade_no"));
                        aliPayParams.setSubject(paymentObject.optString("subject"));
                        aliPayParams.setBody(paymentObject.optString("body"));
                        aliPayParams.setTotal_fee(paymentObject.optString("total_fee"));
                        aliPayParams.setNotify_url(paymentObject.optString("notify_url"));
                        aliPayParams.setService(paymentObject.optString("service"));
                        aliPayParams.setPayment_type(paymentObject.optString("payment_type"));
                        aliPayParams.setSign(paymentObject.optString("sign"));
                        aliPayParams.setSign_type(paymentObject.optString("sign_type"));
                        aliPayParams.set_input_charset(paymentObject.optString("_input_charset"));
                        aliPayParams.setIt_b_pay(paymentObject.optString("it_b_pay"));
                        aliPayParams.setReturn_url(paymentObject.optString(""));
                        String aliPayOrderInfo = AliPaySDKHelper.getInstance(context).buildOrderInfo(aliPayParams);
                        LogUtils.debug(CheckOrderActivity.TAG, aliPayOrderInfo);
                        // pay is given payHandler, which handles the payment result.
                        AliPaySDKHelper.getInstance(context).pay(payHandler, aliPayOrderInfo);
                    }
                } catch (JSONException e) {
                    // A malformed response restores the button and hides loading so the user can
                    // submit again.
                    view.setSubmitEnabled(true);
                    view.hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onSubmitError(String msg) {
                // Model-reported errors restore the button and show the message as a toast.
                view.hideLoading();
                view.setSubmitEnabled(true);
                ToastUtils.showShort(context, msg);
            }

            @Override
            public void onSubmitFinish() {
                // Shows the cart_no_result_offline string as a toast after restoring the button.
                view.hideLoading();
                view.setSubmitEnabled(true);
                ToastUtils.showShort(context, context.getString(R.string.cart_no_result_offline));
            }
        });
    }
}
