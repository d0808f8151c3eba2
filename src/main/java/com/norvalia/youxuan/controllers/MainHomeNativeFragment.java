/*
 * Shows the shop's native home screen. It loads one combined home-data response on a background
 * task and fills seven sections from it: flash-sale list, search hint, banner carousel, adverts,
 * category tiles, weekly picks and newest goods. `initViews` binds views and builds shared image
 * options, then `loadData` checks the network and starts the task. The task reports back through
 * `onTaskFinished`, which ends the pull-to-refresh spinner, runs the section binders in a fixed
 * order and always notifies the host activity. Taps on items build `JavaScriptParams` with a
 * numeric type and hand them to `ExtraUtils` for navigation.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GifPullToRefreshScrollView;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.CommonAdapter;
import com.norvalia.youxuan.adapters.CommonViewHolder;
import com.norvalia.youxuan.adapters.HomeAdvertAdapter;
import com.norvalia.youxuan.adapters.ImagePagerAdapter;
import com.norvalia.youxuan.callback.IMainPageChangeObserver;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.home.HomeBanner;
import com.norvalia.youxuan.models.home.HomeGoodsCate;
import com.norvalia.youxuan.models.home.HomeNews;
import com.norvalia.youxuan.models.home.HomeNormalGoods;
import com.norvalia.youxuan.models.home.HomeSpikeGoods;
import com.norvalia.youxuan.response.HomeChosenWeeklyResponse;
import com.norvalia.youxuan.response.HomeDataResponse;
import com.norvalia.youxuan.tasks.LoadHomeDataTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.GridViewForScrollView;
import com.norvalia.youxuan.views.ListViewForScrollView;
import com.norvalia.youxuan.views.SpikeCountDownView;
import com.norvalia.youxuan.views.WeeklyGoodsView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

/**
 * Acts as the callback for its own load task, so every reload, whether from the first load,
 * pull-to-refresh or the retry button, ends in `onTaskFinished`.
 */
public class MainHomeNativeFragment extends BaseFragment implements IMainPageChangeObserver, ITaskCallBack {

    /**
     * Tag for the debug logs written on flash-sale clicks.
     */
    private final String logTag = MainHomeNativeFragment.class.getSimpleName();

    /**
     * Set in `onAttach` from the host activity; notified once per finished load, whatever its
     * result.
     */
    private OnMainHomeDataLoadedListener dataLoadedListener;

    /**
     * Built in `initViews` and shared by the flash-sale, weekly-pick and newest-goods image loads,
     * so those binders depend on `initViews` having run first.
     */
    private DisplayImageOptions imageOptions;

    @Bind(R.id.main_home_native_banner_viewpager)
    AutoScrollViewPager mAutoScrollBanner;
    @Bind(R.id.main_home_native_banner_indicator)
    CirclePageIndicator mAutoScrollIndicator;
    /**
     * Pull-to-refresh container; the refresh spinner runs until `onTaskFinished` calls
     * `onRefreshComplete`, and the field becomes null after `onDestroyView`.
     */
    @Bind(R.id.main_home_native_pull2refreshscrollview)
    GifPullToRefreshScrollView mPTRScrollView;     //可下拉刷新的ScrollView
    @Bind(R.id.main_home_native_spike_listview)
    ListViewForScrollView mSpikeListView;          //消费闪购ListView
    @Bind(R.id.main_home_native_chosen_weekly_scrollerview)
    HorizontalScrollView mChosenWeeklyscrollview;  //本周推荐水平ScrollView
    @Bind(R.id.main_home_native_chosen_weekly_layout)
    LinearLayout mChonsenWeekLayout;               //本周推荐商品容器Layout
    @Bind(R.id.main_home_native_chosen_weekly_banner)
    ImageView mChosenWeeklyBanner;                 //本周推荐Banner
    @Bind(R.id.main_home_native_chosen_weekly_title)
    TextView mChosenWeeklyTitle;                   //本周推荐标题栏
    @Bind(R.id.main_home_native_chosen_weekly_banner_layout)
    RelativeLayout mChonsenWeeklyBannerLayout;     //本周推荐Banner容器
    @Bind(R.id.main_home_native_top_goods_gridview)
    GridViewForScrollView mTopGoodsGridView;       //最新商品GridView
    @Bind(R.id.main_home_native_search_text)
    TextView mSearchBarText;                       //搜索框
    @Bind(R.id.main_home_native_spike_content)
    LinearLayout mSpikeContent;                    //消费闪购容器Layout
    @Bind(R.id.home_cate_content_1)
    LinearLayout mCateContent1;                    //小分类第一行的容器Layout
    @Bind(R.id.home_cate_content_2)
    LinearLayout mCateContent2;                    //小分类第二行的容器
    @Bind(R.id.home_native_cate_1)
    ImageView mCate1;
    @Bind(R.id.home_native_cate_2)
    ImageView mCate2;
    @Bind(R.id.home_native_cate_3)
    ImageView mCate3;
    @Bind(R.id.home_native_cate_4)
    ImageView mCate4;
    @Bind(R.id.home_native_cate_5)
    ImageView mCate5;
    @Bind(R.id.home_native_cate_6)
    ImageView mCate6;
    @Bind(R.id.home_native_cate_5_content)
    LinearLayout mCate5Content;
    @Bind(R.id.home_native_cate_6_content)
    LinearLayout mCate6Content;
    /**
     * Hidden in `initViews` and shown only when the response carries adverts; its height is set by
     * hand in `bindAdverts`.
     */
    @Bind(R.id.home_native_adverts)
    ListView mAdverts;
    /**
     * Shown in place of the scroll view when `loadData` finds no network.
     */
    @Bind(R.id.main_home_no_result_content)
    LinearLayout mNoResultHint;

    /**
     * The host activity must implement this; `onAttach` enforces it.
     */
    public interface OnMainHomeDataLoadedListener {

        /**
         * Called after success, failure or exception, and also when the result arrives after the
         * views were unbound.
         */
        void onDataLoaded();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dataLoadedListener = (OnMainHomeDataLoadedListener) activity;
        } catch (ClassCastException e) {
            // The new exception names the activity, and the original cast exception is not
            // chained.
            throw new ClassCastException(activity.toString() + " must implement OnMainHomeDataLoadedListener interface.");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main_home_native;
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // Adverts start hidden, so an empty or failed first load leaves no blank list on screen.
        mAdverts.setVisibility(View.GONE);
        mPTRScrollView.getRefreshableView().setSmoothScrollingEnabled(true);  //开启流畅滚动
        // The same slogan is shown for the pull, refreshing and release states, so the text does
        // not change while the user drags.
        String label = getString(R.string.goods_order_slogan);
        mPTRScrollView.getLoadingLayoutProxy().setPullLabel(label);
        mPTRScrollView.getLoadingLayoutProxy().setRefreshingLabel(label);
        mPTRScrollView.getLoadingLayoutProxy().setReleaseLabel(label);
        // Only pull-down from the top triggers a refresh; there is no pull-up load-more.
        mPTRScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPTRScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPTRScrollView.setRefreshing(true);
                loadData();
            }
        });
        // The same placeholder is shown for empty URIs, failures and while loading. `RGB_565`
        // halves bitmap memory compared with ARGB_8888, and memory and disk caching keep repeat
        // loads cheap. Each load waits 200 ms before it starts.
        imageOptions =new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_loading_small)
                .showImageOnFail(R.drawable.default_loading_small)
                .showImageOnLoading(R.drawable.default_loading_small)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .delayBeforeLoading(200)
                .build();
    }

    @Override
    protected void loadData() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mNoResultHint.setVisibility(View.VISIBLE);
            // `INVISIBLE` hides the content but keeps its layout space.
            mPTRScrollView.setVisibility(View.INVISIBLE);
        } else {
            mNoResultHint.setVisibility(View.GONE);
            mPTRScrollView.setVisibility(View.VISIBLE);
            // Passes this fragment as the callback; the string is the loading message shown while
            // the task runs.
            LoadHomeDataTask task = new LoadHomeDataTask(mContext, MainHomeNativeFragment.this, true, "正在加载...");
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onMainPageChanged(Context context, int page) {

    }

    @Override
    public void onTaskFinished(int taskCode, Object object) {
        // Once the views are unbound there is nothing to update, but the host is still notified.
        if (mPTRScrollView == null) {
            if (dataLoadedListener != null) {
                dataLoadedListener.onDataLoaded();
            }
            return;
        }
        // Runs before the branch, so the spinner stops even when the load failed.
        mPTRScrollView.onRefreshComplete();  //停止显示Loading
        // Only code 258 updates the screen; for the other codes the sections keep their previous
        // content.
        if (taskCode == 258) {
            HomeDataResponse homeDataResponse = (HomeDataResponse) object;
            // Each binder only reads its own part of the response and shows or hides its own
            // section, so their order only decides which section is laid out first.
            bindSpikeGoods(homeDataResponse);        //绑定消费闪购数据
            bindSearchBar(homeDataResponse);         //绑定搜索框内容
            bindBanners(homeDataResponse);           //绑定Banner图片
            bindAdverts(homeDataResponse);           //绑定广告数据
            bindCategories(homeDataResponse);        //绑定小分类数据
            bindChosenWeekly(homeDataResponse);      //绑定本周推荐数据
            bindTopGoods(homeDataResponse);          //绑定最新商品数据
            // After rebinding, the page scrolls back to the top so a refresh starts from the
            // banner.
            mPTRScrollView.getRefreshableView().smoothScrollTo(0, 0);  //回到顶部
        } else if (taskCode == 259) {
            HomeDataResponse homeDataResponse = (HomeDataResponse) object;
            // A message from the server takes priority; an empty or null message falls back to the
            // built-in failure text.
            if (!TextUtils.isEmpty(homeDataResponse.getMessage())) {
                ToastUtils.showToast(mContext, homeDataResponse.getMessage());
            } else {
                ToastUtils.showToast(mContext, "加载数据失败，请重试");
            }
        } else {
            ToastUtils.showToast(mContext, "加载数据发生异常，请重试");  //请求失败
        }
        // Reached by the success, failure and exception paths alike.
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded();
        }
    }

    @OnClick(R.id.main_home_no_result_operation)
    void onNoResultClicked() {
        loadData();
    }

    @OnClick(R.id.main_home_native_topbar)
    void onActionSearch() {
        // Opens a separate search screen instead of accepting input here; the search text field
        // only shows a hint.
        Intent intent = new Intent(mContext, SearchGoodsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.main_home_native_spike_more)
    void onSpikeMore() {
        LogUtils.debug(logTag, "点击闪购更多");
        JavaScriptParams javaScriptParams = new JavaScriptParams();
        javaScriptParams.setType(2);
        javaScriptParams.setUrl("http://wx.shop.example/wap/index.php?act=app_index&op=app_groupbuy_index");
        ExtraUtils.handleJavaScriptParams(mContext, javaScriptParams);
    }

    /**
     * 设置搜索默认内容
     */
    private void bindSearchBar(HomeDataResponse homeDataResponse) {
        // A null or empty keyword leaves the current text unchanged, so the layout default or a
        // previous keyword stays.
        String mSearchBarKeyword = homeDataResponse.getmSearchKeyword();
        if (!TextUtils.isEmpty(mSearchBarKeyword)) {
            mSearchBarText.setText(mSearchBarKeyword);
        }
    }

    /**
     * 绑定Banner数据
     */
    private void bindBanners(HomeDataResponse homeDataResponse) {
        // Kept final so the page-click listener can read it; the click position indexes this same
        // list.
        final List<HomeBanner> mBanners = homeDataResponse.getmHomeBanners();
        if (mBanners != null && mBanners.size() > 0) {
            mAutoScrollBanner.setVisibility(View.VISIBLE);
            // URLs are collected in list order, so adapter position N shows banner N, and the
            // click handler relies on that.
            List<String> mImageUrls = new ArrayList<>();
            for(HomeBanner m : mBanners) {
                mImageUrls.add(m.getImg_url());
            }
            // Clears the old pages before the new adapter is set, so a refresh does not leave
            // stale pages from the previous load.
            mAutoScrollBanner.removeAllViews();
            ImagePagerAdapter mAdapter = new ImagePagerAdapter(mImageUrls);
            mAutoScrollBanner.setAdapter(mAdapter);
            mAutoScrollIndicator.setViewPager(mAutoScrollBanner);
            mAutoScrollIndicator.setSnap(true);
            mAutoScrollBanner.setScrollFactgor(5.0);               //设置这个属性可以降低滑动的速度
            mAutoScrollBanner.setOffscreenPageLimit(3);            //设置缓存ViewPager条目
            mAutoScrollBanner.startAutoScroll(5000);               //设置自动滚动间隔
            /* 设置Banner点击事件 */
            mAutoScrollBanner.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
                @Override
                public void onPageClick(AutoScrollViewPager view, int position) {
                    JavaScriptParams javaScriptParams = new JavaScriptParams();
                    javaScriptParams.setType(5);
                    javaScriptParams.setUrl(mBanners.get(position).getRef_url());
                    ExtraUtils.handleJavaScriptParams(mContext, javaScriptParams);
                }
            });
        } else {
            // An empty or missing list clears and hides the carousel, so no stale banners stay
            // after a refresh.
            mAutoScrollBanner.removeAllViews();
            mAutoScrollBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定广告数据
     */
    private void bindAdverts(HomeDataResponse homeDataResponse) {
        // Adverts are shown in a `ListView` inside the scroll view, so the list's height is
        // computed here from the screen width.
        List<HomeNews> homeNews = homeDataResponse.getmHomeNews();
        if (homeNews != null && homeNews.size() > 0) {
            mAdverts.setVisibility(View.VISIBLE);
            HomeAdvertAdapter homeAdvertAdapter = new HomeAdvertAdapter(mContext, homeNews);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mAdverts.getLayoutParams();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            float density = mContext.getResources().getDisplayMetrics().density;
            // Each row gets one third of the screen width plus 5 dp, truncated to int before
            // multiplying by the row count. For example, width 1080 and density 3.0 give 360 +
            // 15.0 = 375, and two adverts give 750 px.
            params.height = (int)(width / 3 + 5f * density) * homeNews.size();
            mAdverts.setLayoutParams(params);
            mAdverts.setAdapter(homeAdvertAdapter);
        } else {
            mAdverts.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定小分类数据
     */
    private void bindCategories(HomeDataResponse homeDataResponse) {
        // Final so each tile's click listener can capture its own category.
        final List<HomeGoodsCate> mCategories = homeDataResponse.getmHomeCategories();
        if (mCategories != null && mCategories.size() > 0) {
            mCateContent1.setVisibility(View.VISIBLE);
            mCateContent2.setVisibility(View.VISIBLE);
            int categorySize = mCategories.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sets the second row's height from the category count. Six shows both the fifth and
            // sixth tiles, five hides the sixth, and four uses the shorter height and hides both.
            switch (categorySize) {
                case 6:
                    params.height = (int)getResources().getDimension(R.dimen.home_native_cate_content_2_height);
                    mCate5Content.setVisibility(View.VISIBLE);
                    mCate6Content.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    params.height = (int)getResources().getDimension(R.dimen.home_native_cate_content_2_height);
                    mCate5Content.setVisibility(View.VISIBLE);
                    mCate6Content.setVisibility(View.GONE);
                    break;
                case 4:
                    params.height = (int)getResources().getDimension(R.dimen.home_native_cate_content_1_height);
                    mCate5Content.setVisibility(View.GONE);
                    mCate6Content.setVisibility(View.GONE);
                    break;
                // Any other count, such as 1–3 or more than 6, keeps `WRAP_CONTENT` height and
                // leaves the fifth and sixth containers as they were.
                default:
                    // 空分支
                    break;
            }
            // Replaces the row's layout params outright, so any earlier height is dropped.
            mCateContent2.setLayoutParams(params);
            // Maps list index 0–5 onto the six fixed tiles. Index 6 and above fall through the
            // switch with a null view and are skipped, so at most six categories appear.
            for (int i=0 ; i<mCategories.size(); i++) {
                ImageView imageView = null;
                final HomeGoodsCate category = mCategories.get(i);
                switch (i) {
                    case 0:
                        imageView = mCate1;
                        break;
                    case 1:
                        imageView = mCate2;
                        break;
                    case 2:
                        imageView = mCate3;
                        break;
                    case 3:
                        imageView = mCate4;
                        break;
                    case 4:
                        imageView = mCate5;
                        break;
                    case 5:
                        imageView = mCate6;
                        break;
                }
                // Loads the tile's thumbnail, then sets a click listener that replaces the one
                // from the previous load.
                if (imageView != null) {
                    Glide.with(this)
                            .load(category.getGc_thumb())
                            .e()
                            .d(R.drawable.default_loading)
                            .f()
                            .into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, SubCategoryActivity.class);
                            intent.putExtra("extra_data_category", category);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                }
            }
        } else {
            mCateContent1.setVisibility(View.GONE);
            mCateContent2.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定闪购数据
     */
    private void bindSpikeGoods(HomeDataResponse homeDataResponse) {
        List<HomeSpikeGoods> mSpikeGoods = homeDataResponse.getmHomeSpikeGoods();
        if (mSpikeGoods != null && mSpikeGoods.size() > 0) {
            mSpikeContent.setVisibility(View.VISIBLE);
            // `CommonAdapter` hands each item to `bindData` as an `Object`, so it is cast back to
            // `HomeSpikeGoods` here.
            CommonAdapter spikeAdapter = new CommonAdapter(mContext, mSpikeGoods, R.layout.list_item_home_native_spike) {
                @Override
                public void bindData(CommonViewHolder holder, Object object) {
                    bindSpikeItem(holder, (HomeSpikeGoods) object);
                }

                /**
                 * 绑定闪购商品数据Item
                 */
                public void bindSpikeItem(final CommonViewHolder holder, final HomeSpikeGoods mSpikeGoods) {
                    // The loading spinner is shown when the image starts and hidden on failure,
                    // completion or cancel, so every outcome clears it.
                    ImageLoadingListener commonImageLoadingListener = new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.setVisible(R.id.main_home_native_spike_item_goodsimage_loading, true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.setVisible(R.id.main_home_native_spike_item_goodsimage_loading, false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.setVisible(R.id.main_home_native_spike_item_goodsimage_loading, false);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.setVisible(R.id.main_home_native_spike_item_goodsimage_loading, false);
                        }
                    };
                    holder.setImageUrl(R.id.main_home_native_spike_item_goodsimage,
                            mSpikeGoods.getGroupbuy_image(), imageOptions, commonImageLoadingListener);
                    holder.setText(R.id.main_home_native_spike_item_goodsname,
                            mSpikeGoods.getGroupbuy_name());
                    /* 设置消费价的折线价 */
                    TextView tv = (TextView) holder.getView(R.id.main_home_native_spike_item_marketprice);
                    tv.setText(getString(R.string.home_native_price_format, mSpikeGoods.getGoods_marketprice()));
                    // ORs in the strike-through flag, keeping the paint's existing flags, so the
                    // market price is drawn crossed out next to the flash-sale price.
                    tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    holder.setText(R.id.main_home_native_spike_item_price,
                            getString(R.string.home_native_price_format, mSpikeGoods.getGroupbuy_price()));
                    // The sold-out cover is set hidden for every flash-sale item, unlike newest
                    // goods where it depends on stock.
                    holder.setVisible(R.id.main_home_native_spike_item_outofsale_cover, false);
                    /* 设置倒计时 */
                    SpikeCountDownView spikeCountDownView = (SpikeCountDownView) holder.getView(R.id.home_native_spike_item_countdown_view);
                    // The countdown's remaining time comes straight from the item's timestamp
                    // field.
                    spikeCountDownView.setRemainTime(mSpikeGoods.getTimestamp());
                }
            };
            mSpikeListView.setAdapter(spikeAdapter);
            mSpikeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the item back from the adapter, so the position indexes the same list
                    // that was bound.
                    HomeSpikeGoods mSpikeGoods = (HomeSpikeGoods) parent.getAdapter().getItem(position);
                    LogUtils.debug(logTag, "点击闪购商品:" + mSpikeGoods.getGroupbuy_name());
                    JavaScriptParams javaScriptParams = new JavaScriptParams();
                    // Group-buy type 0 maps to navigation type 91 and any other value to 92. The
                    // goods id is passed as the string value and the group-buy id as the extra
                    // int.
                    javaScriptParams.setType(mSpikeGoods.getGroupbuy_type() == 0 ? 91 : 92);
                    javaScriptParams.setValue(String.valueOf(mSpikeGoods.getGoods_id()));
                    javaScriptParams.setExtraIntValue(mSpikeGoods.getGroupbuy_id());
                    ExtraUtils.handleJavaScriptParams(mContext, javaScriptParams);
                }
            });
        } else {
            mSpikeContent.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the weekly data is null, so the section keeps whatever the previous load
     * showed.
     */
    private void bindChosenWeekly(HomeDataResponse homeDataResponse) {
        final HomeChosenWeeklyResponse homeChosenWeekly = homeDataResponse.getmHomeWeeklyData();
        if (homeChosenWeekly != null) {
            // The banner is shown only when both the image and the link are non-null; either one
            // missing hides it.
            if ((homeChosenWeekly.getPic_img() != null && homeChosenWeekly.getPic_url() != null)) {
                mChonsenWeeklyBannerLayout.setVisibility(View.VISIBLE);
                Glide.with(this)
                    .load(homeChosenWeekly.getPic_img())
                    .a(0.3f)
                    .d(R.drawable.default_loading)
                    .e()
                    .f()
                    .into(mChosenWeeklyBanner);
                mChosenWeeklyBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JavaScriptParams javaScriptParams = new JavaScriptParams();
                        javaScriptParams.setType(2);
                        javaScriptParams.setUrl(homeChosenWeekly.getPic_url());
                        ExtraUtils.handleJavaScriptParams(mContext, javaScriptParams);
                    }
                });
            } else {
                mChonsenWeeklyBannerLayout.setVisibility(View.GONE);
            }
            final List<HomeNormalGoods> homeWeeklyGoods = homeChosenWeekly.getmNormalGoods();
            if (homeWeeklyGoods != null && homeWeeklyGoods.size() > 0) {
                mChosenWeeklyscrollview.setVisibility(View.VISIBLE);
                mChonsenWeekLayout.setVisibility(View.VISIBLE);
                // Clears the goods added by the previous load, so a refresh does not append
                // duplicates to the row.
                mChonsenWeekLayout.removeAllViews();
                for (int i=0; i<homeWeeklyGoods.size(); i++) {
                    final HomeNormalGoods resultObject = homeWeeklyGoods.get(i);
                    final WeeklyGoodsView weeklyGoodsView = new WeeklyGoodsView(mContext);
                    weeklyGoodsView.setImageView(resultObject.getGoods_pic(), imageOptions,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    weeklyGoodsView.setProgressBarVisiable(true);
                                }
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    weeklyGoodsView.setProgressBarVisiable(false);
                                }
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    weeklyGoodsView.setProgressBarVisiable(false);
                                }
                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    weeklyGoodsView.setProgressBarVisiable(false);
                                }
                            });
                    weeklyGoodsView.setGoodMarketPrice(resultObject.getMarket_price());
                    weeklyGoodsView.setGoodsName(resultObject.getGoods_name());
                    weeklyGoodsView.setGoodsPrice(getString(R.string.home_native_price_format, resultObject.getGoods_price()));
                    // Stock of zero or below shows the sold-out cover; for example, storage 0
                    // shows it and storage 3 does not.
                    weeklyGoodsView.setSaleDoneTextVisiable(resultObject.getGoods_storage() <= 0);   //是否显示售罄盖子
                    weeklyGoodsView.getmViewContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JavaScriptParams javaScriptParams = new JavaScriptParams();
                            javaScriptParams.setType(1);
                            javaScriptParams.setValue(String.valueOf(resultObject.getGoods_id()));
                            ExtraUtils.handleJavaScriptParams(mContext, javaScriptParams);
                        }
                    });
                    // Only the view's container is added to the row, and that same container also
                    // gets the click listener.
                    mChonsenWeekLayout.addView(weeklyGoodsView.getmViewContainer());
                }
            } else {
                mChosenWeeklyscrollview.setVisibility(View.GONE);
                mChonsenWeekLayout.setVisibility(View.GONE);
            }
            // The title repeats the banner and goods checks above, so it shows when at least one
            // of the two parts is visible.
            if ((homeChosenWeekly.getPic_img() != null && homeChosenWeekly.getPic_url() != null)
                    || (homeWeeklyGoods != null && homeWeeklyGoods.size() > 0)) {
                mChosenWeeklyTitle.setVisibility(View.VISIBLE);
            } else {
                mChosenWeeklyTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定最新商品数据
     */
    private void bindTopGoods(HomeDataResponse homeDataResponse) {
        // When the list is null or empty nothing changes, and the grid keeps the adapter and
        // listener from the previous load.
        final List<HomeNormalGoods> mTopGoods = homeDataResponse.getmHomeTopGoods();
        if (mTopGoods != null && mTopGoods.size() > 0) {
            CommonAdapter topGoodsAdapter = new CommonAdapter(mContext, mTopGoods, R.layout.grid_item_home_top_goods) {
                @Override
                public void bindData(CommonViewHolder holder, Object object) {
                    bindTopItem(holder, (HomeNormalGoods) object);
                }

                public void bindTopItem(final CommonViewHolder holder, HomeNormalGoods mTopGoodsResult) {
                    ImageLoadingListener commonImageLoadingListener = new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.setVisible(R.id.main_home_native_top_item_goodsimage_loading, true);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.setVisible(R.id.main_home_native_top_item_goodsimage_loading, false);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.setVisible(R.id.main_home_native_top_item_goodsimage_loading, false);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.setVisible(R.id.main_home_native_top_item_goodsimage_loading, false);
                        }
                    };
                    holder.setImageUrl(R.id.main_home_native_top_item_goodsimage,
                            mTopGoodsResult.getGoods_pic(), imageOptions, commonImageLoadingListener);
                    // Passes the goods' origin value and the constant 10 to the holder to set the
                    // origin flag image.
                    holder.setOriginFlag(R.id.main_home_native_top_item_goodsnationflag, 10,
                            mTopGoodsResult.getG_k_origin());
                    holder.setText(R.id.main_home_native_top_item_goodsname,
                            mTopGoodsResult.getGoods_name());
                    holder.setText(R.id.main_home_native_top_item_goodsprice,
                            getString(R.string.home_native_price_format, mTopGoodsResult.getGoods_price()));
                    /* 设置折线价 */
                    TextView tv = (TextView) holder.getView(R.id.main_home_native_top_item_goodsmarketprice);
                    tv.setText(getString(R.string.home_native_price_format, mTopGoodsResult.getMarket_price()));
                    tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    // Unlike the flash-sale list, the cover depends on stock: zero or below shows
                    // it.
                    holder.setVisible(R.id.main_home_native_top_item_soldout_cover,
                            mTopGoodsResult.getGoods_storage() <= 0);   //是否缺货
                }
            };
            mTopGoodsGridView.setAdapter(topGoodsAdapter);
            mTopGoodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the goods detail the same way as a weekly pick, with type 1 and the
                    // goods id as a string.
                    HomeNormalGoods normalGoods = (HomeNormalGoods) parent.getAdapter().getItem(position);
                    JavaScriptParams mJsParams = new JavaScriptParams();
                    mJsParams.setType(1);
                    mJsParams.setValue(String.valueOf(normalGoods.getGoods_id()));
                    ExtraUtils.handleJavaScriptParams(mContext, mJsParams);
                }
            });
        }
    }
}
