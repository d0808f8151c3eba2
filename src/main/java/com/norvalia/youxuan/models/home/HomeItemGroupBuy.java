/*
 * A HomeItem that holds one entry's ids, status values, display texts and price behind plain
 * accessor pairs. Every int field starts at 0 and every String at null, and nothing ties the
 * fields to one another.
 */
package com.norvalia.youxuan.models.home;

public class HomeItemGroupBuy extends HomeItem {

	/**
	 * The ids are ints here, while the pay result type keeps tuan_id as a String, so moving a
	 * value between the two needs a conversion.
	 */
	private int tuan_id;
	private int tuan_goods_id;
	private int tuan_status;
	/**
	 * An int here, but a String in the pay result type.
	 */
	private int is_tuan_step;
	private int goods_id;
	private int store_id;
	private String goods_image;
	private String tuan_txt;
	private String tuan_name;
	/**
	 * The price is kept as text, while the count in tuan_sum is an int.
	 */
	private String tuan_price;
	private int tuan_sum;
	/**
	 * Null until set.
	 */
	private String tuan_fix_tag;

	public int getTuan_id() {
		return tuan_id;
	}

	public void setTuan_id(int tuan_id) {
		this.tuan_id = tuan_id;
	}

	public String getTuan_name() {
		return tuan_name;
	}

	public void setTuan_name(String tuan_name) {
		this.tuan_name = tuan_name;
	}

	public String getTuan_price() {
		return tuan_price;
	}

	public void setTuan_price(String tuan_price) {
		this.tuan_price = tuan_price;
	}

	public int getTuan_sum() {
		return tuan_sum;
	}

	public void setTuan_sum(int tuan_sum) {
		this.tuan_sum = tuan_sum;
	}

	public int getTuan_goods_id() {
		return tuan_goods_id;
	}

	public void setTuan_goods_id(int tuan_goods_id) {
		this.tuan_goods_id = tuan_goods_id;
	}

	public int getTuan_status() {
		return tuan_status;
	}

	public void setTuan_status(int tuan_status) {
		this.tuan_status = tuan_status;
	}

	public String getTuan_txt() {
		return tuan_txt;
	}

	public void setTuan_txt(String tuan_txt) {
		this.tuan_txt = tuan_txt;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public int getIs_tuan_step() {
		return is_tuan_step;
	}

	public void setIs_tuan_step(int is_tuan_step) {
		this.is_tuan_step = is_tuan_step;
	}

	public String getTuan_fix_tag() {
		return tuan_fix_tag;
	}

	public void setTuan_fix_tag(String tuan_fix_tag) {
		this.tuan_fix_tag = tuan_fix_tag;
	}

}
