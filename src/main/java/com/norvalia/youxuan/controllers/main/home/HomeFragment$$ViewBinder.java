/*
 * Binds HomeFragment's annotated fields and click handlers to views found in the given source, and
 * clears those fields again on unbind. Every view is looked up as required, so a missing id fails
 * at bind time, with the quoted field or method name in the message.
 */
package com.norvalia.youxuan.controllers.main.home;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.home_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.home_loading, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.home_loading, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.home_no_result_content, "field 'mOfflineHint'");
    target.mOfflineHint = finder.castView(view, R.id.home_no_result_content, "field 'mOfflineHint'");
    view = finder.findRequiredView(source, R.id.home_viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.home_viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.home_pager_titles, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, R.id.home_pager_titles, "field 'mPageIndicator'");
    // One view both fills mFAB and receives the navigate2Gift click handler, so the description
    // names both uses.
    view = finder.findRequiredView(source, R.id.home_gift_for_news, "field 'mFAB' and method 'navigate2Gift'");
    target.mFAB = finder.castView(view, R.id.home_gift_for_news, "field 'mFAB'");
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment method.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.navigate2Gift();
        }
      });
    // The retry button has no field; only its click handler is bound, and it calls reload.
    view = finder.findRequiredView(source, R.id.home_no_result_operation, "method 'reload'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View v
        ) {
          target.reload();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mLoadingBar = null;
    target.mOfflineHint = null;
    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mFAB = null;
  }
}
