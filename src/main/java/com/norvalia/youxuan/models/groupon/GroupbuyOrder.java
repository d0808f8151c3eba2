/*
 * Serializable summary of one group-buy order: id, name, status text and code, group size, prices
 * and image url. Every field is a String, numbers included, so callers must parse ids, counts and
 * prices before comparing or computing with them.
 */
package com.norvalia.youxuan.models.groupon;

import java.io.Serializable;

public class GroupbuyOrder implements Serializable{
	
	/**
	 * The fields have package access, so classes in this package can read and write them without
	 * the accessors.
	 */
	String tuan_id;     	//团购id
	String tuan_name;	//团购名称
	String tuan_is_success_text;	//拼团活动状态
	String tuan_num;  	//拼团人数
	String tuan_price;	//团购价格
	String tuan_market_price;	//团购时市场价
	String tuan_image_url;	//团购图片
	/**
	 * This is a String here, while GroupOnDetail keeps tuan_is_success as an int, so comparing the
	 * two needs a conversion.
	 */
	String tuan_is_success;	//拼团状态
	
	public String getTuan_id() {
		return tuan_id;
	}
	public void setTuan_id(String tuan_id) {
		this.tuan_id = tuan_id;
	}
	public String getTuan_name() {
		return tuan_name;
	}
	public void setTuan_name(String tuan_name) {
		this.tuan_name = tuan_name;
	}
	public String getTuan_is_success_text() {
		return tuan_is_success_text;
	}
	public void setTuan_is_success_text(String tuan_is_success_text) {
		this.tuan_is_success_text = tuan_is_success_text;
	}
	public String getTuan_num() {
		return tuan_num;
	}
	public void setTuan_num(String tuan_num) {
		this.tuan_num = tuan_num;
	}
	public String getTuan_price() {
		return tuan_price;
	}
	public void setTuan_price(String tuan_price) {
		this.tuan_price = tuan_price;
	}
	public String getTuan_market_price() {
		return tuan_market_price;
	}
	public void setTuan_market_price(String tuan_market_price) {
		this.tuan_market_price = tuan_market_price;
	}
	public String getTuan_image_url() {
		return tuan_image_url;
	}
	public void setTuan_image_url(String tuan_image_url) {
		this.tuan_image_url = tuan_image_url;
	}
	public String getTuan_is_success() {
		return tuan_is_success;
	}
	public void setTuan_is_success(String tuan_is_success) {
		this.tuan_is_success = tuan_is_success;
	}
	
}
