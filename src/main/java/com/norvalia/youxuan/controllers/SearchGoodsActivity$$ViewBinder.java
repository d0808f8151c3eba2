/*
 * Wires SearchGoodsActivity's views for ButterKnife. bind looks up each required view in the
 * source and stores the search input in the target's field. It also attaches debounced click
 * listeners, so the search toggle calls onActionSearch and the top-bar back button calls initBack.
 * unbind clears only the stored input field, and the click listeners stay attached to their views.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.ClearEditText;

public class SearchGoodsActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.SearchGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_goods_input, "field 'mSearchInputContent'");
    target.mSearchInputContent = finder.<ClearEditText>castView(view, R.id.search_goods_input, "field 'mSearchInputContent'");
    view = finder.findRequiredView(source, R.id.search_goods_toggle, "method 'onActionSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onActionSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.main_topbar_back, "method 'initBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.initBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSearchInputContent = null;
  }
}
