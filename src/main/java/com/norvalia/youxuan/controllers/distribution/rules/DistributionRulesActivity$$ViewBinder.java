/*
 * Connects DistributionRulesActivity's agree box, web view, bottom bar and next button to its
 * fields. It also routes clicks on the agree box and the next button to checkAgree and
 * navigate2BindCard. bind looks up each view by id in the source, casts it to the field's type and
 * attaches debouncing click listeners. A missing id makes findRequiredView fail, so the layout
 * must already be set. unbind clears the four fields but leaves the listeners on the views.
 */
package com.norvalia.youxuan.controllers.distribution.rules;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class DistributionRulesActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.distribution.rules.DistributionRulesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click listener, which is why the lookup message
    // names both.
    view = finder.findRequiredView(source, R.id.distribution_rules_agree, "field 'agreeCheckBox' and method 'checkAgree'");
    target.agreeCheckBox = finder.castView(view, R.id.distribution_rules_agree, "field 'agreeCheckBox'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.checkAgree();
        }
      });
    view = finder.findRequiredView(source, R.id.distribution_rules_webview, "field 'rulesWebView'");
    target.rulesWebView = finder.castView(view, R.id.distribution_rules_webview, "field 'rulesWebView'");
    view = finder.findRequiredView(source, R.id.distribution_rules_bottom_bar, "field 'bottomBar'");
    target.bottomBar = finder.castView(view, R.id.distribution_rules_bottom_bar, "field 'bottomBar'");
    view = finder.findRequiredView(source, R.id.distribution_rules_next, "field 'nextButton' and method 'navigate2BindCard'");
    target.nextButton = finder.castView(view, R.id.distribution_rules_next, "field 'nextButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.navigate2BindCard();
        }
      });
  }

  /**
   * This clears the same four fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.agreeCheckBox = null;
    target.rulesWebView = null;
    target.bottomBar = null;
    target.nextButton = null;
  }
}
