/*
 * Connects SearchKeywordFragment to its inflated view. bind finds the history top bar and the
 * keyword RecyclerView by id in source, casts them and stores them on the target. It also sends
 * debounced clicks on the clear-history view to clearSearchHistory. unbind nulls the two stored
 * views and leaves the click listener in place.
 */
package com.norvalia.youxuan.controllers.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class SearchKeywordFragment$$ViewBinder<T extends SearchKeywordFragment>
		implements
			ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source,
				R.id.search_history_top_bar,
				"field 'mSearchHistoryTopBar'");
		target.mSearchHistoryTopBar = (LinearLayout) finder.castView(view,
				R.id.search_history_top_bar,
				"field 'mSearchHistoryTopBar'");

		view = (View) finder.findRequiredView(source,
				R.id.search_keyword_recyclerview,
				"field 'mSearchKeywordRecyclerView'");
		target.mSearchKeywordRecyclerView = (RecyclerView) finder.castView(view,
				R.id.search_keyword_recyclerview,
				"field 'mSearchKeywordRecyclerView'");

		view = (View) finder.findRequiredView(source,
				R.id.search_clear_history,
				"method 'clearSearchHistory'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.clearSearchHistory();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.mSearchHistoryTopBar = null;
		target.mSearchKeywordRecyclerView = null;
	}
}
