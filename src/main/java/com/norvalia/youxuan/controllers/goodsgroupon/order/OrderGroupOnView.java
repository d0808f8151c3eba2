/*
 * Callbacks the group-buy checkout presenter uses to drive the page. They cover show and hide
 * toggles for loading, step rules, the coupon entrance and the delivery time, plus the address,
 * goods and billing to display. They also carry coupon state, the pay amount and whether submit is
 * enabled.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import com.norvalia.youxuan.models.Coupon;
import com.norvalia.youxuan.models.CreateOrderAddress;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;

import java.util.List;

/**
 * 拼团结算页面
 */
public interface OrderGroupOnView {

    void showLoading();

    void hideLoading();

    void showStepRules();

    void hideStepRules();

    void showStepRulesEntrance();

    void hideStepRulesEntrance();

    void showCouponEntrance();

    void hideCouponEntrance();

    void hideSendTime();

    void showToast(String text);

    void submitDeliveryTime(String time, boolean state);

    /**
     * setPrePayRes and showBilling both take the same PrePayRes type nested in
     * OrderGroupOnDataProcessorImpl.
     */
    void setPrePayRes(OrderGroupOnDataProcessorImpl.PrePayRes prePayRes);

    void showCreatedAddress(CreateOrderAddress address);

    void showUserAddress(UserAddress address, boolean nameOnly);

    void showSendTime(String timestamp);

    void showCreateAddress();

    void showGoods(List<GoodsInCart> goods);

    void showBilling(OrderGroupOnDataProcessorImpl.PrePayRes info);

    void applyCoupon(Coupon coupon);

    void clearCoupon();

    void showCouponCount(int couponCount);

    /**
     * The price and the coupon amount arrive as preformatted strings.
     */
    void showPayMoney(String price, String couponMoney);

    void setSubmitEnabled(boolean enabled);
}
