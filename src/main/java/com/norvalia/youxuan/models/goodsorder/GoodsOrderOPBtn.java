/*
 * One order action button: a type code and its label text, both read-only.
 */
package com.norvalia.youxuan.models.goodsorder;

/**
 * 订单操作按钮
 */
public class GoodsOrderOPBtn {

	private String btype;
	private String btxt;

	public String getBtype() {
		return btype;
	}

	public String getBtxt() {
		return btxt;
	}
}
