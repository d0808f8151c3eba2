/*
 * Looks up each view the DistributionActivity needs, casts it into the matching activity field,
 * and wires five clickable views to the activity's navigate2 methods. bind must run before the
 * activity touches any of these fields. Each lookup passes a description string that ButterKnife
 * puts in the error it raises when a required view is absent, so a layout missing any of these ids
 * fails at bind time rather than later on a null field. unbind clears the thirteen view fields
 * again but leaves the click listeners attached to the views.
 */
package com.norvalia.youxuan.controllers.distribution;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class DistributionActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.distribution.DistributionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup, because each found view is needed only until it
    // is cast into a field or given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.distribution_user_avatar, "field 'user_avatar'");
    // castView casts the found view to the field's declared type (CircleImageView here), so a
    // layout that puts another widget type under this id fails at this point.
    target.user_avatar = finder.castView(view, R.id.distribution_user_avatar, "field 'user_avatar'");
    view = finder.findRequiredView(source, R.id.distribution_user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.distribution_user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.distribution_fans, "field 'my_fans'");
    target.my_fans = finder.castView(view, R.id.distribution_fans, "field 'my_fans'");
    view = finder.findRequiredView(source, R.id.distribution_orders, "field 'fans_orders'");
    target.fans_orders = finder.castView(view, R.id.distribution_orders, "field 'fans_orders'");
    view = finder.findRequiredView(source, R.id.distribution_fans_update, "field 'my_fans_update'");
    target.my_fans_update = finder.castView(view, R.id.distribution_fans_update, "field 'my_fans_update'");
    view = finder.findRequiredView(source, R.id.distribution_orders_update, "field 'fans_orders_update'");
    target.fans_orders_update = finder.castView(view, R.id.distribution_orders_update, "field 'fans_orders_update'");
    view = finder.findRequiredView(source, R.id.distribution_total_rewards_text, "field 'total_rewards_text'");
    target.total_rewards_text = finder.castView(view, R.id.distribution_total_rewards_text, "field 'total_rewards_text'");
    view = finder.findRequiredView(source, R.id.distribution_total_rewards, "field 'total_rewards'");
    target.total_rewards = finder.castView(view, R.id.distribution_total_rewards, "field 'total_rewards'");
    view = finder.findRequiredView(source, R.id.distribution_rewards_update, "field 'rewards_update'");
    target.rewards_update = finder.castView(view, R.id.distribution_rewards_update, "field 'rewards_update'");
    view = finder.findRequiredView(source, R.id.distribution_remaining_withdraw_times, "field 'remaining_withdraw_times'");
    target.remaining_withdraw_times = finder.castView(view, R.id.distribution_remaining_withdraw_times, "field 'remaining_withdraw_times'");
    view = finder.findRequiredView(source, R.id.distribution_pull_to_refresh, "field 'pull2RefreshLayout'");
    // The refresh layout must be bound before the activity sets its refresh listener or toggles
    // its spinner.
    target.pull2RefreshLayout = finder.castView(view, R.id.distribution_pull_to_refresh, "field 'pull2RefreshLayout'");
    view = finder.findRequiredView(source, R.id.distribution_my_fans_tip, "field 'my_fans_tip'");
    target.my_fans_tip = finder.castView(view, R.id.distribution_my_fans_tip, "field 'my_fans_tip'");
    view = finder.findRequiredView(source, R.id.distribution_fans_orders_tip, "field 'fans_orders_tip'");
    target.fans_orders_tip = finder.castView(view, R.id.distribution_fans_orders_tip, "field 'fans_orders_tip'");
    // Click targets are found by plain id literals rather than R.id constants; the activity
    // methods take no arguments, so the clicked view p0 is ignored.
    view = finder.findRequiredView(source, 2131558649, "method 'navigate2Rules'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap calls navigate2Rules once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigate2Rules();
      }
    });
    view = finder.findRequiredView(source, 2131558653, "method 'navigate2Fans'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigate2Fans();
      }
    });
    view = finder.findRequiredView(source, 2131558658, "method 'navigate2FansOrders'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigate2FansOrders();
      }
    });
    // Like the other click bindings, this view is only found and given a listener; it is not
    // stored in a field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, 2131558666, "method 'navigate2Withdraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigate2Withdraw();
      }
    });
    view = finder.findRequiredView(source, 2131558668, "method 'navigate2Share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigate2Share();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; views from the layout still hold the listeners
    // created in bind, and those listeners reference target.
    target.user_avatar = null;
    target.user_name = null;
    target.my_fans = null;
    target.fans_orders = null;
    target.my_fans_update = null;
    target.fans_orders_update = null;
    target.total_rewards_text = null;
    target.total_rewards = null;
    target.rewards_update = null;
    target.remaining_withdraw_times = null;
    target.pull2RefreshLayout = null;
    target.my_fans_tip = null;
    target.fans_orders_tip = null;
  }
}
