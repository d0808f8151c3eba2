/*
 * Pairs one ordered goods item with its spec strings; both fields are public, so callers can
 * bypass the accessors.
 */
package com.norvalia.youxuan.models.goodsorder;

import java.util.List;

public class GoodsInOrderDetail {

	public List<String> mGoodsSpec;
	public GoodsInOrder goodsInOrder;

	/**
	 * These accessors expose mGoodsSpec under the property name goods_sepc and share the same list
	 * reference.
	 */
	public List<String> getGoods_sepc() {
		return mGoodsSpec;
	}
	public void setGoods_sepc(List<String> goodsSpec) {
		mGoodsSpec = goodsSpec;
	}

	public GoodsInOrder getGoodsInOrder() {
		return goodsInOrder;
	}
	public void setGoodsInOrder(GoodsInOrder goodsInOrder) {
		this.goodsInOrder = goodsInOrder;
	}
}
