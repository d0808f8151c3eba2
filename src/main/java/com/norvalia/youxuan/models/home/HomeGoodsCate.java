/*
 * A Serializable category entry with a String id and thumbnail, both read-only.
 */
package com.norvalia.youxuan.models.home;

import java.io.Serializable;

/**
 * 商品分类
 */
public class HomeGoodsCate implements Serializable {

	private String gc_id;
	private String gc_thumb;

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_thumb() {
		return gc_thumb;
	}
}
