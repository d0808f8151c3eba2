/*
 * Wires MainDiscoveryFragment's four view fields to views found in a layout and clears them again.
 * bind looks up each id in the source through the Finder, which fails with the quoted field
 * description if a required view is missing. It then casts the view to the field's type. unbind
 * nulls the same four fields.
 */
package com.norvalia.youxuan.controllers.discovery;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class MainDiscoveryFragment$$ViewBinder<T extends MainDiscoveryFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discovery_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.discovery_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.discovery_recyclerview, "field 'mDiscoveryRecyclerView'");
    target.mDiscoveryRecyclerView = finder.castView(view, R.id.discovery_recyclerview, "field 'mDiscoveryRecyclerView'");
    view = finder.findRequiredView(source, R.id.discovery_no_result_layout, "field 'mNoResultLayout'");
    target.mNoResultLayout = finder.castView(view, R.id.discovery_no_result_layout, "field 'mNoResultLayout'");
    view = finder.findRequiredView(source, R.id.discovery_no_result_operation, "field 'mNoResultOperation'");
    target.mNoResultOperation = finder.castView(view, R.id.discovery_no_result_operation, "field 'mNoResultOperation'");
  }

  /**
   * onTaskResult treats a null recycler view as a sign the view is gone, so these nulls keep late
   * results from touching views.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mDiscoveryRecyclerView = null;
    target.mNoResultLayout = null;
    target.mNoResultOperation = null;
  }
}
