/*
 * Full detail of one order: ids, state, money fields, timestamps, receiver, group-buy deposit and
 * final amounts, product lines, action buttons and a share button. The scalar fields are
 * read-only, while the two lists and the share button have setters, so they can be attached
 * separately.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.util.List;

/**
 * 订单详情
 */
public class GoodsOrderInfo {

	private int order_id;
	private String order_sn;
	private String pay_sn;
	/**10=待付款，20=已付款待发货，30=已发货*/
	private String order_state;
	private String order_state_txt;
	private String order_amount;
	private String order_discount;
	private String shipping_fee;
	private String voucher_price;
	/**
	 * Its getter is named is_coupon(), matching the field name rather than the usual isCoupon
	 * form.
	 */
	private boolean is_coupon;
	private int goods_number;
	private String add_time;
	private String payment_time;
	private String finnshed_time;
	/**
	 * The only time kept as a long; the other times are Strings, so this is the one usable
	 * directly in arithmetic such as a countdown.
	 */
	private long close_time;
	private String reciver_name;
	private String mob_phone;
	private String address;
	private String tuan_deposit_amount;
	private String tuan_final_amount;
	private String tuan_final_state;
	/**
	 * Uses GoodsInOrderDetail, not the GoodsInOrder type that the list and refund classes use.
	 */
	private List<GoodsInOrderDetail> mOrderGoods;
	private List<GoodsOrderOPBtn> mOperationBtns;
	/**
	 * Null unless set through its setter.
	 */
	private GoodsOrderShareBtn mShareLuckyMoneyBtn;

	public int getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public String getOrder_state() {
		return order_state;
	}

	public String getOrder_state_txt() {
		return order_state_txt;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_discount() {
		return order_discount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public boolean is_coupon() {
		return is_coupon;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public String getFinnshed_time() {
		return finnshed_time;
	}

	public long getClose_time() {
		return close_time;
	}

	public String getReciver_name() {
		return reciver_name;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public String getAddress() {
		return address;
	}

	public String getTuan_deposit_amount() {
		return tuan_deposit_amount;
	}

	public String getTuan_final_amount() {
		return tuan_final_amount;
	}

	public String getTuan_final_state() {
		return tuan_final_state;
	}

	public List<GoodsInOrderDetail> getmOrderGoods() {
		return mOrderGoods;
	}

	public void setmOrderGoods(List<GoodsInOrderDetail> mOrderGoods) {
		this.mOrderGoods = mOrderGoods;
	}

	public List<GoodsOrderOPBtn> getmOperationBtns() {
		return mOperationBtns;
	}

	public void setmOperationBtns(List<GoodsOrderOPBtn> mOperationBtns) {
		this.mOperationBtns = mOperationBtns;
	}

	public GoodsOrderShareBtn getmShareLuckyMoneyBtn() {
		return mShareLuckyMoneyBtn;
	}

	public void setmShareLuckyMoneyBtn(GoodsOrderShareBtn mShareLuckyMoneyBtn) {
		this.mShareLuckyMoneyBtn = mShareLuckyMoneyBtn;
	}
}
