/*
 * Holds one banner entry, made of two strings and an int adv_type, behind plain accessor pairs. It
 * is Serializable.
 */
package com.norvalia.youxuan.models.home;

import java.io.Serializable;

public class HomeBanner implements Serializable {

	String img_url;
	String ref_url;
	/**
	 * Defaults to 0 until it is set, while both strings start as null.
	 */
	int adv_type = 0;
	
	
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getRef_url() {
		return ref_url;
	}
	public void setRef_url(String ref_url) {
		this.ref_url = ref_url;
	}
	public int getAdv_type() {
		return adv_type;
	}
	public void setAdv_type(int adv_type) {
		this.adv_type = adv_type;
	}

	
}
