/*
 * Copies three views from an inflated layout into the fragment's package-visible fields and clears
 * them again. bind must run before the fragment touches those fields, and unbind sets each one
 * back to null so the fragment stops referencing the old views.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class AvailableCouponFragment$$ViewBinder<T extends com.norvalia.youxuan.controllers.AvailableCouponFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, and the quoted text names the target field for the error raised
    // when the id is absent from the layout.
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
