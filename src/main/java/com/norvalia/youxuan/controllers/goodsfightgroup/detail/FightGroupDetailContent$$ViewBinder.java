/*
 * Connects the fight-group detail fragment's fields to the views in its layout, and clears them
 * again. bind looks up each view by resource id in source through the ButterKnife Finder, casts it
 * to the field's type and stores it on target. unbind sets the same seventeen fields back to null.
 * The fragment calls ButterKnife.bind(this, view) in initViews, which reaches bind, so every field
 * is null until that call and null again after unbind.
 */
package com.norvalia.youxuan.controllers.goodsfightgroup.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.views.TagGroup;

public class FightGroupDetailContent$$ViewBinder<T extends com.norvalia.youxuan.controllers.goodsfightgroup.detail.FightGroupDetailContent>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each found view is stored on target right
        // after it is found and cast.
        View view;
        // findRequiredView fails with an exception whose message carries the quoted field
        // description when the id is not in source, so every one of these ids must exist in the
        // layout.
        view = finder.findRequiredView(source, R.id.fightgroup_detail_banner, "field 'mBannerView'");
        // castView converts the found view to the field's declared type, here the ConvenientBanner
        // that initViews configures straight after binding.
        target.mBannerView = finder.castView(view, R.id.fightgroup_detail_banner, "field 'mBannerView'");
        view = finder.findRequiredView(source, R.id.fightgroup_detail_name, "field 'mGoodsTitle'");
        target.mGoodsTitle = finder.castView(view, R.id.fightgroup_detail_name, "field 'mGoodsTitle'");
        view = finder.findRequiredView(source, R.id.fightgroup_detail_price, "field 'mGroupbuyPrice'");
        target.mGroupbuyPrice = finder.castView(view, R.id.fightgroup_detail_price, "field 'mGroupbuyPrice'");
        view = finder.findRequiredView(source, R.id.fightgroup_detail_marketprice, "field 'mMarketPrice'");
        target.mMarketPrice = finder.castView(view, R.id.fightgroup_detail_marketprice, "field 'mMarketPrice'");
        view = finder.findRequiredView(source, R.id.fightgroup_detail_taggroup, "field 'mTags'");
        target.mTags = finder.castView(view, R.id.fightgroup_detail_taggroup, "field 'mTags'");
        view = finder.findRequiredView(source, R.id.fightgroup_detail_comment_count, "field 'mCommentCounts'");
        target.mCommentCounts = finder.castView(view, R.id.fightgroup_detail_comment_count, "field 'mCommentCounts'");
        // This RecyclerView gets its layout manager, adapter and spacing in the fragment's
        // initData.
        view = finder.findRequiredView(source, R.id.fightgroup_join_recyclerview, "field 'mJoinRecyclerview'");
        target.mJoinRecyclerview = finder
                .castView(view, R.id.fightgroup_join_recyclerview, "field 'mJoinRecyclerview'");
        // This is the first-review block; initData and bindData look up child views inside it by
        // id.
        view = finder.findRequiredView(source, R.id.goods_comment_linear_layout, "field 'mCommentLayout'");
        target.mCommentLayout = finder.castView(view, R.id.goods_comment_linear_layout, "field 'mCommentLayout'");
        // The outer ScrollView that initData scrolls back to the top.
        view = finder.findRequiredView(source, R.id.drag_scrollview, "field 'mDragScrollView'");
        target.mDragScrollView = finder.castView(view, R.id.drag_scrollview, "field 'mDragScrollView'");
        // Only the first row of review images is bound; initData hides the second row, which is
        // never bound to a field.
        view = finder.findRequiredView(source, R.id.goods_comments_images_layout_line1, "field 'mCommentImageLayout'");
        target.mCommentImageLayout = finder
                .castView(view, R.id.goods_comments_images_layout_line1, "field 'mCommentImageLayout'");
        // These four text views take entries 0 to 3 of the tuan_desc list in bindData.
        view = finder.findRequiredView(source, R.id.fightgroup_tips_title, "field 'mTipsTitle'");
        target.mTipsTitle = finder.castView(view, R.id.fightgroup_tips_title, "field 'mTipsTitle'");
        view = finder.findRequiredView(source, R.id.fightgroup_tips_one, "field 'mTipsOne'");
        target.mTipsOne = finder.castView(view, R.id.fightgroup_tips_one, "field 'mTipsOne'");
        view = finder.findRequiredView(source, R.id.fightgroup_tips_two, "field 'mTipsTwo'");
        target.mTipsTwo = finder.castView(view, R.id.fightgroup_tips_two, "field 'mTipsTwo'");
        view = finder.findRequiredView(source, R.id.fightgroup_tips_three, "field 'mTipsThree'");
        target.mTipsThree = finder.castView(view, R.id.fightgroup_tips_three, "field 'mTipsThree'");
        // bindData hides this layout when the group list is empty.
        view = finder.findRequiredView(source, R.id.fightgroup_join_layout, "field 'mGroupJoinLayout'");
        target.mGroupJoinLayout = finder.castView(view, R.id.fightgroup_join_layout, "field 'mGroupJoinLayout'");
        view = finder.findRequiredView(source, R.id.fightgroup_tuan_rule, "field 'mRuleTitle'");
        target.mRuleTitle = finder.castView(view, R.id.fightgroup_tuan_rule, "field 'mRuleTitle'");
        // This title row opens the full review list when clicked, whether or not a first review
        // exists.
        view = finder.findRequiredView(source, R.id.groupon_detail_comment_layout, "field 'mCommentTitleLayout'");
        target.mCommentTitleLayout = finder
                .castView(view, R.id.groupon_detail_comment_layout, "field 'mCommentTitleLayout'");
    }

    /**
     * Nulls the same seventeen fields that bind sets so the target holds no views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mBannerView = null;
        target.mGoodsTitle = null;
        target.mGroupbuyPrice = null;
        target.mMarketPrice = null;
        target.mTags = null;
        target.mCommentCounts = null;
        target.mJoinRecyclerview = null;
        target.mCommentLayout = null;
        target.mDragScrollView = null;
        target.mCommentImageLayout = null;
        target.mTipsTitle = null;
        target.mTipsOne = null;
        target.mTipsTwo = null;
        target.mTipsThree = null;
        target.mGroupJoinLayout = null;
        target.mRuleTitle = null;
        target.mCommentTitleLayout = null;
    }
}
