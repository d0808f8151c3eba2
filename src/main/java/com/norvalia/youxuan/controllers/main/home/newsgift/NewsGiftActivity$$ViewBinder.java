/*
 * Connects NewsGiftActivity's three layout fields to their views: bind looks up each required view
 * by id in the source and casts it to the field's type, and unbind clears the same fields so the
 * activity no longer holds those views.
 */
package com.norvalia.youxuan.controllers.main.home.newsgift;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norvalia.youxuan.R;

public class NewsGiftActivity$$ViewBinder<T extends com.norvalia.youxuan.controllers.main.home.newsgift.NewsGiftActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that the finder can use in its error message when the
   * view is missing or has another type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_gift_content, "field 'mContent'");
    target.mContent = (LinearLayout) finder.castView(view, R.id.news_gift_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.news_gift_container, "field 'mContainer'");
    target.mContainer = (RelativeLayout) finder.castView(view, R.id.news_gift_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.news_gift_fab, "field 'mFab'");
    target.mFab = (FloatingActionButton) finder.castView(view, R.id.news_gift_fab, "field 'mFab'");
  }

  @Override public void unbind(T target) {
    target.mContent = null;
    target.mContainer = null;
    target.mFab = null;
  }
}
