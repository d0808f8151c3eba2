/*
 * One product line inside an order, read-only and Serializable; identifiers and counts are ints,
 * while price, name and image fields are Strings.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class GoodsInOrder implements Serializable {

	private int rec_id;
	private int order_id;
	private int goods_id;
	private String goods_name;
	private String goods_image;
	private String image_240_url;
	private String goods_price;
	private int goods_num;
	/**
	 * refund and refund_id are plain ints that default to 0 if never assigned.
	 */
	private int refund;
	private int refund_id;
	/**
	 * The group-buy id is an int but the group id below is a String, so comparing either with
	 * other records needs the matching type.
	 */
	private int tuan_id;
	private String tuan_group_id;
	private String order_fromtype;

	public int getRec_id() {
		return rec_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getImage_240_url() {
		return image_240_url;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public int getRefund() {
		return refund;
	}

	public int getRefund_id() {
		return refund_id;
	}

	public int getTuan_id() {
		return tuan_id;
	}

	public String getTuan_group_id() {
		return tuan_group_id;
	}

	public String getOrder_fromtype() {
		return order_fromtype;
	}
}
