/*
 * Carries two picture strings and a list of HomeNormalGoods on top of what BaseResponse holds,
 * each exposed through a plain getter and setter with no checks or copying.
 */
package com.norvalia.youxuan.response;

import com.norvalia.youxuan.models.home.HomeNormalGoods;

import java.util.List;

public class HomeChosenWeeklyResponse extends BaseResponse {
	String pic_url;
	String pic_img;
	/**
	 * Null until set, and the getter returns this same list object, so callers share it.
	 */
	List<HomeNormalGoods> mNormalGoods;
	
	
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
	public List<HomeNormalGoods> getmNormalGoods() {
		return mNormalGoods;
	}
	public void setmNormalGoods(List<HomeNormalGoods> mNormalGoods) {
		this.mNormalGoods = mNormalGoods;
	}
	
	
}
