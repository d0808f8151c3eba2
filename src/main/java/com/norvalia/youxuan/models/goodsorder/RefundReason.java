/*
 * One selectable refund reason: an id and its text, both read-only Strings.
 */
package com.norvalia.youxuan.models.goodsorder;

/**
 * 退款原因
 */
public class RefundReason {

	private String reason_id;
	private String reason_info;

	public String getReason_id() {
		return reason_id;
	}

	public String getReason_info() {
		return reason_info;
	}
}
