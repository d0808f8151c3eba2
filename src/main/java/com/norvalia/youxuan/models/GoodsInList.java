/*
 * A goods entry in a list: integer id and stock count, with name, image, price and market price as
 * strings; getters only.
 */
package com.norvalia.youxuan.models;

/**
 * 商品列表中的商品
 */
public class GoodsInList {

	private int goods_id;
	private String goods_name;
	private String goods_image;
	private String goods_price;
	private String goods_marketprice;
	/**
	 * An int, so it reads zero when the value was never set.
	 */
	private int goods_storage;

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

	public int getGoods_storage() {
		return goods_storage;
	}
}
