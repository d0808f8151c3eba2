/*
 * Wires WelcomeActivity's views: bind finds the advert image, the default layout and the skip
 * button by id and stores them in the target's fields, and routes skip clicks to onSkip; unbind
 * clears those fields again.
 */
package com.norvalia.youxuan.controllers.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.welcome_img_advert, "field 'mImgAdvertView'");
    target.mImgAdvertView = finder.castView(view, R.id.welcome_img_advert, "field 'mImgAdvertView'");
    view = (View) finder.findRequiredView(source, R.id.welcome_default_advert, "field 'mDefaultView'");
    target.mDefaultView = finder.castView(view, R.id.welcome_default_advert, "field 'mDefaultView'");
    // The skip button's view also gets the click listener; the debouncing listener drops clicks
    // arriving right after one it has just handled, so a double tap runs onSkip once.
    view = (View) finder.findRequiredView(source, R.id.skip_button, "field 'mSkipBtn' and method 'onSkip'");
    target.mSkipBtn = finder.castView(view, R.id.skip_button, "field 'mSkipBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkip();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mImgAdvertView = null;
    target.mDefaultView = null;
    target.mSkipBtn = null;
  }
}
