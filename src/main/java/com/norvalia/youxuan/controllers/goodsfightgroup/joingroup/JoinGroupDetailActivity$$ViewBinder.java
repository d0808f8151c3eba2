/*
 * Binds the join-group detail screen's views and click handlers onto an activity instance, in the
 * ButterKnife generated-binder style. bind looks up each view by id in the source, casts it to the
 * field's type and stores it on the target. It also wires three debounced click listeners that
 * call the target's share, action and more-groups methods. unbind clears the stored view fields,
 * so the activity no longer holds them after unbinding. The quoted strings passed with each lookup
 * only describe the field or method in the library's error messages.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * The generic bound T lets the binder work on JoinGroupDetailActivity or a subclass, and it writes
 * the package-private fields directly.
 */
public class JoinGroupDetailActivity$$ViewBinder<T extends JoinGroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.joingroup_time_layout, "field 'mTimeLayout'");
    target.mTimeLayout = finder.castView(view, R.id.joingroup_time_layout, "field 'mTimeLayout'");
    view = finder.findRequiredView(source, R.id.joingroup_tuan_tips, "field 'mTuanTips'");
    target.mTuanTips = finder.castView(view, R.id.joingroup_tuan_tips, "field 'mTuanTips'");
    view = finder.findRequiredView(source, R.id.joingroup_loading, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.joingroup_loading, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.joingroup_contentview, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.joingroup_contentview, "field 'mContentLayout'");
    view = finder.findRequiredView(source, R.id.joingroup_open_layout, "field 'mOpenGroupLayout'");
    target.mOpenGroupLayout = finder.castView(view, R.id.joingroup_open_layout, "field 'mOpenGroupLayout'");
    view = finder.findRequiredView(source, R.id.joingroup_open_tx, "field 'mOpenTx'");
    target.mOpenTx = finder.castView(view, R.id.joingroup_open_tx, "field 'mOpenTx'");
    view = finder.findRequiredView(source, R.id.joingroup_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.joingroup_swipe_layout, "field 'mSwipeRefreshLayout'");
    // The share bar is both stored in a field and given a click listener, so one lookup serves
    // both, and the description names both uses.
    view = finder.findRequiredView(source, R.id.main_topbar_share, "field 'mShareLayout' and method 'clickShareButton'");
    target.mShareLayout = finder.castView(view, R.id.main_topbar_share, "field 'mShareLayout'");
    // A DebouncingOnClickListener runs doClick instead of onClick, so the target method is reached
    // only through the library's repeated-click filtering.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickShareButton();
      }
    });
    view = finder.findRequiredView(source, R.id.joingroup_goods_img, "field 'mGoodsImg'");
    target.mGoodsImg = finder.castView(view, R.id.joingroup_goods_img, "field 'mGoodsImg'");
    view = finder.findRequiredView(source, R.id.joingroup_goods_title, "field 'mGoodsTitle'");
    target.mGoodsTitle = finder.castView(view, R.id.joingroup_goods_title, "field 'mGoodsTitle'");
    view = finder.findRequiredView(source, R.id.joingroup_tuan_num, "field 'mTuanNum'");
    target.mTuanNum = finder.castView(view, R.id.joingroup_tuan_num, "field 'mTuanNum'");
    view = finder.findRequiredView(source, R.id.joingroup_tuan_price, "field 'mTuanPrice'");
    target.mTuanPrice = finder.castView(view, R.id.joingroup_tuan_price, "field 'mTuanPrice'");
    view = finder.findRequiredView(source, R.id.joingroup_users_layout, "field 'mUserHeadLayout'");
    target.mUserHeadLayout = finder.castView(view, R.id.joingroup_users_layout, "field 'mUserHeadLayout'");
    // The action button follows the same pattern as the share bar; clickActionButton reads the
    // activity's current actionType, so the listener itself carries no state.
    view = finder.findRequiredView(source, R.id.fightgroup_action, "field 'mActionButton' and method 'clickActionButton'");
    target.mActionButton = finder.castView(view, R.id.fightgroup_action, "field 'mActionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickActionButton();
      }
    });
    view = finder.findRequiredView(source, R.id.joingroup_surplse_count, "field 'mTipsCount'");
    target.mTipsCount = finder.castView(view, R.id.joingroup_surplse_count, "field 'mTipsCount'");
    view = finder.findRequiredView(source, R.id.joingroup_joinimg, "field 'mJoinImg'");
    target.mJoinImg = finder.castView(view, R.id.joingroup_joinimg, "field 'mJoinImg'");
    view = finder.findRequiredView(source, R.id.joingroup_groups_recyclerview, "field 'mGroupsRecyclerView'");
    target.mGroupsRecyclerView = finder.castView(view, R.id.joingroup_groups_recyclerview, "field 'mGroupsRecyclerView'");
    view = finder.findRequiredView(source, R.id.joingroup_scrollview, "field 'mScrollview'");
    target.mScrollview = finder.castView(view, R.id.joingroup_scrollview, "field 'mScrollview'");
    view = finder.findRequiredView(source, R.id.joingroup_hours, "field 'mHour'");
    target.mHour = finder.castView(view, R.id.joingroup_hours, "field 'mHour'");
    view = finder.findRequiredView(source, R.id.joingroup_minutes, "field 'mMinute'");
    target.mMinute = finder.castView(view, R.id.joingroup_minutes, "field 'mMinute'");
    view = finder.findRequiredView(source, R.id.joingroup_second, "field 'mSecond'");
    target.mSecond = finder.castView(view, R.id.joingroup_second, "field 'mSecond'");
    // The more-groups view is only given a click listener and is never stored, which is why unbind
    // has no matching line for it.
    view = finder.findRequiredView(source, R.id.fightgroup_more_groups, "method 'clickMoreGroupButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickMoreGroupButton();
      }
    });
  }

  /**
   * This sets the 21 stored view fields to null; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.mTimeLayout = null;
    target.mTuanTips = null;
    target.mLoadingLayout = null;
    target.mContentLayout = null;
    target.mOpenGroupLayout = null;
    target.mOpenTx = null;
    target.mSwipeRefreshLayout = null;
    target.mShareLayout = null;
    target.mGoodsImg = null;
    target.mGoodsTitle = null;
    target.mTuanNum = null;
    target.mTuanPrice = null;
    target.mUserHeadLayout = null;
    target.mActionButton = null;
    target.mTipsCount = null;
    target.mJoinImg = null;
    target.mGroupsRecyclerView = null;
    target.mScrollview = null;
    target.mHour = null;
    target.mMinute = null;
    target.mSecond = null;
  }
}
