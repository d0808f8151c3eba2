/*
 * Binds the category sub-list screen's views and clicks into its activity, and clears the bound
 * fields again when asked. bind resolves each required view by id from the source, casts it into
 * the matching target field and, for five ids, attaches a listener that forwards the click to a
 * target method. unbind only nulls the eight fields that bind set, so the two must be edited
 * together whenever a bound view is added or removed.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * The type bound T lets one binder serve the activity or any subclass of it, while still writing
 * the package-visible fields directly.
 */
public class CategorySonListActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.main.category.CategorySonListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if the id is missing from the inflated layout, and the quoted
   * description names the field or method in that failure message. The three sort labels get
   * fields but no click, while their enclosing layouts get clicks but no field.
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
    view = finder.findRequiredView(source, R.id.subcate_no_result, "field 'mNoResultView'");
    target.mNoResultView = finder.castView(view, R.id.subcate_no_result, "field 'mNoResultView'");
    // This one view serves both as a field and as a click source, so it is looked up once and
    // reused for the listener.
    view = finder.findRequiredView(source, R.id.go_to_top, "field 'mToTopbutton' and method 'onTopButtonClicked'");
    target.mToTopbutton = finder.castView(view, R.id.go_to_top, "field 'mToTopbutton'");
    // DebouncingOnClickListener from ButterKnife filters out rapid repeat clicks before doClick
    // runs, so a double tap does not scroll or reload twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTopButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.main_topbar_share, "field 'mShareLayout' and method 'onShareClicked'");
    target.mShareLayout = finder.castView(view, R.id.main_topbar_share, "field 'mShareLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onShareClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.subcate_sorttag_newest_layout, "method 'onNewestClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onNewestClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.subcate_sorttag_sales_layout, "method 'onSalesClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSalesClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.subcate_sorttag_price_layout, "method 'onPriceClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPriceClicked();
        }
      });
  }

  /**
   * Only fields are nulled, and the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mLoadingBar = null;
    target.mSubCateRecyclerView = null;
    target.mNewestCheckedTextView = null;
    target.mSalesCheckedTextView = null;
    target.mPriceCheckedTextView = null;
    target.mNoResultView = null;
    target.mToTopbutton = null;
    target.mShareLayout = null;
  }
}
