/*
 * Serializable snapshot of one order for commenting: totals, store name, refund details and the
 * ordered goods. Each public field also has a getter and setter, so both paths read the same
 * value. Amounts are strings, so no arithmetic or rounding happens here.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.io.Serializable;
import java.util.List;

public class GoodsOrderComment implements Serializable{
	/**
	 * A fixed UID keeps earlier serialized instances readable after recompiling, as long as field
	 * changes stay compatible, so change it only on purpose.
	 */
	private static final long serialVersionUID = -3816832512767793897L;
	public int order_id;
	public String order_amount;
	public String shipping_fee;
	public String goods_amount;
	/**
	 * goods_number is an int while the amounts are strings, so a missing count reads as 0, not
	 * null.
	 */
	public int goods_number;
	public String order_state_txt;

	public String store_name;
	public String refund_id;
	public String refund_amount;
	public String refund_state;
	public String refund_type;

	/**
	 * Null until set; serializing this object works only if this list and every GoodsInOrder in it
	 * are serializable at runtime.
	 */
	public List<GoodsInOrder> mOrderGoods;

	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public int getGoods_number() {
		return goods_number;
	}
	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}
	public String getOrder_state_txt() {
		return order_state_txt;
	}
	public void setOrder_state_txt(String order_state_txt) {
		this.order_state_txt = order_state_txt;
	}
	public List<GoodsInOrder> getmOrderGoods() {
		return mOrderGoods;
	}
	public void setmOrderGoods(List<GoodsInOrder> mOrderGoods) {
		this.mOrderGoods = mOrderGoods;
	}
	
	public String getRefund_id() {
		return refund_id;
	}
	public void setRefund_id(String refund_id) {
		this.refund_id = refund_id;
	}
	public String getRefund_type() {
		return refund_type;
	}
	public void setRefund_type(String refund_type) {
		this.refund_type = refund_type;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getRefund_amount() {
		return refund_amount;
	}
	public void setRefund_amount(String refund_amount) {
		this.refund_amount = refund_amount;
	}
	public String getRefund_state() {
		return refund_state;
	}
	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}
}
