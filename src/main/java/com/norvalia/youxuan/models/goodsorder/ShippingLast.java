/*
 * The newest shipping trace entry: its text and time, both read-only Strings.
 */
package com.norvalia.youxuan.models.goodsorder;

/**
 * 最新一条物流信息
 */
public class ShippingLast {

	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
