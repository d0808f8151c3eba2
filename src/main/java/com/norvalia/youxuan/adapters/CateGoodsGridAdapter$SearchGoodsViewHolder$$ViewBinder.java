/*
 * Binds a goods grid cell by looking up the image, loading bar, name, price, market price and
 * sold-out cover and casting each to the holder's field type. It also gives the cell root a click
 * handler that calls the holder's item method. Each lookup is required, so a layout missing any of
 * these ids fails during binding with a message naming the field or method.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class CateGoodsGridAdapter$SearchGoodsViewHolder$$ViewBinder<T extends CateGoodsGridAdapter.SearchGoodsViewHolder> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_marketprice, "field 'goodsMarketprice'");
    target.goodsMarketprice = finder.castView(view, R.id.main_home_native_top_item_marketprice, "field 'goodsMarketprice'");
    // The root is needed only for the click, so it is looked up but not stored in any field.
    view = finder.findRequiredView(source, R.id.main_home_native_top_item_root, "method 'onItemClicked'");
    // Rapid repeat taps are filtered, so one quick double tap on a cell does not open the detail
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClicked();
      }
    });
  }

  /**
   * Clears the six view fields; the root's click listener is not removed here.
   */
  @Override public void unbind(T target) {
    target.goodsImage = null;
    target.loadingBar = null;
    target.goodsName = null;
    target.goodsPrice = null;
    target.soldoutCover = null;
    target.goodsMarketprice = null;
  }
}
