/*
 * Binds AdvertActivity's views. It looks up advert_image into mAdvertImage and sends clicks on
 * advert_skip to onSkipClicked through a debouncing listener. unbind only clears mAdvertImage, so
 * the click listener stays on the view.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

// Generated code from Butter Knife. Do not modify!
public class AdvertActivity$$ViewBinder<T extends AdvertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.advert_image, "field 'mAdvertImage'");
    target.mAdvertImage = finder.castView(view, R.id.advert_image, "field 'mAdvertImage'");
    view = finder.findRequiredView(source, R.id.advert_skip, "method 'onSkipClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSkipClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mAdvertImage = null;
  }
}
