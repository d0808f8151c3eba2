/*
 * A home category entry: an int map_id with a name and a picture, all read-only.
 */
package com.norvalia.youxuan.models.home;

/**
 * 首页分类
 */
public class HomeCategory {

	private int map_id;
	private String map_name;
	private String map_pic;

	public int getMap_id() {
		return map_id;
	}

	public String getMap_name() {
		return map_name;
	}

	public String getMap_pic() {
		return map_pic;
	}
}
