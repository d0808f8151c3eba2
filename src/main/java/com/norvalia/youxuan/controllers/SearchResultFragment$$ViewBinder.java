/*
 * Binds the search-result fragment's view fields and sort-tag click handlers to a fragment once
 * its layout exists. bind finds each required view by id in source, casts it into the matching
 * field, then attaches debounced click listeners that call the fragment's three sort handlers.
 * unbind clears the seven view fields but leaves the listeners attached to the views.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description of the field or method it serves, which ButterKnife puts in
   * the error it throws when that id is missing from source. Because of this, every id listed here
   * must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_result_loading, "field 'mLoadingBar'");
    target.mLoadingBar = finder.castView(view, R.id.search_result_loading, "field 'mLoadingBar'");
    view = finder.findRequiredView(source, R.id.search_result_no_result, "field 'mNoResultHint'");
    target.mNoResultHint = finder.castView(view, R.id.search_result_no_result, "field 'mNoResultHint'");
    view = finder.findRequiredView(source, R.id.search_result_content, "field 'mSearchContent'");
    target.mSearchContent = finder.castView(view, R.id.search_result_content, "field 'mSearchContent'");
    view = finder.findRequiredView(source, R.id.search_result_recyclerview, "field 'mSearchResultRecyclerView'");
    target.mSearchResultRecyclerView = finder.castView(view, R.id.search_result_recyclerview, "field 'mSearchResultRecyclerView'");
    view = finder.findRequiredView(source, R.id.search_result_sorttag_newest, "field 'mNewestCheckedTextView'");
    target.mNewestCheckedTextView = finder.castView(view, R.id.search_result_sorttag_newest, "field 'mNewestCheckedTextView'");
    view = finder.findRequiredView(source, R.id.search_result_sorttag_sales, "field 'mSalesCheckedTextView'");
    target.mSalesCheckedTextView = finder.castView(view, R.id.search_result_sorttag_sales, "field 'mSalesCheckedTextView'");
    view = finder.findRequiredView(source, R.id.search_result_sorttag_price, "field 'mPriceCheckedTextView'");
    target.mPriceCheckedTextView = finder.castView(view, R.id.search_result_sorttag_price, "field 'mPriceCheckedTextView'");
    // The click handlers go on the three enclosing sort-tag layouts, not on the CheckedTextViews
    // bound above, so a tap anywhere in a tag's layout triggers its handler.
    view = finder.findRequiredView(source, R.id.search_result_sorttag_newest_layout, "method 'onNewestClicked'");
    // DebouncingOnClickListener ignores a further click on any debounced view until the next
    // frame, so a double tap starts only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onNewestClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.search_result_sorttag_sales_layout, "method 'onSalesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onSalesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.search_result_sorttag_price_layout, "method 'onPriceClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onPriceClicked();
      }
    });
  }

  /**
   * Nulling the fields lets the view hierarchy be collected after unbinding; the fragment must not
   * touch these fields again until bind runs.
   */
  @Override public void unbind(T target) {
    target.mLoadingBar = null;
    target.mNoResultHint = null;
    target.mSearchContent = null;
    target.mSearchResultRecyclerView = null;
    target.mNewestCheckedTextView = null;
    target.mSalesCheckedTextView = null;
    target.mPriceCheckedTextView = null;
  }
}
