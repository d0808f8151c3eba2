/*
 * Binds UploadPicsPreviewActivity's views for ButterKnife. bind looks up the pager and the
 * indicator by id, casts them into the target's fields, and wires the delete button to
 * onActionDelClicked through a DebouncingOnClickListener. unbind clears the two view fields.
 */
package com.norvalia.youxuan.controllers.pics;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.HackyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class UploadPicsPreviewActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.pics.UploadPicsPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field or method in that error.
    target.mViewPager = (HackyViewPager) finder.castView((View) finder.findRequiredView(source, R.id.upload_pics_preview_viewpager, "field 'mViewPager'"), R.id.upload_pics_preview_viewpager, "field 'mViewPager'");
    target.mPagerIndicator = (CirclePageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.upload_pics_preview_indicator, "field 'mPagerIndicator'"), R.id.upload_pics_preview_indicator, "field 'mPagerIndicator'");
    ((View) finder.findRequiredView(source, R.id.upload_pics_preview_del, "method 'onActionDelClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onActionDelClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mPagerIndicator = null;
  }
}
