/*
 * A home brand entry: an int id with a name and a picture URL, all read-only.
 */
package com.norvalia.youxuan.models.home;

/**
 * 首页品牌
 */
public class HomeBrand {

	private int brand_id;
	private String brand_name;
	private String brand_pic;

	public int getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getBrand_pic() {
		return brand_pic;
	}
}
