/*
 * Binds the three text views of a disabled-coupon row to the holder's fields and clears them again
 * on unbind. Each lookup is required, so a layout lacking one of the ids fails at bind time with a
 * message naming the missing field.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class AvailableCouponAdapter$DisableCouponViewHolder$$ViewBinder<T extends AvailableCouponAdapter.DisableCouponViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_coupon_denomination, "field 'amount'");
    target.amount = finder.castView(view, R.id.list_item_coupon_denomination, "field 'amount'");
    view = finder.findRequiredView(source, R.id.list_item_coupon_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.list_item_coupon_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.list_item_coupon_validity, "field 'validity'");
    target.validity = finder.castView(view, R.id.list_item_coupon_validity, "field 'validity'");
  }

  /**
   * Nulls every bound field so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.amount = null;
    target.desc = null;
    target.validity = null;
  }
}
