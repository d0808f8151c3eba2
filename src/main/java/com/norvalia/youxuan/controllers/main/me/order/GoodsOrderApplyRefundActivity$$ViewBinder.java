/*
 * Connects the refund-request activity to its layout: each required view is looked up by id and
 * cast into the matching field on the target. Taps on the reason text, the service hotline and the
 * submit button are forwarded to the activity's handlers through debounced click listeners. bind
 * must run after the layout is set, because findRequiredView throws when an id is missing from the
 * view tree. unbind clears the five field references but leaves the listeners attached to the
 * views.
 */
package com.norvalia.youxuan.controllers.main.me.order;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class GoodsOrderApplyRefundActivity$$ViewBinder<T extends GoodsOrderApplyRefundActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The reason view is both a field and a click target, so the one lookup feeds both the cast
    // and the listener.
    view = finder.findRequiredView(source, R.id.apply_refund_why_textview, "field 'mReasonTx' and method 'onChooseReason'");
    target.mReasonTx = finder.castView(view, R.id.apply_refund_why_textview, "field 'mReasonTx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseReason();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_refund_money_edittext, "field 'mPriceTx'");
    target.mPriceTx = finder.castView(view, R.id.apply_refund_money_edittext, "field 'mPriceTx'");
    view = finder.findRequiredView(source, R.id.apply_refund_goods_num_edittext, "field 'mGoodsNumTx'");
    target.mGoodsNumTx = finder.castView(view, R.id.apply_refund_goods_num_edittext, "field 'mGoodsNumTx'");
    view = finder.findRequiredView(source, R.id.apply_refund_goods_layout, "field 'mGoodsNumLayout'");
    target.mGoodsNumLayout = finder.castView(view, R.id.apply_refund_goods_layout, "field 'mGoodsNumLayout'");
    view = finder.findRequiredView(source, R.id.apply_refund_buyer_message, "field 'mBuyerMessage'");
    target.mBuyerMessage = finder.castView(view, R.id.apply_refund_buyer_message, "field 'mBuyerMessage'");
    // The hotline and submit views are looked up only to attach listeners; no field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.mine_service_hotline, "method 'onCallService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallService();
      }
    });
    view = finder.findRequiredView(source, R.id.submit_apply_refund_button, "method 'onSubmitRefundOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitRefundOrder();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are nulled, so the activity no longer holds the views after
    // unbind.
    target.mReasonTx = null;
    target.mPriceTx = null;
    target.mGoodsNumTx = null;
    target.mGoodsNumLayout = null;
    target.mBuyerMessage = null;
  }
}
