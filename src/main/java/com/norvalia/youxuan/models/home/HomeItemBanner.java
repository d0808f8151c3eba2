/*
 * A home list item carrying the top banner list, which is null until setBanners is called.
 */
package com.norvalia.youxuan.models.home;

import java.util.List;

/**
 * 首页顶部轮播图
 */
public class HomeItemBanner extends HomeItem {

	private List<HomeBanner> banners;

	public List<HomeBanner> getBanners() {
		return banners;
	}

	public void setBanners(List<HomeBanner> banners) {
		this.banners = banners;
	}
}
