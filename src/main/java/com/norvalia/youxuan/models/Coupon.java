/*
 * Serializable coupon record, so it can travel in an Intent or Bundle. It has getters only, and
 * holds the price and give amounts and the start and end times as strings.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

	private int record_id;
	private String coupon_title;
	private String coupon_price;
	private String coupon_give;
	private String starttime;
	private String endtime;

	public int getRecord_id() {
		return record_id;
	}

	public String getCoupon_title() {
		return coupon_title;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public String getCoupon_give() {
		return coupon_give;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}
}
