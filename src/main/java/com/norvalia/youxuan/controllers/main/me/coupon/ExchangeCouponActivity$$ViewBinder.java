/*
 * ButterKnife binder for ExchangeCouponActivity: bind sets mExchangeInput and makes the exchange
 * button call onExchangeClicked through a debouncing listener, and unbind clears the field.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ExchangeCouponActivity$$ViewBinder<T extends ExchangeCouponActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description if the view is not in the layout.
    target.mExchangeInput = finder.castView((View) finder.findRequiredView(source, R.id.exchange_coupon_input, "field 'mExchangeInput'"), R.id.exchange_coupon_input, "field 'mExchangeInput'");
    ((View) finder.findRequiredView(source, R.id.exchange_coupon_action, "method 'onExchangeClicked'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onExchangeClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mExchangeInput = null;
  }
}
