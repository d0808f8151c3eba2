/*
 * Adds flash-sale data to a goods detail: purchase limits, price comparison text, start and end
 * times, rule texts, remaining eligibility, sale status and a group-buy id.
 */
package com.norvalia.youxuan.models;

import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;

import java.util.List;

/**
 * Inherits every goods field from GoodsDetail, so one object carries both the product and its sale
 * terms.
 */
public class SpikeDetail extends GoodsDetail {

	/** 限购信息 */
	public List<String> fix_txt;

	public List<String> getFix_txt() {
		return fix_txt;
	}

	public void setFix_txt(List<String> fix_txt) {
		this.fix_txt = fix_txt;
	}

	/** 比较货品原价与秒杀价格 */
	public String price_txt;

	/**
	 * price_txt has no setter, but the field is public and can be written directly.
	 */
	public String getPrice_txt() {
		return price_txt;
	}

	/** 秒杀开始时间 */
	public long sk_start_time;

	/**
	 * The start time has only a getter; its setter-free state matches price_txt and sk_require_on.
	 */
	public long getSk_start_time() {
		return sk_start_time;
	}

	/** 秒杀结束时间 */
	public long sk_end_time;

	public long getSk_end_time() {
		return sk_end_time;
	}

	/** 秒杀规则信息 */
	public List<String> sk_require_txt;

	public List<String> getSk_require_txt() {
		return sk_require_txt;
	}

	public void setSk_require_txt(List<String> sk_require_txt) {
		this.sk_require_txt = sk_require_txt;
	}

	/** 剩余秒杀资格 */
	public int sk_require_on;

	/**
	 * Read-only through accessors, though the public field stays writable.
	 */
	public int getSk_require_on() {
		return sk_require_on;
	}

	/**
	 * Reads sk_status, which is declared below; Java allows fields after the methods that use
	 * them.
	 */
	public int getSk_status() {
		return sk_status;
	}

	public void setSk_status(int sk_status) {
		this.sk_status = sk_status;
	}

	/** 秒杀状态 */
	public int sk_status;

	/**
	 * The setter for the end time sits apart from its getter, after the status field.
	 */
	public void setSk_end_time(long sk_end_time) {
		this.sk_end_time = sk_end_time;
	}

	/** 开启团购id **/
	public int groupbuy_id;

	/**
	 * Group-buy id carried with the sale; an int like sk_status.
	 */
	public int getGroupbuy_id() {
		return groupbuy_id;
	}

	public void setGroupbuy_id(int groupbuy_id) {
		this.groupbuy_id = groupbuy_id;
	}

}
