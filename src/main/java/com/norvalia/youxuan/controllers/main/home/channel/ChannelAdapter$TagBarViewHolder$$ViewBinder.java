/*
 * Binds a TagBarViewHolder's background container, title image and "more" link from views found by
 * id in source. Each view is cast to the field's declared FrameLayout, ImageView or LinearLayout
 * type, and all three are nulled on unbind. The click listener for the more link is attached later
 * by the holder's own bind, not here.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelAdapter$TagBarViewHolder$$ViewBinder<T extends ChannelAdapter.TagBarViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_item_tag_bar, "field 'tagBarContainer'");
    target.tagBarContainer = finder.castView(view, R.id.home_item_tag_bar, "field 'tagBarContainer'");
    view = finder.findRequiredView(source, R.id.home_item_tag_title, "field 'tagTitle'");
    target.tagTitle = finder.castView(view, R.id.home_item_tag_title, "field 'tagTitle'");
    // tagMore is cast to LinearLayout, so the layout's view under this id must be a LinearLayout
    // or a subclass of it.
    view = finder.findRequiredView(source, R.id.home_item_tag_more, "field 'tagMore'");
    target.tagMore = finder.castView(view, R.id.home_item_tag_more, "field 'tagMore'");
  }

  @Override public void unbind(T target) {
    target.tagBarContainer = null;
    target.tagTitle = null;
    target.tagMore = null;
  }
}
