/*
 * One order in an order list, holding its state, totals, store and group-buy fields plus two
 * lists: its products and its action buttons. Only the lists have setters, so they can be attached
 * after the scalar fields are in place.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.util.List;

/**
 * 订单列表中的订单
 */
public class GoodsOrder {

	private int order_id;
	private String pay_sn;
	private String order_state;
	private String order_state_txt;
	/**
	 * Amount and shipping fee are Strings, so any sum must parse them; nothing here checks that
	 * they add up.
	 */
	private String order_amount;
	private String shipping_fee;
	private int goods_number;
	private String store_name;
	private String hy_share;
	private String order_fromtype;
	private String is_tuan_success;
	private String tuan_final_state;
	private int tuan_id;
	/**
	 * Unlike GoodsInOrder, this class is not Serializable, so it cannot be passed as a
	 * Serializable extra even though its items could be.
	 */
	private List<GoodsInOrder> mOrderGoods;
	private List<GoodsOrderOPBtn> mOperationBtns;

	public int getOrder_id() {
		return order_id;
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

	public String getShipping_fee() {
		return shipping_fee;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getHy_share() {
		return hy_share;
	}

	public String getOrder_fromtype() {
		return order_fromtype;
	}

	public String getIs_tuan_success() {
		return is_tuan_success;
	}

	public String getTuan_final_state() {
		return tuan_final_state;
	}

	public int getTuan_id() {
		return tuan_id;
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
}
