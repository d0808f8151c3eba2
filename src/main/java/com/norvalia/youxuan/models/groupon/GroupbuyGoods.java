/*
 * Product shown in a group-buy payment result; price, bond price and group size are read-only
 * Strings, so any numeric use needs parsing.
 */
package com.norvalia.youxuan.models.groupon;

/**
 * 拼团支付结果中的商品
 */
public class GroupbuyGoods {

	private String goods_name;
	private String image_url;
	private String goods_price;
	private String bond_price;
	private String tuan_num;

	public String getGoods_name() {
		return goods_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getBond_price() {
		return bond_price;
	}

	public String getTuan_num() {
		return tuan_num;
	}
}
