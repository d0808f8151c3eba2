/*
 * Groups an int show_type and an href_url with an optional discovery reference and an optional
 * goods set reference. Nothing enforces which of the two references is filled, so both may be null
 * or both set.
 */
package com.norvalia.youxuan.models.home;

public class HomeItemBlock {

	/**
	 * Starts at 0 until set.
	 */
	private int show_type;
	private String href_url;
	private HomeItemDiscovery discovery;

	private HomeItemGoodsSet goodsSet;

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public String getHref_url() {
		return href_url;
	}

	public void setHref_url(String href_url) {
		this.href_url = href_url;
	}

	public HomeItemDiscovery getDiscovery() {
		return discovery;
	}

	public void setDiscovery(HomeItemDiscovery discovery) {
		this.discovery = discovery;
	}

	public HomeItemGoodsSet getGoodsSet() {
		return goodsSet;
	}

	public void setGoodsSet(HomeItemGoodsSet goodsSet) {
		this.goodsSet = goodsSet;
	}

}
