/*
 * Wires SearchGoodsActivity's layout to its code. bind finds the input field and the two clickable
 * views by id in source. It stores the input on the target as a ClearEditText and sends debounced
 * clicks on the search toggle and the back view to onActionSearch and initBack. unbind nulls only
 * the stored field, so the click listeners stay attached to their views.
 */
package com.norvalia.youxuan.controllers.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.ClearEditText;

public class SearchGoodsActivity$$ViewBinder<T extends SearchGoodsActivity>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = (View) finder.findRequiredView(source,
				R.id.search_goods_input,
				"field 'mSearchInputContent'");
		target.mSearchInputContent = (ClearEditText) finder.castView(view,
				R.id.search_goods_input,
				"field 'mSearchInputContent'");

		view = (View) finder.findRequiredView(source,
				R.id.search_goods_toggle,
				"method 'onActionSearch'");
		// The debouncing listener drops a second click that arrives before the first is handled,
		// so a quick double tap starts one search.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onActionSearch();
			}
		});

		view = (View) finder.findRequiredView(source,
				R.id.main_topbar_back,
				"method 'initBack'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.initBack();
			}
		});

	}

	@Override
	public void unbind(T target) {
		target.mSearchInputContent = null;
	}

}
