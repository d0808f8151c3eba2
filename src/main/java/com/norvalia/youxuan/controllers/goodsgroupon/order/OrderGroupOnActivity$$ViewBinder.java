/*
 * Looks up every view of the group-buy order screen that the activity keeps in a field, casts it
 * to that field's type and stores it on the activity, then attaches click handlers that call the
 * activity's handler methods. bind fills 38 fields and sets eight click listeners, two of them on
 * views that have no field. unbind sets the same 38 fields back to null. ButterKnife.bind in the
 * activity's initViews runs bind, so the fields can be used only after that call returns.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class OrderGroupOnActivity$$ViewBinder<T extends OrderGroupOnActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step reuses the local view variable, so a click listener must be attached right after its
   * own lookup, before the variable is reassigned to the next view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent from
    // the inflated layout; the description string is used only in that error message.
    view = finder.findRequiredView(source, R.id.order_groupon_loading, "field 'mLoadingLayout'");
    // castView checks that the found view matches the field's declared type, so a layout change
    // that swaps a widget class fails here rather than later in the activity.
    target.mLoadingLayout = finder.castView(view, R.id.order_groupon_loading, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_rules, "field 'mStepRulesLayout' and method 'stepRulesRootClicked'");
    target.mStepRulesLayout = finder.castView(view, R.id.order_groupon_rules, "field 'mStepRulesLayout'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a quick double tap runs the handler once; payNow depends on this to avoid
    // submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The handler does nothing, but setting a listener makes the panel clickable, so taps on
        // it are consumed and do not reach views beneath it.
        target.stepRulesRootClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.order_groupon_step_rules_layout, "field 'mStepRulesEntrance'");
    target.mStepRulesEntrance = finder.castView(view, R.id.order_groupon_step_rules_layout, "field 'mStepRulesEntrance'");
    // No listener is set for the coupon entrance here; the activity attaches its own in initViews,
    // after bind has filled this field.
    view = finder.findRequiredView(source, R.id.order_groupon_coupon_entrance, "field 'mCouponEntranceLayout'");
    target.mCouponEntranceLayout = finder.castView(view, R.id.order_groupon_coupon_entrance, "field 'mCouponEntranceLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_choose_address_layout, "field 'mChooseAddressLayout'");
    target.mChooseAddressLayout = finder.castView(view, R.id.order_groupon_choose_address_layout, "field 'mChooseAddressLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_create_address_layout, "field 'mCreateAddressLayout'");
    target.mCreateAddressLayout = finder.castView(view, R.id.order_groupon_create_address_layout, "field 'mCreateAddressLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_listview, "field 'mGoodsListView'");
    target.mGoodsListView = finder.castView(view, R.id.order_groupon_listview, "field 'mGoodsListView'");
    view = finder.findRequiredView(source, R.id.order_groupon_billing_earnest_layout, "field 'mBillEarnestLayout'");
    target.mBillEarnestLayout = finder.castView(view, R.id.order_groupon_billing_earnest_layout, "field 'mBillEarnestLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_billing_balance_layout, "field 'mBillBalanceLayout'");
    target.mBillBalanceLayout = finder.castView(view, R.id.order_groupon_billing_balance_layout, "field 'mBillBalanceLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_billing_discount_layout, "field 'mBillDiscountLayout'");
    target.mBillDiscountLayout = finder.castView(view, R.id.order_groupon_billing_discount_layout, "field 'mBillDiscountLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_billing_coupon_layout, "field 'mBillCouponLayout'");
    target.mBillCouponLayout = finder.castView(view, R.id.order_groupon_billing_coupon_layout, "field 'mBillCouponLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_billing_taxation_layout, "field 'mBillTaxationLayout'");
    target.mBillTaxationLayout = finder.castView(view, R.id.order_groupon_billing_taxation_layout, "field 'mBillTaxationLayout'");
    view = finder.findRequiredView(source, R.id.order_groupon_receiver_name, "field 'mReceiverName'");
    target.mReceiverName = finder.castView(view, R.id.order_groupon_receiver_name, "field 'mReceiverName'");
    view = finder.findRequiredView(source, R.id.order_groupon_receiver_address, "field 'mReceiverAddress'");
    target.mReceiverAddress = finder.castView(view, R.id.order_groupon_receiver_address, "field 'mReceiverAddress'");
    view = finder.findRequiredView(source, R.id.order_groupon_receiver_phone, "field 'mReceiverPhone'");
    target.mReceiverPhone = finder.castView(view, R.id.order_groupon_receiver_phone, "field 'mReceiverPhone'");
    view = finder.findRequiredView(source, R.id.order_groupon_coupon_available, "field 'mCouponAvailable'");
    target.mCouponAvailable = finder.castView(view, R.id.order_groupon_coupon_available, "field 'mCouponAvailable'");
    view = finder.findRequiredView(source, R.id.order_groupon_coupon_title, "field 'mCouponTitle'");
    target.mCouponTitle = finder.castView(view, R.id.order_groupon_coupon_title, "field 'mCouponTitle'");
    // The checkbox has no click handler; its checked state is read only when the order is
    // submitted.
    view = finder.findRequiredView(source, R.id.order_groupon_step_rules_checkbox, "field 'mStepRulesCheckBox'");
    target.mStepRulesCheckBox = finder.castView(view, R.id.order_groupon_step_rules_checkbox, "field 'mStepRulesCheckBox'");
    // The underlined rules text, not the checkbox, is what opens the rules panel through
    // checkStepRules.
    view = finder.findRequiredView(source, R.id.order_groupon_step_rules, "field 'mStepRules' and method 'checkStepRules'");
    target.mStepRules = finder.castView(view, R.id.order_groupon_step_rules, "field 'mStepRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.checkStepRules();
      }
    });
    view = finder.findRequiredView(source, R.id.order_groupon_total_price, "field 'mBillTotalPrice'");
    target.mBillTotalPrice = finder.castView(view, R.id.order_groupon_total_price, "field 'mBillTotalPrice'");
    view = finder.findRequiredView(source, R.id.order_groupon_earnest_key, "field 'mBillEarnestKey'");
    target.mBillEarnestKey = finder.castView(view, R.id.order_groupon_earnest_key, "field 'mBillEarnestKey'");
    view = finder.findRequiredView(source, R.id.order_groupon_earnest_value, "field 'mBillEarnestValue'");
    target.mBillEarnestValue = finder.castView(view, R.id.order_groupon_earnest_value, "field 'mBillEarnestValue'");
    view = finder.findRequiredView(source, R.id.order_groupon_balance_key, "field 'mBillBalanceKey'");
    target.mBillBalanceKey = finder.castView(view, R.id.order_groupon_balance_key, "field 'mBillBalanceKey'");
    view = finder.findRequiredView(source, R.id.order_groupon_balance_value, "field 'mBillBalanceValue'");
    target.mBillBalanceValue = finder.castView(view, R.id.order_groupon_balance_value, "field 'mBillBalanceValue'");
    view = finder.findRequiredView(source, R.id.order_groupon_discount_price, "field 'mBillDiscountPrice'");
    target.mBillDiscountPrice = finder.castView(view, R.id.order_groupon_discount_price, "field 'mBillDiscountPrice'");
    view = finder.findRequiredView(source, R.id.order_groupon_coupon_price, "field 'mBillCouponPrice'");
    target.mBillCouponPrice = finder.castView(view, R.id.order_groupon_coupon_price, "field 'mBillCouponPrice'");
    view = finder.findRequiredView(source, R.id.order_groupon_shipement_price, "field 'mBillShipmentPrice'");
    target.mBillShipmentPrice = finder.castView(view, R.id.order_groupon_shipement_price, "field 'mBillShipmentPrice'");
    view = finder.findRequiredView(source, R.id.order_groupon_taxation_price, "field 'mBillTaxationPrice'");
    target.mBillTaxationPrice = finder.castView(view, R.id.order_groupon_taxation_price, "field 'mBillTaxationPrice'");
    view = finder.findRequiredView(source, R.id.order_groupon_real_price, "field 'mBillRealPrice'");
    target.mBillRealPrice = finder.castView(view, R.id.order_groupon_real_price, "field 'mBillRealPrice'");
    view = finder.findRequiredView(source, R.id.order_groupon_real_money, "field 'mBillRealMoney'");
    target.mBillRealMoney = finder.castView(view, R.id.order_groupon_real_money, "field 'mBillRealMoney'");
    view = finder.findRequiredView(source, R.id.order_groupon_pay_money, "field 'mPayMoney'");
    target.mPayMoney = finder.castView(view, R.id.order_groupon_pay_money, "field 'mPayMoney'");
    // Each payment option calls its own method, and those methods keep the two options mutually
    // exclusive.
    view = finder.findRequiredView(source, R.id.order_groupon_alipay, "field 'mPayByAlipay' and method 'payByAlipay'");
    target.mPayByAlipay = finder.castView(view, R.id.order_groupon_alipay, "field 'mPayByAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.payByAlipay();
      }
    });
    view = finder.findRequiredView(source, R.id.order_groupon_wxpay, "field 'mPayByWxpay' and method 'payByWxpay'");
    target.mPayByWxpay = finder.castView(view, R.id.order_groupon_wxpay, "field 'mPayByWxpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.payByWxpay();
      }
    });
    view = finder.findRequiredView(source, R.id.order_groupon_extra_words, "field 'mPayMessage'");
    target.mPayMessage = finder.castView(view, R.id.order_groupon_extra_words, "field 'mPayMessage'");
    view = finder.findRequiredView(source, R.id.checkorder_contentview, "field 'mContentview'");
    target.mContentview = finder.castView(view, R.id.checkorder_contentview, "field 'mContentview'");
    view = finder.findRequiredView(source, R.id.order_groupon_sendtime_layout, "field 'mSendTimeLayout' and method 'selectDelvieryTime'");
    target.mSendTimeLayout = finder.castView(view, R.id.order_groupon_sendtime_layout, "field 'mSendTimeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectDelvieryTime();
      }
    });
    view = finder.findRequiredView(source, R.id.order_groupon_sendtime, "field 'mSendTime'");
    target.mSendTime = finder.castView(view, R.id.order_groupon_sendtime, "field 'mSendTime'");
    // The submit button is the only view whose click leads to an order update (payNow).
    view = finder.findRequiredView(source, R.id.order_groupon_submit, "field 'mSubmitButton' and method 'payNow'");
    target.mSubmitButton = finder.castView(view, R.id.order_groupon_submit, "field 'mSubmitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.payNow();
      }
    });
    // The close button and the address row get listeners but no fields, so unbind below leaves
    // them untouched.
    view = finder.findRequiredView(source, R.id.order_groupon_step_rules_close, "method 'closeStepRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.closeStepRules();
      }
    });
    // Taps on the address row go to chooseAddress, which decides between reloading the address and
    // loading fee information.
    view = finder.findRequiredView(source, R.id.order_groupon_address_layout, "method 'chooseAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chooseAddress();
      }
    });
  }

  /**
   * Clears every field that bind assigned, so the activity no longer holds these views; the click
   * listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mLoadingLayout = null;
    target.mStepRulesLayout = null;
    target.mStepRulesEntrance = null;
    target.mCouponEntranceLayout = null;
    target.mChooseAddressLayout = null;
    target.mCreateAddressLayout = null;
    target.mGoodsListView = null;
    target.mBillEarnestLayout = null;
    target.mBillBalanceLayout = null;
    target.mBillDiscountLayout = null;
    target.mBillCouponLayout = null;
    target.mBillTaxationLayout = null;
    target.mReceiverName = null;
    target.mReceiverAddress = null;
    target.mReceiverPhone = null;
    target.mCouponAvailable = null;
    target.mCouponTitle = null;
    target.mStepRulesCheckBox = null;
    target.mStepRules = null;
    target.mBillTotalPrice = null;
    target.mBillEarnestKey = null;
    target.mBillEarnestValue = null;
    target.mBillBalanceKey = null;
    target.mBillBalanceValue = null;
    target.mBillDiscountPrice = null;
    target.mBillCouponPrice = null;
    target.mBillShipmentPrice = null;
    target.mBillTaxationPrice = null;
    target.mBillRealPrice = null;
    target.mBillRealMoney = null;
    target.mPayMoney = null;
    target.mPayByAlipay = null;
    target.mPayByWxpay = null;
    target.mPayMessage = null;
    target.mContentview = null;
    target.mSendTimeLayout = null;
    target.mSendTime = null;
    target.mSubmitButton = null;
  }
}
