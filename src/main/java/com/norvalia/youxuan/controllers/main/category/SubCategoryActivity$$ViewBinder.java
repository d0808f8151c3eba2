/*
 * Connects SubCategoryActivity to its layout: bind looks up six views by id and stores them in the
 * activity's package-visible fields, then adds four debounced click listeners that call the
 * activity's sort and filter handlers; unbind drops the view references. bind has to run before
 * the activity reads any of those fields, so the activity calls ButterKnife.bind right after
 * setContentView.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class SubCategoryActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.main.category.SubCategoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found in source and cast to the field's declared type. The quoted description
   * names the member in the error raised when an id is missing from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subcate_loading, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.subcate_loading, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.subcate_recyclerview, "field 'mSubCateRecyclerView'");
    target.mSubCateRecyclerView = finder.castView(view, R.id.subcate_recyclerview, "field 'mSubCateRecyclerView'");
    view = finder.findRequiredView(source, R.id.subcate_sorttag_newest, "field 'mNewestCheckedTextView'");
    target.mNewestCheckedTextView = finder.castView(view, R.id.subcate_sorttag_newest, "field 'mNewestCheckedTextView'");
    view = finder.findRequiredView(source, R.id.subcate_sorttag_sales, "field 'mSalesCheckedTextView'");
    target.mSalesCheckedTextView = finder.castView(view, R.id.subcate_sorttag_sales, "field 'mSalesCheckedTextView'");
    view = finder.findRequiredView(source, R.id.subcate_sorttag_price, "field 'mPriceCheckedTextView'");
    target.mPriceCheckedTextView = finder.castView(view, R.id.subcate_sorttag_price, "field 'mPriceCheckedTextView'");
    view = finder.findRequiredView(source, R.id.subcate_filter, "field 'mFilterCheckedTextView'");
    target.mFilterCheckedTextView = finder.castView(view, R.id.subcate_filter, "field 'mFilterCheckedTextView'");
    // The click handlers go on the enclosing layout ids, not on the tab text views bound above, so
    // a tap anywhere in a tab's row reaches the activity. The debouncing listener drops repeat
    // taps that come in quick succession.
    view = finder.findRequiredView(source, R.id.subcate_sorttag_newest_layout, "method 'onNewestClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNewestClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.subcate_sorttag_sales_layout, "method 'onSalesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSalesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.subcate_sorttag_price_layout, "method 'onPriceClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPriceClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.subcate_filter_layout, "method 'onFilterClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFilterClicked();
      }
    });
  }

  /**
   * Only the six view fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mLoadingBar = null;
    target.mSubCateRecyclerView = null;
    target.mNewestCheckedTextView = null;
    target.mSalesCheckedTextView = null;
    target.mPriceCheckedTextView = null;
    target.mFilterCheckedTextView = null;
  }
}
