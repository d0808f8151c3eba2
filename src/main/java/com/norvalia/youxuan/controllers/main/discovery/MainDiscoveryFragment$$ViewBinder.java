/*
 * Connects MainDiscoveryFragment's @Bind fields to views in its layout. bind looks up each of the
 * five views by resource id in source and casts it to the field's type, and unbind sets the same
 * five fields back to null.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class MainDiscoveryFragment$$ViewBinder<T extends com.norvalia.youxuan.controllers.main.discovery.MainDiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source rather than returning null, and the
    // quoted field name goes into that failure's message.
    view = finder.findRequiredView(source, R.id.discovery_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.discovery_swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.discovery_recyclerview, "field 'mDiscoveryRecyclerView'");
    target.mDiscoveryRecyclerView = finder.castView(view, R.id.discovery_recyclerview, "field 'mDiscoveryRecyclerView'");
    view = finder.findRequiredView(source, R.id.discovery_no_result_layout, "field 'mNoResultLayout'");
    target.mNoResultLayout = finder.castView(view, R.id.discovery_no_result_layout, "field 'mNoResultLayout'");
    view = finder.findRequiredView(source, R.id.discovery_no_result_operation, "field 'mNoResultOperation'");
    target.mNoResultOperation = finder.castView(view, R.id.discovery_no_result_operation, "field 'mNoResultOperation'");
    view = finder.findRequiredView(source, R.id.main_discovery_loading, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.main_discovery_loading, "field 'mLoadingLayout'");
  }

  /**
   * The fragment reaches this through ButterKnife.unbind in onDestroyView. The fragment's callback
   * checks mDiscoveryRecyclerView for null to ignore task results that arrive after that point.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mDiscoveryRecyclerView = null;
    target.mNoResultLayout = null;
    target.mNoResultOperation = null;
    target.mLoadingLayout = null;
  }
}
