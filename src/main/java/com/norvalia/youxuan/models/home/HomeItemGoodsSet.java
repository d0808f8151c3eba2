/*
 * A HomeItem that carries two picture strings, a list of HomeNormalGoods and a margin flag.
 */
package com.norvalia.youxuan.models.home;

import java.util.List;

public class HomeItemGoodsSet extends HomeItem {

	String pic_url;
	String pic_img;
	/**
	 * The setter keeps the caller's list object and the getter returns that same object, so a
	 * change made through either side is seen by both. The list is null until set.
	 */
	List<HomeNormalGoods> goodsList;
	/**
	 * Defaults to false. The accessors are named isMarginTop and setMarginTop.
	 */
	boolean isMarginTop;


	public boolean isMarginTop() {
		return isMarginTop;
	}

	public void setMarginTop(boolean isMarginTop) {
		this.isMarginTop = isMarginTop;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_img() {
		return pic_img;
	}

	public void setPic_img(String pic_img) {
		this.pic_img = pic_img;
	}

	public List<HomeNormalGoods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<HomeNormalGoods> goodsList) {
		this.goodsList = goodsList;
	}

}
