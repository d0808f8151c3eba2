/*
 * Binds the home fragment's 24 view fields and 3 click handlers to the views of an inflated
 * layout, and clears those fields again on unbind. `bind` looks up each required id in `source`
 * and casts it to the field's declared type. It also attaches debounced click listeners that
 * forward to the target's `onNoResultClicked`, `onActionSearch` and `onSpikeMore` methods.
 * `unbind` nulls the same fields, so the fragment can test a field for null to tell that its views
 * are gone.
 */
package com.norvalia.youxuan.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvalia.youxuan.R;

/**
 * Generic over the fragment type, so subclasses of `MainHomeNativeFragment` get the same bindings;
 * the target's fields must be accessible from this package.
 */
public class MainHomeNativeFragment$$ViewBinder<T extends com.norvalia.youxuan.controllers.MainHomeNativeFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Runs every lookup in one pass, so a layout that lacks any of the listed ids fails here, before
   * the fragment touches its views.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each field follows the same pattern: find the required view by id, then cast it to the
    // field's type; the quoted field name labels the error if the view is missing or the cast
    // fails.
    target.mAutoScrollBanner = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_banner_viewpager, "field 'mAutoScrollBanner'"), R.id.main_home_native_banner_viewpager, "field 'mAutoScrollBanner'");
    target.mAutoScrollIndicator = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_banner_indicator, "field 'mAutoScrollIndicator'"), R.id.main_home_native_banner_indicator, "field 'mAutoScrollIndicator'");
    target.mPTRScrollView = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_pull2refreshscrollview, "field 'mPTRScrollView'"), R.id.main_home_native_pull2refreshscrollview, "field 'mPTRScrollView'");
    target.mSpikeListView = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_spike_listview, "field 'mSpikeListView'"), R.id.main_home_native_spike_listview, "field 'mSpikeListView'");
    target.mChosenWeeklyscrollview = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_chosen_weekly_scrollerview, "field 'mChosenWeeklyscrollview'"), R.id.main_home_native_chosen_weekly_scrollerview, "field 'mChosenWeeklyscrollview'");
    target.mChonsenWeekLayout = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_chosen_weekly_layout, "field 'mChonsenWeekLayout'"), R.id.main_home_native_chosen_weekly_layout, "field 'mChonsenWeekLayout'");
    target.mChosenWeeklyBanner = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_chosen_weekly_banner, "field 'mChosenWeeklyBanner'"), R.id.main_home_native_chosen_weekly_banner, "field 'mChosenWeeklyBanner'");
    target.mChosenWeeklyTitle = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_chosen_weekly_title, "field 'mChosenWeeklyTitle'"), R.id.main_home_native_chosen_weekly_title, "field 'mChosenWeeklyTitle'");
    target.mChonsenWeeklyBannerLayout = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_chosen_weekly_banner_layout, "field 'mChonsenWeeklyBannerLayout'"), R.id.main_home_native_chosen_weekly_banner_layout, "field 'mChonsenWeeklyBannerLayout'");
    target.mTopGoodsGridView = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_top_goods_gridview, "field 'mTopGoodsGridView'"), R.id.main_home_native_top_goods_gridview, "field 'mTopGoodsGridView'");
    target.mSearchBarText = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_search_text, "field 'mSearchBarText'"), R.id.main_home_native_search_text, "field 'mSearchBarText'");
    target.mSpikeContent = finder.castView((View) finder.findRequiredView(source, R.id.main_home_native_spike_content, "field 'mSpikeContent'"), R.id.main_home_native_spike_content, "field 'mSpikeContent'");
    target.mCateContent1 = finder.castView((View) finder.findRequiredView(source, R.id.home_cate_content_1, "field 'mCateContent1'"), R.id.home_cate_content_1, "field 'mCateContent1'");
    target.mCateContent2 = finder.castView((View) finder.findRequiredView(source, R.id.home_cate_content_2, "field 'mCateContent2'"), R.id.home_cate_content_2, "field 'mCateContent2'");
    target.mCate1 = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_1, "field 'mCate1'"), R.id.home_native_cate_1, "field 'mCate1'");
    target.mCate2 = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_2, "field 'mCate2'"), R.id.home_native_cate_2, "field 'mCate2'");
    target.mCate3 = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_3, "field 'mCate3'"), R.id.home_native_cate_3, "field 'mCate3'");
    target.mCate4 = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_4, "field 'mCate4'"), R.id.home_native_cate_4, "field 'mCate4'");
    target.mCate5 = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_5, "field 'mCate5'"), R.id.home_native_cate_5, "field 'mCate5'");
    target.mCate6 = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_6, "field 'mCate6'"), R.id.home_native_cate_6, "field 'mCate6'");
    target.mCate5Content = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_5_content, "field 'mCate5Content'"), R.id.home_native_cate_5_content, "field 'mCate5Content'");
    target.mCate6Content = finder.castView((View) finder.findRequiredView(source, R.id.home_native_cate_6_content, "field 'mCate6Content'"), R.id.home_native_cate_6_content, "field 'mCate6Content'");
    target.mAdverts = finder.castView((View) finder.findRequiredView(source, R.id.home_native_adverts, "field 'mAdverts'"), R.id.home_native_adverts, "field 'mAdverts'");
    target.mNoResultHint = finder.castView((View) finder.findRequiredView(source, R.id.main_home_no_result_content, "field 'mNoResultHint'"), R.id.main_home_no_result_content, "field 'mNoResultHint'");
    ((View) finder.findRequiredView(source, R.id.main_home_no_result_operation, "method 'onNoResultClicked'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // `DebouncingOnClickListener` drops rapid repeat taps, so a double tap on the retry area
        // starts one reload rather than two.
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is ignored; the target method takes no arguments.
          target.onNoResultClicked();
        }
      });
    ((View) finder.findRequiredView(source, R.id.main_home_native_topbar, "method 'onActionSearch'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The whole top bar is the click target for search, not only the search text inside it.
          target.onActionSearch();
        }
      });
    ((View) finder.findRequiredView(source, R.id.main_home_native_spike_more, "method 'onSpikeMore'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Same debouncing as the other two handlers, so a quick double tap opens the flash-sale
          // page once.
          target.onSpikeMore();
        }
      });
  }

  /**
   * Clears exactly the 24 fields set in `bind`. The three click listeners stay attached to their
   * views, and late callbacks in the fragment rely on these fields being null after this runs.
   */
  @Override public void unbind(T target) {
    target.mAutoScrollBanner = null;
    target.mAutoScrollIndicator = null;
    target.mPTRScrollView = null;
    target.mSpikeListView = null;
    target.mChosenWeeklyscrollview = null;
    target.mChonsenWeekLayout = null;
    target.mChosenWeeklyBanner = null;
    target.mChosenWeeklyTitle = null;
    target.mChonsenWeeklyBannerLayout = null;
    target.mTopGoodsGridView = null;
    target.mSearchBarText = null;
    target.mSpikeContent = null;
    target.mCateContent1 = null;
    target.mCateContent2 = null;
    target.mCate1 = null;
    target.mCate2 = null;
    target.mCate3 = null;
    target.mCate4 = null;
    target.mCate5 = null;
    target.mCate6 = null;
    target.mCate5Content = null;
    target.mCate6Content = null;
    target.mAdverts = null;
    target.mNoResultHint = null;
  }
}
