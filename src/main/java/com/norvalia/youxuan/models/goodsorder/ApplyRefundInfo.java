/*
 * Order item data for a refund request: the paid price as a float, the quantity, and a list of
 * refund reasons that, unlike the other fields, can be replaced through a setter.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.util.List;

/**
 * 申请退款时的订单商品信息
 */
public class ApplyRefundInfo {

	private float goods_pay_price;
	private int goods_num;
	private List<RefundReason> mRefundReasons;

	public float getGoods_pay_price() {
		return goods_pay_price;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public List<RefundReason> getmRefundReasons() {
		return mRefundReasons;
	}

	public void setmRefundReasons(List<RefundReason> mRefundReasons) {
		this.mRefundReasons = mRefundReasons;
	}
}
