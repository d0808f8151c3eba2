/*
 * Delivery address used when confirming an order: address id, recipient name, mobile phone, area
 * text, street address and ID-card number. All fields are strings, with getters and no setters.
 */
package com.norvalia.youxuan.models;

/**
 * 确认订单中的收货地址
 */
public class CreateOrderAddress {

	private String address_id;
	private String true_name;
	private String mob_phone;
	private String area_info;
	private String address;
	private String id_card;

	public String getAddress_id() {
		return address_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public String getArea_info() {
		return area_info;
	}

	public String getAddress() {
		return address;
	}

	public String getId_card() {
		return id_card;
	}
}
