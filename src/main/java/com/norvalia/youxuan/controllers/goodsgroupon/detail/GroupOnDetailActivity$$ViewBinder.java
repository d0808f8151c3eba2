/*
 * Binds GroupOnDetailActivity's annotated fields and click handlers to views found by id in a
 * source, and clears those fields in unbind. bind must run before the activity touches any bound
 * field. unbind drops the field references but leaves the click listeners in place.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class GroupOnDetailActivity$$ViewBinder<T extends GroupOnDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every view
    // listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.groupon_detail_drag_layout, "field 'mDragLayout'");
    target.mDragLayout = finder.castView(view, R.id.groupon_detail_drag_layout, "field 'mDragLayout'");
    view = finder.findRequiredView(source, R.id.groupon_detail_loading, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.groupon_detail_loading, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.main_topbar_share, "field 'mShareLayout'");
    target.mShareLayout = finder.castView(view, R.id.main_topbar_share, "field 'mShareLayout'");
    // One lookup serves both the field and the buy handler; DebouncingOnClickListener ignores
    // clicks arriving too soon after a previous one.
    view = finder.findRequiredView(source, R.id.groupon_detail_buynow, "field 'mBuyNowButton' and method 'buy'");
    target.mBuyNowButton = finder.castView(view, R.id.groupon_detail_buynow, "field 'mBuyNowButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.buy();
      }
    });
    view = finder.findRequiredView(source, R.id.groupon_detail_invite_friend, "field 'mInviteFriend' and method 'share'");
    target.mInviteFriend = finder.castView(view, R.id.groupon_detail_invite_friend, "field 'mInviteFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.goods_detail_line, "field 'mTopBarLine'");
    // Assigned without castView because the field is declared as a plain View.
    target.mTopBarLine = view;
    view = finder.findRequiredView(source, R.id.main_top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.main_top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.main_topbar_title, "field 'mPageTitle'");
    target.mPageTitle = finder.castView(view, R.id.main_topbar_title, "field 'mPageTitle'");
    view = finder.findRequiredView(source, R.id.groupon_detail_operation_bar, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.groupon_detail_operation_bar, "field 'mBottomBar'");
    // Only a click handler is bound here, so unbind has nothing to clear for this view.
    view = finder.findRequiredView(source, R.id.main_topbar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Nulls the nine bound fields; the listeners set in bind still hold the target.
   */
  @Override public void unbind(T target) {
    target.mDragLayout = null;
    target.mLoadingLayout = null;
    target.mShareLayout = null;
    target.mBuyNowButton = null;
    target.mInviteFriend = null;
    target.mTopBarLine = null;
    target.mTopBar = null;
    target.mPageTitle = null;
    target.mBottomBar = null;
  }
}
