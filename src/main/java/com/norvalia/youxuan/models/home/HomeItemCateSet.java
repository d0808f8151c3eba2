/*
 * A home list item carrying a category list, which stays null until setHomeCategories is called.
 */
package com.norvalia.youxuan.models.home;

import java.util.List;

/**
 * 首页分类集合
 */
public class HomeItemCateSet extends HomeItem {

	private List<HomeCategory> homeCategories;

	public List<HomeCategory> getHomeCategories() {
		return homeCategories;
	}

	public void setHomeCategories(List<HomeCategory> homeCategories) {
		this.homeCategories = homeCategories;
	}
}
