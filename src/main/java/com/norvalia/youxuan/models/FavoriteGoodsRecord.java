/*
 * A favorited goods entry: an integer id, with name, image, price and market price as strings,
 * read through getters only.
 */
package com.norvalia.youxuan.models;

/**
 * 收藏的商品
 */
public class FavoriteGoodsRecord {

	private int goods_id;
	private String goods_name;
	private String goods_image;
	private String goods_price;
	private String goods_marketprice;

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

	public String getGoods_marketprice() {
		return goods_marketprice;
	}
}
