/*
 * Binds a goods row to its view holder: it looks up the image, sold-out cover, name and price
 * views by id, stores each in the matching holder field, and routes clicks on the row's root id to
 * onItemClicked. Every lookup goes through findRequiredView, so a layout that lacks any of these
 * ids fails at bind time with an error naming the field or method from the quoted description.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class ChannelGoodsSetAdapter$GoodsViewHolder$$ViewBinder<T extends ChannelGoodsSetAdapter.GoodsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_item_goods_set_goods_image, "field 'goodsImage'");
    target.goodsImage = finder.castView(view, R.id.home_item_goods_set_goods_image, "field 'goodsImage'");
    view = finder.findRequiredView(source, R.id.home_item_goods_set_goods_cover, "field 'goodsSoldOut'");
    target.goodsSoldOut = finder.castView(view, R.id.home_item_goods_set_goods_cover, "field 'goodsSoldOut'");
    view = finder.findRequiredView(source, R.id.home_item_goods_set_goods_name, "field 'goodsName'");
    target.goodsName = finder.castView(view, R.id.home_item_goods_set_goods_name, "field 'goodsName'");
    view = finder.findRequiredView(source, R.id.home_item_goods_set_goods_price, "field 'goodsPrice'");
    target.goodsPrice = finder.castView(view, R.id.home_item_goods_set_goods_price, "field 'goodsPrice'");
    // The clickable view is used only to attach the listener and is not kept in a field, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.home_item_goods_set_goods, "method 'onItemClicked'");
    // The debouncing listener suppresses extra clicks delivered together, so one tap runs
    // onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onItemClicked();
      }
    });
  }

  /**
   * Only the four view fields are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.goodsImage = null;
    target.goodsSoldOut = null;
    target.goodsName = null;
    target.goodsPrice = null;
  }
}
