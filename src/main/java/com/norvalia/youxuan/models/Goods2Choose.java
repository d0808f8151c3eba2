/*
 * Goods shown in the spec-selection dialog. It holds the purchase type and group-buy ids, whether
 * adding to the cart is allowed, and the goods id, image, price and stock. It also holds the spec
 * tags as lists keyed by string, plus a GoodsTagMapping list.
 */
package com.norvalia.youxuan.models;

import com.norvalia.youxuan.models.goodsdetail.GoodsTag;
import com.norvalia.youxuan.models.goodsdetail.GoodsTagMapping;

import java.util.List;
import java.util.Map;

/**
 * 选择规格弹框中的商品
 */
public class Goods2Choose {

	/**3=拼团，4=开团*/
	private int type;
	private int tuan_id;
	/**
	 * A string, unlike the int tuan_id, and read-only since it has no setter.
	 */
	private String tuan_group_id;
	/**
	 * Defaults to false until setCartAllow is called.
	 */
	private boolean cartAllow;
	private int goods_id;
	private String goods_image;
	private String goods_price;
	/**
	 * Stock is a string here, while GoodsInList keeps it as an int.
	 */
	private String goods_storage;
	private Map<String, List<GoodsTag>> goods_tags;
	private List<GoodsTagMapping> goods_tags_mapping;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTuan_id() {
		return tuan_id;
	}

	public void setTuan_id(int tuan_id) {
		this.tuan_id = tuan_id;
	}

	public String getTuan_group_id() {
		return tuan_group_id;
	}

	public boolean isCartAllow() {
		return cartAllow;
	}

	public void setCartAllow(boolean cartAllow) {
		this.cartAllow = cartAllow;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public Map<String, List<GoodsTag>> getGoods_tags() {
		return goods_tags;
	}

	public List<GoodsTagMapping> getGoods_tags_mapping() {
		return goods_tags_mapping;
	}
}
