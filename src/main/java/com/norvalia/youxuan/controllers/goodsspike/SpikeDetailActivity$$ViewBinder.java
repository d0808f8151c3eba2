/*
 * Butter Knife view binder for SpikeDetailActivity. bind finds each of the activity's eight bound
 * views by resource id in source, casts it to the field's type and stores it in that field. unbind
 * clears the same eight fields. findRequiredView fails when a view is missing, using the quoted
 * field name in its message, so bind has to run after the layout holding these ids is in place.
 */
package com.norvalia.youxuan.controllers.goodsspike;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class SpikeDetailActivity$$ViewBinder<T extends SpikeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spike_detail_pullToNextLayout, "field 'pullToNextLayout'");
    target.pullToNextLayout = finder.castView(view, R.id.spike_detail_pullToNextLayout, "field 'pullToNextLayout'");
    view = finder.findRequiredView(source, R.id.main_topbar_share, "field 'mShareButton'");
    target.mShareButton = finder.castView(view, R.id.main_topbar_share, "field 'mShareButton'");
    view = finder.findRequiredView(source, R.id.spike_detail_loading, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.spike_detail_loading, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.spike_detail_buynow, "field 'mBuyNowButton'");
    target.mBuyNowButton = finder.castView(view, R.id.spike_detail_buynow, "field 'mBuyNowButton'");
    view = finder.findRequiredView(source, R.id.spike_detail_timecount_hint, "field 'mTimerCountHint'");
    target.mTimerCountHint = finder.castView(view, R.id.spike_detail_timecount_hint, "field 'mTimerCountHint'");
    view = finder.findRequiredView(source, R.id.spike_detail_timecount, "field 'mTimerCountText'");
    target.mTimerCountText = finder.castView(view, R.id.spike_detail_timecount, "field 'mTimerCountText'");
    view = finder.findRequiredView(source, R.id.goods_detail_line, "field 'mTopbarLine'");
    // mTopbarLine is declared as a plain View, so the found view is assigned directly without
    // castView.
    target.mTopbarLine = view;
    view = finder.findRequiredView(source, R.id.main_top_bar, "field 'mTopbar'");
    target.mTopbar = finder.castView(view, R.id.main_top_bar, "field 'mTopbar'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding on to its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.pullToNextLayout = null;
    target.mShareButton = null;
    target.mLoadingLayout = null;
    target.mBuyNowButton = null;
    target.mTimerCountHint = null;
    target.mTimerCountText = null;
    target.mTopbarLine = null;
    target.mTopbar = null;
  }
}
