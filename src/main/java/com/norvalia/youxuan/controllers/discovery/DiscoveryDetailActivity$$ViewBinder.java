/*
 * Wires the detail screen's layout into a DiscoveryDetailActivity: bind looks up each view by id
 * in the given source, casts it into the matching activity field, and hooks the like, comment,
 * sofa, submit and share views to the activity's click handlers through debounced listeners.
 * unbind undoes only the field assignments by nulling them, and leaves the listeners on the views.
 * bind has to run after the layout has been inflated into source, because every lookup is
 * required.
 */
package com.norvalia.youxuan.controllers.discovery;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class DiscoveryDetailActivity$$ViewBinder<T extends DiscoveryDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted description when the id is absent from source. A
   * layout missing any of these ids therefore stops binding at that view, and fields assigned
   * before the failure stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discovery_detail_author_avatar, "field 'authorAvatar'");
    target.authorAvatar = finder.castView(view, R.id.discovery_detail_author_avatar, "field 'authorAvatar'");
    view = finder.findRequiredView(source, R.id.discovery_detail_author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.discovery_detail_author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.discovery_detail_publish_time, "field 'publishTime'");
    target.publishTime = finder.castView(view, R.id.discovery_detail_publish_time, "field 'publishTime'");
    view = finder.findRequiredView(source, R.id.discovery_detail_content, "field 'content'");
    target.content = finder.castView(view, R.id.discovery_detail_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.discovery_detail_goods, "field 'goodsListView'");
    target.goodsListView = finder.castView(view, R.id.discovery_detail_goods, "field 'goodsListView'");
    // The like checkbox backs both a field and a click handler. The same view reference is cast
    // into likeCount and then given its listener before view is reused for the next lookup.
    view = finder.findRequiredView(source, R.id.discovery_detail_like_count, "field 'likeCount' and method 'onLikeClicked'");
    target.likeCount = finder.castView(view, R.id.discovery_detail_like_count, "field 'likeCount'");
    // ButterKnife's DebouncingOnClickListener passes a click on to doClick and drops repeat clicks
    // that arrive before it re-enables itself. target is final so the anonymous listener can
    // capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onLikeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_count, "field 'commentCount' and method 'onCommentClicked'");
    target.commentCount = finder.castView(view, R.id.discovery_detail_comment_count, "field 'commentCount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCommentClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_total, "field 'commentTotal'");
    target.commentTotal = finder.castView(view, R.id.discovery_detail_comment_total, "field 'commentTotal'");
    view = finder.findRequiredView(source, R.id.discovery_detail_ptr_scrollview, "field 'mPTRScollView'");
    target.mPTRScollView = finder.castView(view, R.id.discovery_detail_ptr_scrollview, "field 'mPTRScollView'");
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_loading, "field 'commentLoading'");
    target.commentLoading = finder.castView(view, R.id.discovery_detail_comment_loading, "field 'commentLoading'");
    view = finder.findRequiredView(source, R.id.discovery_detail_no_comment, "field 'commentNoResult'");
    target.commentNoResult = finder.castView(view, R.id.discovery_detail_no_comment, "field 'commentNoResult'");
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_list, "field 'commentListView'");
    target.commentListView = finder.castView(view, R.id.discovery_detail_comment_list, "field 'commentListView'");
    view = finder.findRequiredView(source, R.id.discovery_detail_input_bar, "field 'commentInputBar'");
    target.commentInputBar = finder.castView(view, R.id.discovery_detail_input_bar, "field 'commentInputBar'");
    view = finder.findRequiredView(source, R.id.discovery_detail_input_content, "field 'commentInputContent'");
    target.commentInputContent = finder.castView(view, R.id.discovery_detail_input_content, "field 'commentInputContent'");
    // The sofa, submit and share views are looked up only to attach handlers. They have no field,
    // so unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_sofa, "method 'onSofaClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSofaClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.discovery_detail_input_submit, "method 'onCommentSubmitClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCommentSubmitClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.discovery_detail_share, "method 'onShareClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onShareClicked();
      }
    });
  }

  /**
   * Nulls each of the fourteen fields that bind assigned, so the activity stops holding those
   * views. The click listeners set in bind stay attached to their views and still reference
   * target.
   */
  @Override public void unbind(T target) {
    target.authorAvatar = null;
    target.authorName = null;
    target.publishTime = null;
    target.content = null;
    target.goodsListView = null;
    target.likeCount = null;
    target.commentCount = null;
    target.commentTotal = null;
    target.mPTRScollView = null;
    target.commentLoading = null;
    target.commentNoResult = null;
    target.commentListView = null;
    target.commentInputBar = null;
    target.commentInputContent = null;
  }
}
