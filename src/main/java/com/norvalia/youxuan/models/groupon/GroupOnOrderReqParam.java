/*
 * Serializable bundle of values for placing a group-buy order: group ids, address, cart and
 * agreement flags, order source, message, pickup, coupon, payment code and delivery time. Each
 * field has a plain getter and setter with no checks.
 */
package com.norvalia.youxuan.models.groupon;

import java.io.Serializable;

public class GroupOnOrderReqParam implements Serializable{
	
	private int tuan_id;//团购商品id
	/**
	 * Every new instance starts with "0", so a caller that never sets it reads "0" rather than
	 * null. Passing null to the setter replaces that default.
	 */
	private String tuan_group_id = "0";//拼团的团id  团购编号：团购发起的时候会生成一个团购id
	/**
	 * The int fields default to 0 when not set, and the string fields default to null.
	 */
	private int address_id;//地址id
	/**
	 * This is an int, not a boolean, and its values are not checked here.
	 */
	private int ifcart;//是否购物车订单
	private int lg_agreement;
	private int order_from;//订单来源
	private String pay_message;//留言
	private String fetch_rst;//自提
	private String coupon_info;//使用的优惠券信息
	private String pay_code;//支付类型
	private String delivery_time;
	
	public int getTuan_id() {
		return tuan_id;
	}
	public void setTuan_id(int tuan_id) {
		this.tuan_id = tuan_id;
	}
	public int getAddress_id() {
		return address_id;
	}
	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}
	public int getIfcart() {
		return ifcart;
	}
	public void setIfcart(int ifcart) {
		this.ifcart = ifcart;
	}
	public int getLg_agreement() {
		return lg_agreement;
	}
	public void setLg_agreement(int lg_agreement) {
		this.lg_agreement = lg_agreement;
	}
	public int getOrder_from() {
		return order_from;
	}
	public void setOrder_from(int order_from) {
		this.order_from = order_from;
	}
	public String getPay_message() {
		return pay_message;
	}
	public void setPay_message(String pay_message) {
		this.pay_message = pay_message;
	}
	public String getFetch_rst() {
		return fetch_rst;
	}
	public void setFetch_rst(String fetch_rst) {
		this.fetch_rst = fetch_rst;
	}
	public String getCoupon_info() {
		return coupon_info;
	}
	public void setCoupon_info(String coupon_info) {
		this.coupon_info = coupon_info;
	}
	public String getPay_code() {
		return pay_code;
	}
	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}
	public String getDelivery_time() {
		return delivery_time;
	}
	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
	
	public String getTuan_group_id() {
		return tuan_group_id;
	}
	public void setTuan_group_id(String tuan_group_id) {
		this.tuan_group_id = tuan_group_id;
	} 
	
}
