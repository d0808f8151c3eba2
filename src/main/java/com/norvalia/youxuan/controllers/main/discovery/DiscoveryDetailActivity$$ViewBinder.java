/*
 * Wires the detail screen's layout views and click handlers into a DiscoveryDetailActivity
 * instance. bind looks up each view by resource id in the given source, casts it to the field's
 * declared type and stores it on the target. It attaches debounced click listeners that forward to
 * the activity's handler methods. unbind clears the same view fields afterwards.
 */
package com.norvalia.youxuan.controllers.main.discovery;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

public class DiscoveryDetailActivity$$ViewBinder<T extends DiscoveryDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids stops binding with an
   * error that names the field or method in the description string. Binding a view that is only a
   * click target still goes through the same required lookup.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discovery_detail_author_avatar, "field 'authorAvatar'");
    target.authorAvatar = finder.castView(view, R.id.discovery_detail_author_avatar, "field 'authorAvatar'");
    view = finder.findRequiredView(source, R.id.discovery_detail_author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.discovery_detail_author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.discovery_detail_publish_time, "field 'publishTime'");
    target.publishTime = finder.castView(view, R.id.discovery_detail_publish_time, "field 'publishTime'");
    view = finder.findRequiredView(source, R.id.discovery_detail_content_container, "field 'webContentContainer'");
    target.webContentContainer = finder.castView(view, R.id.discovery_detail_content_container, "field 'webContentContainer'");
    view = finder.findRequiredView(source, R.id.discovery_detail_goods, "field 'goodsListView'");
    target.goodsListView = finder.castView(view, R.id.discovery_detail_goods, "field 'goodsListView'");
    // One lookup serves both the likeCount field and its click handler, so this single CheckBox is
    // both shown and clicked.
    view = finder.findRequiredView(source, R.id.discovery_detail_like_count, "field 'likeCount' and method 'onLikeClicked'");
    target.likeCount = finder.castView(view, R.id.discovery_detail_like_count, "field 'likeCount'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a fast double tap calls onLikeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onLikeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_total, "field 'commentTotal'");
    target.commentTotal = finder.castView(view, R.id.discovery_detail_comment_total, "field 'commentTotal'");
    view = finder.findRequiredView(source, R.id.discovery_detail_input_content, "field 'commentInputContent'");
    target.commentInputContent = finder.castView(view, R.id.discovery_detail_input_content, "field 'commentInputContent'");
    view = finder.findRequiredView(source, R.id.discovery_detail_ptr_scrollview, "field 'mPTRScrollView'");
    target.mPTRScrollView = finder.castView(view, R.id.discovery_detail_ptr_scrollview, "field 'mPTRScrollView'");
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_loading, "field 'commentLoading'");
    target.commentLoading = finder.castView(view, R.id.discovery_detail_comment_loading, "field 'commentLoading'");
    view = finder.findRequiredView(source, R.id.discovery_detail_no_comment, "field 'commentNoResult'");
    target.commentNoResult = finder.castView(view, R.id.discovery_detail_no_comment, "field 'commentNoResult'");
    view = finder.findRequiredView(source, R.id.discovery_detail_comment_list, "field 'commentListView'");
    target.commentListView = finder.castView(view, R.id.discovery_detail_comment_list, "field 'commentListView'");
    view = finder.findRequiredView(source, R.id.discovery_detail_topbar_back_img, "field 'backImg'");
    target.backImg = finder.castView(view, R.id.discovery_detail_topbar_back_img, "field 'backImg'");
    view = finder.findRequiredView(source, R.id.discovery_detail_topbar_share_img, "field 'shareImg'");
    target.shareImg = finder.castView(view, R.id.discovery_detail_topbar_share_img, "field 'shareImg'");
    // topBarline and topBarShadows are declared as plain View, so they are assigned directly
    // without a cast.
    view = finder.findRequiredView(source, R.id.discovery_detail_tobar_line, "field 'topBarline'");
    target.topBarline = view;
    view = finder.findRequiredView(source, R.id.discovery_detail_shadow, "field 'topBarShadows'");
    target.topBarShadows = view;
    view = finder.findRequiredView(source, R.id.main_top_bar, "field 'mainTopBar'");
    target.mainTopBar = finder.castView(view, R.id.main_top_bar, "field 'mainTopBar'");
    view = finder.findRequiredView(source, R.id.discovery_detail_titleimage, "field 'titleImage'");
    target.titleImage = finder.castView(view, R.id.discovery_detail_titleimage, "field 'titleImage'");
    view = finder.findRequiredView(source, R.id.discovery_detail_title, "field 'title'");
    target.title = finder.castView(view, R.id.discovery_detail_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.discovery_detail_goods_layout, "field 'goodsLayout'");
    target.goodsLayout = finder.castView(view, R.id.discovery_detail_goods_layout, "field 'goodsLayout'");
    view = finder.findRequiredView(source, R.id.discovery_detail_loadingview, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.discovery_detail_loadingview, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.discovery_detail_contentview, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.discovery_detail_contentview, "field 'mContentView'");
    // This view gets only a click listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.discovery_detail_info_rootview, "method 'onDetailInfowClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDetailInfowClicked();
      }
    });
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
    view = finder.findRequiredView(source, R.id.main_topbar_share, "method 'onShareClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onShareClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared here; the click listeners set in bind stay attached to their
   * views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.authorAvatar = null;
    target.authorName = null;
    target.publishTime = null;
    target.webContentContainer = null;
    target.goodsListView = null;
    target.likeCount = null;
    target.commentTotal = null;
    target.commentInputContent = null;
    target.mPTRScrollView = null;
    target.commentLoading = null;
    target.commentNoResult = null;
    target.commentListView = null;
    target.backImg = null;
    target.shareImg = null;
    target.topBarline = null;
    target.topBarShadows = null;
    target.mainTopBar = null;
    target.titleImage = null;
    target.title = null;
    target.goodsLayout = null;
    target.mLoadingView = null;
    target.mContentView = null;
  }
}
