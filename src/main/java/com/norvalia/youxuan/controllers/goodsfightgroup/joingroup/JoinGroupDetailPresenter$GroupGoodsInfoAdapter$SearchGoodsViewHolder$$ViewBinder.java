/*
 * Connects a goods-grid view holder to its item layout. bind finds each required view under source
 * by id, casts it to the type of the holder's field and stores it there, then hooks clicks on the
 * root view to the holder's onItemClicked. unbind clears only the six view fields and leaves the
 * root listener in place, so bind must have run first.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.joingroup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class JoinGroupDetailPresenter$GroupGoodsInfoAdapter$SearchGoodsViewHolder$$ViewBinder<T extends JoinGroupDetailPresenter.GroupGoodsInfoAdapter.SearchGoodsViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent under
        // source, so every id used here must exist in the inflated grid layout.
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
        // The root view is looked up but not stored; its listener captures target, so clicks reach
        // onItemClicked for as long as that view exists.
        view = finder.findRequiredView(source, R.id.main_home_native_top_item_root, "method 'onItemClicked'");
        // DebouncingOnClickListener drops taps that follow one another too quickly, so a fast
        // double tap starts one screen rather than two.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View v
                    ) {
                        target.onItemClicked();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Nulling these fields drops the holder's references to the row's views.
        target.goodsImage = null;
        target.loadingBar = null;
        target.goodsName = null;
        target.goodsPrice = null;
        target.soldoutCover = null;
        target.goodsMarketprice = null;
    }
}
