/*
 * Connects the three views of AvailableCouponFragment's layout to its fields by id. bind looks up
 * each view as required and casts it to the field's type. unbind clears the same fields so the
 * fragment stops holding the views.
 */
package com.norvalia.youxuan.controllers.main.me.coupon;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

// Generated code from Butter Knife. Do not modify!
public class AvailableCouponFragment$$ViewBinder<T extends com.norvalia.youxuan.controllers.main.me.coupon.AvailableCouponFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is missing from the inflated layout, the finder fails here instead of leaving the
    // field null.
    view = finder.findRequiredView(source, R.id.available_coupon_recyclerview, "field 'mCouponRecyclerView'");
    target.mCouponRecyclerView = finder.castView(view, R.id.available_coupon_recyclerview, "field 'mCouponRecyclerView'");
    view = finder.findRequiredView(source, R.id.available_coupon_loading, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.available_coupon_loading, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.available_coupon_no_result, "field 'mNoResultHint'");
    target.mNoResultHint = finder.castView(view, R.id.available_coupon_no_result, "field 'mNoResultHint'");
  }

  @Override public void unbind(T target) {
    target.mCouponRecyclerView = null;
    target.mLoadingLayout = null;
    target.mNoResultHint = null;
  }
}
