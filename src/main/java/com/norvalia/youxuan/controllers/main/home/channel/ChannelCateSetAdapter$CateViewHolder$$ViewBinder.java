/*
 * Wires a CateViewHolder to its inflated item view: bind finds the category image and stores it in
 * cateImage, then routes taps on the item root to onItemClicked through a debouncing listener;
 * unbind clears only the image field.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ChannelCateSetAdapter$CateViewHolder$$ViewBinder<T extends ChannelCateSetAdapter.CateViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // These lookups are required, so a layout that lacks either id fails when bind runs.
    view = finder.findRequiredView(source, R.id.home_channel_category_item_image, "field 'cateImage'");
    target.cateImage = finder.castView(view, R.id.home_channel_category_item_image, "field 'cateImage'");
    view = finder.findRequiredView(source, R.id.home_channel_category_item_root, "method 'onItemClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.cateImage = null;
  }
}
