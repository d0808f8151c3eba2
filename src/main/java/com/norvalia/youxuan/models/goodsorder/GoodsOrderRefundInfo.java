/*
 * Detail of one refund or return: ids, type, amount, reason, state, seller reply, return shipping
 * data, receiver and addresses, plus lists of order products, action buttons and Express entries.
 * The scalar fields are read-only, while the three lists have setters.
 */
package com.norvalia.youxuan.models.goodsorder;

import com.norvalia.youxuan.models.Express;

import java.util.List;

/**
 * 退款/退货详情
 */
public class GoodsOrderRefundInfo {

	/**
	 * Here the refund id is a String, while GoodsInOrder keeps refund_id as an int, so matching
	 * the two needs a conversion.
	 */
	private String refund_id;
	private String refund_sn;
	private String order_sn;
	private String refund_type;
	/**
	 * Amount and quantity are Strings, so they must be parsed before any numeric check.
	 */
	private String refund_amount;
	private String goods_num;
	private String reason_info;
	private String state;
	private String seller_message;
	/**
	 * shipping_code, shipping_ecode and shipping_url are separate fields; nothing here derives one
	 * from another.
	 */
	private String shipping_code;
	private String shipping_ecode;
	private String shipping_url;
	/**
	 * refund_address and address are distinct fields, each returned as stored.
	 */
	private String refund_address;
	private String reciver_name;
	private String mob_phone;
	private String address;
	private String telephone;
	private String voucher_price;
	/**
	 * Reuses the Serializable GoodsInOrder type from order lists.
	 */
	private List<GoodsInOrder> mOrderGoods;
	private List<GoodsOrderOPBtn> mOperationBtns;
	private List<Express> mRefundExpresses;

	public String getRefund_id() {
		return refund_id;
	}

	public String getRefund_sn() {
		return refund_sn;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getRefund_type() {
		return refund_type;
	}

	public String getRefund_amount() {
		return refund_amount;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getReason_info() {
		return reason_info;
	}

	public String getState() {
		return state;
	}

	public String getSeller_message() {
		return seller_message;
	}

	public String getShipping_code() {
		return shipping_code;
	}

	public String getShipping_ecode() {
		return shipping_ecode;
	}

	public String getShipping_url() {
		return shipping_url;
	}

	public String getRefund_address() {
		return refund_address;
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

	public String getTelephone() {
		return telephone;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public List<GoodsInOrder> getmOrderGoods() {
		return mOrderGoods;
	}

	public void setmOrderGoods(List<GoodsInOrder> mOrderGoods) {
		this.mOrderGoods = mOrderGoods;
	}

	public List<GoodsOrderOPBtn> getmOperationBtns() {
		return mOperationBtns;
	}

	public void setmOperationBtns(List<GoodsOrderOPBtn> mOperationBtns) {
		this.mOperationBtns = mOperationBtns;
	}

	public List<Express> getmRefundExpresses() {
		return mRefundExpresses;
	}

	public void setmRefundExpresses(List<Express> mRefundExpresses) {
		this.mRefundExpresses = mRefundExpresses;
	}
}
