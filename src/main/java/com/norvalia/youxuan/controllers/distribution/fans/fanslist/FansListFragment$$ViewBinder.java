/*
 * Binds the fans list fragment's recycler view, swipe-refresh layout and empty-result text by id,
 * casting each view to the type of its field; unbind clears them again.
 */
package com.norvalia.youxuan.controllers.distribution.fans.fanslist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class FansListFragment$$ViewBinder<T extends FansListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.fans_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.fans_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fans_swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.fans_swipe_refresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fans_no_result, "field 'emptyResult'");
    target.emptyResult = finder.castView(view, R.id.fans_no_result, "field 'emptyResult'");
  }

  /**
   * Clearing the three fields releases the fragment's hold on the views of its layout.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyResult = null;
  }
}
