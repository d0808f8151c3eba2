/*
 * Share information from a web page: title, description, link, image and code strings, plus two
 * int settings, with getters and setters. It is Serializable, so it can be put in an Intent or
 * Bundle.
 */
package com.norvalia.youxuan.models;

import java.io.Serializable;

/**
 * 网页中的分享信息
 */
public class ShareAct implements Serializable {

	private String share_title;
	private String share_desc;
	private String share_url;
	private String share_img;
	private String share_code;
	private int share_need2save;
	private int share_rule;

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public String getShare_code() {
		return share_code;
	}

	public void setShare_code(String share_code) {
		this.share_code = share_code;
	}

	public void setShare_need2save(int share_need2save) {
		this.share_need2save = share_need2save;
	}

	public int getShare_rule() {
		return share_rule;
	}

	public void setShare_rule(int share_rule) {
		this.share_rule = share_rule;
	}
}
