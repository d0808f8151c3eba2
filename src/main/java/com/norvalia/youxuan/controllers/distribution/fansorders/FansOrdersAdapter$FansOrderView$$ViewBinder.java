/*
 * Wires the six view fields of a FansOrderView row holder to views found by id in its row layout,
 * and clears them on unbind. bind has to run before the adapter writes into those fields.
 */
package com.norvalia.youxuan.controllers.distribution.fansorders;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

// Generated code from Butter Knife. Do not modify!
public class FansOrdersAdapter$FansOrderView$$ViewBinder<T extends com.norvalia.youxuan.controllers.distribution.fansorders.FansOrdersAdapter.FansOrderView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is found by id and cast to its field's type; the field name in quotes
   * labels the library's error if the view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fans_order_date, "field 'date'");
    target.date = finder.castView(view, R.id.fans_order_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.fans_order_status, "field 'status'");
    target.status = finder.castView(view, R.id.fans_order_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.fans_order_user_avatar, "field 'user_avatar'");
    target.user_avatar = finder.castView(view, R.id.fans_order_user_avatar, "field 'user_avatar'");
    view = finder.findRequiredView(source, R.id.fans_order_user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.fans_order_user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.fans_order_reward, "field 'reward'");
    target.reward = finder.castView(view, R.id.fans_order_reward, "field 'reward'");
    view = finder.findRequiredView(source, R.id.fans_order_paid, "field 'paid'");
    target.paid = finder.castView(view, R.id.fans_order_paid, "field 'paid'");
  }

  /**
   * Nulls the same six fields that bind set, which releases the holder's view references.
   */
  @Override public void unbind(T target) {
    target.date = null;
    target.status = null;
    target.user_avatar = null;
    target.user_name = null;
    target.reward = null;
    target.paid = null;
  }
}
