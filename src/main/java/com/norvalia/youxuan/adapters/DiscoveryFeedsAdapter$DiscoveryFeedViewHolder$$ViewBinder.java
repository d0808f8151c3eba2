/*
 * Binds the eight view fields of a discovery feed row holder to views found by id in the given
 * source, and routes clicks on the row root to the holder's OnItemClicked. bind must run before
 * the holder's fields are used, and unbind sets those fields back to null.
 */
package com.norvalia.youxuan.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class DiscoveryFeedsAdapter$DiscoveryFeedViewHolder$$ViewBinder<T extends DiscoveryFeedsAdapter.DiscoveryFeedViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description if the id is missing from the
    // source, and castView checks the view against the field's declared type. A layout change
    // therefore fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.discovery_item_author_avatar, "field 'authorAvatar'");
    target.authorAvatar = finder.castView(view, R.id.discovery_item_author_avatar, "field 'authorAvatar'");
    view = finder.findRequiredView(source, R.id.discovery_item_author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.discovery_item_author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.discovery_item_publish_time, "field 'publishTime'");
    target.publishTime = finder.castView(view, R.id.discovery_item_publish_time, "field 'publishTime'");
    view = finder.findRequiredView(source, R.id.discovery_item_image, "field 'feedImage'");
    target.feedImage = finder.castView(view, R.id.discovery_item_image, "field 'feedImage'");
    view = finder.findRequiredView(source, R.id.discovery_item_title, "field 'feedTitle'");
    target.feedTitle = finder.castView(view, R.id.discovery_item_title, "field 'feedTitle'");
    view = finder.findRequiredView(source, R.id.discovery_item_likes, "field 'feedLikes'");
    target.feedLikes = finder.castView(view, R.id.discovery_item_likes, "field 'feedLikes'");
    view = finder.findRequiredView(source, R.id.discovery_item_like_img, "field 'feedLikeCheckImg'");
    target.feedLikeCheckImg = finder.castView(view, R.id.discovery_item_like_img, "field 'feedLikeCheckImg'");
    view = finder.findRequiredView(source, R.id.discovery_item_like_layout, "field 'likeLayout'");
    target.likeLayout = finder.castView(view, R.id.discovery_item_like_layout, "field 'likeLayout'");
    view = finder.findRequiredView(source, R.id.discovery_item_root, "method 'OnItemClicked'");
    // The debouncing listener drops a click that arrives before it has re-enabled itself after the
    // previous one, so a fast double tap opens the detail screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnItemClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listener set on the root view in bind stays
   * attached to that view.
   */
  @Override public void unbind(T target) {
    target.authorAvatar = null;
    target.authorName = null;
    target.publishTime = null;
    target.feedImage = null;
    target.feedTitle = null;
    target.feedLikes = null;
    target.feedLikeCheckImg = null;
    target.likeLayout = null;
  }
}
