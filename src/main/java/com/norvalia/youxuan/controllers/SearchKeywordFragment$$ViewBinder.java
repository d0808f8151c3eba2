/*
 * Wires SearchKeywordFragment's views for ButterKnife. bind looks up the history hint TextView and
 * the keyword RecyclerView in the source view and stores them in the target's fields, and unbind
 * sets both to null. setupViews calls bind before it touches either field.
 */
package com.norvalia.youxuan.controllers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class SearchKeywordFragment$$ViewBinder<T extends com.norvalia.youxuan.controllers.SearchKeywordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_history_hint, "field 'mSearchHistoryHint'");
    target.mSearchHistoryHint = finder.<TextView>castView(view, R.id.search_history_hint, "field 'mSearchHistoryHint'");
    view = finder.findRequiredView(source, R.id.search_keyword_recyclerview, "field 'mSearchKeywordRecyclerView'");
    target.mSearchKeywordRecyclerView = finder.<RecyclerView>castView(view, R.id.search_keyword_recyclerview, "field 'mSearchKeywordRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mSearchHistoryHint = null;
    target.mSearchKeywordRecyclerView = null;
  }
}
