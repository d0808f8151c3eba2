/*
 * Holds the data for one home-page channel: its channel_id and eight lists of section items
 * (banners, spike goods, brands, categories, group buys, goods sets, blocks, top goods). It also
 * holds two more-link strings and max_count. Every field is a plain get/set pair with no checks.
 * Lists start null, and getters return the stored reference, so changes a caller makes to a list
 * are seen by every holder of this response.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.home.HomeBanner;
import com.norvalia.youxuan.models.home.HomeBrand;
import com.norvalia.youxuan.models.home.HomeCategory;
import com.norvalia.youxuan.models.home.HomeItemBlock;
import com.norvalia.youxuan.models.home.HomeItemGoodsSet;
import com.norvalia.youxuan.models.home.HomeItemGroupBuy;
import com.norvalia.youxuan.models.home.HomeNormalGoods;
import com.norvalia.youxuan.models.home.HomeSpikeGoods;

import java.util.List;

public class HomeDataResponse extends BaseResponse {

    /**
     * Defaults to 0 until setChannel_id runs, and nothing here checks it.
     */
    private int channel_id;
    private List<HomeBanner> mHomeBanners;
    /**
     * mHomeSpikeGoods and mSpikeMoreUrl, like mHomeGroupBuys and mGroupBuyMoreUrl, are linked only
     * by name; the class does not tie them together.
     */
    private List<HomeSpikeGoods> mHomeSpikeGoods;
    private List<HomeBrand> mHomeBrands;
    private List<HomeCategory> mHomeCategories;
    private List<HomeItemGroupBuy> mHomeGroupBuys;
    private List<HomeItemGoodsSet> mHomeGoodsSets;
    private List<HomeItemBlock> mHomeBlocks;
    private List<HomeNormalGoods> mHomeTopGoods;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public List<HomeNormalGoods> getmHomeTopGoods() {
        return mHomeTopGoods;
    }

    public void setmHomeTopGoods(List<HomeNormalGoods> mHomeTopGoods) {
        this.mHomeTopGoods = mHomeTopGoods;
    }

    public List<HomeItemGroupBuy> getmHomeGroupBuys() {
        return mHomeGroupBuys;
    }

    public void setmHomeGroupBuys(List<HomeItemGroupBuy> mHomeGroupBuys) {
        this.mHomeGroupBuys = mHomeGroupBuys;
    }

    public List<HomeItemGoodsSet> getmHomeGoodsSets() {
        return mHomeGoodsSets;
    }

    public void setmHomeGoodsSets(List<HomeItemGoodsSet> mHomeGoodsSets) {
        this.mHomeGoodsSets = mHomeGoodsSets;
    }

    public List<HomeItemBlock> getmHomeBlocks() {
        return mHomeBlocks;
    }

    public void setmHomeBlocks(List<HomeItemBlock> mHomeBlocks) {
        this.mHomeBlocks = mHomeBlocks;
    }

    public List<HomeBanner> getmHomeBanners() {
        return mHomeBanners;
    }

    public void setmHomeBanners(List<HomeBanner> mHomeBanners) {
        this.mHomeBanners = mHomeBanners;
    }

    public List<HomeSpikeGoods> getmHomeSpikeGoods() {
        return mHomeSpikeGoods;
    }

    public void setmHomeSpikeGoods(List<HomeSpikeGoods> mHomeSpikeGoods) {
        this.mHomeSpikeGoods = mHomeSpikeGoods;
    }

    /**
     * The more-link strings for the group-buy and spike sections are null until set and are stored
     * as given, with no URL checks.
     */
    private String mGroupBuyMoreUrl;
    private String mSpikeMoreUrl;
    private int max_count;

    public String getmGroupBuyMoreUrl() {
        return mGroupBuyMoreUrl;
    }

    public void setmGroupBuyMoreUrl(String mGroupBuyMoreUrl) {
        this.mGroupBuyMoreUrl = mGroupBuyMoreUrl;
    }

    public String getmSpikeMoreUrl() {
        return mSpikeMoreUrl;
    }

    public void setmSpikeMoreUrl(String mSpikeMoreUrl) {
        this.mSpikeMoreUrl = mSpikeMoreUrl;
    }

    public int getMax_count() {
        return max_count;
    }

    public void setMax_count(int max_count) {
        this.max_count = max_count;
    }

    public List<HomeBrand> getmHomeBrands() {
        return mHomeBrands;
    }

    public void setmHomeBrands(List<HomeBrand> mHomeBrands) {
        this.mHomeBrands = mHomeBrands;
    }

    public List<HomeCategory> getmHomeCategories() {
        return mHomeCategories;
    }

    public void setmHomeCategories(List<HomeCategory> mHomeCategories) {
        this.mHomeCategories = mHomeCategories;
    }

}
