/*
 * ButterKnife binder for HomeSpikeAdapter's row holder. bind looks up each of the four row views
 * by id in the source and assigns it to the matching holder field. unbind clears the same four
 * fields so the holder stops referencing the row views.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class HomeSpikeAdapter$HomeSpikeViewHolder$$ViewBinder<T extends HomeSpikeAdapter.HomeSpikeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the inflated layout, and the quoted text
   * names the field in that error; castView then casts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_home_native_spike_item_goodsimage, "field 'mGoodsImage'");
    target.mGoodsImage = finder.castView(view, R.id.main_home_native_spike_item_goodsimage, "field 'mGoodsImage'");
    view = finder.findRequiredView(source, R.id.main_home_native_spike_item_goodsname, "field 'mGoodsName'");
    target.mGoodsName = finder.castView(view, R.id.main_home_native_spike_item_goodsname, "field 'mGoodsName'");
    view = finder.findRequiredView(source, R.id.main_home_native_spike_item_marketprice, "field 'mGoodsMarketprice'");
    target.mGoodsMarketprice = finder.castView(view, R.id.main_home_native_spike_item_marketprice, "field 'mGoodsMarketprice'");
    view = finder.findRequiredView(source, R.id.main_home_native_spike_item_price, "field 'mGoodsPrice'");
    target.mGoodsPrice = finder.castView(view, R.id.main_home_native_spike_item_price, "field 'mGoodsPrice'");
  }

  @Override public void unbind(T target) {
    target.mGoodsImage = null;
    target.mGoodsName = null;
    target.mGoodsMarketprice = null;
    target.mGoodsPrice = null;
  }
}
