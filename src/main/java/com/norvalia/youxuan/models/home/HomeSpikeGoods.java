/*
 * A Serializable holder for one item with twelve fields. Every field has one getter and one setter
 * that only read or write it. The setters appear first, then the remaining field declarations,
 * then the getters. Java allows members in any order, so this layout does not change behaviour.
 */
package com.norvalia.youxuan.models.home;

import java.io.Serializable;

/**
 * 限时抢购商品实体
 */
public class HomeSpikeGoods implements Serializable{
	
	/**
	 * This is the only field declared ahead of the setters. The other eleven are declared further
	 * down.
	 */
	int goods_id;
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}




	public void setGroupbuy_id(int groupbuy_id) {
		this.groupbuy_id = groupbuy_id;
	}




	public void setVirtual_quantity(int virtual_quantity) {
		this.virtual_quantity = virtual_quantity;
	}




	public void setGroupbuy_type(int groupbuy_type) {
		this.groupbuy_type = groupbuy_type;
	}




	public void setStatus(int status) {
		this.status = status;
	}




	/**
	 * The timestamp getter sits among the setters, unlike the other getters, which are grouped at
	 * the end.
	 */
	public long getTimestamp() {
		return timestamp;
	}




	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}




	public void setGroupbuy_name(String groupbuy_name) {
		this.groupbuy_name = groupbuy_name;
	}




	public void setGroupbuy_image(String groupbuy_image) {
		this.groupbuy_image = groupbuy_image;
	}




	public void setGroupbuy_price(String groupbuy_price) {
		this.groupbuy_price = groupbuy_price;
	}




	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}




	public void setDate_text(String date_text) {
		this.date_text = date_text;
	}




	public void setG_k_origin(String g_k_origin) {
		this.g_k_origin = g_k_origin;
	}




	/**
	 * The ints start at 0, the long at 0 and the Strings at null until their setters run.
	 */
	int groupbuy_id;
	int virtual_quantity;
	int groupbuy_type;
	int status;
	/**
	 * This is the only long field. Both of its accessors take and return long, so the value is not
	 * narrowed to int.
	 */
	long timestamp;
	String groupbuy_name;
	String groupbuy_image;
	/**
	 * The two price fields are text. Nothing here parses them or compares one with the other.
	 */
	String groupbuy_price;
	String goods_marketprice;
	String date_text;
	/**
	 * Stored and returned as given, with no checks.
	 */
	String g_k_origin;
	
	
	
	/**
	 * 商品id
	 */
	public int getGoods_id() {
		return goods_id;
	}
	/**
	 * 抢购id
	 */
	public int getGroupbuy_id() {
		return groupbuy_id;
	}
	/**
	 * 虚拟数量
	 */
	public int getVirtual_quantity() {
		return virtual_quantity;
	}
	/**
	 * 抢购分组
	 */
	public int getGroupbuy_type() {
		return groupbuy_type;
	}
	/**
	 * 抢购状态
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * Returns null until setGroupbuy_name has been called.
	 */
	public String getGroupbuy_name() {
		return groupbuy_name;
	}
	/**
	 * 抢购价格
	 */
	public String getGroupbuy_price() {
		return groupbuy_price;
	}
	/**
	 * 商品图片
	 */
	public String getGroupbuy_image() {
		return groupbuy_image;
	}
	
	/**
	 * Like the other getters, this returns the stored reference unchanged, which is null if the
	 * field was never set.
	 */
	public String getDate_text() {
		return date_text;
	}
	public String getG_k_origin() {
		return g_k_origin;
	}
	/**
	 * 市场价
	 */
	public String getGoods_marketprice() {
		return goods_marketprice;
	}
	
	
}
