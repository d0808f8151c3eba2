/*
 * Declares the operations of a presenter for the group-buy order screen. They cover startup,
 * refresh and validity checks; loading address, coupons, delivery times, fees and pre-pay data;
 * applying a chosen coupon or address; and submitting the order. Payment goes through payByAlipay
 * or payByWechat, the result comes back through onPayResult and activity results, and messages and
 * order-state flags are pushed to the screen.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import android.content.Intent;

import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.groupon.GroupOnOrderReqParam;
import com.norvalia.youxuan.models.pay.AliPayParams;
import com.norvalia.youxuan.models.pay.WxPayParams;

public interface OrderGroupOnPresenter {

    void init();

    void setPayType(int payType);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void applyCoupon(Coupon coupon);

    void applyAddress(CreateOrderAddress address);

    void updateAddress(UserAddress userAddress, boolean replace);

    void submitOrder(GroupOnOrderReqParam param);

    void payByAlipay(AliPayParams params);

    void payByWechat(WxPayParams params);

    void onPayResult(String payResult, Intent data);

    void showMessage(String msg, boolean isCouponVerifyFail);

    void updateOrderState(boolean isTuanCoupon, boolean isTuanStep, boolean needIdCard,
                          String infoDetail8, String tuanId);

    boolean isValid();

    void loadAddress();

    void loadCoupons();

    void loadDeliveryTime();

    void loadFeeInfo();

    void loadPrePayInfo();

    void refresh();
}
