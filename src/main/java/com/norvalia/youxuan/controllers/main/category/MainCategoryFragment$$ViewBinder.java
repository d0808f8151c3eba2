/*
 * Connects a MainCategoryFragment to its inflated layout. bind looks up three required views by
 * id, casts each into the matching target field, and wires the retry button to the fragment's
 * onReconncet; unbind clears those fields again.
 */
package com.norvalia.youxuan.controllers.main.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class MainCategoryFragment$$ViewBinder<T extends com.norvalia.youxuan.controllers.main.category.MainCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a layout lacking any of these ids cannot bind.
    target.mCategoryNoNetworkLayout = finder.castView((View) finder.findRequiredView(source, R.id.home_category_no_result_layout, "field 'mCategoryNoNetworkLayout'"), R.id.home_category_no_result_layout, "field 'mCategoryNoNetworkLayout'");
    target.mCategoryRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.home_category_recyclerview, "field 'mCategoryRecyclerView'"), R.id.home_category_recyclerview, "field 'mCategoryRecyclerView'");
    target.mLoadingLayout = finder.castView((View) finder.findRequiredView(source, R.id.category_loading, "field 'mLoadingLayout'"), R.id.category_loading, "field 'mLoadingLayout'");
    ((View) finder.findRequiredView(source, R.id.home_category_no_result_button, "method 'onReconncet'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener drops clicks that arrive too close together, so rapid taps do
        // not start several retries at once.
        @Override public void doClick(
          View p0
        ) {
          target.onReconncet();
        }
      });
  }

  /**
   * Only the three fields are nulled; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.mCategoryNoNetworkLayout = null;
    target.mCategoryRecyclerView = null;
    target.mLoadingLayout = null;
  }
}
