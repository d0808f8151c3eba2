/*
 * Connects a ChannelFragment to its layout. bind looks up the go-to-top button, loading panel,
 * recycler view, empty-state panel and swipe-refresh layout, and stores each in the matching
 * field. It also attaches debounced click handlers that call go2Top and reload. unbind nulls those
 * five fields but leaves the click listeners on the views.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ChannelFragment$$ViewBinder<T extends ChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The go-to-top view is both a field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.home_channel_go2top, "field 'mGo2TopButton' and method 'go2Top'");
    target.mGo2TopButton = finder.castView(view, R.id.home_channel_go2top, "field 'mGo2TopButton'");
    // The debouncing listener drops a repeat click that comes right after another, so go2Top and
    // reload fire once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.go2Top();
      }
    });
    view = finder.findRequiredView(source, R.id.home_channel_loading, "field 'mLoadingAnimation'");
    target.mLoadingAnimation = finder.castView(view, R.id.home_channel_loading, "field 'mLoadingAnimation'");
    view = finder.findRequiredView(source, R.id.home_channel_recycler_view, "field 'mHomeRecyclerView'");
    target.mHomeRecyclerView = finder.castView(view, R.id.home_channel_recycler_view, "field 'mHomeRecyclerView'");
    view = finder.findRequiredView(source, R.id.home_channel_no_result_content, "field 'mNoResultContent'");
    target.mNoResultContent = finder.castView(view, R.id.home_channel_no_result_content, "field 'mNoResultContent'");
    view = finder.findRequiredView(source, R.id.home_channel_swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.home_channel_swipe_refresh, "field 'mSwipeRefreshLayout'");
    // The retry control on the empty-state panel is not stored in a field; only its click is
    // wired.
    view = finder.findRequiredView(source, R.id.home_channel_no_result_operation, "method 'reload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.reload();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGo2TopButton = null;
    target.mLoadingAnimation = null;
    target.mHomeRecyclerView = null;
    target.mNoResultContent = null;
    target.mSwipeRefreshLayout = null;
  }
}
