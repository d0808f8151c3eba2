/*
 * Wires up a selectable coupon row. It binds the check mark, the three text views and the row root
 * to the holder, then makes a click on the root call the holder's toggle method. Unbind drops the
 * view references but leaves the click listener on the root.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class AvailableCouponAdapter$EnableCouponViewHolder$$ViewBinder<T extends AvailableCouponAdapter.EnableCouponViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_coupon_check, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.list_item_coupon_check, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.list_item_coupon_denomination, "field 'amount'");
    target.amount = finder.castView(view, R.id.list_item_coupon_denomination, "field 'amount'");
    view = finder.findRequiredView(source, R.id.list_item_coupon_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.list_item_coupon_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.list_item_coupon_validity, "field 'validity'");
    target.validity = finder.castView(view, R.id.list_item_coupon_validity, "field 'validity'");
    // The root id is looked up once and serves both the rootview field and the click handler,
    // which is why the message names both.
    view = finder.findRequiredView(source, R.id.list_item_coupon_root, "field 'rootview' and method 'OnItemClicked'");
    target.rootview = finder.castView(view, R.id.list_item_coupon_root, "field 'rootview'");
    // The debouncing listener filters out rapid repeat clicks, so a quick double tap is not
    // handled as two separate toggles of the same coupon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.OnItemClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.checkbox = null;
    target.amount = null;
    target.desc = null;
    target.validity = null;
    target.rootview = null;
  }
}
