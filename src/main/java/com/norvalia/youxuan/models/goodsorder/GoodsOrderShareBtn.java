/*
 * Adds a url to the inherited button; it has a getter but no setter.
 */
package com.norvalia.youxuan.models.goodsorder;

public class GoodsOrderShareBtn extends GoodsOrderOPBtn{

	public String url;
	
	public String getUrl() {
		return url;
	}
}
