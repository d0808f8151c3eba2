/*
 * Wires a ContentDiscoveryViewHolder. It stores the image and title views found by id in source,
 * and gives the container view a click listener that calls onDiscoveryClicked. unbind nulls the
 * two fields but leaves the listener on the container.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ChannelAdapter$ContentDiscoveryViewHolder$$ViewBinder<T extends ChannelAdapter.ContentDiscoveryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_item_discovery_image, "field 'discoveryImage'");
    target.discoveryImage = finder.castView(view, R.id.home_item_discovery_image, "field 'discoveryImage'");
    view = finder.findRequiredView(source, R.id.home_item_discovery_title, "field 'discoveryTitle'");
    target.discoveryTitle = finder.castView(view, R.id.home_item_discovery_title, "field 'discoveryTitle'");
    view = finder.findRequiredView(source, R.id.home_item_discovery_container, "method 'onDiscoveryClicked'");
    // DebouncingOnClickListener ignores further clicks until the current one has been posted, so a
    // quick double tap starts the detail screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDiscoveryClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.discoveryImage = null;
    target.discoveryTitle = null;
  }
}
