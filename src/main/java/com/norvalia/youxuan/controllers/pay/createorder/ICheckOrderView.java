package com.norvalia.youxuan.controllers.pay.createorder;

import com.norvalia.youxuan.callback.ChooseDataCallBack;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.models.shoppingcart.GoodsInCart;

import java.util.List;

/**
 * Contract the presenter drives. Amounts are passed as strings, either as received in the bill
 * info or from BigDecimal.toString. In showChooseDialog the third argument is the currently
 * selected entry; the presenter passes either the chosen discount or the delivery time.
 */
public interface ICheckOrderView {
    void showLoading();

    void hideLoading();

    void showContent();

    /**
     * Called on both load error and load finish, each followed by a message.
     */
    void showEmptyView();

    /**
     * setting coupon count
     */
    void setCouponCount(int couponCount);

    /**
     * show address
     */
    void showAddress(UserAddress address);

    /**
     * show goods list
     */
    void showGoodsList(List<GoodsInCart> goodsList);

    /**
     * Show goods total.
     */
    void showGoodsTotal(String goodsTotal);

    /**
     * Show voucher price.
     */
    void showVoucherPrice(String voucherPrice);

    /**
     * Show discount.
     */
    void showDiscount(String discount);

    /**
     * show shipping fee
     */
    void showShippingFee(String shippingFee);

    /**
     * Show freight price.
     */
    void showFreightPrice(String freightPrice);

    /**
     * Show total pay.
     */
    void showTotalPay(String totalPay);

    /**
     * Show final pay.
     */
    void showFinalPay(String finalPay);

    /**
     * hide/show choosed coupon price
     */
    void showCouponPrice(String finalPay);

    /**
     * Show delivery time
     */
    void showDeliveryTime(String deliveryTime);

    /**
     * Show choosed descountName
     */
    void showDescountName(String descount_name);

    /**
     * enable/disable delivery time
     */
    void setDeliveryTimeEnabled(boolean enabled);

    /**
     * Show message
     */
    void showMessage(String msg);

    /**
     * Pop up a dialog to choose ever-changeable data.
     */
    void showChooseDialog(String title, List<String> dataList, String deliveryTime, final ChooseDataCallBack callBack);

    /**
     * Pay by alipay
     */
    void payByAlipay();

    /**
     * Pay by wx pay
     */
    void payByWxpay();

    /**
     * Enable/disable voucher at check order activity
     */
    void setVoucherEnabled(boolean enabled);

    /**
     * enable/disable choose coupon action at check order activity
     */
    void setCouponEnabled(boolean enabled);

    /**
     * Show the pay result message
     */
    void showPayMessage(String payMessage);

    /**
     * Enable/disable the submit order button
     */
    void setSubmitEnabled(boolean submitEnable);

    /**
     * Mark whether a coupon is applied
     */
    void setCouponApplied(boolean isApplied);

    /**
     * enable/disable descount at check order activity
     */
    void setDescountEnabled(boolean descountEnabled);
}
