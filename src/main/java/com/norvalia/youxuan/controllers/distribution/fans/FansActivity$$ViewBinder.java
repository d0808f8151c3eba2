/*
 * Wires FansActivity's indicator, pager and title fields to their views and sends top-bar back
 * taps to backButtonAction. unbind clears the three fields so the activity no longer holds those
 * views.
 */
package com.norvalia.youxuan.controllers.distribution.fans;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;
import com.viewpagerindicator.TabPageIndicator;

public class FansActivity$$ViewBinder<T extends FansActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, naming the field in its
    // message. castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.fans_indicator, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, R.id.fans_indicator, "field 'mPageIndicator'");
    view = finder.findRequiredView(source, R.id.fans_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.fans_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.main_topbar_title, "field 'mPageTitle'");
    target.mPageTitle = finder.castView(view, R.id.main_topbar_title, "field 'mPageTitle'");
    view = finder.findRequiredView(source, R.id.main_topbar_back, "method 'backButtonAction'");
    // The debouncing listener drops rapid repeat taps, so backButtonAction is not run twice for
    // one quick double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.backButtonAction();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mPageIndicator = null;
    target.mViewPager = null;
    target.mPageTitle = null;
  }
}
