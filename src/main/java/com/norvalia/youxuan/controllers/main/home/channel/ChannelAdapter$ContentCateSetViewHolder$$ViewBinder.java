/*
 * Finds the category RecyclerView by id in source and stores it, cast, in mCateRecyclerView;
 * unbind clears that field. The holder's constructor sets a layout manager on this list right
 * after binding, so this lookup has to succeed first.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelAdapter$ContentCateSetViewHolder$$ViewBinder<T extends ChannelAdapter.ContentCateSetViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_channel_category_recycler, "field 'mCateRecyclerView'");
    target.mCateRecyclerView = finder.castView(view, R.id.home_channel_category_recycler, "field 'mCateRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mCateRecyclerView = null;
  }
}
