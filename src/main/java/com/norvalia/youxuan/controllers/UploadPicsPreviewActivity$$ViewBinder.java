/*
 * Connects an UploadPicsPreviewActivity to its layout. bind looks up the pager and indicator by
 * id, casts them into the activity's fields, and attaches a click listener to the delete view that
 * calls onActionDelClicked. unbind clears the two view fields but does not remove that listener.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class UploadPicsPreviewActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.UploadPicsPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.upload_pics_preview_viewpager, "field 'mViewPager'");
    target.mViewPager = (HackyViewPager) finder.castView(view, R.id.upload_pics_preview_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.upload_pics_preview_indicator, "field 'mPagerIndicator'");
    target.mPagerIndicator = (CirclePageIndicator) finder.castView(view, R.id.upload_pics_preview_indicator, "field 'mPagerIndicator'");
    // The delete view is looked up only to attach its listener. No field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.upload_pics_preview_del, "method 'onActionDelClicked'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls onActionDelClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onActionDelClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mPagerIndicator = null;
  }
}
