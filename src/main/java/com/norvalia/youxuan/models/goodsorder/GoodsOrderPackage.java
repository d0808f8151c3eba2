/*
 * One shipping package holding its status, its text fields, a shipping url and the goods detail
 * entries it contains. The constructor creates an empty list so callers can add entries without a
 * null check. setmPackageGoods replaces that list and accepts null.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsOrderPackage implements Serializable{
	public List<GoodsInOrderDetail> mPackageGoods;
	/**
	 * The status is an int that defaults to 0, and no code here maps its values.
	 */
	private int shipping_status;
	private String shipping_txt;
	private String package_txt;
	private String shipping_url;

	public GoodsOrderPackage(){
		mPackageGoods = new ArrayList<GoodsInOrderDetail>();
	}

	public int getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(int shipping_status) {
		this.shipping_status = shipping_status;
	}
	public String getShipping_txt() {
		return shipping_txt;
	}
	public void setShipping_txt(String shipping_txt) {
		this.shipping_txt = shipping_txt;
	}
	public String getPackage_txt() {
		return package_txt;
	}
	public void setPackage_txt(String package_txt) {
		this.package_txt = package_txt;
	}
	public String getShipping_url() {
		return shipping_url;
	}
	public void setShipping_url(String shipping_url) {
		this.shipping_url = shipping_url;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this package.
	 */
	public List<GoodsInOrderDetail> getmPackageGoods() {
		return mPackageGoods;
	}
	public void setmPackageGoods(List<GoodsInOrderDetail> mPackageGoods) {
		this.mPackageGoods = mPackageGoods;
	}
}
