/*
 * Stores the two recommended-goods panels, found by id in source, in mRecommendOneContent and
 * mRecommendTwoContent, and clears both on unbind. The holder then searches inside each panel for
 * its image, name and price views.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class ChannelAdapter$ContentRecommendedViewHolder$$ViewBinder<T extends ChannelAdapter.ContentRecommendedViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two panels share inner view ids, so only these outer ids tell them apart.
    view = finder.findRequiredView(source, R.id.home_native_recommend_one, "field 'mRecommendOneContent'");
    target.mRecommendOneContent = finder.castView(view, R.id.home_native_recommend_one, "field 'mRecommendOneContent'");
    view = finder.findRequiredView(source, R.id.home_native_recommend_two, "field 'mRecommendTwoContent'");
    target.mRecommendTwoContent = finder.castView(view, R.id.home_native_recommend_two, "field 'mRecommendTwoContent'");
  }

  @Override public void unbind(T target) {
    target.mRecommendOneContent = null;
    target.mRecommendTwoContent = null;
  }
}
