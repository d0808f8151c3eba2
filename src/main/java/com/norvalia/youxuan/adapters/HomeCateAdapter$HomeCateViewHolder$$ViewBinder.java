/*
 * Looks up the required cover image by id and assigns it to the holder's cateCover in bind, then
 * clears that field in unbind.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class HomeCateAdapter$HomeCateViewHolder$$ViewBinder<T extends HomeCateAdapter.HomeCateViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_home_native_cate_cover, "field 'cateCover'");
    target.cateCover = finder.castView(view, R.id.main_home_native_cate_cover, "field 'cateCover'");
  }

  @Override public void unbind(T target) {
    target.cateCover = null;
  }
}
