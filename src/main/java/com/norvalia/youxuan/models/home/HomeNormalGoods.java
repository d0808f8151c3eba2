/*
 * A home product card with an int id and stock, a String name, image and price, and one review
 * text with its nickname, all read-only.
 */
package com.norvalia.youxuan.models.home;

/**
 * 首页普通商品
 */
public class HomeNormalGoods {

	private int goods_id;
	private String goods_name;
	private String goods_image;
	private String goods_price;
	/**
	 * Stock is an int, so it can be compared directly, e.g. goods_storage == 0, whereas the price
	 * needs parsing.
	 */
	private int goods_storage;
	private String geval_content;
	private String nickname;

	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public int getGoods_storage() {
		return goods_storage;
	}

	public String getGeval_content() {
		return geval_content;
	}

	public String getNickname() {
		return nickname;
	}
}
