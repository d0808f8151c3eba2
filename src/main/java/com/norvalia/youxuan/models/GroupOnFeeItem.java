/*
 * One fee line of a group-buy order: a name, a value string and an int highlight flag.
 */
package com.norvalia.youxuan.models;

/**
 * 拼团订单的费用项
 */
public class GroupOnFeeItem {

	private String name;
	private String val;
	private int highlight;

	public String getName() {
		return name;
	}

	public String getVal() {
		return val;
	}

	public int getHighlight() {
		return highlight;
	}
}
