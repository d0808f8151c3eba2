/*
 * Holds one shipping address as a Serializable bean in which every field is a String, which is
 * what lets Java serialization handle it. Every field, ids and flags included, has a matching
 * getter and setter, and values are stored as given with no checks.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

/**
 * 用户收货地址
 */
public class UserAddress implements Serializable {

	/**
	 * Unlike the other fields it is public, so it can also be read or written directly, bypassing
	 * the accessors.
	 */
	public String address_id;
	private String true_name;
	private String mob_phone;
	private String province;
	private String city;
	private String area;
	/**
	 * The ids are Strings, so matching them against numeric ids needs an explicit conversion.
	 */
	private String city_id;
	private String area_id;
	private String area_info;
	private String address;
	private String id_card;
	/**
	 * Stored as a String rather than a boolean, so callers compare its text; nothing here
	 * normalises it.
	 */
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
