/*
 * Holds one recommended app entry: id, name, picture, remark, app_pkage and download link, with a
 * getter and setter per public field.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

/**
 * 推荐APP类
 */
public class RecommendApp implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -6954728016541169923L;
	/**
	 * The only int field; the rest are strings passed on unchanged.
	 */
	public int app_id;
	public String app_name;
	public String app_picture;
	public String app_remark;
	/**
	 * Kept as received; this class neither checks nor uses it.
	 */
	public String app_pkage;
	public String down_url;

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_picture() {
		return app_picture;
	}

	public void setApp_picture(String app_picture) {
		this.app_picture = app_picture;
	}

	public String getApp_remark() {
		return app_remark;
	}

	public void setApp_remark(String app_remark) {
		this.app_remark = app_remark;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getApp_pkage() {
		return app_pkage;
	}

	public void setApp_pkage(String app_pkage) {
		this.app_pkage = app_pkage;
	}

}
