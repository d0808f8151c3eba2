/*
 * Extends the order info with a confirm time and up to three shipping packages, held in fixed
 * slots rather than a list.
 */
package com.norvalia.youxuan.models.goodsorder;

public class GoodsOrderPackageInfo extends GoodsOrderInfo{
	public String confirm_time;
	/**
	 * Each slot stays null until its setter runs, so callers must null-check it before reading its
	 * goods list. A fourth package has no place here.
	 */
	private GoodsOrderPackage mGoodsPackage1;
	private GoodsOrderPackage mGoodsPackage2;
	private GoodsOrderPackage mGoodsPackage3;

	public String getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}

	public GoodsOrderPackage getmGoodsPackage1() {
		return mGoodsPackage1;
	}
	public void setmGoodsPackage1(GoodsOrderPackage mGoodsPackage1) {
		this.mGoodsPackage1 = mGoodsPackage1;
	}
	public GoodsOrderPackage getmGoodsPackage2() {
		return mGoodsPackage2;
	}
	public void setmGoodsPackage2(GoodsOrderPackage mGoodsPackage2) {
		this.mGoodsPackage2 = mGoodsPackage2;
	}
	public GoodsOrderPackage getmGoodsPackage3() {
		return mGoodsPackage3;
	}
	public void setmGoodsPackage3(GoodsOrderPackage mGoodsPackage3) {
		this.mGoodsPackage3 = mGoodsPackage3;
	}
}
