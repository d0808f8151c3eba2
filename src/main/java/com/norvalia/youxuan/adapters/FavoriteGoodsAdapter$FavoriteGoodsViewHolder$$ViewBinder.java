/*
 * Connects one favorite-goods row view to its holder. bind looks up each view by id inside source,
 * casts it to the type of the holder field and stores it there, and wires the delete control and
 * the whole row to the holder's click methods. unbind undoes only the field assignments.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * 收藏的商品
 */
public class FavoriteGoodsAdapter$FavoriteGoodsViewHolder$$ViewBinder<T extends FavoriteGoodsAdapter.FavoriteGoodsViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails when the layout has no view with that id, and the quoted
     * text names the field or method that needed it, so a missing view shows up at bind time
     * instead of later.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.my_favorites_goodsimage, "field 'goodsimage'");
        target.goodsimage = finder.castView(view, R.id.my_favorites_goodsimage, "field 'goodsimage'");
        view = finder.findRequiredView(source, R.id.my_favorites_goodsname, "field 'goodsname'");
        target.goodsname = finder.castView(view, R.id.my_favorites_goodsname, "field 'goodsname'");
        view = finder.findRequiredView(source, R.id.my_favorites_goodsprice, "field 'goodsprice'");
        target.goodsprice = finder.castView(view, R.id.my_favorites_goodsprice, "field 'goodsprice'");
        view = finder.findRequiredView(source, R.id.my_favorites_goodsmarketprice, "field 'goodsmarketprice'");
        target.goodsmarketprice = finder.castView(view, R.id.my_favorites_goodsmarketprice, "field 'goodsmarketprice'");
        // One lookup serves two purposes: the delete view is kept as opDel and is also given the
        // click listener below.
        view = finder.findRequiredView(source, R.id.my_favorites_del, "field 'opDel' and method 'onDelClicked'");
        target.opDel = finder.castView(view, R.id.my_favorites_del, "field 'opDel'");
        // DebouncingOnClickListener drops a tap that comes right after another one, so a fast
        // double tap calls onDelClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDelClicked();
            }
        });
        // The row root only needs a listener, so no holder field is assigned for it.
        view = finder.findRequiredView(source, R.id.my_favorites_item, "method 'onItemClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onItemClicked();
            }
        });
    }

    /**
     * The listeners set in bind stay on the views; only the holder's references are cleared here.
     */
    @Override
    public void unbind(T target) {
        target.goodsimage = null;
        target.goodsname = null;
        target.goodsprice = null;
        target.goodsmarketprice = null;
        target.opDel = null;
    }
}
