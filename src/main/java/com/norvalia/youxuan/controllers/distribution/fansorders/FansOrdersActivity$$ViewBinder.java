/*
 * Wires the six view fields of FansOrdersActivity to views looked up by id in the given source,
 * and clears them again on unbind. bind must run before the activity touches those fields, and
 * unbind releases exactly the fields that bind set.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

// Generated code from Butter Knife. Do not modify!
public class FansOrdersActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.distribution.fansorders.FansOrdersActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds a required view by id and casts it to the field's type; the quoted field name
   * labels the library's error if the view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fans_order_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.fans_order_loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.fans_order_no_order, "field 'emptyResult'");
    target.emptyResult = finder.castView(view, R.id.fans_order_no_order, "field 'emptyResult'");
    view = finder.findRequiredView(source, R.id.fans_orders_total_reward, "field 'totalReward'");
    target.totalReward = finder.castView(view, R.id.fans_orders_total_reward, "field 'totalReward'");
    view = finder.findRequiredView(source, R.id.fans_orders_total_orders, "field 'totalOrders'");
    target.totalOrders = finder.castView(view, R.id.fans_orders_total_orders, "field 'totalOrders'");
    view = finder.findRequiredView(source, R.id.fans_orders_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.fans_orders_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fans_orders_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.fans_orders_swipe_refresh, "field 'swipeRefreshLayout'");
  }

  /**
   * Setting the fields to null drops the activity's references to its views once they are no
   * longer used.
   */
  @Override public void unbind(T target) {
    target.loading = null;
    target.emptyResult = null;
    target.totalReward = null;
    target.totalOrders = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
