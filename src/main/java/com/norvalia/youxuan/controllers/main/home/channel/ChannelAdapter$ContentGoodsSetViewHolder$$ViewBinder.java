/*
 * Fills a ContentGoodsSetViewHolder's container, banner image and horizontal goods list from views
 * found by id in source. unbind sets all three back to null. The holder's bind later edits the
 * container's layout params, so the container must be found here.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelAdapter$ContentGoodsSetViewHolder$$ViewBinder<T extends ChannelAdapter.ContentGoodsSetViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each castView cast targets the declared field type, here LinearLayout; a view of another
    // class under this id fails with a message naming the field.
    view = finder.findRequiredView(source, R.id.home_item_goods_set_container, "field 'container'");
    target.container = finder.castView(view, R.id.home_item_goods_set_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.home_item_goods_set_image, "field 'setImage'");
    target.setImage = finder.castView(view, R.id.home_item_goods_set_image, "field 'setImage'");
    view = finder.findRequiredView(source, R.id.home_item_goods_set_recycler_view, "field 'setRecycler'");
    target.setRecycler = finder.castView(view, R.id.home_item_goods_set_recycler_view, "field 'setRecycler'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.setImage = null;
    target.setRecycler = null;
  }
}
