/*
 * Binds a ContentGroupBuyViewHolder to five views found by id in source: the name, price, tag and
 * fixed-tag text views, plus the goods image. The container view gets a debouncing click listener
 * that calls onGroupBuyClicked, which picks the group-buy screen to open. unbind nulls the five
 * view fields. The container is never stored in a field, so only its listener links it to the
 * holder.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ChannelAdapter$ContentGroupBuyViewHolder$$ViewBinder<T extends ChannelAdapter.ContentGroupBuyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup reports the quoted field name if its id is missing from the inflated
    // item, which points straight at the field to check.
    view = finder.findRequiredView(source, R.id.home_item_group_buy_name, "field 'groupBuyName'");
    target.groupBuyName = finder.castView(view, R.id.home_item_group_buy_name, "field 'groupBuyName'");
    view = finder.findRequiredView(source, R.id.home_item_group_buy_price, "field 'groupBuyPrice'");
    target.groupBuyPrice = finder.castView(view, R.id.home_item_group_buy_price, "field 'groupBuyPrice'");
    view = finder.findRequiredView(source, R.id.home_item_group_buy_tag, "field 'groupBuyTag'");
    target.groupBuyTag = finder.castView(view, R.id.home_item_group_buy_tag, "field 'groupBuyTag'");
    view = finder.findRequiredView(source, R.id.home_item_group_buy_image, "field 'groupBuyImage'");
    target.groupBuyImage = finder.castView(view, R.id.home_item_group_buy_image, "field 'groupBuyImage'");
    view = finder.findRequiredView(source, R.id.home_item_group_buy_fix_tag, "field 'groupBuyFixTag'");
    target.groupBuyFixTag = finder.castView(view, R.id.home_item_group_buy_fix_tag, "field 'groupBuyFixTag'");
    view = finder.findRequiredView(source, R.id.home_item_group_buy_container, "method 'onGroupBuyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGroupBuyClicked();
      }
    });
  }

  /**
   * Only the fields are cleared here; the container's click listener still refers to the target
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.groupBuyName = null;
    target.groupBuyPrice = null;
    target.groupBuyTag = null;
    target.groupBuyImage = null;
    target.groupBuyFixTag = null;
  }
}
