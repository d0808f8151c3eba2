/*
 * One group-buy order action: a type code and label, both read-only Strings.
 */
package com.norvalia.youxuan.models.groupon;

/**
 * 拼团订单的操作按钮
 */
public class GroupbuyButtons {

	private String btype;
	private String btxt;

	public String getBtype() {
		return btype;
	}

	public String getBtxt() {
		return btxt;
	}
}
