/*
 * Binds a SearchGoodsViewHolder to its item view: each of the five view fields is looked up by id
 * and cast to its declared type, and a click on the root view calls onItemClicked. The lookups are
 * required, so a layout that lacks one of these ids fails during bind, with the quoted field or
 * method name in the error message.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class GoodsGridAdapter$SearchGoodsViewHolder$$ViewBinder<T extends GoodsGridAdapter.SearchGoodsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_goodsimage, "field 'goodsImage'");
    target.goodsImage = finder.castView(view, R.id.main_home_native_top_item_goodsimage, "field 'goodsImage'");
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_goodsimage_loading, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.main_home_native_top_item_goodsimage_loading, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_goodsname, "field 'goodsName'");
    target.goodsName = finder.castView(view, R.id.main_home_native_top_item_goodsname, "field 'goodsName'");
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_goodsprice, "field 'goodsPrice'");
    target.goodsPrice = finder.castView(view, R.id.main_home_native_top_item_goodsprice, "field 'goodsPrice'");
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_soldout_cover, "field 'soldoutCover'");
    target.soldoutCover = finder.castView(view, R.id.main_home_native_top_item_soldout_cover, "field 'soldoutCover'");
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_root, "method 'onItemClicked'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap calls onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onItemClicked();
      }
    });
  }

  /**
   * Clears only the view fields; the click listener set in bind stays on the root view.
   */
  @Override public void unbind(T target) {
    target.goodsImage = null;
    target.loadingBar = null;
    target.goodsName = null;
    target.goodsPrice = null;
    target.soldoutCover = null;
  }
}
