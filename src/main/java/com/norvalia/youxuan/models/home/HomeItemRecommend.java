/*
 * A HomeItem holding two HomeNormalGoods slots. Each slot is null until its setter runs.
 */
package com.norvalia.youxuan.models.home;

public class HomeItemRecommend extends HomeItem {

	private HomeNormalGoods recommend_one;
	private HomeNormalGoods recommend_two;

	public HomeNormalGoods getRecommend_one() {
		return recommend_one;
	}

	public void setRecommend_one(HomeNormalGoods recommend_one) {
		this.recommend_one = recommend_one;
	}

	public HomeNormalGoods getRecommend_two() {
		return recommend_two;
	}

	public void setRecommend_two(HomeNormalGoods recommend_two) {
		this.recommend_two = recommend_two;
	}

}
