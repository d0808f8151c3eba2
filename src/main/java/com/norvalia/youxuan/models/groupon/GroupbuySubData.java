/*
 * Product row in the user's group-buy list, with name, image, price, group size and group id, all
 * read-only Strings, so tuan_num must be parsed before counting.
 */
package com.norvalia.youxuan.models.groupon;

/**
 * 我的拼团列表中的商品
 */
public class GroupbuySubData {

	private String goods_name;
	private String image_url;
	private String tuan_price;
	private String tuan_num;
	private String tuan_group_id;

	public String getGoods_name() {
		return goods_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTuan_price() {
		return tuan_price;
	}

	public String getTuan_num() {
		return tuan_num;
	}

	public String getTuan_group_id() {
		return tuan_group_id;
	}
}
