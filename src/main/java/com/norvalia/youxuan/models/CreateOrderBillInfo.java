/*
 * Bill data for confirming an order. It holds goods total, fees, totals, discounts and coupon
 * amounts as strings, two flags, a selection text, and two lists for discount entries and delivery
 * times. Only the two lists have setters; every other field is read through its getter.
 */
package com.norvalia.youxuan.models;

import java.util.List;

/**
 * 确认订单的账单信息
 */
public class CreateOrderBillInfo {

	/**
	 * Amounts are strings; no parsing or arithmetic happens in this class.
	 */
	private String goods_total;
	private String shipping_fee;
	private String total_price;
	private String total_pay;
	private String special_total_pay;
	private String special_fee;
	private String general_fee;
	private String discount;
	private String voucher_price;
	private String freight_coupon_price;
	private String freight_special_price;
	private String coupon;
	private boolean need_id_card;
	private boolean selectinfos_flag;
	private String selectinfos_txt;
	/**
	 * Getters return the held lists rather than copies, so callers that edit them change this
	 * object.
	 */
	private List<CreateOrderDesInfo> descount_array;
	/**
	 * Both lists are null until something sets them, since neither is initialized here.
	 */
	private List<String> delivery_time_array;

	public String getGoods_total() {
		return goods_total;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getTotal_pay() {
		return total_pay;
	}

	public String getSpecial_total_pay() {
		return special_total_pay;
	}

	public String getSpecial_fee() {
		return special_fee;
	}

	public String getGeneral_fee() {
		return general_fee;
	}

	public String getDiscount() {
		return discount;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public String getFreight_coupon_price() {
		return freight_coupon_price;
	}

	public String getFreight_special_price() {
		return freight_special_price;
	}

	public String getCoupon() {
		return coupon;
	}

	public boolean isNeed_id_card() {
		return need_id_card;
	}

	public boolean isSelectinfos_flag() {
		return selectinfos_flag;
	}

	public String getSelectinfos_txt() {
		return selectinfos_txt;
	}

	public List<CreateOrderDesInfo> getDescount_array() {
		return descount_array;
	}

	public void setDescount_array(List<CreateOrderDesInfo> descount_array) {
		this.descount_array = descount_array;
	}

	public List<String> getDelivery_time_array() {
		return delivery_time_array;
	}

	public void setDelivery_time_array(List<String> delivery_time_array) {
		this.delivery_time_array = delivery_time_array;
	}
}
