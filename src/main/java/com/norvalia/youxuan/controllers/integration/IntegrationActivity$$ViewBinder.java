/*
 * Connects IntegrationActivity's annotated fields to the views in its inflated layout, and wires
 * the shop entrance click to go2IntegrationMall. bind looks up each view by id through the Finder,
 * casts it to the field's type and stores it on the target. unbind clears the same six fields so
 * the activity no longer holds those views.
 */
package com.norvalia.youxuan.controllers.integration;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.diegodobelo.expandingview.ExpandingList;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.CustomWebView;
import com.norvalia.youxuan.views.imageview.CircleImageView;

public class IntegrationActivity$$ViewBinder<T extends IntegrationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks one of these ids fails here, with
   * the quoted field or method name in the message, instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.integration_expanding_list, "field 'expandingList'");
    target.expandingList = (ExpandingList) finder.castView(view, R.id.integration_expanding_list, "field 'expandingList'");
    view = finder.findRequiredView(source, R.id.integration_rules, "field 'rulesWebView'");
    target.rulesWebView = (CustomWebView) finder.castView(view, R.id.integration_rules, "field 'rulesWebView'");
    view = finder.findRequiredView(source, R.id.integration_user_name, "field 'user_name'");
    target.user_name = (TextView) finder.castView(view, R.id.integration_user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.integration_user_avatar, "field 'user_avatar'");
    target.user_avatar = (CircleImageView) finder.castView(view, R.id.integration_user_avatar, "field 'user_avatar'");
    view = finder.findRequiredView(source, R.id.integration_current_value, "field 'availablePoints'");
    target.availablePoints = (TextView) finder.castView(view, R.id.integration_current_value, "field 'availablePoints'");
    view = finder.findRequiredView(source, R.id.integration_pull_to_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.integration_pull_to_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.integration_shop_entrance, "method 'go2IntegrationMall'");
    // The shop entrance view is not stored; only its listener is set. DebouncingOnClickListener
    // drops clicks that come too close together and forwards the rest to go2IntegrationMall.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.go2IntegrationMall();
        }
      });
  }

  /**
   * Only the six fields are nulled; the click listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.expandingList = null;
    target.rulesWebView = null;
    target.user_name = null;
    target.user_avatar = null;
    target.availablePoints = null;
    target.swipeRefreshLayout = null;
  }
}
