/*
 * Attaches a ContentBrandSetViewHolder to its three brand image views. bind finds each view by id
 * in source, casts it to the field's type and stores it on the target. unbind sets the same three
 * fields back to null, so the holder no longer keeps those views.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelAdapter$ContentBrandSetViewHolder$$ViewBinder<T extends ChannelAdapter.ContentBrandSetViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the quoted field when the id is absent, so the
    // inflated layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.home_channel_brands_item_1, "field 'mBrandOne'");
    target.mBrandOne = finder.castView(view, R.id.home_channel_brands_item_1, "field 'mBrandOne'");
    view = finder.findRequiredView(source, R.id.home_channel_brands_item_2, "field 'mBrandTwo'");
    target.mBrandTwo = finder.castView(view, R.id.home_channel_brands_item_2, "field 'mBrandTwo'");
    view = finder.findRequiredView(source, R.id.home_channel_brands_item_3, "field 'mBrandTrd'");
    target.mBrandTrd = finder.castView(view, R.id.home_channel_brands_item_3, "field 'mBrandTrd'");
  }

  @Override public void unbind(T target) {
    target.mBrandOne = null;
    target.mBrandTwo = null;
    target.mBrandTrd = null;
  }
}
