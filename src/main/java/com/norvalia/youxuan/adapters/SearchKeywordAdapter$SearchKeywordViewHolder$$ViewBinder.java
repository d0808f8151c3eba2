/*
 * Assigns the required keyword text view to the holder in bind, and sends clicks on the item view,
 * debounced against quick repeats, to onItemClick. unbind clears only the text field, so the click
 * listener stays attached.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class SearchKeywordAdapter$SearchKeywordViewHolder$$ViewBinder<T extends SearchKeywordAdapter.SearchKeywordViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_keyword_keyword, "field 'keyword'");
    target.keyword = finder.castView(view, R.id.search_keyword_keyword, "field 'keyword'");
    view = finder.findRequiredView(source, R.id.search_keyword_item, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onItemClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.keyword = null;
  }
}
