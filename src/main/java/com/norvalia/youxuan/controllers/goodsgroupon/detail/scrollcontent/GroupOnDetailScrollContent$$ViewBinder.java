/*
 * Binds the views of the group-buy detail scroll layout into the matching package-private fields
 * of GroupOnDetailScrollContent, and releases them again. bind looks up one id per field in the
 * source with ButterKnife's Finder, then casts the view to the field's type; the quoted "field
 * '...'" text names the field in the error raised when the id is missing or the type does not
 * match. unbind nulls the same seventeen fields. The fragment calls ButterKnife.bind in initViews,
 * which reaches bind here, and ButterKnife.unbind in onDestroyView, which reaches unbind.
 */
package com.norvalia.youxuan.controllers.goodsgroupon.detail.scrollcontent;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.TagGroup;

/**
 * The type bound T lets bind write straight to the target's fields, which is why those fields in
 * GroupOnDetailScrollContent cannot be private.
 */
public class GroupOnDetailScrollContent$$ViewBinder<T extends GroupOnDetailScrollContent> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup is paired with a cast on the next
    // line.
    View view;
    // Every lookup here is required, so a layout that lacks any of these ids fails the whole bind
    // instead of leaving that field null.
    view = finder.findRequiredView(source, R.id.groupon_detail_banner, "field 'mGroupOnBanner'");
    target.mGroupOnBanner = (ConvenientBanner) finder.castView(view, R.id.groupon_detail_banner, "field 'mGroupOnBanner'");
    view = finder.findRequiredView(source, R.id.groupon_detail_name, "field 'mGroupOnName'");
    target.mGroupOnName = (TextView) finder.castView(view, R.id.groupon_detail_name, "field 'mGroupOnName'");
    view = finder.findRequiredView(source, R.id.groupon_detail_ratingbar, "field 'mGroupOnRatingBar'");
    target.mGroupOnRatingBar = (RatingBar) finder.castView(view, R.id.groupon_detail_ratingbar, "field 'mGroupOnRatingBar'");
    view = finder.findRequiredView(source, R.id.groupon_detail_price, "field 'mGroupOnPrice'");
    target.mGroupOnPrice = (TextView) finder.castView(view, R.id.groupon_detail_price, "field 'mGroupOnPrice'");
    view = finder.findRequiredView(source, R.id.groupon_detail_price_label, "field 'mGroupOnPriceLabel'");
    target.mGroupOnPriceLabel = (TextView) finder.castView(view, R.id.groupon_detail_price_label, "field 'mGroupOnPriceLabel'");
    view = finder.findRequiredView(source, R.id.groupon_detail_marketprice, "field 'mGroupOnMarketPrice'");
    target.mGroupOnMarketPrice = (TextView) finder.castView(view, R.id.groupon_detail_marketprice, "field 'mGroupOnMarketPrice'");
    view = finder.findRequiredView(source, R.id.groupon_detail_taggroup, "field 'mGroupOnTagGroup'");
    target.mGroupOnTagGroup = (TagGroup) finder.castView(view, R.id.groupon_detail_taggroup, "field 'mGroupOnTagGroup'");
    view = finder.findRequiredView(source, R.id.groupon_detail_progressbar, "field 'mGroupOnProgress'");
    target.mGroupOnProgress = (ProgressBar) finder.castView(view, R.id.groupon_detail_progressbar, "field 'mGroupOnProgress'");
    view = finder.findRequiredView(source, R.id.groupon_detail_progress_state, "field 'mGroupOnProgressText'");
    target.mGroupOnProgressText = (TextView) finder.castView(view, R.id.groupon_detail_progress_state, "field 'mGroupOnProgressText'");
    view = finder.findRequiredView(source, R.id.groupon_detail_state_text, "field 'mGroupOnStateText'");
    target.mGroupOnStateText = (TextView) finder.castView(view, R.id.groupon_detail_state_text, "field 'mGroupOnStateText'");
    view = finder.findRequiredView(source, R.id.groupon_detail_state_time, "field 'mGroupOnStateTime'");
    target.mGroupOnStateTime = (TextView) finder.castView(view, R.id.groupon_detail_state_time, "field 'mGroupOnStateTime'");
    view = finder.findRequiredView(source, R.id.groupon_detail_rules, "field 'mGroupOnRules'");
    target.mGroupOnRules = (TextView) finder.castView(view, R.id.groupon_detail_rules, "field 'mGroupOnRules'");
    view = finder.findRequiredView(source, R.id.groupon_detail_comment_count, "field 'mGroupOnCommentCount'");
    target.mGroupOnCommentCount = (TextView) finder.castView(view, R.id.groupon_detail_comment_count, "field 'mGroupOnCommentCount'");
    // Only the stub is bound here; the step-price views it inflates are found later by the
    // fragment itself, because they do not exist until the stub is inflated.
    view = finder.findRequiredView(source, R.id.groupon_detail_step_price_viewstub, "field 'mGroupOnStepPriceViewStub'");
    target.mGroupOnStepPriceViewStub = (ViewStub) finder.castView(view, R.id.groupon_detail_step_price_viewstub, "field 'mGroupOnStepPriceViewStub'");
    // mCommentLayout is the container the fragment searches with findViewById for the single
    // comment's inner views, such as the name, time, rating and image cards.
    view = finder.findRequiredView(source, R.id.goods_comment_linear_layout, "field 'mCommentLayout'");
    target.mCommentLayout = (LinearLayout) finder.castView(view, R.id.goods_comment_linear_layout, "field 'mCommentLayout'");
    view = finder.findRequiredView(source, R.id.goods_comments_images_layout, "field 'mImageLayout'");
    target.mImageLayout = (LinearLayout) finder.castView(view, R.id.goods_comments_images_layout, "field 'mImageLayout'");
    // This header row and mCommentLayout both open the same comments screen when tapped.
    view = finder.findRequiredView(source, R.id.groupon_detail_comment_layout, "field 'mCommentTileLayout'");
    target.mCommentTileLayout = (LinearLayout) finder.castView(view, R.id.groupon_detail_comment_layout, "field 'mCommentTileLayout'");
  }

  /**
   * Clearing every field drops the fragment's references to views of a destroyed hierarchy; any
   * use of these fields after this point and before the next bind dereferences null.
   */
  @Override
  public void unbind(T target) {
    target.mGroupOnBanner = null;
    target.mGroupOnName = null;
    target.mGroupOnRatingBar = null;
    target.mGroupOnPrice = null;
    target.mGroupOnPriceLabel = null;
    target.mGroupOnMarketPrice = null;
    target.mGroupOnTagGroup = null;
    target.mGroupOnProgress = null;
    target.mGroupOnProgressText = null;
    target.mGroupOnStateText = null;
    target.mGroupOnStateTime = null;
    target.mGroupOnRules = null;
    target.mGroupOnCommentCount = null;
    target.mGroupOnStepPriceViewStub = null;
    target.mCommentLayout = null;
    target.mImageLayout = null;
    target.mCommentTileLayout = null;
  }
}
