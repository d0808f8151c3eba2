/*
 * Fetches one page of a home channel and flattens the server response into an ordered list of
 * typed HomeItem rows for the list screen. loadData first reports start to the listener. It then
 * either reports no network or runs LoadHomeDataTask with the channel id, page and page size. The
 * task's callback builds the rows in a fixed section order and passes them to onLoadSuccess with
 * the page's goods count and the total count, or it reports a failure message. Every listener call
 * is guarded, so a null listener only turns reporting off.
 */
package com.norvalia.youxuan.controllers.main.home.channel;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.home.HomeBrand;
import com.norvalia.youxuan.models.home.HomeChannel;
import com.norvalia.youxuan.models.home.HomeItem;
import com.norvalia.youxuan.models.home.HomeItemBanner;
import com.norvalia.youxuan.models.home.HomeItemBlock;
import com.norvalia.youxuan.models.home.HomeItemBrandSet;
import com.norvalia.youxuan.models.home.HomeItemCateSet;
import com.norvalia.youxuan.models.home.HomeItemGoodsSet;
import com.norvalia.youxuan.models.home.HomeItemGroupBuy;
import com.norvalia.youxuan.models.home.HomeItemRecommend;
import com.norvalia.youxuan.models.home.HomeItemSpike;
import com.norvalia.youxuan.models.home.HomeItemTagBar;
import com.norvalia.youxuan.models.home.HomeItemType;
import com.norvalia.youxuan.models.home.HomeNormalGoods;
import com.norvalia.youxuan.response.HomeDataResponse;
import com.norvalia.youxuan.tasks.LoadHomeDataTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 请求数据接口 Data layer 实现
 */

public class ChannelDataProcessorImpl implements ChannelDataProcessor {
    private final String tag = ChannelDataProcessorImpl.class.getSimpleName();
    /**
     * Supplies the channel id sent with each request.
     */
    private HomeChannel channel;

    /**
     * The channel must be non-null, because loadData dereferences it when it starts the task.
     */
    public ChannelDataProcessorImpl(HomeChannel channel) {
        this.channel = channel;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadData(Context context, final int page, int pageSize, final OnLoadListener listener) {
        // onLoadStart fires before the connectivity check, so it also comes before
        // onNetworkUnavailable, not only before the task's result.
        if (listener != null) {
            listener.onLoadStart();
        }
        if (NetworkUtils.isNetworkConnected(context)) {
            LoadHomeDataTask loadHomeDataTask = new LoadHomeDataTask(context, new ITaskCallBack() {
                @Override
                public void callback(int code, Object data) {
                    // 258: load succeeded, 259: load failed
                    if (code == 258) {
                        // Only the success branch reads section data. Each section below is added
                        // only when its list is non-null, so a response with none of them gives an
                        // empty item list.
                        HomeDataResponse response = (HomeDataResponse) data;
                        // 总商品数量
                        final int max_count = response.getMax_count();
                        List<HomeItem> items = new ArrayList<>();
                        // The order of the blocks below is the order on screen: banner, spike,
                        // group buy, categories, goods sets, activity blocks, brands, then
                        // two-column recommendations.
                        if (response.getmHomeBanners() != null) {
                            HomeItemBanner bannerHeader = new HomeItemBanner();
                            bannerHeader.setmItemType(HomeItemType.ITEM_TYPE_HEADER_BANNER);
                            bannerHeader.setBanners(response.getmHomeBanners());
                            items.add(bannerHeader);
                        }
                        // The spike section gives two rows: a tag bar, then one spike row that
                        // holds all spike goods.
                        if (response.getmHomeSpikeGoods() != null) {
                            HomeItemTagBar tagBarSpike = new HomeItemTagBar();
                            tagBarSpike.setmItemType(HomeItemType.ITEM_TYPE_TAG_BAR);
                            tagBarSpike.setTitleRes(R.drawable.home_item_title_spike);
                            // The more link is set only when the URL is non-empty; otherwise the
                            // tag bar keeps its default.
                            if (!TextUtils.isEmpty(response.getmSpikeMoreUrl())) {
                                tagBarSpike.setMoreUrl(response.getmSpikeMoreUrl());
                            }
                            items.add(tagBarSpike);
                            HomeItemSpike spike = new HomeItemSpike();
                            spike.setmItemType(HomeItemType.ITEM_TYPE_HEADER_SPIKE);
                            spike.setSpikes(response.getmHomeSpikeGoods());
                            items.add(spike);
                        }
                        List<HomeItemGroupBuy> groupBuys = response.getmHomeGroupBuys();
                        if (groupBuys != null) {
                            HomeItemTagBar tagBarGroupBuy = new HomeItemTagBar();
                            tagBarGroupBuy.setmItemType(HomeItemType.ITEM_TYPE_TAG_BAR);
                            tagBarGroupBuy.setTitleRes(R.drawable.home_item_title_groupbuy);
                            if (!TextUtils.isEmpty(response.getmGroupBuyMoreUrl())) {
                                tagBarGroupBuy.setMoreUrl(response.getmGroupBuyMoreUrl());
                            }
                            // The group-buy, goods-set, block, brand and recommend sections set a
                            // top margin; the banner, spike and category sections do not.
                            tagBarGroupBuy.setMarginTop(true);
                            items.add(tagBarGroupBuy);
                            // Each group-buy entry becomes its own row, and its type is set
                            // directly on the response object.
                            for (HomeItemGroupBuy groupBuy : groupBuys) {
                                groupBuy.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_GROUP_BUY);
                                items.add(groupBuy);
                            }
                        }
                        if (response.getmHomeCategories() != null) {
                            HomeItemTagBar tagBarCate = new HomeItemTagBar();
                            tagBarCate.setmItemType(HomeItemType.ITEM_TYPE_TAG_BAR);
                            tagBarCate.setTitleRes(R.drawable.home_item_title_category);
                            items.add(tagBarCate);
                            // All categories go into a single cate-set row.
                            HomeItemCateSet map_products = new HomeItemCateSet();
                            map_products.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_CATE_SET);
                            map_products.setHomeCategories(response.getmHomeCategories());
                            items.add(map_products);
                        }
                        // 推荐的商品集合
                        List<HomeItemGoodsSet> goodsSets = response.getmHomeGoodsSets();
                        if (goodsSets != null) {
                            // Goods sets are added as they come, each marked with a top margin.
                            for (HomeItemGoodsSet goodsSet : goodsSets) {
                                goodsSet.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_GOODS_SET);
                                goodsSet.setMarginTop(true);
                                items.add(goodsSet);
                            }
                        }
                        // 首页活动
                        List<HomeItemBlock> blocks = response.getmHomeBlocks();
                        if (blocks != null) {
                            // Each block adds up to three rows: its discovery image, a tag bar and
                            // its goods set.
                            for (HomeItemBlock block : blocks) {
                                // 首页活动图片
                                items.add(block.getDiscovery());

                                HomeItemTagBar tagBarDiscovery = new HomeItemTagBar();
                                tagBarDiscovery.setmItemType(HomeItemType.ITEM_TYPE_TAG_BAR);
                                // Only show types 0 and 1 choose a title image; any other value
                                // leaves the tag bar without one.
                                switch (block.getShow_type()) {
                                    case 0:
                                        tagBarDiscovery.setTitleRes(R.drawable.home_item_title_discovery_new);
                                        break;
                                    case 1:
                                        tagBarDiscovery.setTitleRes(R.drawable.home_item_title_recommend_today);
                                        break;
                                }
                                if (!TextUtils.isEmpty(block.getHref_url())) {
                                    tagBarDiscovery.setMoreUrl(block.getHref_url());
                                }
                                tagBarDiscovery.setMarginTop(true);

                                // The tag bar and the goods set are added together or not at all.
                                if (block.getGoodsSet() != null) {
                                    items.add(tagBarDiscovery);
                                    items.add(block.getGoodsSet());
                                }
                            }
                        }

                        // 品牌集合
                        List<HomeBrand> brands = response.getmHomeBrands();
                        if (brands != null) {
                            HomeItemTagBar tagBarBrand = new HomeItemTagBar();
                            tagBarBrand.setmItemType(HomeItemType.ITEM_TYPE_TAG_BAR);
                            tagBarBrand.setTitleRes(R.drawable.home_item_title_brands);
                            tagBarBrand.setMarginTop(true);
                            items.add(tagBarBrand);

                            int totalBrands = brands.size();
                            // Brands are grouped three per row, rounding up. For example, 7 brands
                            // give ceil(7/3.0) = 3 rows, holding indices 0-2, 3-5 and 6; the last
                            // row has only brand_one set.
                            int brandSetCount = (int) Math.ceil(totalBrands / 3.0);
                            LogUtils.debug(tag, "total brands: " + totalBrands);
                            LogUtils.debug(tag, "brandSetCount: " + brandSetCount);

                            for (int i = 0; i < brandSetCount; i++) {
                                HomeItemBrandSet brandSet = new HomeItemBrandSet();
                                brandSet.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_BRAND_SET);
                                // i * 3 is always below totalBrands because i < brandSetCount, so
                                // only the second and third slots need bounds checks.
                                brandSet.setBrand_one(brands.get(i * 3));
                                if (i * 3 + 1 < totalBrands) {
                                    brandSet.setBrand_two(brands.get(i * 3 + 1));
                                }
                                if (i * 3 + 2 < totalBrands) {
                                    brandSet.setBrand_trd(brands.get(i * 3 + 2));
                                }
                                items.add(brandSet);
                            }
                        }

                        // 推荐的二列商品
                        int size = 0;
                        List<HomeNormalGoods> normalGoods = response.getmHomeTopGoods();
                        if (normalGoods != null) {
                            // The recommend header appears only on the first page, so later pages
                            // append rows directly under earlier ones.
                            if (page == 1) {
                                HomeItemTagBar tagBarRecommend = new HomeItemTagBar();
                                // Only the recommend tag bar sets a background colour.
                                tagBarRecommend.setBackgroundRes(R.color.yx_background_eee);
                                tagBarRecommend.setmItemType(HomeItemType.ITEM_TYPE_TAG_BAR);
                                tagBarRecommend.setMarginTop(true);
                                // Channel id 0 gets a different title image from every other
                                // channel.
                                if (response.getChannel_id() == 0) {
                                    tagBarRecommend.setTitleRes(R.drawable.home_item_title_guess);
                                } else {
                                    tagBarRecommend.setTitleRes(R.drawable.home_item_title_popularity);
                                }
                                items.add(tagBarRecommend);
                            }

                            size = normalGoods.size();
                            // Goods go two per row, rounding up. For example, 5 goods give 5/2 +
                            // 5%2 = 3 rows, and the third row holds only recommend_one.
                            int recommendSetCount = size / 2 + size % 2;

                            for (int i = 0; i < recommendSetCount; i++) {
                                HomeItemRecommend itemRecommend = new HomeItemRecommend();
                                itemRecommend.setmItemType(HomeItemType.ITEM_TYPE_CONTENT_RECOMMENDED_GOODS);
                                // The first-slot check always passes because i < ceil(size/2); the
                                // second can fail on the last row when size is odd.
                                if (i * 2 < size) {
                                    itemRecommend.setRecommend_one(normalGoods.get(i * 2));
                                }
                                if (i * 2 + 1 < size) {
                                    itemRecommend.setRecommend_two(normalGoods.get(i * 2 + 1));
                                }
                                items.add(itemRecommend);
                            }
                        }
                        if (listener != null) {
                            // size counts the goods on this page, not rows or items; max_count is
                            // the total from the response.
                            listener.onLoadSuccess(items, size, max_count);
                        }
                    } else if (code == 259) {
                        // A failure still carries a response. Its message is shown when non-empty;
                        // otherwise a fixed retry prompt is used.
                        HomeDataResponse response = (HomeDataResponse) data;
                        if (listener != null) {
                            listener.onLoadFailed(
                                !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "加载数据失败，请重试");
                        }
                    } else {
                        // Any other code gets a generic error text.
                        if (listener != null) {
                            listener.onLoadFailed("加载数据发生异常，请重试");
                        }
                    }
                }
            }, true, "正在加载...");
            //noinspection unchecked
            loadHomeDataTask.executeOnExecutor(Executors.newCachedThreadPool(), channel.getChannelId(), page, pageSize);
        } else {
            // No task starts without a connection.
            if (listener != null) {
                listener.onNetworkUnavailable();
            }
        }
    }
}
