/*
 * Connects CheckOrderActivity to its inflated layout. bind looks up each required view by id in
 * the given source, casts it to the type of the matching field on the target and stores it there.
 * For seven of those views it also attaches a debounced click listener that calls a handler method
 * on the same target. unbind clears every field that bind filled. bind must run after the target's
 * layout is set, since every lookup is required and a missing view is not tolerated.
 */
package com.norvalia.youxuan.controllers.pay.createorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * Generic over T so the same binder serves CheckOrderActivity and any subclass. It writes the
 * activity's package-visible fields directly, which is why those fields cannot be private.
 */
public class CheckOrderActivity$$ViewBinder<T extends CheckOrderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup. For views with a handler, the listener is
   * attached right after the cast, while view still refers to that element; moving a
   * setOnClickListener call below the next lookup would wire it to the wrong view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the failure message. It names both the field and the
    // handler, so a missing id in the layout points straight at what depends on it.
    view = finder.findRequiredView(source, R.id.goods_checklist_coupon_layout, "field 'mAvaidCuponLayout' and method 'chooseCupon'");
    // castView converts to the field's declared type through generic inference. If the layout
    // element has an incompatible class, the failure names the field instead of surfacing later as
    // a bare cast error at some use site.
    target.mAvaidCuponLayout = finder.castView(view, R.id.goods_checklist_coupon_layout, "field 'mAvaidCuponLayout'");
    // DebouncingOnClickListener shares one enable flag across all debounced listeners and
    // re-enables it with a post to the main thread. A rapid double tap, even across two different
    // views here, therefore reaches the target only once before the posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.chooseCupon();
      }
    });
    // Views from here up to the next handler are display-only: each gets a field but no listener.
    view = finder.findRequiredView(source, R.id.checkorder_loadingview, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.checkorder_loadingview, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.checkorder_contentview, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.checkorder_contentview, "field 'mContentLayout'");
    view = finder.findRequiredView(source, R.id.goods_checklist_address_layout, "field 'mAddressLayout'");
    target.mAddressLayout = finder.castView(view, R.id.goods_checklist_address_layout, "field 'mAddressLayout'");
    view = finder.findRequiredView(source, R.id.goods_checklist_create_layout, "field 'mCreateAddressLayout'");
    target.mCreateAddressLayout = finder.castView(view, R.id.goods_checklist_create_layout, "field 'mCreateAddressLayout'");
    view = finder.findRequiredView(source, R.id.goods_checklist_receiver_name, "field 'mReceiverName'");
    target.mReceiverName = finder.castView(view, R.id.goods_checklist_receiver_name, "field 'mReceiverName'");
    view = finder.findRequiredView(source, R.id.goods_checklist_receiver_phone, "field 'mReceiverPhone'");
    target.mReceiverPhone = finder.castView(view, R.id.goods_checklist_receiver_phone, "field 'mReceiverPhone'");
    view = finder.findRequiredView(source, R.id.goods_checklist_receiver_address, "field 'mReceiverAddress'");
    target.mReceiverAddress = finder.castView(view, R.id.goods_checklist_receiver_address, "field 'mReceiverAddress'");
    view = finder.findRequiredView(source, R.id.goods_checklist_listview, "field 'mGoodsListView'");
    target.mGoodsListView = finder.castView(view, R.id.goods_checklist_listview, "field 'mGoodsListView'");
    view = finder.findRequiredView(source, R.id.goods_checklist_goodsprice, "field 'mGoodsPrice'");
    target.mGoodsPrice = finder.castView(view, R.id.goods_checklist_goodsprice, "field 'mGoodsPrice'");
    view = finder.findRequiredView(source, R.id.goods_checklist_coupon_price, "field 'mCuponPrice'");
    target.mCuponPrice = finder.castView(view, R.id.goods_checklist_coupon_price, "field 'mCuponPrice'");
    view = finder.findRequiredView(source, R.id.goods_checklist_shipfee, "field 'mShipFee'");
    target.mShipFee = finder.castView(view, R.id.goods_checklist_shipfee, "field 'mShipFee'");
    view = finder.findRequiredView(source, R.id.goods_checklist_shipfee_txt, "field 'mShipTxt'");
    target.mShipTxt = finder.castView(view, R.id.goods_checklist_shipfee_txt, "field 'mShipTxt'");
    view = finder.findRequiredView(source, R.id.goods_checklist_totalprice, "field 'mTotalPrice'");
    target.mTotalPrice = finder.castView(view, R.id.goods_checklist_totalprice, "field 'mTotalPrice'");
    view = finder.findRequiredView(source, R.id.goods_checklist_coupon_title, "field 'mCuponTitle'");
    target.mCuponTitle = finder.castView(view, R.id.goods_checklist_coupon_title, "field 'mCuponTitle'");
    view = finder.findRequiredView(source, R.id.goods_checklist_coupon_available, "field 'mCouponAvailable'");
    target.mCouponAvailable = finder.castView(view, R.id.goods_checklist_coupon_available, "field 'mCouponAvailable'");
    view = finder.findRequiredView(source, R.id.goods_checklist_discount, "field 'mDiscountPrice'");
    target.mDiscountPrice = finder.castView(view, R.id.goods_checklist_discount, "field 'mDiscountPrice'");
    view = finder.findRequiredView(source, R.id.goods_checklist_discount_layout, "field 'mDiscountPriceLayout'");
    target.mDiscountPriceLayout = finder.castView(view, R.id.goods_checklist_discount_layout, "field 'mDiscountPriceLayout'");
    // The submit button gets both a field, so the activity can enable or disable it, and a
    // debounced handler.
    view = finder.findRequiredView(source, R.id.goods_checklist_submit, "field 'mSubmitOrderButton' and method 'submitOrder'");
    target.mSubmitOrderButton = finder.castView(view, R.id.goods_checklist_submit, "field 'mSubmitOrderButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submitOrder();
      }
    });
    view = finder.findRequiredView(source, R.id.function_layout, "field 'mFunctionLayout' and method 'chooseFunction'");
    target.mFunctionLayout = finder.castView(view, R.id.function_layout, "field 'mFunctionLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.chooseFunction();
      }
    });
    view = finder.findRequiredView(source, R.id.function_content, "field 'mFunctionText'");
    target.mFunctionText = finder.castView(view, R.id.function_content, "field 'mFunctionText'");
    view = finder.findRequiredView(source, R.id.checkoder_totalprice, "field 'mTotalAmountPrice'");
    target.mTotalAmountPrice = finder.castView(view, R.id.checkoder_totalprice, "field 'mTotalAmountPrice'");
    view = finder.findRequiredView(source, R.id.checkorder_receiver_time, "field 'mGetTimeText'");
    target.mGetTimeText = finder.castView(view, R.id.checkorder_receiver_time, "field 'mGetTimeText'");
    view = finder.findRequiredView(source, R.id.checkorder_buyer_advice, "field 'mBuyerMessage'");
    target.mBuyerMessage = finder.castView(view, R.id.checkorder_buyer_advice, "field 'mBuyerMessage'");
    view = finder.findRequiredView(source, R.id.checkorder_sendtime_layout, "field 'mSendTimeLayout' and method 'chooseReceiveTime'");
    target.mSendTimeLayout = finder.castView(view, R.id.checkorder_sendtime_layout, "field 'mSendTimeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.chooseReceiveTime();
      }
    });
    view = finder.findRequiredView(source, R.id.checkorder_cupon_layout, "field 'mCuponLayout'");
    target.mCuponLayout = finder.castView(view, R.id.checkorder_cupon_layout, "field 'mCuponLayout'");
    // Each payment choice is bound as both a field and a handler; the handlers themselves keep the
    // two checked states exclusive.
    view = finder.findRequiredView(source, R.id.pay_for_order_alipay, "field 'mPayByAlipay' and method 'payByAlipay'");
    target.mPayByAlipay = finder.castView(view, R.id.pay_for_order_alipay, "field 'mPayByAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.payByAlipay();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_for_order_wxpay, "field 'mPayByWxpay' and method 'payByWxpay'");
    target.mPayByWxpay = finder.castView(view, R.id.pay_for_order_wxpay, "field 'mPayByWxpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.payByWxpay();
      }
    });
    // This layout is bound only for its click and no field receives it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.goods_checklist_choose_address_layout, "method 'chooseAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.chooseAddress();
      }
    });
  }

  /**
   * Sets to null each of the 28 fields that bind assigned, so the target no longer references the
   * views after teardown. The listeners stay attached to the views themselves, and any later code
   * that reads one of these fields gets null.
   */
  @Override public void unbind(T target) {
    target.mAvaidCuponLayout = null;
    target.mLoadingLayout = null;
    target.mContentLayout = null;
    target.mAddressLayout = null;
    target.mCreateAddressLayout = null;
    target.mReceiverName = null;
    target.mReceiverPhone = null;
    target.mReceiverAddress = null;
    target.mGoodsListView = null;
    target.mGoodsPrice = null;
    target.mCuponPrice = null;
    target.mShipFee = null;
    target.mShipTxt = null;
    target.mTotalPrice = null;
    target.mCuponTitle = null;
    target.mCouponAvailable = null;
    target.mDiscountPrice = null;
    target.mDiscountPriceLayout = null;
    target.mSubmitOrderButton = null;
    target.mFunctionLayout = null;
    target.mFunctionText = null;
    target.mTotalAmountPrice = null;
    target.mGetTimeText = null;
    target.mBuyerMessage = null;
    target.mSendTimeLayout = null;
    target.mCuponLayout = null;
    target.mPayByAlipay = null;
    target.mPayByWxpay = null;
  }
}
